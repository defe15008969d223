/*
 * Checks the navigation action on BDShowLocationByTypeActivity on a device where only an http
 * browser can open links. The map screen is built with a destination's coordinates and address.
 * Its menu click must start an ACTION_VIEW intent for the Baidu web directions page. The URL is
 * checked in parts, so the coordinates between them are not pinned.
 */
package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "导航" on the map screen: the driving route from here to the place. */
@RunWith(RobolectricTestRunner.class)
public class BDNaviUtilsTest {

    @Test
    public void withoutTheMapAppTheRouteOpensInTheBrowser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a device with a browser and no Baidu Map app
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        // The ACTION_VIEW, DEFAULT and http filter lets the browser resolve the route URL.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);

        BDShowLocationByTypeActivity map = Robolectric.buildActivity(BDShowLocationByTypeActivity.class, new Intent()
                .putExtra("latitude", 31.2397).putExtra("longitude", 121.4998).putExtra("address", "东方明珠")).setup().get();
        map.findViewById(R.id.tv_menu).performClick();
        Intent route = Stubs.nextActivity(5000);
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        String url = route.getDataString();
        assertTrue(url, url.startsWith("http://api.map.baidu.com/direction?origin=latlng:"));
        // The origin is named by an address for the current position and the destination by the
        // address extra; origin_region carries the city and mode is driving.
        assertTrue(url, url.contains("|name:上海市黄浦区人民大道200号&destination=latlng:"));
        assertTrue(url, url.contains("|name:东方明珠&mode=driving&origin_region=上海市&output=html"));
    }
}
