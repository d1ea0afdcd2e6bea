// Stand-in for Google Maps (play-services-maps): the served library only talks to the Google Play
// services app, which can't run here. It keeps markers, map type, listeners and camera, and draws nothing.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Stored as given; the real LatLng clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
