/*
 * A view animation that, on each frame, builds the transformation matrix with a Camera: it shifts
 * along z, rotates about y, then moves the pivot to (centerX, centerY). The Camera is created in
 * initialize, so applyTransformation relies on initialize having run first.
 */
package com.bellevex.wywy.ui.view.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * pushing it back by up to depthZ (growing with time when reverse, shrinking otherwise).
 */
public class Rotate3dAnimation extends Animation {

    private final float mFromDegrees, mToDegrees, mCenterX, mCenterY, mDepthZ;
    private final boolean mReverse;
    private Camera mCamera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ,
                             boolean reverse) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mCenterX = centerX;
        mCenterY = centerY;
        mDepthZ = depthZ;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation between the two angles: from 0 to 90 at a time of 0.5 gives 45.
        float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
        Matrix matrix = t.getMatrix();
        mCamera.save();
        mCamera.translate(0, 0, mDepthZ * (mReverse ? interpolatedTime : 1 - interpolatedTime));
        mCamera.rotateY(degrees);
        mCamera.getMatrix(matrix);
        // Saving and restoring keeps the camera's translate and rotate from piling up across
        // frames.
        mCamera.restore();
        // The pre-translate moves the pivot to the origin before the camera transform and the
        // post-translate moves it back, so the turn centres on (centerX, centerY) rather than the
        // view's top-left.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
