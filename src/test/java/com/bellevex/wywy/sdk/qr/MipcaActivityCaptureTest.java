package com.bellevex.wywy.sdk.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void scannedUserCardOpensThatProfile() throws Exception {
        Accounts.register("13900002102", "secret");
        String friend = StubServer.findUser("13900002102").get("target_user_id").getAsString();
        UserTests.logIn("13900002101");
        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        me.findViewById(R.id.ll_ewm).performClick();
        BackActivity card = Robolectric.buildActivity(BackActivity.class, Stubs.nextActivity(1000)).setup().get();

        card.iv_menu.performClick();
        ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(card).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://qr.example/u/" + friend));

        Intent profile = Stubs.nextActivity(1000);
        assertEquals(TargetUserInforActivity.class.getName(), profile.getComponent().getClassName());
        TargetUserInforActivity target = Robolectric.buildActivity(TargetUserInforActivity.class, profile).setup().get();
        TextView name = target.findViewById(R.id.tv_name);
        assertTrue(Stubs.await(() -> "用户2102".equals(name.getText().toString()), 10000));
    }
}
