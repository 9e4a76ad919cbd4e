// Stand-in for Google Maps' LatLngBounds.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    public LatLng southwest, northeast;

    public static class Builder {
        private double south = 90, west = 180, north = -90, east = -180;

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
            return this;
        }

        /**
         * With no points included, this returns inverted bounds, where the real builder throws.
         */
        public LatLngBounds build() {
            LatLngBounds bounds = new LatLngBounds();
            bounds.southwest = new LatLng(south, west);
            bounds.northeast = new LatLng(north, east);
            return bounds;
        }
    }
}
