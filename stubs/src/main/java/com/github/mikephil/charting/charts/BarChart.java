// Stand-in for MPAndroidChart's BarChart: one bar per entry, in its slot, coloured by the data set.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawData(Canvas canvas) {
        // Only one data set is drawn here; the library draws every set the data holds.
        BarDataSet set = data.getDataSet();
        float half = (right - left) / slots * (1 - set.getBarSpacePercent() / 100f) / 2;
        float base = yPos(Math.max(min, Math.min(0, max)));
        int shown = (int) Math.ceil(set.getEntries().size() * phaseX);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < shown; i++) {
            BarEntry e = set.getEntries().get(i);
            float x = xPos(e.getXIndex()), y = yPos(e.getVal());
            paint.setColor(set.getColor(i));
            canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), paint);
            if (set.isDrawValuesEnabled()) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(format(e.getVal()), x, y - 2 * density, paint);
            }
        }
    }
}
