/*
 * Seeds one donation row, opens the main screen, and checks the hot-gift grid, the gift's web page
 * and the map shortcut. Tapping the only grid item must start WebViewActivity with the gift's
 * donate_info_url. Built from that intent, the page offers a poster button, an invitation line
 * naming the user and the gift, and a loaded image.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.GridView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.BankNetMapActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void hotGiftOpensItsPageWithAnInvitationPosterAndTheMapShortcutOpens() throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("name", "保温杯");
        gift.addProperty("donate_image", StubServer.baseUrl() + "files/none.png");
        gift.addProperty("donate_info_url", StubServer.baseUrl() + "pages/user_help.html");
        gift.addProperty("gift_share_url", StubServer.baseUrl() + "pages/user_protocol.html");
        StubServer.table("donations").add(gift);
        // The donation is added before the main screen is built, so the grid's first load includes
        // it.
        MainActivity main = A2.main("13800000121").get();

        GridView grid = main.findViewById(R.id.gd);
        // Exactly one grid item is awaited, matching the single seeded row.
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        grid.performItemClick(null, 0, 0);
        Intent page = Stubs.nextActivity(2000);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(gift.get("donate_info_url").getAsString(), page.getStringExtra("deatilUrl"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        TextView poster = web.findViewById(R.id.tv_menu);
        assertEquals("生成海报", poster.getText().toString());
        // The expected name is 用户 followed by the last four digits of the mobile used to log in,
        // here 0121.
        assertEquals("\"用户0121\"邀请您兑换\"保温杯\"", ((TextView) web.findViewById(R.id.desc)).getText().toString());
        assertNotNull(((ImageView) web.findViewById(R.id.img1)).getDrawable());

        main.findViewById(R.id.wddt).performClick();
        assertEquals(BankNetMapActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}
