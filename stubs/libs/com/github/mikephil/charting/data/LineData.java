package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x LineData: x labels and the line data sets indexing into them.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(List<String> xVals) {
        super(xVals);
    }

    public LineData(List<String> xVals, LineDataSet dataSet) {
        super(xVals);
        addDataSet(dataSet);
    }
}
