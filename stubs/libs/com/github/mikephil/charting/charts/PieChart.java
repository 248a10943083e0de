package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for the MPAndroidChart 2.x PieChart view. It draws one plain slice per entry in the
 * set's colours, clockwise from the top, each labelled with its x label (unless empty) over its
 * value (its share of the sum in percent when percent values are on). A tap on a slice reports
 * its entry to the listener. Hole, rotation and animation settings are ignored.
 */
public class PieChart extends View {

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private boolean usePercentValues;
    private String description = "";
    private OnChartValueSelectedListener listener;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    /**
     * The legend returned here is never drawn, whereas the library's pie chart draws one by
     * default.
     */
    public Legend getLegend() {
        return legend;
    }

    /**
     * The description is only stored and never drawn, whereas the library's chart draws it in a
     * corner.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public void setDrawHoleEnabled(boolean drawHoleEnabled) {
    }

    public void setTransparentCircleRadius(float radius) {
    }

    public void setHoleRadius(float radius) {
    }

    public void setRotationEnabled(boolean rotationEnabled) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Every finger lift reports a slice, even after a drag, and a lift outside the circle still
     * selects the slice at that angle because the distance from the centre is never checked; the
     * library's chart reports nothing selected for a tap outside the pie.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP || listener == null || data == null
                || data.getDataSets().isEmpty()) {
            return true;
        }
        // The slice under the finger: its angle clockwise from the top, as the slices are drawn.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        angle = (angle + 360) % 360;
        PieDataSet set = data.getDataSets().get(0);
        float sum = 0;
        for (Entry e : set.getYVals()) {
            sum += e.getVal();
        }
        float start = 0;
        for (Entry e : set.getYVals()) {
            float sweep = sum == 0 ? 0 : e.getVal() / sum * 360;
            if (angle < start + sweep) {
                listener.onValueSelected(e, 0, new Highlight(e.getXIndex()));
                return true;
            }
            start += sweep;
        }
        listener.onNothingSelected();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        for (int i = 0; i < data.getDataSets().size(); i++) {
            PieDataSet set = data.getDataSets().get(i);
            float sum = 0;
            for (Entry e : set.getYVals()) {
                sum += e.getVal();
            }
            float angle = -90;
            for (int j = 0; j < set.getYVals().size(); j++) {
                Entry e = set.getYVals().get(j);
                float sweep = sum == 0 ? 0 : e.getVal() / sum * 360;
                paint.setColor(set.getColor(j));
                canvas.drawArc(oval, angle, sweep, true, paint);
                if (data.isDrawValuesEnabled()) {
                    float value = usePercentValues ? e.getVal() / sum * 100 : e.getVal();
                    String text = set.getValueFormatter() == null ? String.valueOf(value)
                            : set.getValueFormatter().getFormattedValue(value, e, i, viewPortHandler);
                    double middle = Math.toRadians(angle + sweep / 2);
                    paint.setColor(data.getValueTextColor());
                    canvas.drawText(text, oval.centerX() + (float) Math.cos(middle) * radius * 0.6f,
                            oval.centerY() + (float) Math.sin(middle) * radius * 0.6f, paint);
                    // As the library does, the slice also shows its x label (here above the value).
                    String label = data.getXVals().get(e.getXIndex());
                    if (!label.isEmpty()) {
                        canvas.drawText(label, oval.centerX() + (float) Math.cos(middle) * radius * 0.6f,
                                oval.centerY() + (float) Math.sin(middle) * radius * 0.6f - paint.getTextSize(), paint);
                    }
                }
                angle += sweep;
            }
        }
    }
}
