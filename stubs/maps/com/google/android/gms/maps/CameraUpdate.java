// Stand-in for Google Maps (play-services-maps): the served library only talks to the Google Play
// services app, which can't run here. It keeps markers, map type, listeners and camera, and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    /** NaN keeps the camera's zoom. */
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
