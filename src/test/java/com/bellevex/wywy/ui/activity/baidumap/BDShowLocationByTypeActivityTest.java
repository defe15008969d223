/*
 * Robolectric test that a post's location opens on the map. A user posts in 上海市, the post is read
 * back from post/get page 0 and shown in HaveDeatilActivity. Its location button leads to
 * BDShowLocationByTypeActivity, whose title menu starts a BaiduMap route to the post's
 * coordinates.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDShowLocationByTypeActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void aPostsPlaceOpensOnTheMapAndNavigationStartsTheRoute() throws Exception {
        Accounts.registerAndLogIn("13800000251", "secret");
        A2.post(StubServer.findUser("13800000251").get("target_user_id").getAsString(), "出售二手自行车", "上海市");
        // The JSON for page 0 is parsed with Gson into PostMessageInfo, and its first post becomes
        // the have_detail_url extra, so the detail screen gets the same object shape the app
        // reads.
        PostMessageInfo mine = new Gson().fromJson(A2.send("post", "get", "page", "0"), PostMessageInfo.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HaveDeatilActivity.class)
                .putExtra("have_detail_url", mine.Response.post_list.get(0));
        HaveDeatilActivity detail = Robolectric.buildActivity(HaveDeatilActivity.class, open).setup().get();
        detail.findViewById(R.id.iv_location).performClick();
        Intent show = Stubs.nextActivity(1000);
        assertEquals(BDShowLocationByTypeActivity.class.getName(), show.getComponent().getClassName());
        // The tolerance is 1e-6, so the Intent must carry the stored latitude 31.2304 essentially
        // unrounded.
        assertEquals(31.2304, show.getDoubleExtra("latitude", 0), 1e-6);

        BDShowLocationByTypeActivity map = Robolectric.buildActivity(BDShowLocationByTypeActivity.class, show).setup().get();
        map.findViewById(R.id.tv_menu).performClick();
        Intent route = Stubs.nextActivity(5000);
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        // A destination given as latlng shows that the route targets the post's coordinates, not a
        // place name.
        assertTrue(route.getDataString().contains("destination=latlng:"));
    }
}
