// Stand-in for Google Maps' BitmapDescriptorFactory: the stand-in map draws no markers.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
    public static final float HUE_RED = 0f;

    /**
     * Hue is ignored.
     */
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(); }
}
