/*
 * Checks the "my QR code" card opened from the profile screen. A logged-in user taps the card row
 * on MyselfInforActivity, and the test builds BackActivity from the captured intent. It then
 * compares the shown ID, name, invite code and QR image with the user record on the stub server.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QRFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void myCardShowsIdInviteCodeAndQr() throws Exception {
        // logIn returns the new user's id, which the card must show after "ID:" and which is used
        // to fetch the invite code from the stub server.
        String userId = UserTests.logIn("13900002201");
        Robolectric.buildActivity(MyselfInforActivity.class).setup().get().findViewById(R.id.ll_ewm).performClick();
        // The click only queues the next screen; nextActivity waits up to 1000 ms for its intent,
        // and the frag_title extra is what shows the right card was requested.
        Intent intent = Stubs.nextActivity(1000);
        assertEquals("我的二维码", intent.getStringExtra("frag_title"));
        BackActivity card = Robolectric.buildActivity(BackActivity.class, intent).setup().get();

        String code = StubServer.findUser(userId).get("invite_code").getAsString();
        TextView invite = card.findViewById(R.id.tv_yaoqing);
        ImageView qr = card.findViewById(R.id.iv_qr);
        // The invite text and the QR drawable are filled asynchronously, so both are polled
        // together for up to 10 seconds before the static fields are read.
        assertTrue(Stubs.await(() -> ("邀请码:" + code).equals(invite.getText().toString())
                && qr.getDrawable() instanceof BitmapDrawable, 10000));
        assertEquals("ID:" + userId, ((TextView) card.findViewById(R.id.tv_address)).getText().toString());
        // The display name is expected to be built from the last four digits of the mobile:
        // 13900002201 gives 用户2201.
        assertEquals("用户2201", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
    }
}
