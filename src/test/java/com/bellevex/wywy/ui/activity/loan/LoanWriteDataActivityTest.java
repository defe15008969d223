/*
 * Checks the loan data screen for a user whose loans row is already at finishing_step "2". Two
 * spinner choices and a radio button are made, and the signing page opens in WebViewActivity. A
 * signature image is put where the activity reads it, and submitting moves the loan to step "3"
 * and opens LoanWaitActivity. The loans row is kept as a live object, so the values the submit
 * writes are read straight off it. choose() works the popup list that each spinner opens.
 */
package com.bellevex.wywy.ui.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class LoanWriteDataActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void certifiedApplicantChoosesTermAndPurposeSignsAndIsToldToWait() throws Exception {
        Accounts.registerAndLogIn("13900000151", "secret1");
        // Kept as a reference because the assertions after the submit read the updated values from
        // this same object.
        final JsonObject loan = new JsonObject();
        loan.addProperty("id", "601");
        loan.addProperty("user_id", GiftStubs.userId("13900000151"));
        loan.addProperty("id_name", "张三");
        loan.addProperty("finishing_step", "2");
        StubServer.table("loans").add(loan);
        LoanWriteDataActivity a = Robolectric.buildActivity(LoanWriteDataActivity.class, new Intent(app, LoanWriteDataActivity.class)).setup().get();
        // The assertions below expect these two choices and the radio button to be saved as
        // apply_deadline "2", loan_purpose "1" and marriage "2".
        choose(a.findViewById(R.id.activity_loan_spinner1), 1);
        choose(a.findViewById(R.id.activity_loan_spinner2), 0);
        a.findViewById(R.id.activity_loan_rdbutton2).performClick();
        // urlStr is private and read by reflection; the signing row is clicked only after it is
        // set, so the page URL is available.
        assertTrue(Stubs.await(() -> ReflectionHelpers.getField(a, "urlStr") != null, 10000));
        a.findViewById(R.id.activity_loan_writedata_ll4).performClick();
        Intent sign = Stubs.nextActivity(5000);
        assertEquals(WebViewActivity.class.getName(), sign.getComponent().getClassName());
        // the authorisation page of the home data (creditAuth)
        String page = sign.getStringExtra("deatilUrl");
        // The signing page must be served from the stub server's base URL.
        assertEquals(StubServer.baseUrl() + "pages/credit_auth.html", page);
        // The page is fetched directly to check that it is served and contains the authorisation
        // title.
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("征信授权书"));
        }
        // the signing screen saves the handwriting as sign.png and answers OK
        new File(FileUtils.bitmap_temp).mkdirs();
        // REPLACE_EXISTING lets a rerun overwrite a sign.png left by an earlier run.
        Files.copy(GiftStubs.png("sign").toPath(), new File(FileUtils.bitmap_temp + "/sign.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(a).receiveResult(sign, Activity.RESULT_OK, new Intent());
        // Submits; the next started activity must be the wait screen.
        a.findViewById(R.id.activity_loan_writedata_tv1).performClick();

        Intent wait = Stubs.nextActivity(10000);
        assertEquals(LoanWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("3", wait.getStringExtra("step"));
        // Read off the seeded object itself, so the server must have updated the row in place.
        assertEquals("3", loan.get("finishing_step").getAsString());
        assertEquals("2", loan.get("apply_deadline").getAsString());
        assertEquals("1", loan.get("loan_purpose").getAsString());
        assertEquals("2", loan.get("marriage").getAsString());
        LoanWaitActivity waiting = Robolectric.buildActivity(LoanWaitActivity.class, wait).setup().get();
        // The wait text must name the applicant and carry the loan id 601 from the seeded row.
        assertTrue(((TextView) waiting.findViewById(R.id.activity_loan_waitcheck_tv)).getText().toString().contains("张三女士/先生,系统已经接受您的贷款申请,您的贷款编号为601"));

        // the bank's chat menu entry opens the wait screen while the application is at step 3
        Intent again = A2.officialMenu("90002", "申请贷款", null);
        assertEquals(LoanWaitActivity.class.getName(), again.getComponent().getClassName());
        // The step extra matches the row's finishing_step.
        assertEquals("3", again.getStringExtra("step"));
    }

    /**
     * Clicks a spinner view, waits until a popup is showing, and clicks the item at index in that
     * popup's lv_choose list, passing index as both position and id. It takes the application's
     * latest popup, so each call must follow the previous choice.
     */
    private void choose(android.view.View spinner, final int index) throws Exception {
        spinner.performClick();
        assertTrue(Stubs.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 10000));
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_choose);
        list.performItemClick(null, index, index);
    }
}
