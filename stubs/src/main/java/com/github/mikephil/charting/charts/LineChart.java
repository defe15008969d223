// Stand-in for MPAndroidChart's LineChart: a line through the entries (smoothed when cubic), optionally filled
// down to the axis, with point circles and value labels as the data set says.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only one data set is drawn here; the library draws every line set in the data.
        LineDataSet set = data.getDataSet();
        int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
        if (shown == 0) return;
        Path path = new Path();
        float px = 0, py = 0;
        for (int i = 0; i < shown; i++) {
            Entry e = set.getEntries().get(i);
            float x = xPos(e.getXIndex()), y = yPos(e.getVal());
            // Smoothing uses midpoint control points here and ignores the cubic intensity, so
            // curves differ from the library's.
            if (i == 0) path.moveTo(x, y);
            else if (set.isDrawCubicEnabled()) path.cubicTo((px + x) / 2, py, (px + x) / 2, y, x, y);
            else path.lineTo(x, y);
            px = x;
            py = y;
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px, bottom);
            fill.lineTo(xPos(set.getEntries().get(0).getXIndex()), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0) & 0x00FFFFFF | 0x55000000);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor(0));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        float r = set.getCircleSize() * density;
        for (int i = 0; i < shown; i++) {
            Entry e = set.getEntries().get(i);
            float x = xPos(e.getXIndex()), y = yPos(e.getVal());
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getColor(i));
                canvas.drawCircle(x, y, r, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, r / 2, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format(e.getVal()), x, y - r - 2 * density, paint);
            }
        }
    }
}
