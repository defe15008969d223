/*
 * Takes each view built by the grid superclass and replaces its layout parameters before returning
 * it.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;

import java.util.ArrayList;

/**
 * Square 72dp thumbnails of the given pictures, for a horizontal strip.
 */
public class ImageListAdapter extends NoScrollGridAdapter {

    public ImageListAdapter(Context context, ArrayList<String> urls) {
        super(context, urls, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        float dp = context.getResources().getDisplayMetrics().density;
        // Sizes convert dp to pixels by screen density and are truncated: at density 2.0 the side
        // is 144 px and the margin 8 px; at 1.5, 108 px and 6 px.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((int) (72 * dp), (int) (72 * dp));
        lp.rightMargin = (int) (4 * dp);
        view.setLayoutParams(lp);
        return view;
    }
}
