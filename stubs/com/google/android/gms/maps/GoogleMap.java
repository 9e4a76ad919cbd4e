// Stand-in for Google Maps' GoogleMap: keeps what the screen shows in fields.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public final RelativeLayout view;
    public final List<Marker> markers = new ArrayList<>();
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraUpdate camera;
    public InfoWindowAdapter adapter;
    public boolean myLocationEnabled;

    GoogleMap(RelativeLayout view) { this.view = view; }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { this.adapter = adapter; }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        // Fires on the next main-looper turn, not after the map has rendered.
        new Handler(Looper.getMainLooper()).post(callback::onMapLoaded);
    }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    /**
     * Ignored here, as are the indoor and building settings.
     */
    public void setTrafficEnabled(boolean enabled) { }

    public void setIndoorEnabled(boolean enabled) { }

    public void setBuildingsEnabled(boolean enabled) { }

    public UiSettings getUiSettings() { return uiSettings; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) { polylines.add(options); }

    /**
     * Stored at once, with no animation.
     */
    public void animateCamera(CameraUpdate update) { camera = update; }
}
