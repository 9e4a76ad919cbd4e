// Stand-in for Google Maps' Marker: shows the adapter's info window on the placeholder.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {
    public final GoogleMap map;
    public final MarkerOptions options;
    public View infoWindow;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public String getTitle() { return options.title; }

    public void showInfoWindow() {
        hideInfoWindow();
        // Needs an adapter; the real marker falls back to a default window.
        map.view.addView(infoWindow = map.adapter.getInfoWindow(this));
    }

    public void hideInfoWindow() {
        map.view.removeView(infoWindow);
        infoWindow = null;
    }

    public boolean isInfoWindowShown() { return infoWindow != null; }
}
