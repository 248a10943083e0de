package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the Google Maps Marker: a plain dot in its icon's hue, labelled with its snippet.
 * Changes call the map's redraw.
 */
public class Marker {

    private final LatLng position;
    private final String snippet;
    private final Runnable redraw;
    private BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
    private boolean visible = true;

    public Marker(MarkerOptions options, Runnable redraw) {
        this.position = options.position;
        this.snippet = options.snippet;
        this.redraw = redraw;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        redraw.run();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The snippet is always written beside the dot, whereas the library's marker shows it only in
     * the info window that a tap opens.
     */
    public void draw(Canvas canvas, float x, float y, float radius, Paint paint) {
        paint.setColor(Color.HSVToColor(new float[]{icon.hue, 1f, 1f}));
        canvas.drawCircle(x, y, radius, paint);
        if (snippet != null) {
            paint.setColor(Color.BLACK);
            canvas.drawText(snippet, x + radius * 1.5f, y, paint);
        }
    }
}
