/*
 * Records finger strokes into one Path that onDraw paints, and keeps adding to it until clear()
 * resets it. onTouchEvent extends the path and updates the mLast fields and mTouched.
 * getSignBitmap crops that same path into a new bitmap, while newBitmap joins two bitmaps without
 * using the view's state.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bellevex.tzhdd.R;

/**
 * Signature pad: strokes follow the finger. getSignBitmap() gives the strokes cut to their width
 * (full pad height, transparent background); newBitmap() puts two such images side by side.
 */
public class SignView extends View {

    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mTouched;
    private float mLastX, mLastY;

    public SignView(Context context) {
        this(context, null);
    }

    public SignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.widgets_ink));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each down starts a new subpath, so earlier strokes stay in the path.
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The previous point is the control and the midpoint is the end, which smooths the
                // line. From (10,10) to (20,30), the curve ends at (15,20).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mTouched = true;
                break;
            default:
                // Up, cancel and any other action draw a line to the final point, so a plain tap,
                // down then up, still sets mTouched.
                mPath.lineTo(x, y);
                mTouched = true;
                break;
        }
        mLastX = x;
        mLastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(mPath, mPaint);
    }

    /** True when something was drawn since the last clear() */
    public boolean getTouched() {
        return mTouched;
    }

    public void clear() {
        mPath.reset();
        mTouched = false;
        invalidate();
    }

    public Bitmap getSignBitmap() {
        RectF bounds = new RectF();
        mPath.computeBounds(bounds, true);
        float stroke = mPaint.getStrokeWidth();
        // The crop is widened by a full stroke width on each side and clamped to the view. Bounds
        // 50..150 with stroke 8 give columns 42..158, which is 116px wide.
        int left = (int) Math.max(0, bounds.left - stroke);
        int right = (int) Math.min(getWidth(), bounds.right + stroke);
        // Both sizes are at least 1 because createBitmap rejects zero sizes, as with an empty path
        // or a view not yet laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, right - left), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-left, 0);
        canvas.drawPath(mPath, mPaint);
        return bitmap;
    }

    /** first and second side by side, vertically centred */
    public Bitmap newBitmap(Bitmap first, Bitmap second) {
        int height = Math.max(first.getHeight(), second.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth() + second.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Each image is centred in the taller height. Heights of 100 and 60 put the second image
        // at y = 20.
        canvas.drawBitmap(first, 0, (height - first.getHeight()) / 2f, null);
        canvas.drawBitmap(second, first.getWidth(), (height - second.getHeight()) / 2f, null);
        return bitmap;
    }
}
