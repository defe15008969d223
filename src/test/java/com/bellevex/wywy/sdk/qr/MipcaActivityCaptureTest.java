/*
 * Scans a generated QR code through the capture activity and checks that the scan opens the
 * encoded user's profile. The test starts the scanner from the user's own QR card, grants the
 * camera and triggers surfaceCreated by hand. It then paints the code into a synthetic preview
 * frame, waits for the capture to finish and forwards its result to the card. The card must then
 * start TargetUserInforActivity showing the friend's name.
 */
package com.bellevex.wywy.sdk.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.activity.user.UserTests;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void scannedUserCardOpensThatProfile() throws Exception {
        Accounts.register("13900002102", "secret");
        // The friend's target_user_id is the value encoded in the QR code.
        String friend = StubServer.findUser("13900002102").get("target_user_id").getAsString();
        UserTests.logIn("13900002101");
        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        me.findViewById(R.id.ll_ewm).performClick();
        BackActivity card = Robolectric.buildActivity(BackActivity.class, Stubs.nextActivity(1000)).setup().get();

        card.iv_menu.performClick();
        // Tapping the card's menu starts MipcaActivityCapture for a result, which Robolectric
        // records instead of launching.
        ShadowActivity.IntentForResult scan = shadowOf(card).getNextStartedActivityForResult();
        assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
        // the camera sees the friend's card: a preview frame whose brightness is the QR code
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup().get();
        // Robolectric creates no real surface, so surfaceCreated is called directly. The test then
        // reads the camera this leaves in the private camera field.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.sv_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode("http://qr.example/u/" + friend, BarcodeFormat.QR_CODE, 300, 300);
        // Sized as a YUV 4:2:0 preview frame: width×height luminance bytes plus half as many again
        // for chroma. For example, 640×480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The 300-pixel code sits 20 pixels in from the top-left corner, so pixel (25, 30)
                // takes qr(5, 10). Pixels outside that square stay white, and a smaller preview
                // simply crops the code.
                boolean dark = x >= 20 && y >= 20 && x < 320 && y < 320 && qr.get(x - 20, y - 20);
                // Only the luminance plane is written, with 0 for dark and 255 for light. The
                // chroma bytes stay zero.
                frame[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(Stubs.await(capture::isFinishing, 10000));
        // Robolectric does not pass results between activities, so the capture's result code and
        // intent are handed to the card by hand.
        shadowOf(card).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent profile = Stubs.nextActivity(1000);
        assertEquals(TargetUserInforActivity.class.getName(), profile.getComponent().getClassName());
        TargetUserInforActivity target = Robolectric.buildActivity(TargetUserInforActivity.class, profile).setup().get();
        TextView name = target.findViewById(R.id.tv_name);
        // The profile name arrives asynchronously, so the check polls until it reads 用户2102.
        assertTrue(Stubs.await(() -> "用户2102".equals(name.getText().toString()), 10000));
    }
}
