/*
 * Supplies the pull-to-refresh base class with a GridView built from the same layout attributes,
 * and tells it when the grid sits fully at its top or bottom edge. The adapter and item-click
 * listener are passed straight to that inner grid.
 */
package com.bellevex.wywy.ui.gridviewpulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh around a GridView; the GridView takes the layout's GridView attributes
 * (numColumns, spacing...).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // The attrs also carry the layout's android:id, so without clearing it the inner grid
        // would share the wrapper's id.
        gridView.setId(View.NO_ID);
        return gridView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        GridView grid = getRefreshableView();
        // An empty grid counts as being at the top, so pulling still works with no items.
        if (grid.getCount() == 0) {
            return true;
        }
        View first = grid.getChildAt(0);
        // Child 0 is the first visible cell. The grid is at its top only when position 0 is
        // showing and that cell has not scrolled above the top padding: with paddingTop 8, a top
        // of 8 is ready and a top of 3 is not.
        return grid.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= grid.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        GridView grid = getRefreshableView();
        int count = grid.getCount();
        if (count == 0) {
            return true;
        }
        // This is the last cell on screen. The grid is at its end only when the last adapter
        // position is visible and its bottom lies within the padded bottom edge.
        View last = grid.getChildAt(grid.getChildCount() - 1);
        return grid.getLastVisiblePosition() == count - 1 && last != null
                && last.getBottom() <= grid.getHeight() - grid.getPaddingBottom();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
