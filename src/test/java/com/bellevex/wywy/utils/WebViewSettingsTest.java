package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.gift.ChangePZActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** In-app web pages: client:// actions, the "wywy" JS bridge, JS alerts and downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebViewSettingsTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void pageActionsOpenTheirScreens() throws Exception {
        String page = StubServer.baseUrl() + "pages/user_help.html";
        // Uses the overload taking only a URL; the started intent then builds the real activity on
        // the next line.
        WebViewActivity.StartWebBrowse(Robolectric.buildActivity(android.app.Activity.class).setup().get(), page);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, Stubs.nextActivity(1000)).setup().get();
        WebView web = activity.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().endsWith("/1/tzqdz"));

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "client://bind_mobile"));
        Intent bind = Stubs.nextActivity(1000);
        assertEquals(SelectBankActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("mobile_check", bind.getStringExtra("cmd"));

        // The query parameters become extras, with share_user_id renamed to shareUserId:
        // "?id=7&share_user_id=10001" gives id "7" and shareUserId "10001".
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "client://go_credentialinfo_page?id=7&share_user_id=10001");
        Intent credential = Stubs.nextActivity(1000);
        assertEquals(ChangePZActivity.class.getName(), credential.getComponent().getClassName());
        assertEquals("7", credential.getStringExtra("id"));
        assertEquals("10001", credential.getStringExtra("shareUserId"));

        // A URL without the client scheme must end up loaded in the same WebView; the return value
        // is not checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page + "?p=2");
        assertEquals(page + "?p=2", shadowOf(web).getLastLoadedUrl());

        // The arguments are url, user agent, content disposition, mime type and content length 10.
        // Only the URL must reach the ACTION_VIEW intent.
        shadowOf(web).getDownloadListener().onDownloadStart(StubServer.baseUrl() + "files/a.apk", "", "", "", 10);
        Intent download = Stubs.nextActivity(1000);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(StubServer.baseUrl() + "files/a.apk", download.getDataString());

        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("wywy")).callFromJs("你好");
        // The interface call must lead to a toast of its argument followed by "===", which is
        // awaited for up to 2000.
        assertTrue(Stubs.await(() -> "你好===".equals(ShadowToast.getTextOfLatestToast()), 2000));
        // A null JsResult is passed; the alert must still show an AlertDialog carrying the page's
        // message.
        shadowOf(web).getWebChromeClient().onJsAlert(web, page, "已保存", null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("已保存", shadowOf(alert).getMessage().toString());
    }
}
