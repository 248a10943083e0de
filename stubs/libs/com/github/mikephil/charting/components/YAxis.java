package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x YAxis. The plain line chart draws no y axis; the settings are
 * only kept.
 */
public class YAxis {

    private boolean enabled = true;
    private boolean drawGridLines = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }
}
