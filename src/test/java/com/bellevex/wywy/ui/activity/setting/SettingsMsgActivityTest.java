/*
 * Checks the message settings screen: its switches keep their state across openings, the
 * notification and sound switches govern how a pushed notice is shown, and its logout button signs
 * out. Each switch is a row whose click toggles a pair of images, one shown for on and one for
 * off. The push test calls A2.main with a phone number and publishes notices through the
 * MqttClient that A2.peer returns.
 */
package com.bellevex.wywy.ui.activity.setting;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.utils.CacheUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsMsgActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Reads a switch's state from its two images: on means the open image is VISIBLE and the close
     * image INVISIBLE, off the reverse; INVISIBLE rather than GONE is what the screen uses.
     */
    private static void assertOn(Activity a, int open, int close, boolean on) {
        assertEquals(on ? View.VISIBLE : View.INVISIBLE, a.findViewById(open).getVisibility());
        assertEquals(on ? View.INVISIBLE : View.VISIBLE, a.findViewById(close).getVisibility());
    }

    @Test
    public void switchesTurnedOffStayOffWhenTheScreenIsOpenedAgain() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent msgSets = tap(settings, R.id.tv_msgSets);
        SettingsMsgActivity msg = open(SettingsMsgActivity.class, msgSets);
        // Sound starts on, so the one click per row below turns each clicked switch off.
        assertOn(msg, R.id.iv_switch_open_sound, R.id.iv_switch_close_sound, true);
        // The want row is not clicked, so after reopening it must still read on while the four
        // clicked rows read off.
        for (int row : new int[]{R.id.rl_switch_notification, R.id.rl_switch_sound, R.id.rl_switch_vibrate, R.id.rl_switch_have}) {
            msg.findViewById(row).performClick();
        }

        // Reopening from the same intent builds a new activity, so the states it shows must come
        // from saved settings rather than from the first instance's views.
        SettingsMsgActivity again = open(SettingsMsgActivity.class, msgSets);
        assertOn(again, R.id.iv_switch_open_notification, R.id.iv_switch_close_notification, false);
        assertOn(again, R.id.iv_switch_open_sound, R.id.iv_switch_close_sound, false);
        assertOn(again, R.id.iv_switch_open_vibrate, R.id.iv_switch_close_vibrate, false);
        assertOn(again, R.id.iv_switch_open_have, R.id.iv_switch_close_have, false);
        assertOn(again, R.id.iv_switch_open_want, R.id.iv_switch_close_want, true);
    }

    @Test
    public void aPushIsNotNotifiedWhileNotificationsAreOffAndNotifiedWithoutSoundOnceOn() throws Exception {
        A2.main("13800000171");
        SettingsMsgActivity msg = open(SettingsMsgActivity.class, tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.tv_msgSets));
        msg.findViewById(R.id.rl_switch_notification).performClick();
        msg.findViewById(R.id.rl_switch_sound).performClick();
        MqttClient server = A2.peer("pushserver");
        // QoS 2 asks for exactly-once delivery, and retained is false, so a later subscriber does
        // not receive this notice again.
        server.publish("push/p_1/c_1", notice("第一条通知"), 2, false);
        Application app = RuntimeEnvironment.getApplication();
        // The unread-badge broadcast shows the first notice was received and handled, so the empty
        // notification list after it means the notice was suppressed, not lost.
        assertTrue(Stubs.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "update_red_unread".equals(i.getAction())), 10000));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // Only notifications are switched back on; sound stays off, so the second notice must be
        // posted on a channel that has no sound.
        msg.findViewById(R.id.rl_switch_notification).performClick();
        server.publish("push/p_1/c_1", notice("第二条通知"), 2, false);
        assertTrue(Stubs.await(() -> shadowOf(nm).getAllNotifications().size() == 1, 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("第二条通知", shadowOf(n).getContentTitle().toString());
        assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());
        server.disconnect();
    }

    @Test
    public void logoutOnTheMessageSettingsSignsOutToTheLoginScreen() throws Exception {
        A2.main("13800000172");
        SettingsMsgActivity msg = open(SettingsMsgActivity.class, tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.tv_msgSets));
        Intent login = tap(msg, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Logging out from this screen must finish the message settings screen itself and clear
        // the login flag.
        assertTrue(msg.isFinishing());
        assertFalse(CacheUtils.getIsLogin(RuntimeEnvironment.getApplication()));
    }

    private static byte[] notice(String title) throws Exception {
        // Builds the JSON body of one push holding a single notice whose title also serves as its
        // id, so each call with a new title yields a notice with a distinct id; the body is
        // encoded as UTF-8 because the titles are not ASCII.
        return ("{\"Response\":{\"result_code\":\"0\",\"notice_list\":[{\"id\":\"" + title + "\",\"type\":\"20\",\"show_type\":\"1\","
                + "\"title\":\"" + title + "\",\"content\":\"收款12.50元\"}]}}").getBytes("UTF-8");
    }
}
