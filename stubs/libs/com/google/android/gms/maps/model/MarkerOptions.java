package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps MarkerOptions: where a new marker goes and its snippet.
 */
public class MarkerOptions {

    LatLng position;
    String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
