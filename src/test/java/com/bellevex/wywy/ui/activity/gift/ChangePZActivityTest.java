/*
 * Drives ChangePZActivity, the exchange application screen, against the stub backend. The first
 * test picks one proof photo through the image selector, types a message and submits. It then
 * checks the stored exchange row, the applicant's coin balance and the owner's schedules row.
 * Finally it checks that the records screen lists the application with its apply time. The second
 * test submits without giving the applicant any coins and expects a refusal toast while the screen
 * stays open.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.google.gson.JsonObject;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChangePZActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applicantSubmitsProofAndTheOwnerGetsAReviewToDo() throws Exception {
        Accounts.register("13900000052", "secret2");
        String donation = GiftStubs.donation("13900000052", "手工香皂", 5, "3");
        Accounts.registerAndLogIn("13900000051", "secret1");
        // The balance is set to 8 and is asserted as 3 after submitting, so applying for this
        // donation costs 5 coins (8 - 5 = 3), the same number passed to GiftStubs.donation.
        GiftStubs.setCoins("13900000051", 8);
        // The id extra is the donation id returned by the stub, and shareUserId is passed empty.
        ChangePZActivity a = Robolectric.buildActivity(ChangePZActivity.class, new Intent(app, ChangePZActivity.class)
                .putExtra("shareUserId", "").putExtra("id", donation)).setup().get();
        a.findViewById(R.id.add).performClick();
        // The add button must launch ImageSelectorActivity; nextActivity waits up to 5000 for that
        // launch and returns its intent.
        Intent picker = Stubs.nextActivity(5000);
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // The selector's answer is delivered by hand as a single file path under EXTRA_RESULT,
        // which is why credential_pic is expected to hold exactly one entry.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT,
                new ArrayList<>(Arrays.asList(GiftStubs.png("proof").getPath()))));
        ((EditText) a.findViewById(R.id.word_message)).setText("已转发到朋友圈");
        // tv_menu submits the application, and the activity finishing is taken as the sign that
        // the request succeeded.
        a.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(a::isFinishing, 10000));
        JsonObject apply = GiftStubs.row("exchanges", "donate_id", donation);
        assertEquals("已转发到朋友圈", apply.get("credential_info").getAsString());
        assertEquals(1, apply.getAsJsonArray("credential_pic").size());
        assertEquals(3, GiftStubs.coins("13900000051"));
        // The owner's review to-do must exist as a schedules row whose task_id is the new
        // exchange's id.
        assertNotNull(GiftStubs.row("schedules", "task_id", apply.get("id").getAsString()));
        // the apply tab of the records shows when one applied
        ZenPinDuiHuanJiLu log = Robolectric.buildActivity(ZenPinDuiHuanJiLu.class, new Intent(app, ZenPinDuiHuanJiLu.class).putExtra("push", "push")).setup().get();
        // The grid is read through getRefreshableView because the layout holds a
        // PullToRefreshGridView wrapping the real GridView.
        final GridView grid = ((PullToRefreshGridView) log.findViewById(R.id.gd)).getRefreshableView();
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        // The time label is the fixed prefix followed by the exact apply_time stored on the
        // exchange row, with no reformatting.
        assertEquals("时间:" + apply.get("apply_time").getAsString(), ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.time)).getText().toString());
    }

    @Test
    public void applyingWithoutEnoughCoinsIsRefused() throws Exception {
        Accounts.register("13900000054", "secret2");
        String donation = GiftStubs.donation("13900000054", "手工香皂", 5, "3");
        // Unlike the first test, no setCoins call is made, so the applicant has only the balance a
        // new account gets.
        Accounts.registerAndLogIn("13900000053", "secret1");
        ChangePZActivity a = Robolectric.buildActivity(ChangePZActivity.class, new Intent(app, ChangePZActivity.class)
                .putExtra("shareUserId", "").putExtra("id", donation)).setup().get();
        ((EditText) a.findViewById(R.id.word_message)).setText("已转发");
        a.findViewById(R.id.tv_menu).performClick();
        // The toast is matched on its full text, so any change to the refusal message wording
        // breaks this check.
        assertTrue(Stubs.await(() -> "操作失败:金币不足".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 10000));
        // A refused application must leave the screen open so the user can retry.
        assertTrue(!a.isFinishing());
    }
}
