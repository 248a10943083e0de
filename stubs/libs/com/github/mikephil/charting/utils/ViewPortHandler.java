package com.github.mikephil.charting.utils;

/**
 * Stand-in for MPAndroidChart 2.x ViewPortHandler. The app's formatters only receive it, so it
 * carries nothing.
 */
public class ViewPortHandler {
}
