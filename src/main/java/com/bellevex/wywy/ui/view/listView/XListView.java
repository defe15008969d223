/*
 * A list that stretches its header height on pull-down and the footer content's bottom margin on
 * pull-up, each by finger travel divided by OFFSET_RADIO. On release, a header taller than
 * mHeaderHeight starts a refresh and a footer margin beyond PULL_LOAD_MORE_DELTA starts a load,
 * after which one shared Scroller animates the stretched part back. mScrollBackHeader tells
 * computeScroll which part the Scroller drives. The refreshing and loading flags stay set until
 * the owner calls stopRefresh or stopLoadMore, and mTotalItemCount from onScroll is what tells the
 * touch and scroll code that the last row is visible.
 */
package com.bellevex.wywy.ui.view.listView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

/**
 * ListView with a pull-down-to-refresh header and a pull-up / tap "load more" footer. Both report
 * to the IXListViewListener; the owner ends them with stopRefresh() / stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * A pull of 90 px changes the header height or footer margin by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Footer margin, in pixels, that must be exceeded on release to load more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means no gesture is being tracked. Raw screen Y keeps the deltas steady while resizing
     * the header shifts the list.
     */
    private float mLastY = -1;
    private final Scroller mScroller;
    /**
     * True when the Scroller animates the header height, false for the footer margin; a new
     * startScroll replaces any running one.
     */
    private boolean mScrollBackHeader;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListener;

    private View mHeaderContainer;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * Declared height of the header content; it is both the refresh threshold and the height kept
     * while refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;
    private boolean mFooterAdded;

    /**
     * Includes header and footer rows, as reported by onScroll.
     */
    private int mTotalItemCount;
    /**
     * Zero turns off loading on scroll-to-end.
     */
    private int mPageSize;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registered through super, so the setOnScrollListener override below only stores the
        // owner's listener, which this view forwards to.
        super.setOnScrollListener(this);

        View header = inflate(context, R.layout.xlistview_header, null);
        mHeaderContainer = header.findViewById(R.id.xlistview_header_container);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
        // Taken from the layout params, so it is the declared height, not a measured one.
        mHeaderHeight = header.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
        // Added as not selectable.
        addHeaderView(header, null, false);

        mFooterView = inflate(context, R.layout.xlistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // Hidden until setPullLoadEnable(true).
        mFooterContent.setVisibility(GONE);
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes last, after any header the owner added.
        if (!mFooterAdded) {
            // The flag keeps repeated setAdapter calls from adding the footer twice.
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!enable) {
            // Collapses the header at once, without animation.
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Clears loading first so that setFooterState is allowed to reset the hint.
        mPullLoading = false;
        mFooterContent.setVisibility(enable ? VISIBLE : GONE);
        setFooterState(false);
    }

    /** With a page size set, reaching the end of a full page by scrolling also loads more. */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    /** Shows the header as refreshing and asks the listener for data, as a pull would. */
    public void activeRefresh() {
        // If a refresh is already running, startRefresh returns without calling the listener
        // again.
        setHeaderHeight(mHeaderHeight);
        startRefresh();
    }

    public void stopRefresh() {
        // The header shrinks back only if a refresh was running. Clearing the flag first is what
        // lets setHeaderState reset the hint.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }
        setHeaderState(false);
    }

    public void stopLoadMore() {
        mPullLoading = false;
        setFooterState(false);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void startRefresh() {
        // Prevents a second onRefresh while one is still running.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        mHeaderProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Footer taps, pulls and scroll-end loads are ignored while loading is off or already
        // running.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterHint.setText(R.string.xlistview_header_hint_loading);
        mFooterProgress.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderState(boolean ready) {
        // While refreshing, the loading hint and progress bar set by startRefresh stay as they
        // are.
        if (!mPullRefreshing) {
            mHeaderProgress.setVisibility(GONE);
            mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(boolean ready) {
        if (!mPullLoading) {
            mFooterProgress.setVisibility(GONE);
            mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Clamped at 0, so pushing up further just leaves the header collapsed.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
    }

    private int getFooterMargin() {
        // The pull distance is kept as the footer content's bottom margin, which lengthens the
        // footer row.
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        lp.bottomMargin = Math.max(margin, 0);
        mFooterContent.setLayoutParams(lp);
    }

    private void resetHeaderHeight() {
        int height = getHeaderHeight();
        // Skips the animation when already collapsed, or when refreshing at or below full height.
        // Refreshing at 180 with mHeaderHeight 120 animates to 120; not refreshing, it animates to
        // 0.
        if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
            return;
        }
        int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
        mScrollBackHeader = true;
        // Animates from the current height to the final height over 300 ms.
        mScroller.startScroll(0, height, 0, finalHeight - height, 300);
        invalidate();
    }

    private void resetFooterMargin() {
        int margin = getFooterMargin();
        if (margin > 0) {
            mScrollBackHeader = false;
            // The footer margin always animates back to 0.
            mScroller.startScroll(0, margin, 0, -margin, 300);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // One Scroller serves both parts, so whichever reset started last wins.
            if (mScrollBackHeader) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                setFooterMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        // Keeps ListView's own scroll handling.
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the start point when a gesture's first event here is not ACTION_DOWN.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header grows only at the top of the list, when it is already stretched or
                // the finger moves down; upward moves then shrink it. setSelection(0) keeps the
                // list pinned to the top while the header resizes.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
                    // The hint switches to "ready" once the header passes its full height.
                    setHeaderState(getHeaderHeight() > mHeaderHeight);
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // An upward move (negative delta) grows the margin; a delta of -90 adds 50.
                    setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
                    setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA);
                }
                break;
            // Covers up, cancel and any other action: it ends the tracked gesture and settles both
            // ends.
            default:
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past full height starts a refresh, and resetHeaderHeight then
                    // holds the header at mHeaderHeight instead of collapsing it.
                    if (mEnablePullRefresh && getHeaderHeight() > mHeaderHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == mTotalItemCount - 1) {
                    if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads when scrolling stops on the last row and the adapter rows (total minus headers and
        // footers) fill at least a page. With a page size of 10 and a total of 12 including one
        // header and one footer, 10 ≥ 10 triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && mPageSize > 0 && getLastVisiblePosition() == mTotalItemCount - 1
                && mTotalItemCount - getHeaderViewsCount() - getFooterViewsCount() >= mPageSize) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stored before forwarding, for the last-row checks in onTouchEvent and
        // onScrollStateChanged.
        mTotalItemCount = totalItemCount;
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
