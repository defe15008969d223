package com.bellevex.wywy.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its activity weakly and drops work once the activity is gone.
 */
public class MyHandler<T extends Activity> extends Handler {

    private final WeakReference<T> ref;

    public MyHandler(T activity) {
        super(Looper.getMainLooper());
        ref = new WeakReference<>(activity);
    }

    @Override
    public void dispatchMessage(Message msg) {
        T activity = ref.get();
        if (activity != null && !activity.isFinishing()) {
            super.dispatchMessage(msg);
        }
    }
}
