/*
 * Shows toasts from any thread by posting each request to a main-looper Handler. The posted task
 * cancels the previous Toast before making and showing a new one, so only the latest message stays
 * on screen.
 */
package com.dalnotia.aliveface.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可以在任何线程调用的 Toast，新消息会替换正在显示的消息。
 */
public class CustomToast {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read and replaced only inside posted tasks, so it is touched on the main thread alone.
     */
    private Toast toast;
    /**
     * A gravity of -1 means no custom gravity, and the Toast keeps its default placement.
     */
    private int gravity = -1, xOffset, yOffset;

    public CustomToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(context, msg, duration);
                if (gravity != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        });
    }
}
