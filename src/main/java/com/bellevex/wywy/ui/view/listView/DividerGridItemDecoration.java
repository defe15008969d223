/*
 * Spaces grid items apart and paints divider lines into those gaps. getItemOffsets reserves mWidth
 * pixels on the right and bottom of each item, leaving out the last column and last row. onDraw
 * fills the same strips for attached children in the divider colour, and both use the same span,
 * column and row rules.
 */
package com.bellevex.wywy.ui.view.listView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellevex.tzhdd.R;

/**
 * Draws lines of the given width (px) between the cells of a grid: on the right of every cell but
 * the last column and below every cell but the last row.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    private final int mWidth;

    public DividerGridItemDecoration(Context context, int width) {
        mWidth = width;
        mPaint.setColor(ContextCompat.getColor(context, R.color.widgets_divider));
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // Other layout managers count as one column; with span 1 every item is in the last column,
        // so only horizontal lines are drawn.
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean lastColumn(int pos, int span) {
        // Counts every item as one span. With span 3, positions 2, 5 and 8 end their rows.
        return (pos + 1) % span == 0;
    }

    private boolean lastRow(int pos, int span, int count) {
        // The last row begins at count minus the remainder, or count minus span when the rows are
        // full. With count 7 and span 3 it is positions 6 and up; with count 6, positions 3 and
        // up.
        return pos >= count - (count % span == 0 ? span : count % span);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int span = spanCount(parent);
        int count = state.getItemCount();
        // The right and bottom offsets are the room that onDraw's rectangles fill.
        outRect.set(0, 0, lastColumn(pos, span) ? 0 : mWidth, lastRow(pos, span, count) ? 0 : mWidth);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int span = spanCount(parent);
        int count = state.getItemCount();
        // Only attached children are drawn, matching what is on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (!lastColumn(pos, span)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mWidth, child.getBottom(), mPaint);
            }
            if (!lastRow(pos, span, count)) {
                // The line extends mWidth past the right edge to fill the corner where it meets
                // the vertical line.
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + mWidth, child.getBottom() + mWidth, mPaint);
            }
        }
    }
}
