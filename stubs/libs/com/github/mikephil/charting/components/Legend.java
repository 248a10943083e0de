package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 2.x Legend. The plain charts draw no legend; the flag is only kept.
 */
public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
