// Stand-in for MPAndroidChart's BarLineChartBase: a View that keeps its data, axes, legend and description and
// draws them plainly in onDraw (values scaled between the axis minimum and the largest value); subclasses draw
// the data itself. animateXY/animateY grow the drawing in over the given milliseconds.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;
import java.util.List;

/**
 * No touch handling here: the chart cannot be dragged, zoomed or tapped to highlight a value, all
 * of which the library's chart does by default.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    /**
     * Empty by default, so nothing is drawn at the bottom right until one is set; the library
     * starts with a non-empty description.
     */
    private String description = "";
    private String noDataText = "暂无数据";
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float density;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    /** The plot area and the value range of the current onDraw. */
    protected float left, top, right, bottom, min, max;
    protected int slots;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDescription(String description) {
        this.description = description == null ? "" : description;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        setData(null);
    }

    public void animateY(int durationMillis) {
        animate(false, durationMillis);
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        animate(true, durationMillisX);
        animate(false, durationMillisY);
    }

    private void animate(final boolean x, int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f);
        a.setDuration(durationMillis);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (x) phaseX = (Float) animation.getAnimatedValue();
                else phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    /** x of the middle of slot i. */
    protected float xPos(int i) {
        return left + (right - left) * (i + 0.5f) / slots;
    }

    /** y of value v, grown in by phaseY from the bottom of the range. */
    protected float yPos(float v) {
        return bottom - (Math.max(v, min) - min) * phaseY / (max - min) * (bottom - top);
    }

    protected static String format(float v) {
        return new DecimalFormat("#.##").format(v);
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float th = paint.getTextSize();
        paint.setStyle(Paint.Style.FILL);
        List<? extends Entry> entries = data == null || data.getDataSet() == null ? null
                : data.getDataSet().getEntries();
        if (entries == null || entries.isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        slots = data.getXVals().size();
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
            slots = Math.max(slots, e.getXIndex() + 1);
        }
        // Only the left axis's minimum is honoured, and the right axis labels repeat the left
        // range; the library scales each axis on its own.
        min = axisLeft.getAxisMinValue() != null ? axisLeft.getAxisMinValue() : Math.min(min, 0);
        // Max is the largest value with no headroom, whereas the library's y axes add 10% space at
        // the top by default.
        if (max <= min) max = min + 1;
        boolean legendShown = legend.isEnabled() && data.getDataSet().getLabel() != null
                && data.getDataSet().getLabel().length() > 0;
        boolean bottomLabels = xAxis.isEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        left = axisLeft.isEnabled() ? Math.max(paint.measureText(format(max)), paint.measureText(format(min))) + 8 * density
                : 8 * density;
        right = getWidth() - (axisRight.isEnabled() ? left : 8 * density);
        top = th * (xAxis.isEnabled() && !bottomLabels ? 2 : 1);
        bottom = getHeight() - th * ((bottomLabels ? 1.5f : 0.5f) + (legendShown || description.length() > 0 ? 1.5f : 0));
        if (right <= left || bottom <= top) return;

        // grid lines and value labels
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(density / 2);
        // Always five labels at fixed quarters of the range; the library shows six labels by
        // default, at rounded intervals.
        for (int i = 0; i <= 4; i++) {
            float v = min + (max - min) * i / 4, y = bottom - (bottom - top) * i / 4;
            // Horizontal grid lines follow only the left axis's flag; the right axis's grid
            // setting has no effect here, unlike in the library.
            if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(left, y, right, y, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            if (axisLeft.isEnabled()) canvas.drawText(format(v), left - 4 * density, y + th / 3, paint);
            paint.setTextAlign(Paint.Align.LEFT);
            if (axisRight.isEnabled()) canvas.drawText(format(v), right + 4 * density, y + th / 3, paint);
            paint.setColor(Color.LTGRAY);
        }
        if (xAxis.isDrawGridLinesEnabled())
            for (int i = 0; i < slots; i++) canvas.drawLine(xPos(i), top, xPos(i), bottom, paint);

        // x labels, thinned out so that they do not overlap
        if (xAxis.isEnabled()) {
            List<String> labels = data.getXVals();
            float widest = 1;
            for (String s : labels) widest = Math.max(widest, paint.measureText(s));
            int step = Math.max(1, (int) Math.ceil((widest + 4 * density) * slots / (right - left)));
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            float y = bottomLabels ? bottom + th * 1.2f : top - th / 2;
            for (int i = 0; i < labels.size(); i += step) {
                float x = xPos(i), half = paint.measureText(labels.get(i)) / 2;
                if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(half, Math.min(getWidth() - half, x));
                canvas.drawText(labels.get(i), x, y, paint);
            }
        }

        drawData(canvas);

        // axis lines
        if (axisLeft.isEnabled()) line(canvas, axisLeft, left, top, left, bottom);
        if (axisRight.isEnabled()) line(canvas, axisRight, right, top, right, bottom);
        if (xAxis.isEnabled()) {
            float y = bottomLabels ? bottom : top;
            line(canvas, xAxis, left, y, right, y);
        }

        // legend and description
        paint.setStyle(Paint.Style.FILL);
        float y = getHeight() - th / 2;
        if (legendShown) {
            paint.setColor(data.getDataSet().getColor(0));
            canvas.drawRect(left, y - th * 0.8f, left + th * 0.8f, y, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(data.getDataSet().getLabel(), left + th * 1.2f, y, paint);
        }
        if (description.length() > 0) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, y, paint);
        }
    }

    private void line(Canvas canvas, com.github.mikephil.charting.components.AxisBase axis,
                      float x1, float y1, float x2, float y2) {
        paint.setColor(axis.getAxisLineColor());
        paint.setStrokeWidth(axis.getAxisLineWidth() * density);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }
}
