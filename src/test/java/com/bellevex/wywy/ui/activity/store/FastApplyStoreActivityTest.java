/*
 * Checks the quick store application. A logged-in user picks a shop picture, a location and names,
 * and pressing next both creates a store row on the stub server and opens the certification
 * screen. The map screen is never run; its result is injected with fixed coordinates and address
 * parts, and the test asserts the saved row against those values.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FastApplyStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void userAppliesForAStoreAndGoesOnToCertification() throws Exception {
        String me = Shop.logIn("13800009001");
        FastApplyStoreActivity a = Robolectric.buildActivity(FastApplyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FastApplyStoreActivity.class)).setup().get();
        Shop.pickPicture(a, a.findViewById(R.id.iv_shop));
        a.findViewById(R.id.ll_address).performClick();
        ShadowActivity.IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        // Removes the map screen's intent from the started ones, so that Shop.open below finds the
        // certification screen.
        Stubs.nextActivity(100);
        shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.4)
                .putExtra("address", "上海市黄浦区南京东路1号").putExtra("province", "上海市").putExtra("city", "上海市").putExtra("district", "黄浦区"));
        ((EditText) a.findViewById(R.id.et_shopname)).setText("老街面馆");
        ((EditText) a.findViewById(R.id.et_jiancheng)).setText("面馆");
        a.findViewById(R.id.activity_fast_store_next).performClick();
        // Shop.open waits up to ten seconds for the certification screen and fails unless it is
        // the one that opened, so the store row exists before it is read.
        Shop.open(AuthenticStoreActivity.class);
        JsonObject s = StubServer.table("stores").get(0);
        assertEquals(me, s.get("user_id").getAsString());
        assertEquals("老街面馆", s.get("store_name").getAsString());
        // area is taken from the district extra of the injected map result.
        assertEquals("黄浦区", s.get("area").getAsString());
        assertEquals("0", s.get("status").getAsString());
        assertTrue(s.get("store_pic").getAsString().startsWith(StubServer.baseUrl() + "files/"));
        // The created store_id must also be saved in the local constants cache under the key
        // store_id.
        assertEquals(s.get("store_id").getAsString(), CacheUtils.getConstantsCache(a, "store_id"));
    }
}
