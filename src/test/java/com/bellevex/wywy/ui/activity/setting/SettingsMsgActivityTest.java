package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsMsgActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private static void assertOn(Activity a, int open, int close, boolean on) {
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, a.findViewById(open).getVisibility());
        assertEquals(on ? View.INVISIBLE : View.VISIBLE, a.findViewById(close).getVisibility());
    }

    @Test
    public void switchesTurnedOffStayOffWhenTheScreenIsOpenedAgain() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent msgSets = tap(settings, R.id.tv_msgSets);
        SettingsMsgActivity msg = open(SettingsMsgActivity.class, msgSets);
        assertOn(msg, R.id.iv_switch_open_sound, R.id.iv_switch_close_sound, true);
        for (int row : new int[]{R.id.rl_switch_notification, R.id.rl_switch_sound, R.id.rl_switch_vibrate, R.id.rl_switch_have}) {
            msg.findViewById(row).performClick();
        }

        SettingsMsgActivity again = open(SettingsMsgActivity.class, msgSets);
        assertOn(again, R.id.iv_switch_open_notification, R.id.iv_switch_close_notification, false);
        assertOn(again, R.id.iv_switch_open_sound, R.id.iv_switch_close_sound, false);
        assertOn(again, R.id.iv_switch_open_vibrate, R.id.iv_switch_close_vibrate, false);
        assertOn(again, R.id.iv_switch_open_have, R.id.iv_switch_close_have, false);
        assertOn(again, R.id.iv_switch_open_want, R.id.iv_switch_close_want, true);
    }
}
