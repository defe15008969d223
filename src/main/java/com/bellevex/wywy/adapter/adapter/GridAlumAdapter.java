/*
 * Feeds a non-scrolling picture grid from a private path list that update() refills from the
 * shared picked-picture list, so the grid only changes after update() runs; an add cell follows
 * the pictures until the limit is reached.
 */
package com.bellevex.wywy.adapter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.view.photo.Bimp;
import com.bellevex.wywy.ui.view.photo.ui.image.NoScrollGridAdapter;
import com.bellevex.wywy.utils.imageUtils.ImageItem;
import com.bellevex.wywy.utils.imageUtils.PublicWay;

import java.util.ArrayList;

/**
 * The pictures picked so far (Bimp.tempSelectBitmap) plus, while fewer than PublicWay.num, an
 * "add" cell after them. update() re-reads the picked pictures.
 */
public class GridAlumAdapter extends NoScrollGridAdapter {

    private final ArrayList<String> paths;

    public GridAlumAdapter(Context context) {
        // The same list object is given to the superclass and kept here, so update() can refill
        // the list the superclass was given.
        this(context, new ArrayList<String>());
    }

    private GridAlumAdapter(Context context, ArrayList<String> paths) {
        super(context, paths, true);
        this.paths = paths;
    }

    public void update() {
        paths.clear();
        for (ImageItem item : Bimp.tempSelectBitmap) {
            paths.add(item.getImagePath());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: with a limit of 9, three picked pictures give 4 cells (three plus the add
        // cell), and nine give 9, with no add cell.
        return paths.size() < PublicWay.num ? paths.size() + 1 : paths.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < paths.size()) {
            // The add cell carries a tag, so a recycled view with a tag is not passed to the
            // superclass as a picture view to reuse.
            return super.getView(position, convertView instanceof ImageView && convertView.getTag() == null ? convertView : null, parent);
        }
        ImageView add = newImageView();
        add.setTag(R.drawable.roominfo_add_btn_normal);
        add.setImageResource(R.drawable.roominfo_add_btn_normal);
        return add;
    }
}
