/*
 * Checks the store decoration screen of a certified store. Three pictures chosen through the
 * gallery flow, a typed summary and a place from an injected map result are saved to the stub
 * server when the save button is tapped. The screen is reached from the store home, and the stored
 * row is read only once the screen finishes.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingMyStoreTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void merchantDecoratesTheStoreWithPicturesSummaryAndPlace() throws Exception {
        String me = Shop.logIn("13800011001");
        Shop.store(me, "6");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        Shop.await(store, "认证通过");
        store.findViewById(R.id.tv_zhuangxiu).performClick();
        SettingMyStore a = Shop.open(SettingMyStore.class);
        // The screen shows a name made of "小店" and the user id, which means the store has loaded
        // before anything is edited.
        assertTrue(Shop.await(a, "小店" + me) != null);
        // The three pictures become the store_signs and logo URLs and the one-item store_cover
        // array checked at the end.
        Shop.pickPicture(a, a.findViewById(R.id.tv_dianzhao));
        Shop.pickPicture(a, a.findViewById(R.id.iv_logo));
        Shop.pickPicture(a, a.findViewById(R.id.iv_fengmian1));
        ((TextView) a.findViewById(R.id.et_shopJianjie)).setText("手工拉面，三十年老店");
        a.findViewById(R.id.rl_address).performClick();
        ShadowActivity.IntentForResult map = shadowOf(a).getNextStartedActivityForResult();
        // Drops the map screen's started intent; its result is injected on the next line instead.
        Stubs.nextActivity(100);
        shadowOf(a).receiveResult(map.intent, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.4)
                .putExtra("address", "上海市黄浦区南京东路1号").putExtra("province", "上海市").putExtra("city", "上海市").putExtra("district", "黄浦区"));
        a.findViewById(R.id.tv_save).performClick();
        // The screen finishing marks the save as answered, so the stored row is read only after
        // it.
        assertTrue(Stubs.await(a::isFinishing, 10000));
        JsonObject s = StubServer.table("stores").get(0);
        assertEquals("手工拉面，三十年老店", s.get("store_summary").getAsString());
        assertEquals("上海市黄浦区南京东路1号", s.get("address").getAsString());
        assertTrue(s.get("store_signs").getAsString().startsWith(StubServer.baseUrl() + "files/"));
        assertTrue(s.get("logo").getAsString().startsWith(StubServer.baseUrl() + "files/"));
        // Only one cover picture was picked, so store_cover holds exactly one entry.
        assertEquals(1, s.getAsJsonArray("store_cover").size());
    }
}
