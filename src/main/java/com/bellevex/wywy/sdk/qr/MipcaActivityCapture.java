/*
 * Scans barcodes from the camera preview and returns the first decoded text to the caller. The
 * camera opens only when the activity is resumed and the preview surface exists (hasSurface). If
 * the camera permission is missing, it asks for that first. Pausing or losing the surface releases
 * the camera. Each frame arrives through a one-shot callback and is handed to the single decode
 * thread, which keeps reader use on that thread only. The result comes back on the UI thread,
 * which either finishes with the text or re-arms the callback for the next frame.
 */
package com.bellevex.wywy.sdk.qr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.ToastUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：相机预览，逐帧在后台线程用 ZXing 解码，解出后以 RESULT_OK 返回，文本在 extra "result" 中。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    /**
     * Set between surfaceCreated and surfaceDestroyed; onResume and the permission result open the
     * camera only while it is true, because setPreviewDisplay needs a live surface.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Size of each preview frame, read after the parameters are applied; decode needs it to
     * interpret the raw byte array.
     */
    private Camera.Size previewSize;
    private HandlerThread decodeThread;
    /**
     * Handler on decodeThread's looper; every decode runs here one after another, keeping frame
     * work off the UI thread.
     */
    private Handler decodeHandler;
    /**
     * Reused across frames; decode resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        holder = ((SurfaceView) findViewById(R.id.sv_preview)).getHolder();
        holder.addCallback(this);
        // The decode thread lives from onCreate to onDestroy, outlasting the camera open and close
        // cycles of pause and resume.
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the surface is not ready yet, so surfaceCreated opens the camera instead;
        // on a later resume the surface may still exist and the camera is reopened here.
        if (hasSurface) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releases the camera when leaving the foreground, since a camera can be held by only one
        // client; onResume reopens it.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the decode looper; frames still queued on it are not decoded.
        decodeThread.quit();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from a cancelled request, counts as a refusal and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                // If the surface is not ready yet, surfaceCreated opens the camera later.
                openCamera();
            }
        } else {
            ToastUtils.showToast(this, "没有相机权限，无法扫描");
            finish();
        }
    }

    private void openCamera() {
        // Guards against opening twice, since surfaceCreated, onResume and the permission result
        // can all call this in one session.
        if (camera != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Returns at once; onRequestPermissionsResult opens the camera when the user grants
            // it, without checking this request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        try {
            camera = new DefaultOpenCameraInterface().open();
            // A null camera is turned into an exception so the catch below handles it like any
            // other open failure.
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous-picture focus is set only when listed as supported, since setParameters
            // rejects values the camera does not support.
            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Read after setParameters so the size is the one the camera really uses.
            previewSize = camera.getParameters().getPreviewSize();
            // Rotates only the on-screen preview to match the fixed portrait layout; frames given
            // to onPreviewFrame keep the camera's own orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for just the next frame; the result handler in onPreviewFrame re-arms it, so
            // frames do not pile up while a decode runs.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases a half-opened camera and clears the field, so a later openCamera tries
            // again from the start.
            closeCamera();
            ToastUtils.showToast(this, "无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // Clears the callback before release so no frame is delivered for the released camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Width and height are copied now, on the UI thread, for the decode thread to use with
        // this frame's bytes.
        final int width = previewSize.width;
        final int height = previewSize.height;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Success: the caller gets RESULT_OK with the text under "result", and the
                        // screen closes.
                        if (text != null) {
                            setResult(RESULT_OK, new Intent().putExtra("result", text));
                            finish();
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        });
    }

    private String decode(byte[] data, int width, int height) {
        try {
            // Uses the whole frame as the scan area (offset 0, 0 at full width and height),
            // unmirrored; the luminance plane is the first width*height bytes of the preview data.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Clears the reader's state after each attempt, whether or not it succeeded.
            reader.reset();
        }
    }
}
