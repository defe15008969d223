/*
 * Listens to the activity lifecycle: each created activity is added to a static list, and each
 * destroyed activity is removed. destroyAllActivity finishes every activity still alive in that
 * list. All list access is synchronized on the list.
 */
package com.bellevex.wywy.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the live activities of the app (registered by BaseApplication) so they can all be closed.
 */
public class ActivityInstanceRef implements Application.ActivityLifecycleCallbacks {

    /**
     * Weak references keep the list from holding destroyed activities in memory.
     */
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    /** 关闭所有页面 */
    public static void destroyAllActivity() {
        // Iterating a snapshot outside the lock leaves onActivityDestroyed free to edit the list
        // while activities finish.
        List<WeakReference<Activity>> copy;
        synchronized (activities) {
            copy = new ArrayList<>(activities);
        }
        for (WeakReference<Activity> ref : copy) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                Activity a = it.next().get();
                // Also removes references whose activity has already been collected.
                if (a == null || a == activity) it.remove();
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
