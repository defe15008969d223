/*
 * Robolectric test of the place picker started from ReleaseInformationActivity. The picked place
 * returns its city, district and coordinates, fills the post's address and is saved with the post.
 * A fresh ReleaseInformationActivity then starts from that same place, with its city and area. The
 * test ends by reading the picker's private poiList through reflection. It checks that a nearby
 * search still pending when the saved-address tab is chosen does not replace that tab's list.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.have.ReleaseInformationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BDGetLocationByTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void pickedPlaceGoesToThePostAndStaysTheNextPostsPlace() throws Exception {
        Accounts.registerAndLogIn("13800000181", "secret");
        ReleaseInformationActivity release = Robolectric.buildActivity(ReleaseInformationActivity.class).setup().get();
        release.findViewById(R.id.ll_address).performClick();
        // The picker is started for a result, so the request Intent is read from the shadow, and
        // the picker is built from that Intent.
        ShadowActivity.IntentForResult asked = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(BDGetLocationByTypeActivity.class.getName(), asked.intent.getComponent().getClassName());

        BDGetLocationByTypeActivity picker = Robolectric.buildActivity(BDGetLocationByTypeActivity.class, asked.intent).setup().get();
        EditText address = picker.findViewById(R.id.tv_address);
        // The address field fills itself after start-up. The test waits up to 5000 for that text
        // so that its own typed value is not overwritten later.
        assertTrue(Stubs.await(() -> address.length() > 0, 5000));
        address.setText("人民广场3号门");
        picker.findViewById(R.id.iv_selecter).performClick();
        assertTrue(Stubs.await(picker::isFinishing, 5000));
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("上海市", result.getStringExtra("city"));
        assertEquals("黄浦区", result.getStringExtra("district"));
        // The latitude only has to fall within 0.01 of 31.23.
        assertEquals(31.23, result.getDoubleExtra("latitude", 0), 0.01);

        // The request Intent is passed back so that Robolectric can match the result to the
        // pending request.
        shadowOf(release).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("人民广场3号门", ((TextView) release.findViewById(R.id.et_address)).getText().toString());
        ((EditText) release.findViewById(R.id.word_message)).setText("出租黄浦区两室一厅");
        release.findViewById(R.id.tv_menu).performClick();
        // A size of exactly 1 shows that one submit created one post.
        assertTrue(Stubs.await(() -> StubServer.table("posts").size() == 1, 10000));

        // the next post starts from the place picked last time, with its city
        ReleaseInformationActivity next = Robolectric.buildActivity(ReleaseInformationActivity.class).setup().get();
        // This activity is built with no Intent, yet it shows the last picked place, so that place
        // is kept beyond the first activity.
        assertEquals("人民广场3号门", ((TextView) next.findViewById(R.id.et_address)).getText().toString());
        ((EditText) next.findViewById(R.id.word_message)).setText("出租黄浦区一室户");
        next.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(() -> StubServer.table("posts").size() == 2, 10000));
        // The city and area of the second post come from the earlier picker result, because this
        // screen only received the message text.
        assertEquals("上海市", StubServer.table("posts").get(1).get("city").getAsString());
        assertEquals("黄浦区", StubServer.table("posts").get(1).get("area").getAsString());

        // a nearby search still on its way when the saved-address tab is chosen leaves that tab's addresses
        next.findViewById(R.id.ll_address).performClick();
        BDGetLocationByTypeActivity again = Robolectric.buildActivity(BDGetLocationByTypeActivity.class,
                shadowOf(next).getNextStartedActivityForResult().intent).setup().get();
        // poiList is a private array holding one list per tab; the assertions treat index 4 as the
        // saved-address tab, which holds one entry once loaded.
        List<?>[] tabs = ReflectionHelpers.getField(again, "poiList");
        assertTrue(Stubs.await(() -> tabs[4].size() == 1, 5000));
        // tv_2 starts a search and tv_5 switches tabs before that search ends. Idling the main
        // looper then runs the pending callback, after which tabs[4] must still start with the
        // saved place.
        again.findViewById(R.id.tv_2).performClick();
        again.findViewById(R.id.tv_5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("人民广场3号门", ((PoiInfo) tabs[4].get(0)).name);
    }
}
