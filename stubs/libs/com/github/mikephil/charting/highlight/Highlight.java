package com.github.mikephil.charting.highlight;

/**
 * Stand-in for MPAndroidChart 2.x Highlight: the x index a tap selected.
 */
public class Highlight {

    private final int xIndex;

    public Highlight(int xIndex) {
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
