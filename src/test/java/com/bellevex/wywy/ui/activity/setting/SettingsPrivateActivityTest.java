/*
 * Checks that the privacy screen's phone-visibility switch takes its starting state from the stub
 * server rather than the cache, and that tapping it writes the new value back to the user's row.
 * The screen is reached by tapping a row on the settings screen. It is then reopened from the same
 * intent after a contrary value has been cached.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrivateActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void showingThePhoneIsSetOnTheServerAndShownFromIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Accounts.registerAndLogIn("13800000080", "secret80");
        String userId = CacheUtils.getUserId(app);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // tap returns the intent that the settings row starts; it is kept so the same privacy
        // screen can be opened a second time below.
        Intent privacy = tap(settings, R.id.tv_privateSets);
        SettingsPrivateActivity screen = open(SettingsPrivateActivity.class, privacy);
        View shown = screen.findViewById(R.id.iv_switch_open_call);
        // the server's "0" replaces the cached default (on)
        assertTrue(Stubs.await(() -> shown.getVisibility() == View.INVISIBLE, 10000));

        screen.findViewById(R.id.rl_switch_call).performClick();
        // The click reaches the server asynchronously, so the user's stored row is polled until
        // telephone_privacy reads "1" before the icon is checked.
        assertTrue(Stubs.await(() -> "1".equals(StubServer.findUser(userId).get("telephone_privacy").getAsString()), 10000));
        assertEquals(View.VISIBLE, shown.getVisibility());

        // Caching false while the server holds "1" means the reopened screen can only show the
        // icon if the server value wins over the cache.
        CacheUtils.saveConstantsCache(app, "rl_switch_call", false);
        View shownAgain = open(SettingsPrivateActivity.class, privacy).findViewById(R.id.iv_switch_open_call);
        assertTrue(Stubs.await(() -> shownAgain.getVisibility() == View.VISIBLE, 10000));
    }
}
