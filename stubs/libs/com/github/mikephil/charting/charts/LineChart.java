/*
 * Draws each data set as lines joining circled points, optional value texts above them and spaced
 * x labels below, scaling y between the smallest and largest entry; a lifted touch picks the entry
 * nearest the touch height in its x column and passes it to the listener.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for the MPAndroidChart 2.x LineChart view. It draws each data set as a plain polyline
 * in its colour, with the values above the points and the x labels below. The width is cut into
 * one equal column per x label; x index i sits in the middle of column i. Lifting a touch inside
 * column i selects, among the data sets with an entry at i, the one whose point is nearest the
 * touch height, and hands it to the OnChartValueSelectedListener.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private OnChartValueSelectedListener listener;
    private boolean touchEnabled = true;
    private String description = "";
    private float yMin, yMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Takes the x labels and the value range from the data again, then redraws.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            xAxis.setValues(data.getXVals());
            yMin = Float.MAX_VALUE;
            yMax = -Float.MAX_VALUE;
            for (LineDataSet set : data.getDataSets()) {
                for (Entry e : set.getYVals()) {
                    yMin = Math.min(yMin, e.getVal());
                    yMax = Math.max(yMax, e.getVal());
                }
            }
            if (yMin >= yMax) {
                yMin -= 1;
                yMax += 1;
            }
        }
        invalidate();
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

    public Legend getLegend() {
        return legend;
    }

    /**
     * The text is stored but never drawn, whereas the library draws the description on the chart.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing here; in the library it turns the chart border on or off.
     */
    public void setDrawBorders(boolean drawBorders) {
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
    }

    /**
     * Ignored in this stub; the library adds these offsets around the drawing area.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
    }

    /**
     * Ignored, so every x value is drawn at once; the library limits how many are visible and lets
     * the user scroll.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    private float xPos(int xIndex) {
        return (xIndex + 0.5f) * getWidth() / data.getXVals().size();
    }

    private float yPos(float val) {
        float scale = getResources().getDisplayMetrics().scaledDensity;
        float top = data.getValueTextSize() * scale * 2;
        float bottom = getHeight() - xAxis.getTextSize() * scale * 2;
        return bottom - (val - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        float scale = getResources().getDisplayMetrics().scaledDensity;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            LineDataSet set = data.getDataSets().get(i);
            paint.setColor(set.getColor(0));
            paint.setStrokeWidth(set.getLineWidth() * scale);
            Entry previous = null;
            for (Entry e : set.getYVals()) {
                float x = xPos(e.getXIndex());
                float y = yPos(e.getVal());
                if (previous != null) {
                    canvas.drawLine(xPos(previous.getXIndex()), yPos(previous.getVal()), x, y, paint);
                }
                canvas.drawCircle(x, y, set.getCircleRadius() * scale, paint);
                previous = e;
            }
            if (data.isDrawValuesEnabled()) {
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(data.getValueTextSize() * scale);
                for (Entry e : set.getYVals()) {
                    String text = set.getValueFormatter() == null ? String.valueOf(e.getVal())
                            : set.getValueFormatter().getFormattedValue(e.getVal(), e, i, viewPortHandler);
                    canvas.drawText(text, xPos(e.getXIndex()), yPos(e.getVal()) - paint.getTextSize(), paint);
                }
            }
        }
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(xAxis.getTextSize() * scale);
        // As the library does, labels that would overlap are skipped: every n-th one is drawn.
        float widest = 0;
        for (String label : data.getXVals()) {
            widest = Math.max(widest, paint.measureText(label));
        }
        int step = Math.max(1, (int) Math.ceil(widest * 1.2f * data.getXVals().size() / getWidth()));
        for (int i = 0; i < data.getXVals().size(); i += step) {
            canvas.drawText(data.getXVals().get(i), xPos(i), getHeight() - paint.getTextSize() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getXVals().isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            int count = data.getXVals().size();
            int xIndex = Math.max(0, Math.min(count - 1, (int) (event.getX() * count / getWidth())));
            Entry selected = null;
            int selectedSet = -1;
            for (int i = 0; i < data.getDataSets().size(); i++) {
                Entry e = data.getDataSets().get(i).getEntryForXIndex(xIndex);
                if (e != null && (selected == null
                        || Math.abs(yPos(e.getVal()) - event.getY()) < Math.abs(yPos(selected.getVal()) - event.getY()))) {
                    selected = e;
                    selectedSet = i;
                }
            }
            if (selected != null) {
                listener.onValueSelected(selected, selectedSet, new Highlight(xIndex));
            } else {
                listener.onNothingSelected();
            }
        }
        return true;
    }
}
