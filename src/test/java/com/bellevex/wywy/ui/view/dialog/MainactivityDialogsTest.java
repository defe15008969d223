/*
 * Tests the prompts MainActivity shows on start. The first test seeds three adverts: banner
 * adverts for Shanghai and Beijing, and one advert with show_model 1 and no city for the welcome
 * page. It then checks the welcome popup's page and link handling, the banner's page count and
 * click target, and that the banner hides after ten seconds. The second test turns GPS off and
 * finds the GPS prompt among the shown dialogs.
 */
package com.bellevex.wywy.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The main screen's prompts: GPS, the location-based advert banner and the one-time welcome page. */
@RunWith(RobolectricTestRunner.class)
public class MainactivityDialogsTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds one activities row. The h5 URL is both the page that is opened and the shared link,
     * and the title and content are what the opened page's share fields must carry.
     */
    private static JsonObject advert(String model, String city, String h5) {
        JsonObject a = new JsonObject();
        a.addProperty("adver_pic", StubServer.baseUrl() + "files/none.png");
        a.addProperty("show_model", model);
        a.addProperty("city", city);
        a.addProperty("h5_url", h5);
        a.addProperty("title_transmit", "新店开业");
        a.addProperty("content_transmit", "到店有礼");
        a.addProperty("url_transmit", h5);
        a.addProperty("img_url_transmit", StubServer.baseUrl() + "files/none.png");
        return a;
    }

    /**
     * Searches depth first and returns the first ImageView that has a click listener, or null when
     * the subtree has none.
     */
    private static ImageView clickable(View v) {
        if (v instanceof ImageView && v.hasOnClickListeners()) return (ImageView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = clickable(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void advertsOfTheCityShowAsBannerAndTheWelcomePageOnce() throws Exception {
        // Both URLs point at pages on the stub server; the assertions only compare them.
        String page = StubServer.baseUrl() + "pages/user_help.html", welcome = StubServer.baseUrl() + "pages/user_protocol.html";
        StubServer.table("activities").add(advert("0", "上海市", page));
        StubServer.table("activities").add(advert("1", "", welcome));
        StubServer.table("activities").add(advert("0", "北京市", page));
        Intent main = Accounts.registerAndLogIn("13800000060", "secret");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        // The welcome popup is recognised as the latest popup that is showing and contains a
        // webView; it is polled for up to 15 seconds.
        assertTrue(Stubs.await(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.webView) != null;
        }, 15000));
        WebView web = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.webView);
        assertEquals(welcome, shadowOf(web).getLastLoadedUrl());
        assertFalse(CacheUtils.getConstantsBooleanCacheTrue(app, "showWelcomeDialog", false));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "client://bind_mobile");
        assertEquals(SelectBankActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());

        View banner = activity.findViewById(R.id.toastAdvert);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // the Beijing advert is not shown in Shanghai: two pages, one dot each
        assertEquals(2, ((ViewGroup) ((ViewGroup) banner).getChildAt(1)).getChildCount());
        // Child 0 holds the banner pages; clicking its first clickable image must open
        // WebViewActivity with the advert's URL and share title.
        clickable(((ViewGroup) banner).getChildAt(0)).performClick();
        Intent opened = Stubs.nextActivity(1000);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        WebViewNeedMsg info = (WebViewNeedMsg) opened.getSerializableExtra(WebViewActivity.WEBVIEWNEEDINFO);
        assertEquals(page, info.url);
        assertEquals("新店开业", info.share_title);

        // Advancing the main looper's clock by 10 seconds runs the banner's delayed hide without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettings() throws Exception {
        Intent main = Accounts.registerAndLogIn("13800000061", "secret");
        // GPS must be off before setup, because the prompt is shown while the activity starts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class, main).setup();
        AlertDialog dialog = null;
        // Several dialogs may be shown at start, so the GPS prompt is picked by its message text;
        // if several match, the last one is kept.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            View m = d.findViewById(R.id.tv_message);
            if (d.isShowing() && m != null && "开启GPS定位更精确，内容更丰富！".equals(((android.widget.TextView) m).getText().toString())) {
                dialog = (AlertDialog) d;
            }
        }
        assertNotNull(dialog);
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent settings = Stubs.nextActivity(1000);
        // Tapping OK must start the system location settings and dismiss the prompt.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        assertFalse(dialog.isShowing());
    }
}
