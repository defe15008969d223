/*
 * Checks the coin home screen and shaking for coins. The first test shows a 321-coin balance and
 * opens the detail list. The second test registers an accelerometer with Robolectric's sensor
 * manager and shakes once to earn coins from the stub. It then shakes again after the rest period
 * and expects a local result that leaves the stub's coin count unchanged.
 */
package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyCoinsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void showsTheUsersCoinsAndOpensTheirDetail() throws Exception {
        WalletKit.coins(WalletKit.logIn("13800000301"), 321);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCoinsActivity.class)).setup().get();
        TextView num = coins.findViewById(R.id.tv_coinNum);
        // The "已冻结" line is awaited as the sign that the account data has arrived; only then is
        // the balance read.
        assertTrue(Stubs.await(() -> ((TextView) coins.findViewById(R.id.ydj)).getText().toString().startsWith("已冻结"), 10000));
        assertEquals("321", num.getText().toString());
        coins.findViewById(R.id.tv_shouzhi).performClick();
        // The click must start CoinDetailActivity, seen as the next started intent within 1 s.
        assertEquals(CoinDetailActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }

    @Test
    public void aShakeEarnsCoinsAndTheNextShakeWaitsItsTurn() throws Exception {
        WalletKit.coins(WalletKit.logIn("13800000302"), 5);
        ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor is added before the activity is built, so it is already present when the
        // screens look it up.
        sensors.addSensor(accelerometer);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        assertTrue(Stubs.await(() -> "5".equals(((TextView) coins.findViewById(R.id.tv_coinNum)).getText().toString()), 10000));
        coins.findViewById(R.id.tv_getCoins).performClick();
        // ShakeCoinsActivity is built from MyCoinsActivity's intent, and at first it shows the
        // same 5-coin total.
        ShakeCoinsActivity shake = Robolectric.buildActivity(ShakeCoinsActivity.class, Stubs.nextActivity(1000)).setup().get();
        TextView got = shake.findViewById(R.id.tv_get_num), sum = shake.findViewById(R.id.tv_coin_num);
        assertEquals("5", sum.getText().toString());
        shake(sensors, accelerometer);
        assertTrue(Stubs.await(() -> got.getText().toString().startsWith("恭喜您摇到"), 10000));
        int now = GiftStubs.coins("13800000302");
        // The shake must have added coins on the stub, and the screen's total must equal the
        // stub's new count exactly.
        assertTrue(now > 5);
        assertEquals(String.valueOf(now), sum.getText().toString());
        // the listener rests for 3 s (ShakeListener counts shakes a second apart on the wall clock); the
        // second shake in the hour plays locally, without asking the backend
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // idleFor advances only Robolectric's clock, so this second of real time lets the wall
        // clock move as well.
        Thread.sleep(1000);
        shake(sensors, accelerometer);
        assertTrue(Stubs.await(() -> "越摇越幸运...".equals(got.getText().toString()), 10000));
        // The stub's count must be the same as after the first shake.
        assertEquals(now, GiftStubs.coins("13800000302"));
    }

    /** The phone at rest, then 0.1 s later swung sideways. */
    private static void shake(ShadowSensorManager sensors, Sensor accelerometer) throws InterruptedException {
        // The resting reading has only gravity on the z axis. The next reading adds 30 on x and y,
        // a jump meant to register as a shake.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{30, 30, 9.8f}).build());
    }
}
