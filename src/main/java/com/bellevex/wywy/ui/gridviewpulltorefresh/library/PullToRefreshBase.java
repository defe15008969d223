/*
 * Stacks a header indicator, the subclass's content view and a footer indicator in a column.
 * Negative padding equal to the indicator height hides both indicators just outside the visible
 * area. A drag begins only when the subclass reports the content is at its top or end. The view
 * then scrolls itself by half the finger travel. On release it either springs back to 0 or parks
 * one indicator height out and enters refreshing, and touches go straight to the content until
 * onRefreshComplete.
 */
package com.bellevex.wywy.ui.gridviewpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

/**
 * Wraps a scrolling view T between a header and a footer indicator, hidden by negative padding.
 * Pulling down at the top (or up at the bottom) past the indicator's height and letting go starts
 * a refresh, reported to OnRefreshListener2; the owner ends it with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Divides finger travel; for example, dragging 240 px moves the view 120 px.
     */
    private static final float FRICTION = 2f;

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private final LoadingLayout mFooter;
    /**
     * 60 dp in pixels, both the hidden depth of each indicator and the pull distance that arms a
     * refresh; at density 2 it is 120 px.
     */
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private final Scroller mScroller;
    private OnRefreshListener2<T> mListener;
    /**
     * Y of the last ACTION_DOWN; every drag distance, including the slop check, is measured from
     * it.
     */
    private float mDownY;
    /**
     * Set once a move passes the slop in an allowed direction; onTouchEvent ignores events while
     * it is false.
     */
    private boolean mBeingDragged;
    /**
     * Direction fixed at drag start: true uses the header and negative scroll, false the footer
     * and positive scroll.
     */
    private boolean mPullingDown;
    /**
     * True from a release past the threshold until onRefreshComplete; while set, no new drag can
     * start.
     */
    private boolean mRefreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new LoadingLayout(context, R.string.xlistview_header_hint_normal, R.string.xlistview_header_hint_ready);
        mFooter = new LoadingLayout(context, R.string.xlistview_footer_hint_normal, R.string.xlistview_footer_hint_ready);
        // Called from the constructor before subclass fields are initialised, so implementations
        // may rely only on their arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Height 0 with weight 1 gives the content all the space left by the two fixed-height
        // indicators.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorHeight));
        // Pushes the header above the top edge and the footer below the bottom edge; scrolling to
        // -height or +height reveals one of them fully.
        setPadding(0, -mIndicatorHeight, 0, -mIndicatorHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its very top */
    protected abstract boolean isReadyForPullStart();

    /** True when the content is scrolled to its very end */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Labels go to the header, the footer or both. Only a new pull label shows at once, because
     * refreshText resets both indicators to their idle text. The other two labels appear at the
     * next state change.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeader.pull = label;
                if (includeEnd) mFooter.pull = label;
                mHeader.refreshText();
                mFooter.refreshText();
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeader.refreshing = label;
                if (includeEnd) mFooter.refreshing = label;
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeader.release = label;
                if (includeEnd) mFooter.release = label;
            }
        };
    }

    /**
     * The owner must call this after every refresh; otherwise mRefreshing stays true and pulling
     * stays blocked.
     */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setState(false, false);
        mFooter.setState(false, false);
        smoothScrollTo(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            // No intercepting while refreshing, so the content keeps its own touches.
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // The direction is decided at the first move beyond the slop toward an edge the
                // content is at; a move the other way starts nothing, and later moves may still
                // start a drag.
                if (!mBeingDragged && Math.abs(dy) > mTouchSlop) {
                    if (dy > 0 && isReadyForPullStart()) {
                        mBeingDragged = true;
                        mPullingDown = true;
                    } else if (dy < 0 && isReadyForPullEnd()) {
                        mBeingDragged = true;
                        mPullingDown = false;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the content, so later moves reach
        // onTouchEvent.
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mBeingDragged) {
            return false;
        }
        LoadingLayout indicator = mPullingDown ? mHeader : mFooter;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float d = (ev.getY() - mDownY) / FRICTION;
                // Clamped to the pull direction. For example, a 150 px pull-down gives d 75 and
                // scroll -75. Moving back past the start gives 0 rather than revealing the other
                // indicator.
                int scroll = mPullingDown ? -(int) Math.max(0, d) : (int) Math.max(0, -d);
                scrollTo(0, scroll);
                // The release hint shows once the scroll reaches the indicator height, which takes
                // finger travel of twice that height.
                indicator.setState(Math.abs(scroll) >= mIndicatorHeight, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                // Judged on the actual scroll; for example, with 120 px indicators a release at
                // -130 refreshes and one at -100 springs back.
                if (Math.abs(getScrollY()) >= mIndicatorHeight) {
                    mRefreshing = true;
                    indicator.setState(false, true);
                    // Parks with the indicator fully shown while the refresh runs.
                    smoothScrollTo(mPullingDown ? -mIndicatorHeight : mIndicatorHeight);
                    // The refreshing state is entered even with no listener, so onRefreshComplete
                    // is still needed to leave it.
                    if (mListener != null) {
                        if (mPullingDown) {
                            mListener.onPullDownToRefresh(this);
                        } else {
                            mListener.onPullUpToRefresh(this);
                        }
                    }
                } else {
                    smoothScrollTo(0);
                }
                break;
            default:
                break;
        }
        // Consumes every event of a drag so the content does not scroll along with it.
        return true;
    }

    private void smoothScrollTo(int y) {
        // Stops any running animation so the new one starts from the current position.
        mScroller.forceFinished(true);
        // Animates from the current scroll to y over 250 ms; computeScroll applies each step.
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Keeps requesting frames until the scroller reports the animation done.
            postInvalidate();
        }
    }

    /** Indicator row: spinner while refreshing plus the state's text. */
    private static class LoadingLayout extends LinearLayout {
        /**
         * Package-visible so the outer class's label proxy can change them; setState reads them on
         * every call.
         */
        CharSequence pull, release, refreshing;
        private final TextView mText;
        private final ProgressBar mProgress;

        LoadingLayout(Context context, int pullRes, int releaseRes) {
            super(context);
            setGravity(Gravity.CENTER);
            pull = context.getText(pullRes);
            release = context.getText(releaseRes);
            // Both indicators use the header's loading string for the refreshing text.
            refreshing = context.getText(R.string.xlistview_header_hint_loading);
            mProgress = new ProgressBar(context);
            int size = (int) (24 * getResources().getDisplayMetrics().density);
            addView(mProgress, new LayoutParams(size, size));
            mText = new TextView(context);
            mText.setPadding(size / 3, 0, 0, 0);
            addView(mText);
            setState(false, false);
        }

        void refreshText() {
            setState(false, false);
        }

        void setState(boolean ready, boolean loading) {
            mProgress.setVisibility(loading ? VISIBLE : GONE);
            // Loading wins over ready: loading shows the refreshing text with the spinner,
            // otherwise ready shows the release text, otherwise the pull text.
            mText.setText(loading ? refreshing : ready ? release : pull);
        }
    }
}
