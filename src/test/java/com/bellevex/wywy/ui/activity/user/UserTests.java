package com.bellevex.wywy.ui.activity.user;

import android.net.Uri;

import com.bellevex.stub.StubServer;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.utils.MyHttpUtils;

import org.apache.http.NameValuePair;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Helpers for the profile-area tests: a signed-in user and a picture as the gallery or camera hands it back. */
public final class UserTests {

    private UserTests() {
    }

    /** Registers mobile (password "secret"), logs in through LoginActivity and returns the user id. */
    public static String logIn(String mobile) throws Exception {
        Accounts.registerAndLogIn(mobile, "secret");
        return StubServer.findUser(mobile).get("target_user_id").getAsString();
    }

    /** Sends cmd under action as the signed-in app would (pairs: name, value, …) and returns the answer's JSON text. */
    public static String call(String action, String cmd, String... pairs) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        MyHttpUtils.addParams(params, "cmd", cmd);
        for (int i = 0; i < pairs.length; i += 2) {
            MyHttpUtils.addParams(params, pairs[i], pairs[i + 1]);
        }
        return MyHttpUtils.getJsonString(RuntimeEnvironment.getApplication(), params, "api/", action, "", false, false, false, false);
    }

    /** A small JPEG file in the app's cache folder, as a file Uri. */
    public static Uri picture(String name) throws Exception {
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 60; x++) {
                img.setRGB(x, y, x < 30 ? 0xCC3333 : 0x3366CC);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        ImageIO.write(img, "jpg", file);
        return Uri.fromFile(file);
    }
}
