/*
 * Wraps two native libraries that are loaded when the class is first used, and prepares their four
 * model files. initAlive copies each model from the app assets into a "models" folder under the
 * cache directory, skipping files already there, and then passes their absolute paths to the
 * native Initialized. The other native methods take YUV frames and output arrays for face results.
 * On the Java side, faceDetection, isCenterPoint and isStable share COUNT and a reference point:
 * frames whose face origin stays near the reference raise COUNT, and clear() resets everything
 * when the face moves, sits off target or has been counted as stable.
 */
package com.obrevio.livedetect;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LibLiveDetect {

    private static final String TAG = "LibLiveDetect";
    /**
     * Public and mutable; initModelDir reads it on each call, so changing it moves where models
     * are copied and looked up.
     */
    public static String MODELDIR = "models";
    /**
     * pitch，检测抬低头
     */
    public static final int DOWN_PITCH = 3;
    /**
     * 检测张嘴
     */
    public static final int OPENMOUTH = 1;
    /**
     * yaw，检测摇头
     */
    public static final int YAW = 2;
    /**
     * 检测眨眼
     */
    public static final int EYEBLINK = 0;
    private float facePointViewX;
    private float facePointViewY;
    private int STABLE_RATIO = 20;
    private int STABLECOUNT = 2;
    /**
     * -1 means no reference point yet; the next faceDetection call takes the face origin as the
     * reference.
     */
    private int STABLE_X = -1;
    private int STABLE_Y = -1;
    /**
     * Starts at -1 so the first stable frame brings it to 0.
     */
    private int COUNT = -1;
    private int rectX = 20;
    private int FACERECT_W = 100;

    static {
        // A missing or unloadable library throws UnsatisfiedLinkError here, before any method of
        // the class runs.
        System.loadLibrary("detectFaceYSQ");
        System.loadLibrary("faceLiveDetect");
    }


    /**
     * 1.初始化模型
     */
    public native boolean Initialized(String modelName, String headposeName,String yawModelName,
                               String eblinkmoudle);
    public native boolean microInitialized(String yuvimg_temp, String headposeName,String yawModelName,
                                      String eblinkmoudle);


    /**
     * 2.检测帧的状态
     */
    public native int liveDetection(byte[] imgYUV420p, int width, int height, int step, int[] faceRect, float[] facePtX,
                                    float[] facePtY, int rotation, int detecType, boolean[] isCode);
    public native int microliveDetection(byte[] imgYUV420p, int width, int height, int step, int[] faceRect, float[] facePtX, float[] facePtY, int rotation);
    public native int liveDetectionProcessing(byte[] yuvimg_temp, int width, int height, int[] faceRect);

    public native int lightProDetection(byte[] YUVdata, int bwidth, int bheight, float point_x, float point_y);


    public boolean initAlive(Context context, String model, String model_head, String model_yaw, String model_blink) {
        // Returns false without calling native code if any model fails to copy.
        boolean isSuc = initModelFile(context, model, model_head, model_yaw, model_blink);
        if (!isSuc) {
            return false;
        }
        // Resolves to the same folder again, which exists by now, so it is only created when
        // missing.
        String modelDir = initModelDir(context);
        String modelFullPath = modelDir + "/" + model;
        String headPoseFullPath = modelDir + "/" + model_head;
        String headyawposeFullPath = modelDir + "/" + model_yaw;
        String eblinkFullPath = modelDir + "/" + model_blink;
        isSuc = Initialized(modelFullPath,headPoseFullPath,headyawposeFullPath,eblinkFullPath);
        return isSuc;
    }

    /**
     * 拷贝模型到cache
     */
    public static boolean initModelFile(Context context, String model, String model_head, String model_yaw, String model_blink) {
        String modelDir = initModelDir(context);
        // An empty path means the folder could not be created.
        if (TextUtils.isEmpty(modelDir)) {
            Log.e(TAG, "");
            return false;
        }
        // Checks stop at the first failure; models copied before it stay in the cache.
        if (!isModelExistence(context, modelDir, model)) {
            return false;
        }
        if (!isModelExistence(context, modelDir, model_head)) {
            return false;
        }
        if (!isModelExistence(context, modelDir, model_yaw)) {
            return false;
        }
        if (!isModelExistence(context, modelDir, model_blink)) {
            return false;
        }
        return true;
    }

    /**
     * @param modelDir 模型的目录路径
     * @param fileName 模型的名称
     * @return 是否存在
     */
    private static boolean isModelExistence(Context context, String modelDir, String fileName) {
        File modelFile = new File(modelDir + "/" + fileName);
        // A file that is already present is reused without comparing it to the asset; only missing
        // files are copied.
        if (!modelFile.isFile()) {
            boolean copied = copyModelFile(context, fileName, modelFile);
            if (!copied) {
                Log.e(TAG, "s模型文件：" + fileName + "拷贝失败");
                return false;
            }
        }
        return true;
    }

    private static boolean copyModelFile(Context context, String fileName, File modelFile) {
        AssetManager manager = context.getAssets();
        // Try-with-resources closes both streams on success and on failure.
        try (InputStream in = manager.open(fileName);
             FileOutputStream fos = new FileOutputStream(modelFile)) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // The partial file is deleted so the next isFile check fails and the copy is tried
            // again, rather than a truncated model being kept.
            modelFile.delete();
            return false;
        }
        return true;
    }


    /**
     * 人脸检测
     */
    public boolean faceDetection(int[] face) {
        // On the first frame the reference equals the face origin, so both differences are 0 and
        // the frame counts.
        if (STABLE_X == -1 && STABLE_Y == -1) {
            STABLE_X = face[0];
            STABLE_Y = face[1];
        }
        int abs_x = Math.abs(STABLE_X - face[0]);
        int abs_y = Math.abs(STABLE_Y - face[1]);
        // With the reference x at 100, a face at x = 125 gives 25 > 20, so clear() runs and the
        // next frame becomes the new reference; the method returns true either way.
        if (abs_x > STABLE_RATIO || abs_y > STABLE_RATIO) {
            Log.e(TAG, "人脸不稳定-------clear-------");
            clear();
        } else {
            COUNT++;
            Log.e(TAG, "count:" + COUNT);
        }
        return true;
    }

    /**
     * 人脸宽度区间和 x坐标
     */
    public boolean isCenterPoint(int[] face) {
        // Integer division happens before the float conversion: x = 10 and width 101 give 10 + 50
        // = 60.0.
        float centX = (face[0] + face[2] / 2);
        float centY = (face[1] + face[3] / 2);
        // The face passes only with its left edge at 20 or more and a width above 100; otherwise
        // the stability state is reset.
        if (face[0] >= rectX && face[2] > FACERECT_W) {
            Log.e(TAG, "     faceRect:" + face[0] + "    1:" + face[1] + "   2:" + face[2] + "   3:" + face[3]);
            Log.e(TAG, "centerX:" + centX + "    centerY:" + centY);
        } else {
            clear();
            Log.e(TAG, "isCenterPoint-------clear-------");
            return false;
        }
        return true;
    }

    /**
     * 是否稳定
     */
    public boolean isStable() {
        // Needs three stable frames in a row: the first sets COUNT to 0, the next two to 1 and 2.
        // A true result also resets the count.
        if (COUNT >= STABLECOUNT) {
            clear();
            Log.e(TAG, "isStable-------clear-------");
            return true;
        }
        return false;
    }

    public void clear() {
        COUNT = -1;
        STABLE_X = -1;
        STABLE_Y = -1;
    }

    /**
     * 初始化path路径
     */
    private static String initModelDir(Context context) {
        // The path is built from MODELDIR under the app cache directory.
        String fileDirectory = context.getCacheDir().getAbsolutePath() + File.separator + MODELDIR;
        File fileDir = new File(fileDirectory);
        if (!fileDir.exists()) {
            boolean mkdirs = fileDir.mkdirs();
            if (!mkdirs) {
                Log.e(TAG, "创建文件目录失败。。。");
                // An empty string tells initModelFile that the folder is unusable.
                fileDirectory = "";
            }
        }
        return fileDirectory;
    }
}
