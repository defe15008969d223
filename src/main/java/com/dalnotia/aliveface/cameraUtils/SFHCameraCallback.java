/*
 * Opens the camera CameraSetting chose when the surface is created and releases it when the
 * surface is destroyed, so the camera's life follows the SurfaceHolder the constructor registers
 * with. openCamera picks the supported preview size nearest 640x480, publishes the size in force
 * and the clockwise rotation that turns frames upright in static fields, sets the display
 * orientation and starts feeding frames to previewCallback. switchCamera closes the current camera
 * and opens the next id in turn. The static fields are shared by all instances and read by
 * Register.
 */
package com.dalnotia.aliveface.cameraUtils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.util.List;

/**
 * 管理预览用的相机：界面出现时打开 CameraSetting 选定的摄像头，把帧交给 previewCallback，界面消失时释放。
 * sPreviewWidth/sPreViewHeight 是预览尺寸，sImageRotation 是把预览帧转正要顺时针旋转的角度。
 */
public class SFHCameraCallback implements SurfaceHolder.Callback {

    public static int sPreviewWidth = 640;
    public static int sPreViewHeight = 480;
    static int sImageRotation;

    private final SurfaceHolder holder;
    private final Activity activity;
    private final Camera.PreviewCallback previewCallback;
    private Camera camera;
    private int cameraId;

    public SFHCameraCallback(SurfaceHolder holder, Activity activity, Camera.PreviewCallback previewCallback) {
        this.holder = holder;
        this.activity = activity;
        this.previewCallback = previewCallback;
        cameraId = CameraSetting.getCameraId(activity);
        holder.addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public int getImageRotation() {
        return sImageRotation;
    }

    /** 切换到下一个摄像头，返回其 id */
    public int switchCamera() {
        releaseCamera();
        // Cycles through ids, e.g. with 2 cameras id 1 goes to 0; max(1, …) keeps the modulo from
        // dividing by zero when no camera is reported.
        cameraId = (cameraId + 1) % Math.max(1, Camera.getNumberOfCameras());
        openCamera();
        return cameraId;
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            for (Camera.Size size : sizes) {
                // Distance is the sum of the width and height gaps, and a tie keeps the earlier
                // size; e.g. 640x360 (120) beats 800x600 (280).
                if (best == null || Math.abs(size.width - 640) + Math.abs(size.height - 480)
                        < Math.abs(best.width - 640) + Math.abs(best.height - 480)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            // Reads the size back, so the fields hold the size in force even when no supported
            // size was listed.
            Camera.Size size = camera.getParameters().getPreviewSize();
            sPreviewWidth = size.width;
            sPreViewHeight = size.height;

            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // The display rotation constants run 0 to 3, so times 90 gives 0, 90, 180 or 270
            // degrees.
            int degrees = activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // E.g. a front sensor at 270 with the display at 0 gives 270 for the frames and 90
                // for the preview, which the system mirrors.
                sImageRotation = (info.orientation + degrees) % 360;
                camera.setDisplayOrientation((360 - sImageRotation) % 360);
            } else {
                sImageRotation = (info.orientation - degrees + 360) % 360;
                camera.setDisplayOrientation(sImageRotation);
            }
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure releases a half-opened camera and leaves camera null.
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is removed before stopping so no frame is delivered for a camera being
            // released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
