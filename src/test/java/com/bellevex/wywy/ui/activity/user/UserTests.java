package com.bellevex.wywy.ui.activity.user;

import android.net.Uri;

import com.bellevex.stub.StubServer;
import com.bellevex.wywy.testing.Accounts;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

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
