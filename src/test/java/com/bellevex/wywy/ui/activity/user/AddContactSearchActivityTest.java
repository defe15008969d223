/*
 * Checks the add-contact flow against the stub server. A second account is registered first so
 * that a search can find it. The test user then logs in, opens the search screen from the
 * add-contact screen and searches by that account's mobile number. It taps the add button on the
 * result row, waits for the button label to change, and checks that the server's follow list now
 * holds the found user's id. Stubs.start in setUp runs before each test.
 */
package com.bellevex.wywy.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddContactSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void userFoundByPhoneIsFollowed() throws Exception {
        Accounts.register("13900002002", "secret");
        // The found user's id is kept so that the follow list can be checked for this exact user,
        // and not only for some entry.
        String friend = StubServer.findUser("13900002002").get("target_user_id").getAsString();
        UserTests.logIn("13900002001");

        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        add.findViewById(R.id.rl_search).performClick();
        // Robolectric records a started activity without launching it, so the intent is taken here
        // and built into a real search screen.
        Intent intent = Stubs.nextActivity(1000);
        AddContactSearchActivity search = Robolectric.buildActivity(AddContactSearchActivity.class, intent).setup().get();
        EditText query = search.findViewById(R.id.query);
        query.setText("13900002002");
        // This fires the keyboard's search action on the query field, the way a user submits a
        // search.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View row = search.findViewById(R.id.ll);
        Button add2 = search.findViewById(R.id.indicator);
        // The answer arrives asynchronously, so the test polls until the row is visible and the
        // button reads "添加".
        assertTrue(Stubs.await(() -> row.getVisibility() == View.VISIBLE && "添加".equals(add2.getText().toString()), 10000));
        assertEquals("用户2002", ((TextView) search.findViewById(R.id.name)).getText().toString());

        add2.performClick();
        assertTrue(Stubs.await(() -> "已添加".equals(add2.getText().toString()), 10000));
        // The label change alone proves nothing about the server, so the follow list is also
        // fetched through the app's own HTTP path.
        assertTrue(UserTests.call("userRelation", "getFollowList").contains("\"user_id\":\"" + friend + "\""));
    }
}
