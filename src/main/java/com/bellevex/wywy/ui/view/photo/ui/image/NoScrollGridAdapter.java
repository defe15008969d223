package com.bellevex.wywy.ui.view.photo.ui.image;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One picture per cell from a list of URLs or local file paths. Thumbnails (in lists) are
 * square and cropped; otherwise (detail pages) each picture is shown whole at the cell's width.
 */
public class NoScrollGridAdapter extends BaseAdapter {

    protected final Context context;
    private final List<String> urls;
    private final boolean thumbnail;

    public NoScrollGridAdapter(Context context, List<String> urls, boolean thumbnail) {
        this.context = context;
        this.urls = urls;
        this.thumbnail = thumbnail;
    }

    @Override
    public int getCount() {
        // A null list reports zero cells, so the grid never asks getItem or getView for a
        // position.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : newImageView();
        String url = urls.get(position);
        ImageLoader.getInstance().displayImage(url != null && url.startsWith("/") ? "file://" + url : url, iv);
        return iv;
    }

    protected ImageView newImageView() {
        if (!thumbnail) {
            ImageView iv = new ImageView(context);
            // The height follows the picture's aspect ratio, so the whole picture shows at the
            // cell width.
            iv.setAdjustViewBounds(true);
            return iv;
        }
        ImageView iv = new ImageView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec as the height makes the cell as tall as it is wide, so
                // thumbnails are square.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return iv;
    }
}
