/*
 * A View that draws a full ring in the track colour, then an arc in the accent colour over it.
 * Both use a stroke 10dp wide. Each setProgressDegree call stores the angle and redraws.
 */
package com.bellevex.wywy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bellevex.tzhdd.R;

/**
 * Ring whose coloured arc covers progressDegree degrees clockwise from the top (animatable as the
 * "progressDegree" property).
 */
public class CircleProgressView extends View {

    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgressDegree;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(ContextCompat.getColor(context, R.color.widgets_track));
        // Copies the track paint so the arc shares its stroke style and width, then adds round
        // caps and its own colour.
        mArc.set(mTrack);
        mArc.setStrokeCap(Paint.Cap.ROUND);
        mArc.setColor(ContextCompat.getColor(context, R.color.widgets_accent));
    }

    public float getProgressDegree() {
        return mProgressDegree;
    }

    public void setProgressDegree(float progressDegree) {
        mProgressDegree = progressDegree;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is fitted into the largest centred square, inset by half the stroke so the
        // stroke stays inside the view. For a 200x100 view with a 20px stroke, size is 100, the
        // oval is (10,10,90,90), and offsetting it by (50,0) gives (60,10,140,90).
        float half = mTrack.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        mOval.set(half, half, size - half, size - half);
        mOval.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(mOval, 0, 360, false, mTrack);
        // -90 degrees is the top, and a positive sweep runs clockwise, so 360 closes the ring.
        canvas.drawArc(mOval, -90, mProgressDegree, false, mArc);
    }
}
