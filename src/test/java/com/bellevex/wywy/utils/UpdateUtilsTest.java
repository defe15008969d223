/*
 * Drives the update check behind AboutActivty's tv_update, which is built fresh after Stubs.start
 * for every test. Each test shapes the server's answer through StubServer's "app_releases" table
 * before the click; the first test adds no row. It then follows the app's toasts and dialogs,
 * pressing the positive button of each dialog that awaitDialog finds by exact message. The forced
 * path downloads in the app, expects an install intent for UpdateUtils.targetAppPath, and then
 * waits for the skin package. The optional path expects a started UpdateService2 intent, which the
 * test runs itself to reach the install intent.
 */
package com.bellevex.wywy.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.service.UpdateService2;
import com.bellevex.wywy.sdk.skin.SkinConfig;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.setting.AboutActivty;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** "检查最新版本" on AboutActivty: the update check, the download and install, and the timed skin package. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    private AboutActivty about;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        about = Robolectric.buildActivity(AboutActivty.class).setup().get();
    }

    /**
     * The expected message doubles as the assertion message, so a timeout reports which dialog
     * never appeared. The message must match exactly, with a limit of 15000. The dialog returned
     * is read again after the wait.
     */
    private AlertDialog awaitDialog(String message) throws Exception {
        assertTrue(message, Stubs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 15000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noNewerVersionSaysSoAndClearsTheSkin() throws Exception {
        // A non-empty skin path is set first so the test can see it reset to "" once the check
        // finds no newer version.
        SkinConfig.getInstance().setSkinResourcePath("/old/skin.apk");
        about.findViewById(R.id.tv_update).performClick();
        assertTrue(Stubs.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", SkinConfig.getInstance().getSkinResourcePath());
    }

    @Test
    public void forcedUpdateDownloadsAndInstallsAndFetchesTheTimedSkin() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These bytes are read before the release row is built, so file_size can be their exact
        // length and the installed file can be compared byte for byte.
        String apkUrl = StubServer.baseUrl() + "pages/user_help.html";
        byte[] apk;
        try (InputStream in = new URL(apkUrl).openStream()) {
            apk = in.readAllBytes();
        }
        JsonObject release = new JsonObject();
        release.addProperty("copyright_id", "1");
        release.addProperty("app_version", "99.0");
        release.addProperty("app_url", apkUrl);
        release.addProperty("file_size", apk.length);
        // With force_update "1", the flow below runs through two dialogs in the app instead of
        // starting a service.
        release.addProperty("force_update", "1");
        release.addProperty("app_drpt", "修复问题");
        release.addProperty("update_time", "2026-12-01 10:00:00");
        // resource_seq "3" shows up in the skin file name, so the skin path must end in
        // "skin_3.apk". The show_time and end_time window is expected to make isShowTime true.
        release.addProperty("resource_seq", "3");
        release.addProperty("resource_url", StubServer.baseUrl() + "pages/user_protocol.html");
        release.addProperty("show_time", "2026-01-01 00:00:00");
        release.addProperty("end_time", "2099-01-01 00:00:00");
        StubServer.table("app_releases").add(release);

        about.findViewById(R.id.tv_update).performClick();
        // the device is on a mobile network: it asks first
        awaitDialog("现在是非WIFI状态，是否要升级？").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // This second dialog appears only after the download finishes; its positive button starts
        // the install activity.
        awaitDialog("安装包下载完成，点击安装").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = Stubs.nextActivity(1000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path of the install intent's data URI must be targetAppPath, and that file must hold
        // the bytes read above.
        File file = new File(install.getData().getPath());
        assertEquals(UpdateUtils.targetAppPath, file.getPath());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // The skin is fetched after the install step, so this waits for its path instead of
        // reading it right away.
        assertTrue(Stubs.await(() -> SkinConfig.getInstance().getSkinResourcePath().endsWith("skin_3.apk"), 10000));
        assertTrue(SkinConfig.getInstance().isShowTime());
    }

    @Test
    public void optionalUpdateDownloadsInTheServiceAndInstalls() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String apkUrl = StubServer.baseUrl() + "pages/user_help.html";
        JsonObject release = new JsonObject();
        release.addProperty("copyright_id", "1");
        release.addProperty("app_version", "99.0");
        release.addProperty("app_url", apkUrl);
        release.addProperty("file_size", 100);
        // With force_update "0", the dialog text is the app_drpt value, and accepting it starts a
        // service instead of downloading in the activity.
        release.addProperty("force_update", "0");
        release.addProperty("app_drpt", "新增功能");
        release.addProperty("resource_seq", "0");
        StubServer.table("app_releases").add(release);

        about.findViewById(R.id.tv_update).performClick();
        awaitDialog("新增功能").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted before the started service is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric only records started services, so the service is built and started by hand
        // from the recorded intent, with create, then startCommand with flags 0 and startId 1.
        Intent service = shadowOf(about).getNextStartedService();
        assertEquals(apkUrl, service.getStringExtra("update_url"));
        Robolectric.buildService(UpdateService2.class, service).create().startCommand(0, 1);
        Intent install = Stubs.nextActivity(10000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(UpdateUtils.targetAppPath, install.getData().getPath());
    }
}
