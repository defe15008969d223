// Stand-in for MPAndroidChart's ChartData: the x labels and the data set drawn against them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S extends DataSet<? extends Entry>> {

    private final List<String> xVals;
    private final S dataSet;

    public ChartData(List<String> xVals, S dataSet) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSet = dataSet;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public S getDataSet() {
        return dataSet;
    }
}
