/*
 * Samples accelerometer readings, compares each with the previous one kept in the last-value
 * fields, and turns the change per elapsed time into a speed score; a score at the threshold calls
 * the listener, and lastShake blocks repeats. The constructor registers at once, so after stop()
 * only start() makes it listen again.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bellevex.wywy.base.myBase.BaseApplication;

/**
 * Watches the accelerometer from its creation (and again after start()) until stop() and reports a shake (a change of speed
 * over the threshold, at most once a second) to OnShakeListener.
 */
public class ShakeListener implements SensorEventListener {

    private static final int SPEED_THRESHOLD = 2000;
    /**
     * Minimum milliseconds between processed readings; faster events are dropped without updating
     * the stored values.
     */
    private static final int INTERVAL = 70;

    private final SensorManager sensorManager;
    private OnShakeListener onShakeListener;
    private float lastX, lastY, lastZ;
    private long lastTime, lastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener() {
        sensorManager = (SensorManager) BaseApplication.getContext().getSystemService(Context.SENSOR_SERVICE);
        start();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        onShakeListener = listener;
    }

    public void start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        long interval = now - lastTime;
        if (interval < INTERVAL) {
            return;
        }
        lastTime = now;
        float x = event.values[0], y = event.values[1], z = event.values[2];
        float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        // Example: a change of magnitude 14 over 70 ms gives 14 / 70 * 10000 = 2000, just reaching
        // the threshold. On the first reading lastTime is 0, so the interval is the whole clock
        // value and the score is near zero.
        double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
        if (speed >= SPEED_THRESHOLD && now - lastShake > 1000 && onShakeListener != null) {
            lastShake = now;
            onShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
