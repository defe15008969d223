/*
 * Walks the loan certification screen up to the liveness step. An ID card row is seeded for the
 * user, camera and storage permissions are granted, and the screen is reached from a chat menu
 * entry. The front of the ID card is then scanned and the read details are confirmed in a popup.
 * The scan result is a PNG returned through receiveResult, and the confirmation popup must show
 * the name from the seeded id_cards row. The test ends once the third image view starts
 * AliveActivity.
 */
package com.bellevex.wywy.ui.activity.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.dalnotia.aliveface.AliveActivity;
import com.google.gson.JsonObject;
import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoanCertificationTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs up to the liveness check, which needs the camera and native face libraries that can't be had here. */
    @Test
    public void idCardFrontIsScannedReadAndConfirmedThenLivenessStarts() throws Exception {
        Accounts.registerAndLogIn("13900000141", "secret1");
        JsonObject card = new JsonObject();
        // The row is keyed by this user's id, so the details confirmed after the scan must match
        // it.
        card.addProperty("user_id", GiftStubs.userId("13900000141"));
        card.addProperty("id", "310101199001011234");
        card.addProperty("name", "张三");
        card.addProperty("sex", "男");
        card.addProperty("nation", "汉");
        card.addProperty("birth", "19900101");
        card.addProperty("address", "上海市黄浦区人民大道1号");
        StubServer.table("id_cards").add(card);
        // Granted through the application's shadow before the screen opens, so the clicks below
        // run with both permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the bank's official account (stub-data.json) offers the loan application in its chat menu
        Intent apply = A2.officialMenu("90002", "申请贷款", null);
        assertEquals(LoanCertification.class.getName(), apply.getComponent().getClassName());
        LoanCertification a = Robolectric.buildActivity(LoanCertification.class, apply).setup().get();

        // The first click is followed by 30 seconds of main-looper idling and a second click; the
        // ScanActivity intent is expected only after the second.
        a.findViewById(R.id.loan_idcrad_iv1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        a.findViewById(R.id.loan_idcrad_iv1).performClick();
        Intent scan = Stubs.nextActivity(5000);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned image comes back as a file Uri under the scannedResult extra.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scannedResult", Uri.fromFile(GiftStubs.png("idcard"))));
        // The confirmation is a PopupWindow, not a dialog, so it is found through the
        // application's shadow.
        assertTrue(Stubs.await(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing(), 10000));
        PopupWindow confirm = shadowOf(app).getLatestPopupWindow();
        assertEquals("张三", ((EditText) confirm.getContentView().findViewById(R.id.pop_idcard_name)).getText().toString());
        // Confirms the read details; the third image view is clicked only after this.
        confirm.getContentView().findViewById(R.id.pop_idcard_sure_btn).performClick();

        a.findViewById(R.id.loan_idcrad_iv3).performClick();
        assertEquals(AliveActivity.class.getName(), Stubs.nextActivity(5000).getComponent().getClassName());
    }
}
