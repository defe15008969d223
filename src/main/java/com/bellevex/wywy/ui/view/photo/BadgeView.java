/*
 * Draws a filled oval as a Drawable added to the target view's overlay, so it shows above the
 * target's content without changing its layout. All bounds come from place(), which reads the
 * target's current size. place() reruns from every setter, from show(), and from the layout-change
 * listener attached in the constructor, so the dot follows resizes. The shown flag keeps the
 * drawable from being added to or removed from the overlay twice.
 */
package com.bellevex.wywy.ui.view.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.bellevex.tzhdd.R;

/**
 * Red dot drawn over a corner (or the right middle) of a target view, in the target's overlay.
 * Positions: 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre, anything else
 * right middle.
 */
public class BadgeView extends Drawable implements View.OnLayoutChangeListener {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int position = POSITION_TOP_RIGHT;
    /**
     * Margins are in pixels, measured inward from the chosen edges. The centre position ignores
     * both, and the right-middle position uses only marginH.
     */
    private int marginH, marginV;
    private boolean noText;
    private boolean shown;

    public BadgeView(Context context, View target) {
        this.target = target;
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(ContextCompat.getColor(context, R.color.widgets_badge));
        target.addOnLayoutChangeListener(this);
    }

    /** No text is ever shown; a badge without text is a smaller dot */
    public void setNoText(boolean noText) {
        this.noText = noText;
        place();
    }

    public void setBadgePosition(int position) {
        this.position = position;
        place();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        marginH = horizontal;
        marginV = vertical;
        place();
    }

    public void setBadgeMarginH(int horizontal) {
        marginH = horizontal;
        place();
    }

    public void show() {
        if (!shown) {
            target.getOverlay().add(this);
            shown = true;
        }
        place();
    }

    public void hide() {
        if (shown) {
            target.getOverlay().remove(this);
            shown = false;
        }
    }

    private void place() {
        // Example: a 100x40 target at density 2 with text gives a 24px dot. Top right with both
        // margins 4 gives x = 100-4-24 = 72 and y = 4, so the bounds are (72,4,96,28).
        int size = (int) ((noText ? 8 : 12) * density);
        int w = target.getWidth(), h = target.getHeight();
        boolean left = position == POSITION_TOP_LEFT || position == POSITION_BOTTOM_LEFT;
        // Only positions 1 and 3 use the left edge. Positions 2 and 4, and any unknown value, sit
        // on the right.
        int x = position == POSITION_CENTER ? (w - size) / 2 : left ? marginH : w - marginH - size;
        int y;
        if (position == POSITION_TOP_LEFT || position == POSITION_TOP_RIGHT) {
            y = marginV;
        } else if (position == POSITION_BOTTOM_LEFT || position == POSITION_BOTTOM_RIGHT) {
            y = h - marginV - size;
        } else {
            y = (h - size) / 2;
        }
        // Before the target is laid out its size is 0, so the bounds can go negative until the
        // next layout change recomputes them.
        setBounds(x, y, x + size, y + size);
        invalidateSelf();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        place();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(new RectF(getBounds()), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the oval leaves the corners of its bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
