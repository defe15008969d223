/*
 * Builds on NoScrollGridAdapter, which draws each picture. When deletion is on, each cell is
 * wrapped in a FrameLayout built in code, with a square delete button over its top right corner.
 * Taps on that button go to the listener set through setMyItemClickListener. Removing the picture
 * from the list is left to that listener.
 */
package com.bellevex.wywy.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;

import java.util.ArrayList;

/**
 * Square thumbnails of picture paths or URLs; with showDelete each has a "×" in its corner whose
 * tap is reported to MyItemClickListener with the position.
 */
public class GrideViewAdapter extends NoScrollGridAdapter {

    /**
     * Fixed at construction, it decides whether getView wraps the parent's cell at all.
     */
    private final boolean showDelete;
    /**
     * May stay null, and taps on the delete button are then ignored.
     */
    private MyItemClickListener myItemClickListener;

    public interface MyItemClickListener {
        void myItemClick(int position);
    }

    public GrideViewAdapter(ArrayList<String> list, Context context, boolean showDelete) {
        // The parent takes the context first and then the list, the reverse of this constructor's
        // order.
        super(context, list, true);
        this.showDelete = showDelete;
    }

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (!showDelete) {
            // Without deletion the parent's cell is returned unchanged, together with its own view
            // recycling.
            return super.getView(position, convertView, parent);
        }
        FrameLayout cell = new FrameLayout(context);
        // The convertView is not handed on, because in this mode it is a FrameLayout wrapper and
        // not one of the parent's cells, so every call builds a fresh wrapper and cell.
        cell.addView(super.getView(position, null, parent));
        TextView delete = new TextView(context);
        delete.setText("×");
        delete.setTextSize(18);
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(ContextCompat.getColor(context, R.color.widgets_mask));
        delete.setGravity(Gravity.CENTER);
        // A 24 dp square; at density 3.0 that is 72 px.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        cell.addView(delete, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myItemClickListener != null) {
                    // position is the final parameter captured when this cell was built, so it
                    // names the item the cell showed.
                    myItemClickListener.myItemClick(position);
                }
            }
        });
        return cell;
    }
}
