/*
 * The content child is laid out at the full row width, and the menu views are placed after it past
 * the right edge. Opening the row means scrolling the layout's content by scrollX, anywhere from 0
 * to getMenuWidth(). dragBy follows the finger, while smoothTo animates through mScroller, which
 * computeScroll applies frame by frame. The nested listener remembers the row touched in the
 * current gesture and the row left open, and it decides which gestures to intercept and where a
 * released row settles.
 */
package com.bellevex.wywy.ui.view.listView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Row that slides left to uncover a menu. The first child is the row's content (full width); the
 * other children are menu views laid out to its right. Swipes are driven by
 * {@link OnSwipeItemTouchListener} added to the RecyclerView; only one row is open at a time.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Drives the smoothTo animation; computeScroll reads its position each frame.
     */
    private final Scroller mScroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Needs at least one child; the content's measured height sets the row height.
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // With an unspecified width, the row takes the content's own width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? main.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = main.getMeasuredHeight();
        // Each menu view is forced to the content's height, and its width comes from its own
        // layout params.
        int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width), menuHeightSpec);
        }
        // resolveSize lets the parent's height spec cap or fix the height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content fills the row, and the menus follow from x = width. With width 1080 and
            // menus of 200 and 150, they sit at 1080–1280 and 1280–1430.
            int w = i == 0 ? getWidth() : child.getMeasuredWidth();
            child.layout(left, 0, left + w, getHeight());
            left += w;
        }
    }

    /** Total width of the menu views */
    public int getMenuWidth() {
        // Uses measured widths, so the result is only meaningful after a measure pass.
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getMeasuredWidth();
        }
        return w;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    void dragBy(int dx) {
        // Positive dx opens the row. The result is clamped to [0, menu width], so with a menu of
        // 350, a scroll of 300 and dx 80 it stops at 350.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx)), 0);
    }

    void smoothTo(boolean open) {
        int target = open ? getMenuWidth() : 0;
        // Animates over 200 ms from wherever the row currently is.
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 200);
        invalidate();
    }

    public void close() {
        smoothTo(false);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            // Asks for another frame until the scroller finishes.
            postInvalidate();
        }
    }

    /**
     * Finds the row under the finger, slides it with horizontal drags and settles it open or
     * closed; a touch elsewhere first closes the open row.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private final int mTouchSlop;
        /**
         * The row left open by the last gesture, or null.
         */
        private SwipeItemLayout mOpen;
        /**
         * The row under the latest ACTION_DOWN, or null when none was found.
         */
        private SwipeItemLayout mTouched;
        private float mDownX, mDownY, mLastX;
        private boolean mDragging;
        /**
         * Set when the down only closed another row, so onTouchEvent ignores the rest of that
         * gesture.
         */
        private boolean mBlock;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /**
         * Looks only at the view itself or its first child, one level deep.
         */
        private static SwipeItemLayout findSwipe(View v) {
            if (v instanceof SwipeItemLayout) {
                return (SwipeItemLayout) v;
            }
            if (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
                View first = ((ViewGroup) v).getChildAt(0);
                return first instanceof SwipeItemLayout ? (SwipeItemLayout) first : null;
            }
            return null;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = mLastX = e.getX();
                    mDownY = e.getY();
                    mDragging = false;
                    mBlock = false;
                    mTouched = findSwipe(rv.findChildViewUnder(e.getX(), e.getY()));
                    // Returning true intercepts the whole gesture, so the close costs the user
                    // this touch.
                    if (mOpen != null && mOpen != mTouched) {
                        // A touch outside the open row only closes it.
                        mOpen.close();
                        mOpen = null;
                        mBlock = true;
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mTouched != null && !mDragging) {
                        float dx = Math.abs(e.getX() - mDownX);
                        // The movement must pass the slop and be more horizontal than vertical;
                        // vertical moves are left for the RecyclerView to scroll.
                        if (dx > mTouchSlop && dx > Math.abs(e.getY() - mDownY)) {
                            mDragging = true;
                            mLastX = e.getX();
                            // Stops ancestors from intercepting while the row is being dragged.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    // A tap on the open row closes it; on its content the tap does nothing else,
                    // on a menu view the click still goes through.
                    if (mOpen != null && mOpen == mTouched && !mDragging) {
                        // While open, the content's visible right edge is getRight() minus
                        // scrollX. A row 1080 wide, scrolled 350, shows its menu from 730, so a
                        // tap at 500 lands on the content and is consumed.
                        boolean onContent = e.getX() < mOpen.getRight() - mOpen.getScrollX();
                        mOpen.close();
                        mOpen = null;
                        return onContent;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            // RecyclerView sends events here only after onInterceptTouchEvent returned true.
            if (mBlock || mTouched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // A finger moving left gives a positive dx and opens the row further.
                    mTouched.dragBy((int) (mLastX - e.getX()));
                    mLastX = e.getX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        // Settles open past half the menu width: with a 300 menu, a scroll of 160
                        // opens and 140 closes.
                        boolean open = mTouched.getScrollX() > mTouched.getMenuWidth() / 2;
                        mTouched.smoothTo(open);
                        // A drag that settles closed forgets the open row.
                        mOpen = open ? mTouched : null;
                    }
                    mDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
