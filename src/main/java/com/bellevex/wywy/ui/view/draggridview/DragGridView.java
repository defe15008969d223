/*
 * Lets the user reorder grid cells by dragging. A touch-down on a draggable cell schedules
 * mLongPress, and moving past the touch slop or any other action cancels it. When mLongPress
 * fires, it snapshots the cell into mDragBitmap and hides the cell through the adapter. From then
 * on onTouchEvent consumes every event: a move over another draggable cell reorders the adapter,
 * and an up or cancel ends the drag. dispatchDraw paints the snapshot under the finger, and a
 * non-null mDragBitmap is the shared "dragging" state that the runnable, onTouchEvent and
 * dispatchDraw all read.
 */
package com.bellevex.wywy.ui.view.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * GridView whose cells can be reordered: a long press lifts a cell, which then follows the finger;
 * passing over another cell moves it there through the DragGridBaseAdapter. Cells whose getItem()
 * fails (such as an "add" cell) are neither lifted nor displaced.
 */
public class DragGridView extends GridView {

    /**
     * Built with no Looper argument, so it posts to the thread that constructs the view.
     */
    private final Handler mHandler = new Handler();
    private final int mTouchSlop;
    private final Paint mPaint = new Paint();
    /**
     * Adapter position under the last ACTION_DOWN, or INVALID_POSITION when no cell was hit;
     * mLongPress reads it when it fires.
     */
    private int mDownPosition = INVALID_POSITION;
    /**
     * Position the dragged item currently occupies; it moves with every reorder, so the next
     * reorder starts from where the item now is.
     */
    private int mDragPosition = INVALID_POSITION;
    /**
     * Non-null exactly while a drag is in progress.
     */
    private Bitmap mDragBitmap;
    /**
     * The offset is where inside the cell it was grabbed. For example, a down at (130,60) on a
     * cell at left/top (100,40) gives an offset of (30,20), so with the finger at (200,300) the
     * snapshot is drawn at (170,280).
     */
    private float mDownX, mDownY, mX, mY, mOffsetX, mOffsetY;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // The child index is the adapter position minus the first visible one; it is null if
            // the cell scrolled out of view before the timeout.
            View child = getChildAt(mDownPosition - getFirstVisiblePosition());
            if (child == null) {
                return;
            }
            mDragBitmap = Bitmap.createBitmap(child.getWidth(), child.getHeight(), Bitmap.Config.ARGB_8888);
            child.draw(new Canvas(mDragBitmap));
            mOffsetX = mDownX - child.getLeft();
            mOffsetY = mDownY - child.getTop();
            mDragPosition = mDownPosition;
            // Hides the real cell so that only the floating copy is seen.
            adapter().setHideItem(mDragPosition);
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            if (getParent() != null) {
                // Keeps scrolling ancestors from taking the following moves away from the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // Cancels the GridView's own pending click, pressed state and scroll tracking. It goes
            // to super directly because this class's onTouchEvent, seeing mDragBitmap set, would
            // end the drag instead.
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            DragGridView.super.onTouchEvent(cancel);
            cancel.recycle();
            invalidate();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Alpha 200 of 255 makes the floating copy slightly see-through.
        mPaint.setAlpha(200);
    }

    private DragGridBaseAdapter adapter() {
        return (DragGridBaseAdapter) getAdapter();
    }

    /**
     * True only with a DragGridBaseAdapter and a position whose getItem does not throw a
     * RuntimeException.
     */
    private boolean isDraggable(int position) {
        if (position == INVALID_POSITION || !(getAdapter() instanceof DragGridBaseAdapter)) {
            return false;
        }
        try {
            getAdapter().getItem(position);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mX = ev.getX();
        mY = ev.getY();
        // During a drag nothing reaches the GridView, so it neither scrolls nor clicks.
        if (mDragBitmap != null) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int position = pointToPosition((int) mX, (int) mY);
                // Hovering over the same cell or a non-draggable one does nothing. Dragging from 2
                // onto 5 calls reorderItems(2,5), hides 5 and sets mDragPosition to 5.
                if (position != mDragPosition && isDraggable(position)) {
                    adapter().reorderItems(mDragPosition, position);
                    adapter().setHideItem(position);
                    mDragPosition = position;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mDragBitmap = null;
                mDragPosition = INVALID_POSITION;
                // Unhides all cells.
                adapter().setHideItem(INVALID_POSITION);
            }
            invalidate();
            return true;
        }
        // The action is not masked, so secondary-pointer actions fall into default and cancel a
        // pending long press.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mX;
                mDownY = mY;
                mDownPosition = pointToPosition((int) mX, (int) mY);
                if (isDraggable(mDownPosition)) {
                    mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured from the down point, not from the previous move.
                if (Math.hypot(mX - mDownX, mY - mDownY) > mTouchSlop) {
                    mHandler.removeCallbacks(mLongPress);
                }
                break;
            default:
                mHandler.removeCallbacks(mLongPress);
                break;
        }
        // Without a drag, normal scrolling and clicks still work.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the copy floats above every cell.
        super.dispatchDraw(canvas);
        if (mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, mX - mOffsetX, mY - mOffsetY, mPaint);
        }
    }
}
