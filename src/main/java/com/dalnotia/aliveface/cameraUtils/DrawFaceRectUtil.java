/*
 * Draws one face box as a stroked rectangle on a canvas that is cleared first, scaling image
 * coordinates to the canvas size, with an optional left-right mirror for front cameras. The paint
 * starts blue with a 4 px anti-aliased stroke; setUpPaintColor changes its colour.
 */
package com.dalnotia.aliveface.cameraUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * 在透明的画布上画人脸框，坐标从图像尺寸缩放到画布尺寸，可左右镜像（前置摄像头）。
 */
public class DrawFaceRectUtil {

    private final Paint paint = new Paint();
    private boolean isReverse;

    public DrawFaceRectUtil() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
    }

    public void setUpPaintColor(int color) {
        paint.setColor(color);
    }

    public void setIsReverse(boolean isReverse) {
        this.isReverse = isReverse;
    }

    public void clean(Canvas canvas) {
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * @param rect {x, y, 宽, 高}，以 width x height 的图像为坐标
     */
    public void drawFaces(Canvas canvas, int[] rect, int width, int height) {
        // Bad input returns before clearing, so the previous box stays on screen.
        if (canvas == null || rect == null || width <= 0 || height <= 0) {
            return;
        }
        clean(canvas);
        // x and y scale separately, e.g. a 480x640 image on a 960x1280 canvas gives 2 for both.
        float sx = (float) canvas.getWidth() / width;
        float sy = (float) canvas.getHeight() / height;
        float left = rect[0] * sx;
        float right = (rect[0] + rect[2]) * sx;
        // Mirrors around the canvas centre and keeps the width: canvas 960 wide, sx 2, rect x 10
        // and width 100 give left 20 right 220, mirrored to left 740 right 940.
        if (isReverse) {
            left = canvas.getWidth() - right;
            right = left + rect[2] * sx;
        }
        canvas.drawRect(left, rect[1] * sy, right, (rect[1] + rect[3]) * sy, paint);
    }
}
