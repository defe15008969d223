/*
 * Checks what SplashActivity opens at launch in four cases: a first start, a stored login, a deep
 * link naming a gift page, and a deep link naming none. Each test starts the stub backend and
 * builds the splash screen from a real or hand-made intent. It then follows the chain of started
 * activities through Stubs.nextActivity and builds each one in turn, because under Robolectric a
 * started activity is only recorded, not launched. The three tests after the first set the
 * first-start flag to false so the guide is skipped.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.bellevex.stub.StubBroker;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.gift.ChangePZActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent launch() {
        // Uses the launcher intent the package manager resolves for this app, so the test also
        // fails if the manifest stops exposing a launcher entry.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        return launcher;
    }

    @Test
    public void firstStartShowsGuideThenTheDeviceSessionOpensMain() throws Exception {
        launch();
        // With the first-start flag never set, the splash screen must open GuideActivity before
        // anything else.
        Intent guide = Stubs.nextActivity(6000);
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        // The guide's start button leads back to SplashActivity, which is then built from the
        // intent the guide sent, so this time the splash screen runs with the guide already seen.
        guideActivity.findViewById(R.id.btn_start).performClick();
        Intent splash = Stubs.nextActivity(1000);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = Stubs.nextActivity(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String deviceId = BaseApplication.getInstance().getPhoneInfo().getDevice_id();
        // No account was registered, so the user id cached on reaching MainActivity must belong to
        // a server user created from this device's id.
        assertEquals(deviceId, StubServer.findUser(CacheUtils.getUserId(app)).get("device_id").getAsString());
    }

    @Test
    public void storedLoginOpensMainWithItsTabsAndChat() throws Exception {
        // Registering and logging in first leaves a stored login, so the splash screen must go to
        // MainActivity without showing the login screen.
        Accounts.registerAndLogIn("13800000003", "secret3");
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        launch();
        Intent main = Stubs.nextActivity(6000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("我有", ((TextView) activity.findViewById(R.id.btn_have)).getText().toString());
        assertNotNull(activity.findViewById(R.id.btn_first));
        assertNotNull(activity.findViewById(R.id.btn_want));
        assertNotNull(activity.findViewById(R.id.btn_msg));
        assertEquals(5, activity.getSupportFragmentManager().getFragments().size());
        // Five fragments are attached at once, and only the first is checked for visibility, as
        // the tab shown after setup.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0).isVisible());
        String userId = CacheUtils.getUserId(app);
        // The logged-in user must also connect to the stub message broker under its user id; that
        // connection is made asynchronously, hence the wait.
        assertTrue(Stubs.await(() -> StubBroker.clients().contains(userId), 10000));
    }

    @Test
    public void giftLinkOpensItsPageWithTheSessionWhoseLinkOpensTheVoucher() throws Exception {
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        String page = StubServer.baseUrl() + "pages/gift_change.html?id=7&shareUserId=10009";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("tzhdd://open?gift_change_url=" + page));
        // The deep link carries the whole gift page address, query included, in its
        // gift_change_url parameter; setPackage limits resolution to this app.
        link.setPackage(app.getPackageName());
        // Resolving the link checks that the manifest routes this scheme to SplashActivity before
        // the test builds that activity directly.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        Intent main = Stubs.nextActivity(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        // The gift page is started by MainActivity, not by the splash screen, so MainActivity must
        // be built before WebViewActivity appears.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = Stubs.nextActivity(5000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity webActivity = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView webView = webActivity.findViewById(R.id.webView);
        // The page is loaded with the session id appended as one more parameter, e.g.
        // ...?id=7&shareUserId=10009&sid=<session id>, and the share user id from the page address
        // ends up in a static field on WebViewActivity.
        assertEquals(page + "&sid=" + CacheUtils.getSessionId(app), shadowOf(webView).getLastLoadedUrl());
        assertEquals("10009", WebViewActivity.shareUserId);

        // the page's exchange button
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "client://go_credentialinfo_page?id=7&share_user_id=10009");
        Intent voucher = Stubs.nextActivity(1000);
        assertEquals(ChangePZActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("7", voucher.getStringExtra("id"));
        assertEquals("10009", voucher.getStringExtra("shareUserId"));
    }

    @Test
    public void linkWithoutAGiftPageOpensMainAlone() throws Exception {
        SPUtils.setBoolean(app, "config_anim", SPUtils.ConfigXml.KEY_IS_FIRST_START.key, false);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("tzhdd://open"))).setup();
        Intent main = Stubs.nextActivity(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // With no gift_change_url in the link, MainActivity must start nothing within 2 s.
        assertNull(Stubs.nextActivity(2000));
    }
}
