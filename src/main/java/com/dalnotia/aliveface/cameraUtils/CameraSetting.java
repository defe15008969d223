/*
 * Keeps the chosen camera id in private shared preferences; until one is saved, getCameraId falls
 * back to the first front-facing camera, or 0 if there is none.
 */
package com.dalnotia.aliveface.cameraUtils;

import android.content.Context;
import android.hardware.Camera;

/**
 * 保存所选的摄像头，默认用前置摄像头（没有时用 0 号）。
 */
public class CameraSetting {

    private static final String PREFS = "camera_setting";
    private static final String KEY_CAMERA_ID = "camera_id";

    public static void setCameraId(Context context, int cameraId) {
        // commit writes synchronously, so the id is stored before this returns.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_CAMERA_ID, cameraId).commit();
    }

    public static int getCameraId(Context context) {
        int front = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The scan runs on every call, even when an id is saved, because the default must be known
        // before getInt.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
                break;
            }
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_CAMERA_ID, front);
    }
}
