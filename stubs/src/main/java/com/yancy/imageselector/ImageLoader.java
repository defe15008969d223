// Stand-in for ImageSelector's ImageLoader: the app's way of showing a picture file in an ImageView (the app's
// GlideLoader implements it). This stand-in's picker is the system one, which shows its own thumbnails.
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
