/*
 * Opens a web page in WebViewActivity and checks that the share menu copies the page link.
 * StartWebBrowse is given a plain Activity, and the intent it starts is taken from
 * Stubs.nextActivity and used to build the WebViewActivity. The test then taps tv_menu and waits
 * in sharePop for the share popup. After tapping share_copy_link, it checks the clipboard text,
 * the latest toast, and that the popup has closed. setUp calls Stubs.start before each test.
 */
package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share popup: sharing a web page or copying its link. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Waits for the application's latest popup to be both showing and holding a share_copy_link
     * view, so a popup without that view does not count. Stubs.await gets a limit of 10000 and
     * must return true. The latest popup is read again after the wait, so the menu must already
     * have been tapped.
     */
    private static PopupWindow sharePop() throws Exception {
        assertTrue(Stubs.await(() -> {
            PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return p != null && p.isShowing() && p.getContentView().findViewById(R.id.share_copy_link) != null;
        }, 10000));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void webPageLinkIsCopiedWithTheAppTags() throws Exception {
        String page = StubServer.baseUrl() + "pages/user_help.html";
        // Robolectric records activities that are started rather than launching them, so the
        // started intent is picked up on the next line and turned into a real activity.
        WebViewActivity.StartWebBrowse(Robolectric.buildActivity(android.app.Activity.class).setup().get(), new WebViewNeedMsg(page, "帮助", "常见问题解答", page, page));
        Intent intent = Stubs.nextActivity(1000);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        TextView menu = web.findViewById(R.id.tv_menu);
        assertEquals("分享", menu.getText().toString());
        menu.performClick();
        sharePop().getContentView().findViewById(R.id.share_copy_link).performClick();
        ClipboardManager clip = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected clip is the third WebViewNeedMsg argument, one space, then the page URL
        // with "?pid=1&cid=1" added; a page P gives "常见问题解答 P?pid=1&cid=1".
        assertEquals("常见问题解答 " + page + "?pid=1&cid=1", clip.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Copying the link must also dismiss the share popup.
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
