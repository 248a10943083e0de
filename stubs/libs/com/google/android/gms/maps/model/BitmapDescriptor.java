package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps BitmapDescriptor: here only the hue of a plain marker dot.
 */
public class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
