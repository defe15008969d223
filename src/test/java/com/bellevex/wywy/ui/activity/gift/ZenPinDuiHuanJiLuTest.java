/*
 * Runs the gift exchange record screen against the stub server as a donation's owner who reviews
 * an applicant's request. Each test seeds accounts, donations and applications through GiftStubs,
 * opens the screen and waits for the grid adapter to fill. It then clicks a row's status view to
 * open the review dialog. Outcomes are read from the "exchanges" rows, the applicant's coins and
 * schedule, and, in the first test, from the applicant's own view after logging in as them. The
 * two helpers find a row by application id and open its dialog.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.base.domain.ZPJLInfo1;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZenPinDuiHuanJiLuTest {

    /**
     * Refreshed from Robolectric in setUp before every test and used only to build explicit
     * intents for the screen.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ownerRefusesAnApplicationWithAReasonAndTheCoinsGoBack() throws Exception {
        // The applicant is only registered, and the owner logs in last, so the screen first opens
        // under the owner's session.
        Accounts.register("13900000062", "secret2");
        Accounts.registerAndLogIn("13900000061", "secret1");
        // The 5 given here is the balance the applicant must have after the refusal; re-submitting
        // later brings it down to 0.
        String donation = GiftStubs.donation("13900000061", "手工香皂", 5, "3");
        String apply = GiftStubs.application(donation, "13900000062", "已转发");
        ZenPinDuiHuanJiLu a = Robolectric.buildActivity(ZenPinDuiHuanJiLu.class, new Intent(app, ZenPinDuiHuanJiLu.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gd)).getRefreshableView();
        // The adapter fills asynchronously, so the test polls for up to 10 seconds until exactly
        // the one seeded application is listed.
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        // getView with a null convertView inflates a fresh row, and clicking its status view opens
        // the review dialog, taken as the latest dialog.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.status1).performClick();
        Dialog review = ShadowDialog.getLatestDialog();
        // Refuse is chosen before the remark is typed; the remark text is what must come back as
        // refuse_reason.
        review.findViewById(R.id.refuse).performClick();
        ((EditText) review.findViewById(R.id.remark)).setText("凭证不清晰");
        review.findViewById(R.id.submit).performClick();
        // The same JsonObject is polled and re-read below, so the server's later updates to this
        // row show up on it without another lookup.
        final JsonObject row = GiftStubs.row("exchanges", "id", apply);
        assertTrue(Stubs.await(() -> "2".equals(row.get("status").getAsString()), 10000));
        assertEquals("凭证不清晰", row.get("refuse_reason").getAsString());
        assertEquals(5, GiftStubs.coins("13900000062"));
        // The refusal also leaves a schedule row for the applicant whose schedule_type is "3".
        assertEquals("3", GiftStubs.row("schedules", "user_id", GiftStubs.userId("13900000062")).get("schedule_type").getAsString());
        // the applicant is offered to re-submit once; that holds the coins again
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName)).setText("13900000062");
        ((EditText) login.findViewById(R.id.et_passwd)).setText("secret2");
        login.findViewById(R.id.bnLogin).performClick();
        // Waits for the login to start its next activity, so the applicant's session is in place
        // before the screen is built again.
        Stubs.nextActivity(10000);
        // Built with the "push" extra under the applicant's session; this view must list the one
        // application and offer a re-submit.
        ZenPinDuiHuanJiLu mine = Robolectric.buildActivity(ZenPinDuiHuanJiLu.class, new Intent(app, ZenPinDuiHuanJiLu.class).putExtra("push", "push")).setup().get();
        final GridView applied = ((PullToRefreshGridView) mine.findViewById(R.id.gd)).getRefreshableView();
        assertTrue(Stubs.await(() -> applied.getAdapter().getCount() == 1, 10000));
        applied.getAdapter().getView(0, null, applied).findViewById(R.id.status1).performClick();
        View reSubmit = ShadowDialog.getLatestDialog().findViewById(R.id.re_submit);
        // The re-submit button must be visible on the refused application.
        assertEquals(View.VISIBLE, reSubmit.getVisibility());
        reSubmit.performClick();
        // Built from the intent that the re-submit click started.
        ChangePZActivity1 again = Robolectric.buildActivity(ChangePZActivity1.class, Stubs.nextActivity(5000)).setup().get();
        ((EditText) again.findViewById(R.id.word_message)).setText("已重新转发");
        // tv_menu submits, and the activity finishing is the sign that the submit went through.
        again.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(again::isFinishing, 10000));
        // Coins go from 5 to 0 because re-submitting holds them again, and the same exchange row
        // gets apply_again_flag "1".
        assertEquals(0, GiftStubs.coins("13900000062"));
        assertEquals("1", row.get("apply_again_flag").getAsString());
    }

    /**
     * Refuses the first of two applications, then opens the second's dialog and submits without
     * clicking refuse. The second must be stored with status "1", so the new dialog must not carry
     * over the earlier refuse choice.
     */
    @Test
    public void aNewReviewStartsAsPassAfterAnEarlierRefusal() throws Exception {
        Accounts.register("13900000064", "secret2");
        Accounts.registerAndLogIn("13900000063", "secret1");
        String first = GiftStubs.application(GiftStubs.donation("13900000063", "手工香皂", 0, "3"), "13900000064", "已转发");
        String second = GiftStubs.application(GiftStubs.donation("13900000063", "咖啡券", 0, "1"), "13900000064", "已转发");
        ZenPinDuiHuanJiLu a = Robolectric.buildActivity(ZenPinDuiHuanJiLu.class, new Intent(app, ZenPinDuiHuanJiLu.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gd)).getRefreshableView();
        // Both applications from the same applicant must be listed before either row is clicked.
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 2, 10000));
        review(grid, first).findViewById(R.id.refuse).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.remark)).setText("凭证不清晰");
        d.findViewById(R.id.submit).performClick();
        assertTrue(Stubs.await(() -> "2".equals(GiftStubs.row("exchanges", "id", first).get("status").getAsString()), 10000));
        // The grid reloads after the refusal. Waiting until the first item reads status "2"
        // ensures that the second row is looked up in the refreshed list.
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 2
                && "2".equals(((ZPJLInfo1.Info1) grid.getAdapter().getItem(position(grid, first))).status), 10000));
        // No refuse click here: submit goes out with whatever choice the dialog starts with.
        review(grid, second).findViewById(R.id.submit).performClick();
        assertTrue(Stubs.await(() -> "1".equals(GiftStubs.row("exchanges", "id", second).get("status").getAsString()), 10000));
    }

    /**
     * Clicks the status view of the row holding applyId and returns the dialog this opens. If the
     * id is not listed, position gives -1, and getView is called with that index.
     */
    private static Dialog review(GridView grid, String applyId) {
        grid.getAdapter().getView(position(grid, applyId), null, grid).findViewById(R.id.status1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Scans the adapter's Info1 items in order and returns the index of the first whose id equals
     * applyId, or -1 when none does, including when the adapter is empty.
     */
    private static int position(GridView grid, String applyId) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (applyId.equals(((ZPJLInfo1.Info1) grid.getAdapter().getItem(i)).id)) return i;
        }
        return -1;
    }
}
