// Stand-in for Google Maps' CameraUpdate (Google Play services maps is a host service these machines lack):
// a camera move that GoogleMap.animateCamera applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng latLng;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng latLng, float zoom, LatLngBounds bounds, int padding) {
        this.latLng = latLng;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
