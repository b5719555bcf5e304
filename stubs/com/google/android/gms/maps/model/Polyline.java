// Stand-in for Google Maps' Polyline (Google Play services maps is a host service these machines lack): a line
// through points on the stand-in map.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {
    private final View map;
    private final Collection<?> owner;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by GoogleMap.addPolyline: map is the map's view, owner the map's list of polylines. */
    public Polyline(PolylineOptions options, View map, Collection<?> owner) {
        this.map = map;
        this.owner = owner;
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        owner.remove(this);
        map.invalidate();
    }
}
