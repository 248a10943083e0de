package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 2.x XAxis: holds the chart's x labels and their text colour and
 * size. The labels are drawn at the bottom whatever the position.
 */
public class XAxis {

    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private List<String> values = new ArrayList<>();
    private int textColor = Color.BLACK;
    private float textSize = 10f;
    private XAxisPosition position = XAxisPosition.TOP;
    private boolean drawGridLines = true;

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
