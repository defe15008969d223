/*
 * Rotates an NV21 frame clockwise by copying bytes into a new buffer: first the luma plane, then
 * the interleaved chroma, where each two-byte pair moves together and keeps its byte order.
 */
package com.dalnotia.aliveface.cameraUtils;

/**
 * NV21（YUV420sp）图像的旋转。
 */
public class ImageHelper {

    /**
     * 把 width x height 的 NV21 数据顺时针旋转 angle 度（0/90/180/270），
     * 90 和 270 度时结果的宽高互换。
     */
    public static byte[] rotateYUV420sp(byte[] src, int width, int height, int angle) {
        // Brings any angle into 0-359, e.g. -90 becomes 270; 0 returns the same array, not a copy,
        // and any angle other than 90 or 180 takes the last branch.
        angle = (angle % 360 + 360) % 360;
        if (angle == 0) {
            return src;
        }
        int frame = width * height;
        int uvHeight = height / 2;
        // The output always has width*height*3/2 bytes; even width and height keep the chroma
        // pairs and rows aligned.
        byte[] dst = new byte[frame * 3 / 2];
        int i = 0;
        if (angle == 90) {
            for (int x = 0; x < width; x++) {
                // Each output row is one source column read bottom to top, so the result is height
                // wide and width tall.
                for (int y = height - 1; y >= 0; y--) {
                    dst[i++] = src[y * width + x];
                }
            }
            for (int x = 0; x < width; x += 2) {
                for (int y = uvHeight - 1; y >= 0; y--) {
                    dst[i++] = src[frame + y * width + x];
                    dst[i++] = src[frame + y * width + x + 1];
                }
            }
        } else if (angle == 180) {
            for (int k = frame - 1; k >= 0; k--) {
                dst[i++] = src[k];
            }
            // Walks the chroma pairs from the last one back, copying each pair forwards so its two
            // bytes stay in order.
            for (int k = frame * 3 / 2 - 2; k >= frame; k -= 2) {
                dst[i++] = src[k];
                dst[i++] = src[k + 1];
            }
        } else {
            for (int x = width - 1; x >= 0; x--) {
                for (int y = 0; y < height; y++) {
                    dst[i++] = src[y * width + x];
                }
            }
            for (int x = width - 2; x >= 0; x -= 2) {
                for (int y = 0; y < uvHeight; y++) {
                    dst[i++] = src[frame + y * width + x];
                    dst[i++] = src[frame + y * width + x + 1];
                }
            }
        }
        return dst;
    }
}
