/*
 * Checks the VIP application flow. The test seeds the stub server with an ID-card row for a fresh
 * user and confirms the profile screen shows the unverified status. It then opens the application
 * screen and runs both card sides through the scanner. For each side, scan fakes the scanner's
 * returned picture, waits for the OCR popup and confirms it. The test ends by checking that
 * tapping apply finishes the screen, sets the user's vip_status and records one application row.
 */
package com.bellevex.wywy.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;
import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class ApplyVipActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        // Granting camera and storage permissions up front lets the activity's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Taps a card side, hands back the scanner's picture, waits for the OCR popup and confirms it. */
    private void scan(ApplyVipActivity vip, int side, int sureButton, int n) throws Exception {
        vip.findViewById(side).performClick();
        // The side tap must start ScanActivity for a result, and this returns the intent that was
        // started.
        ShadowActivity.IntentForResult scan = shadowOf(vip).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // the scanner keeps its picture in the media store and hands back that entry
        Uri scanned = vip.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        // Reads of the inserted Uri now return a generated JPEG: card1.jpg for the front scan (n =
        // 1) and card2.jpg for the back scan.
        shadowOf(vip.getContentResolver()).registerInputStream(scanned,
                new FileInputStream(new File(UserTests.picture("card" + n + ".jpg").getPath())));
        // The scanner's answer is delivered by hand under the "scannedResult" extra, since no real
        // scanner runs.
        shadowOf(vip).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scannedResult", scanned));
        // popup() always returns the newest popup, so the wait also needs this side's own confirm
        // button. Otherwise the back scan could be satisfied by the front popup still on record.
        assertTrue(Stubs.await(() -> popup() != null && popup().isShowing()
                && popup().getContentView().findViewById(sureButton) != null, 10000));
        popup().getContentView().findViewById(sureButton).performClick();
    }

    /**
     * The most recent popup window the app has shown, or null when none has been shown yet.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void idCardIsReadAndTheApplicationSent() throws Exception {
        String userId = UserTests.logIn("13900002401");
        JsonObject card = new JsonObject();
        // Builds the id_cards row the stub server answers with for this user_id. The name is what
        // the front popup must show afterwards.
        for (String[] f : new String[][]{{"user_id", userId}, {"id", "310101199001011234"}, {"name", "张三"},
                {"address", "上海市黄浦区人民大道200号"}, {"nation", "汉"}, {"sex", "男"}, {"birth", "1990-01-01"},
                {"authority", "上海市公安局黄浦分局"}, {"startTime", "2015.01.01"}, {"endTime", "2035.01.01"}}) {
            card.addProperty(f[0], f[1]);
        }
        StubServer.table("id_cards").add(card);

        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        // The status must read "未认证" before the VIP entry is tapped, which proves the profile has
        // loaded.
        assertTrue(Stubs.await(() -> "未认证".equals(((android.widget.TextView) me.findViewById(R.id.vip_status)).getText().toString()), 10000));
        me.findViewById(R.id.vip).performClick();
        Intent intent = Stubs.nextActivity(1000);
        ApplyVipActivity vip = Robolectric.buildActivity(ApplyVipActivity.class, intent).setup().get();

        scan(vip, R.id.loan_idcrad_iv1, R.id.pop_idcard_sure_btn, 1);
        // After the front side is confirmed, the newest popup's name field still holds the name
        // from the seeded row.
        assertEquals("张三", ((EditText) popup().getContentView().findViewById(R.id.pop_idcard_name)).getText().toString());
        scan(vip, R.id.loan_idcrad_iv2, R.id.pop_idcard_for_back_sure_btn, 2);

        vip.findViewById(R.id.btn_apply).performClick();
        // Finishing the screen is the sign that the application went through. The two server
        // checks confirm the new status and the stored request.
        assertTrue(Stubs.await(vip::isFinishing, 10000));
        assertEquals("0_审核中", StubServer.findUser(userId).get("vip_status").getAsString());
        assertEquals(userId, StubServer.table("vip_applications").get(0).get("user_id").getAsString());
    }
}
