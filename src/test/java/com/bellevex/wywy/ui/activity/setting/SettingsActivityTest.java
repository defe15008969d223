/*
 * Follows a logged-in user from the main screen into settings, clears local data, then logs out.
 * Clearing must delete a file placed in the cache directory and relabel the row with the size that
 * remains. Logging out must open the login screen, finish both settings and main, drop the user's
 * broker connection and clear the stored login flag and password.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.bellevex.stub.StubBroker;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void clearDataEmptiesTheCacheAndLogoutEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // registerAndLogIn returns the intent for MainActivity, which is built here so that logout
        // has a main screen to finish.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                Accounts.registerAndLogIn("13800000070", "secret70")).setup().get();
        String userId = CacheUtils.getUserId(app);
        // Waiting until the broker connection exists gives a known connected state, so its removal
        // after logout can be checked.
        assertTrue(Stubs.await(() -> StubBroker.clients().contains(userId), 10000));
        while (shadowOf(app).getNextStartedActivity() != null) ; // what the main screen opened at start
        // The started intents were drained just above, so the intent this tap returns is the one
        // for the settings screen.
        SettingsActivity settings = open(SettingsActivity.class, tap(main, R.id.tv_setting));

        File cached = new File(app.getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes give the cache a nonzero size that clearing must remove.
            out.write(new byte[2048]);
        }
        TextView clear = settings.findViewById(R.id.tv_clearCache);
        clear.performClick();
        // what is left is the image cache's own journal
        assertTrue(Stubs.await(() -> !cached.exists()
                && clear.getText().toString().equals("清空本地数据(" + CacheUtils.getCacheSize(app) + ")"), 10000));

        Intent login = tap(settings, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logout must finish the settings screen and also the main screen beneath it, so no screen
        // of the old session is left.
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertTrue(Stubs.await(() -> !StubBroker.clients().contains(userId), 10000));
        open(LoginActivity.class, login);
        // Both the login flag and the stored password must be cleared, with an empty string rather
        // than the old value for the password.
        assertFalse(CacheUtils.getIsLogin(app));
        assertEquals("", CacheUtils.getUserPwd(app));
    }
}
