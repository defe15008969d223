package com.bellevex.wywy.ui.view.scollerview;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Builds the banner's page views.
 */
public class ViewFactory {

    /** An ImageView filled (cropped) with the picture at url */
    public static ImageView getImageView(Context context, String url, ImageLoader imageLoader) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageLoader.displayImage(url, imageView);
        return imageView;
    }
}
