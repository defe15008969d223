/*
 * The crop frame mCrop is kept in view coordinates over a FIT_CENTER image. Any change to the
 * bitmap, size, ratio or fixed flag only sets mNeedReset; the next onDraw or getCroppedImage then
 * rebuilds a centred frame at 80% of the drawn image. onTouchEvent picks a mode on ACTION_DOWN and
 * applies moves or resizes clamped to the drawn image. getCroppedImage maps the frame back to
 * bitmap pixels with one scale factor.
 */
package com.bellevex.wywy.ui.view.crop.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;

/**
 * Shows a bitmap with a crop frame over it. Dragging inside the frame moves it, dragging its
 * lower right corner resizes it (keeping the aspect ratio when fixed). getCroppedImage() cuts the
 * framed part out of the bitmap at full resolution.
 */
public class CropImageView extends ImageView {

    private final RectF mCrop = new RectF();
    private final Paint mMask = new Paint();
    private final Paint mFrame = new Paint();
    /**
     * 24dp in pixels. It serves as the touch tolerance around the corner, half of the minimum
     * frame size, and twelve times the stroke width.
     */
    private final float mHandle;
    private boolean mFixed;
    private float mRatioX = 1, mRatioY = 1;
    private boolean mNeedReset = true;
    /**
     * 0 means no drag, 1 moves the frame and 2 resizes it from the lower-right corner.
     */
    private int mMode;
    /**
     * Updated on every event, so each MOVE uses the delta since the previous event.
     */
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        mHandle = 24 * getResources().getDisplayMetrics().density;
        mMask.setColor(ContextCompat.getColor(context, R.color.widgets_mask));
        mFrame.setColor(ContextCompat.getColor(context, android.R.color.white));
        mFrame.setStyle(Paint.Style.STROKE);
        mFrame.setStrokeWidth(mHandle / 12);
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixed = fixed;
        mNeedReset = true;
        invalidate();
    }

    public void setAspectRatio(float aspectRatioX, float aspectRatioY) {
        mRatioX = aspectRatioX;
        mRatioY = aspectRatioY;
        mNeedReset = true;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mNeedReset = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mNeedReset = true;
    }

    /** Where the picture is drawn, in view coordinates */
    private RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return new RectF();
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // The image matrix maps the drawable bounds to where FIT_CENTER draws them, and padding is
        // added because that matrix is relative to the content area. A 1000x500 bitmap in a
        // 500x500 view without padding maps to (0,125,500,375).
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        return r;
    }

    private void resetCrop() {
        RectF img = imageRect();
        float w = img.width() * 0.8f, h = img.height() * 0.8f;
        if (mFixed) {
            // With a fixed ratio the dimension that is too large is shrunk. For the 500x250 image
            // above, w=400 and h=200, and at 1:1 400 > 200, so w becomes 200, giving a 200x200
            // square.
            if (w * mRatioY / mRatioX <= h) {
                h = w * mRatioY / mRatioX;
            } else {
                w = h * mRatioX / mRatioY;
            }
        }
        mCrop.set(img.centerX() - w / 2, img.centerY() - h / 2, img.centerX() + w / 2, img.centerY() + h / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNeedReset) {
            mNeedReset = false;
            resetCrop();
        }
        // With no drawable the rect is empty and nothing is drawn over the view.
        if (mCrop.isEmpty()) {
            return;
        }
        // The four mask bands cover everything outside the frame without overlapping.
        canvas.drawRect(0, 0, getWidth(), mCrop.top, mMask);
        canvas.drawRect(0, mCrop.bottom, getWidth(), getHeight(), mMask);
        canvas.drawRect(0, mCrop.top, mCrop.left, mCrop.bottom, mMask);
        canvas.drawRect(mCrop.right, mCrop.top, getWidth(), mCrop.bottom, mMask);
        canvas.drawRect(mCrop, mFrame);
        canvas.drawRect(mCrop.right - mHandle / 2, mCrop.bottom - mHandle / 2, mCrop.right, mCrop.bottom, mFrame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF img = imageRect();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The corner test comes first because the corner's touch area reaches outside the
                // frame, which contains() alone would miss.
                if (Math.abs(x - mCrop.right) < mHandle && Math.abs(y - mCrop.bottom) < mHandle) {
                    mMode = 2;
                } else {
                    mMode = mCrop.contains(x, y) ? 1 : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX, dy = y - mLastY;
                if (mMode == 1) {
                    // The delta is clamped so the frame stays inside the image: with crop.right
                    // 480, img.right 500 and dx 30, dx becomes 20.
                    dx = Math.max(img.left - mCrop.left, Math.min(img.right - mCrop.right, dx));
                    dy = Math.max(img.top - mCrop.top, Math.min(img.bottom - mCrop.bottom, dy));
                    mCrop.offset(dx, dy);
                } else if (mMode == 2) {
                    // The left and top edges stay fixed. The new width is at least twice mHandle
                    // and never past the image's right edge, and the same holds for the height and
                    // the bottom edge.
                    float w = Math.max(mHandle * 2, Math.min(img.right - mCrop.left, mCrop.width() + dx));
                    float h = Math.max(mHandle * 2, Math.min(img.bottom - mCrop.top, mCrop.height() + dy));
                    if (mFixed) {
                        // Height follows width. If that runs past the image bottom, the height is
                        // capped there and the width is derived back from it.
                        h = w * mRatioY / mRatioX;
                        if (mCrop.top + h > img.bottom) {
                            h = img.bottom - mCrop.top;
                            w = h * mRatioX / mRatioY;
                        }
                    }
                    mCrop.right = mCrop.left + w;
                    mCrop.bottom = mCrop.top + h;
                }
                invalidate();
                break;
            default:
                // UP, CANCEL and any other action end the gesture.
                mMode = 0;
                break;
        }
        mLastX = x;
        mLastY = y;
        // Returning true keeps the view receiving the MOVE and UP events of the gesture.
        return true;
    }

    public Bitmap getCroppedImage() {
        if (mNeedReset) {
            mNeedReset = false;
            resetCrop();
        }
        // This requires the drawable to be a BitmapDrawable, as set through setImageBitmap.
        Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
        RectF img = imageRect();
        // FIT_CENTER keeps the aspect ratio, so one factor serves both axes. A 1000px-wide bitmap
        // drawn 500 wide gives scale 2, and a frame at view x 100 with img.left 0 starts at pixel
        // 200.
        float scale = src.getWidth() / img.width();
        int left = Math.max(0, (int) ((mCrop.left - img.left) * scale));
        int top = Math.max(0, (int) ((mCrop.top - img.top) * scale));
        // Width and height are kept at least 1 and within the bitmap, so createBitmap gets a valid
        // region even after rounding.
        int width = Math.max(1, Math.min(src.getWidth() - left, (int) (mCrop.width() * scale)));
        int height = Math.max(1, Math.min(src.getHeight() - top, (int) (mCrop.height() * scale)));
        return Bitmap.createBitmap(src, left, top, width, height);
    }
}
