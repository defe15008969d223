/*
 * Checks the about screen for a logged-in user: the version label, the hotline call, the help page
 * and the customer-service chat. Each is reached by tapping a row and reading the intent the app
 * starts, and the chat partner is also looked up on the stub server.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivtyTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void hotlinePagesAndCustomerServiceOpenFromTheAboutScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.registerAndLogIn("13800000100", "secret100");
        // Built from a plain explicit intent; open still checks that the intent names AboutActivty
        // before building it.
        AboutActivty about = open(AboutActivty.class, new Intent(app, AboutActivty.class)); // the drawer's "关于"
        assertEquals("V 3.4.3", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        // nothing cached yet: the hotline and page addresses are fetched first
        Intent call = tap(about, R.id.tv_hotline);
        // ACTION_CALL dials immediately instead of showing the dialer, and the number arrives as a
        // tel: URI in the intent's data.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        Intent help = tap(about, R.id.tv_help);
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        // The help page address is the stub server's base URL plus the page path, passed to
        // WebViewActivity in the deatilUrl extra.
        assertEquals(StubServer.baseUrl() + "pages/user_help.html", help.getStringExtra("deatilUrl"));

        Intent chat = tap(about, R.id.tv_kefu);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat partner arrives as a serialized MessageForHistory; its id must name a server
        // user whose nickname matches the name shown, so the chat is opened with an actual account
        // rather than just a label.
        MessageForHistory with = (MessageForHistory) chat.getSerializableExtra("extra_bean");
        assertEquals("在线客服", with.user_name);
        assertEquals("在线客服", StubServer.findUser(with.id).get("nick_name").getAsString());
    }
}
