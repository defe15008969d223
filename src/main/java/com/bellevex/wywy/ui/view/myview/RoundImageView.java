/*
 * Rounds an image's corners by overriding CircleImageView's buildClip method with a rounded
 * rectangle.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView whose picture has rounded corners (8dp).
 */
public class RoundImageView extends CircleImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildClip(Path path, int w, int h) {
        // The radius is 8dp in pixels, for example 16px at density 2. The rectangle spans the full
        // w by h passed in.
        float r = 8 * getResources().getDisplayMetrics().density;
        path.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
    }
}
