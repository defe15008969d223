package com.bellevex.wywy.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bellevex.stub.StubBroker;
import com.bellevex.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend and broker once, and waits for the app's background work. */
public final class Stubs {

    private Stubs() {
    }

    /** Starts the stand-ins (once per JVM) and clears the backend's state. */
    public static void start() throws Exception {
        StubServer.start();
        StubBroker.start();
        StubServer.reset();
    }

    /** Idles the main looper until the app starts a next screen; fails after the timeout. */
    public static Intent nextActivity(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            Thread.sleep(50);
        }
    }

    /** The message of the app's latest dialog that is showing (Dialog.commonOKDialog's tv_message), or null. */
    public static String dialogMessage() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return null;
        }
        android.widget.TextView message = d.findViewById(com.bellevex.tzhdd.R.id.tv_message);
        return message == null ? null : message.getText().toString();
    }

    /** Idles the main looper while background work runs, until the condition holds or the time is out. */
    public static boolean await(java.util.concurrent.Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(50);
        }
    }
}
