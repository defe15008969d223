// Stand-in for XRecyclerView: a RecyclerView whose LoadingListener hears onRefresh (refresh(), or a pull down
// past a sixth of its height at the top) and onLoadMore (scrolling stops on the last item), with a plain strip
// at the top or bottom while refreshing or loading.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private View emptyView;
    private float downY = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) loadingMore = false;
    }

    /**
     * Ignores the style, whereas XRecyclerView applies it to the progress indicator of its refresh
     * header.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * Ignores the style, whereas XRecyclerView applies it to the progress indicator of its
     * load-more footer.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /** Starts a refresh (when pull refresh is on and nothing is refreshing): clears "no more" and calls onRefresh. */
    public void refresh() {
        if (!pullRefreshEnabled || refreshing || loadingListener == null) return;
        refreshing = true;
        noMore = false;
        invalidate();
        loadingListener.onRefresh();
    }

    public void refreshComplete() {
        refreshing = false;
        invalidate();
    }

    public void loadMoreComplete() {
        loadingMore = false;
        invalidate();
    }

    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loadingMore = false;
        invalidate();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(emptyObserver);
        // Passes the adapter on unchanged, whereas XRecyclerView wraps it with header and footer
        // rows, so item positions here carry no header offset.
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null)
            emptyView.setVisibility(getAdapter() == null || getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
    }

    /** Positions past the end (callers count a header row) go to the last item. */
    @Override
    public void scrollToPosition(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count > 0) super.scrollToPosition(Math.max(0, Math.min(position, count - 1)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = canScrollVertically(-1) ? -1 : ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canScrollVertically(-1)) downY = -1;
                else if (downY < 0) downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getRawY() - downY > getHeight() / 6f && !canScrollVertically(-1)) refresh();
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
                || refreshing || noMore || !(getLayoutManager() instanceof LinearLayoutManager)) return;
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        int count = lm.getItemCount();
        if (count > 0 && lm.findLastVisibleItemPosition() >= count - 1) {
            loadingMore = true;
            invalidate();
            loadingListener.onLoadMore();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Paints a text strip over the list, whereas XRecyclerView shows header and footer views
        // with progress indicators inside the list.
        if (refreshing) strip(canvas, 0, "正在刷新...");
        else if (loadingMore) strip(canvas, getHeight() - stripHeight(), "正在加载...");
    }

    private float stripHeight() {
        return paint.getTextSize() * 2.2f;
    }

    private void strip(Canvas canvas, float top, String text) {
        paint.setColor(0xCC555555);
        canvas.drawRect(0, top, getWidth(), top + stripHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, getWidth() / 2f, top + stripHeight() / 2f + paint.getTextSize() / 3f, paint);
    }
}
