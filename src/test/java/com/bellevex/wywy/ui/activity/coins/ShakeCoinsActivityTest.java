package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ShakeCoinsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void aShakeOfThePhoneWinsCoins() throws Exception {
        WalletKit.logIn("13800000304");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class).setup().get();
        coins.findViewById(R.id.tv_getCoins).performClick();
        ShakeCoinsActivity shake = Robolectric.buildActivity(ShakeCoinsActivity.class, Stubs.nextActivity(1000)).setup().get();
        TextView got = shake.findViewById(R.id.tv_get_num);
        for (float v : new float[]{0f, 30f}) {
            SensorEvent e = SensorEventBuilder.newBuilder(accelerometer, new float[]{v, v, v}).build();
            shadowOf(sensors).sendSensorEventToListeners(e);
            Thread.sleep(100);
        }
        assertTrue(Stubs.await(() -> got.getText().toString().startsWith("恭喜您摇到"), 10000));
        String sum = StubServer.findUser("13800000304").get("gold_count").getAsString();
        assertEquals(sum, ((TextView) shake.findViewById(R.id.tv_coin_num)).getText().toString());
        assertTrue(Integer.parseInt(sum) > 0);
    }
}
