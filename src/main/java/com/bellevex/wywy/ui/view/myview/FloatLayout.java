/*
 * Drags a FrameLayout by changing its translation with the finger, keeping it inside the parent. A
 * touch that never leaves the touch slop becomes a click. It takes every touch away from its
 * children, and the gesture state in the mDown, mLast and mMoved fields is reset on each down
 * event.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Floating button area that can be dragged around inside its parent; a touch that does not move
 * counts as a click.
 */
public class FloatLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX, mDownY, mLastX, mLastY;
    private boolean mMoved;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every gesture to onTouchEvent here, so children never see touches
        // and their own click listeners do not fire.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because translating the view moves its own
                // coordinate frame, which would skew view-relative deltas.
                mDownX = mLastX = ev.getRawX();
                mDownY = mLastY = ev.getRawY();
                mMoved = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only once the finger is farther than the slop from the down
                // point. After that the gesture stays a drag until up.
                if (!mMoved && Math.hypot(ev.getRawX() - mDownX, ev.getRawY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                    setPressed(false);
                }
                if (mMoved && getParent() instanceof View) {
                    View parent = (View) getParent();
                    // The step is measured since the previous event, not since down, so the view
                    // does not jump by the slop distance. The clamp keeps left+translation ≥ 0 and
                    // right+translation ≤ parent width. With left 100, right 200 and parent width
                    // 500, translationX stays in -100..300.
                    float x = getTranslationX() + ev.getRawX() - mLastX;
                    float y = getTranslationY() + ev.getRawY() - mLastY;
                    setTranslationX(Math.max(-getLeft(), Math.min(parent.getWidth() - getRight(), x)));
                    setTranslationY(Math.max(-getTop(), Math.min(parent.getHeight() - getBottom(), y)));
                }
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                if (!mMoved) {
                    performClick();
                }
                break;
            default:
                // Cancel and any other action clear the pressed look without a click.
                setPressed(false);
                break;
        }
        return true;
    }
}
