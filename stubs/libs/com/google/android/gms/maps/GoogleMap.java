package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps GoogleMap. It keeps the camera and the markers and draws the
 * visible markers on its view, flat: a point lies (longitude - camera longitude) * s pixels right
 * of the view's centre and (latitude - camera latitude) * s pixels above it, with
 * s = 256 * 2^zoom / 360 * density. A tap goes to the visible marker nearest to it; when the
 * OnMarkerClickListener is missing or returns false, the camera then centres on that marker.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            if (view != null) {
                view.invalidate();
            }
        }
    };
    private LatLng target = new LatLng(0, 0);
    private float zoom;
    private OnMarkerClickListener markerClickListener;
    private View view;

    GoogleMap() {
    }

    void setView(View view) {
        this.view = view;
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        redraw.run();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, redraw);
        markers.add(marker);
        redraw.run();
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private float scale() {
        return (float) (256 * Math.pow(2, zoom) / 360 * view.getResources().getDisplayMetrics().density);
    }

    private float x(LatLng p) {
        return view.getWidth() / 2f + (float) (p.longitude - target.longitude) * scale();
    }

    private float y(LatLng p) {
        return view.getHeight() / 2f - (float) (p.latitude - target.latitude) * scale();
    }

    void draw(Canvas canvas) {
        float density = view.getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        for (Marker marker : markers) {
            if (marker.isVisible()) {
                marker.draw(canvas, x(marker.getPosition()), y(marker.getPosition()), 6 * density, paint);
            }
        }
    }

    void tap(float tapX, float tapY) {
        Marker nearest = null;
        double nearestDistance = 0;
        for (Marker marker : markers) {
            double distance = Math.hypot(x(marker.getPosition()) - tapX, y(marker.getPosition()) - tapY);
            if (marker.isVisible() && (nearest == null || distance < nearestDistance)) {
                nearest = marker;
                nearestDistance = distance;
            }
        }
        if (nearest != null && (markerClickListener == null || !markerClickListener.onMarkerClick(nearest))) {
            target = nearest.getPosition();
            redraw.run();
        }
    }
}
