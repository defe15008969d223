/*
 * Follows the invite code from the profile screen to a share. The logged-in user's code, read from
 * the backend, must show on MyselfInforActivity; the QR card that screen opens must offer share;
 * and the InvitationActivity behind it must show the code in its hint. Submitting there opens a
 * share popup whose share_wx_friend option must send an ACTION_SEND intent to a fixed package,
 * with text that carries the code.
 */
package com.bellevex.wywy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InvitationActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void inviteCodeIsSharedToWeChat() throws Exception {
        // UserTests.logIn returns the user id, which findUser accepts here to read the stored
        // invite_code.
        String userId = UserTests.logIn("13900002301");
        String code = StubServer.findUser(userId).get("invite_code").getAsString();
        // the profile screen loads (and keeps) the invite code, so the QR card offers "分享"
        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        TextView shown = me.findViewById(R.id.tv_yaoqingma);
        // The code is loaded from the backend, so the text is awaited rather than read at once.
        assertTrue(Stubs.await(() -> code.equals(shown.getText().toString()), 10000));
        me.findViewById(R.id.ll_ewm).performClick();
        // BackActivity is built from the intent that tapping ll_ewm started.
        BackActivity card = Robolectric.buildActivity(BackActivity.class, Stubs.nextActivity(1000)).setup().get();
        View share = card.findViewById(R.id.tv_share);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent intent = Stubs.nextActivity(1000);
        assertEquals(InvitationActivity.class.getName(), intent.getComponent().getClassName());

        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class, intent).setup().get();
        TextView hint = invitation.findViewById(R.id.activity_invation_hint);
        // The hint is filled in after loading, so the check waits for it to contain the code.
        assertTrue(Stubs.await(() -> hint.getText().toString().contains(code), 10000));
        invitation.findViewById(R.id.activity_invitation_submit).performClick();
        // The share choices sit in a PopupWindow, found through the application shadow's latest
        // popup; the check waits until it is showing.
        assertTrue(Stubs.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.share_wx_friend).performClick();
        Intent sent = Stubs.nextActivity(1000);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The send intent is aimed at one package rather than a chooser, and its text must contain
        // invite_code= followed by the code.
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("invite_code=" + code));
    }
}
