package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptorFactory: default markers of a given hue.
 */
public class BitmapDescriptorFactory {

    public static final float HUE_RED = 0.0f;
    public static final float HUE_BLUE = 240.0f;

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
