/*
 * Saves one preview frame as two JPEGs at quality 90: the frame is rotated upright and wrapped in
 * a YuvImage sized for that rotation, then the whole image goes to bigPath and the clamped face
 * box to smallPath. Any exception or an empty box returns false.
 */
package com.dalnotia.aliveface.cameraUtils;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import java.io.FileOutputStream;

/**
 * 把一帧预览保存成照片：整帧（已转正）存为大头照，人脸框内的部分存为小图。
 */
public class Register {

    /**
     * @param data     相机原始 NV21 预览数据
     * @param faceRect 转正后图像中的人脸框 {x, y, 宽, 高}
     */
    public boolean saveImage(byte[] data, Camera camera, int[] faceRect, String bigPath, String smallPath) {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Uses the rotation SFHCameraCallback set when it opened the camera, so faceRect must
            // be measured on the same upright image.
            int rotation = SFHCameraCallback.sImageRotation;
            byte[] upright = ImageHelper.rotateYUV420sp(data, size.width, size.height, rotation);
            int w = rotation % 180 == 0 ? size.width : size.height;
            int h = rotation % 180 == 0 ? size.height : size.width;
            YuvImage image = new YuvImage(upright, ImageFormat.NV21, w, h, null);
            // Left and top are clamped to 0 and rounded down to even, e.g. 13 becomes 12, to match
            // NV21's 2x2 chroma blocks; right and bottom are clamped to the image size.
            int left = Math.max(0, faceRect[0]) & ~1;
            int top = Math.max(0, faceRect[1]) & ~1;
            Rect face = new Rect(left, top, Math.min(w, faceRect[0] + faceRect[2]), Math.min(h, faceRect[1] + faceRect[3]));
            if (face.width() <= 0 || face.height() <= 0) {
                return false;
            }
            // The small picture is written only if the big one succeeded.
            return save(image, new Rect(0, 0, w, h), bigPath) && save(image, face, smallPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean save(YuvImage image, Rect rect, String path) throws java.io.IOException {
        FileOutputStream fos = new FileOutputStream(path);
        try {
            return image.compressToJpeg(rect, 90, fos);
        } finally {
            // Closes the file even when compression throws.
            fos.close();
        }
    }
}
