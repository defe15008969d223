package com.bellevex.wywy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.cardpackage.MyCouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void pageLinksToTheAppFollowAnAccountAndOpenTheCardPackage() throws Exception {
        String account = A2.other("13800000272");
        MainActivity main = A2.main("13800000271").get();
        // StartWebBrowse only starts the activity, so its Intent is captured with nextActivity and
        // the activity is built by hand.
        WebViewActivity.StartWebBrowse(main, StubServer.baseUrl() + "pages/user_help.html");
        Intent open = Stubs.nextActivity(1000);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView view = web.findViewById(R.id.webView);
        assertEquals(StubServer.baseUrl() + "pages/user_help.html", shadowOf(view).getLastLoadedUrl());

        // Robolectric's WebView follows no links, so a tap on a link is simulated by calling
        // shouldOverrideUrlLoading directly with the custom-scheme URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "client://follow_account/" + account);
        assertTrue(Stubs.await(() -> "关注成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The follow is confirmed on the server side by finding the followed account's user_id
        // inside the getFollowList response text.
        assertTrue(A2.send("userRelation", "getFollowList").contains("\"user_id\":\"" + account + "\""));

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "client://go_cardpackage");
        assertEquals(MyCouponActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
