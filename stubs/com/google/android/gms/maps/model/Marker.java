// Stand-in for Google Maps' Marker (Google Play services maps is a host service these machines lack): an icon at
// a position on the stand-in map; getPosition returns exactly the LatLng it was given.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.Collection;

public final class Marker {
    private final View map;
    private final Collection<?> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private Drawable image;
    private float anchorU;
    private float anchorV;
    private boolean draggable;

    /** Made by GoogleMap.addMarker: map is the map's view, owner the map's list of markers. */
    public Marker(MarkerOptions options, View map, Collection<?> owner) {
        if (options.position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.map = map;
        this.owner = owner;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
        map.invalidate();
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        icon = iconDescriptor;
        image = null;
        map.invalidate();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        map.invalidate();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        owner.remove(this);
        map.invalidate();
    }

    /**
     * The stand-in map's drawing hook: draws the icon anchored at screen point (x, y) and returns where it lies;
     * with a null canvas it only measures.
     */
    public RectF draw(Canvas canvas, float x, float y) {
        if (image == null) {
            image = BitmapDescriptor.toDrawable(icon, map.getContext());
        }
        int width = Math.max(image.getIntrinsicWidth(), 1), height = Math.max(image.getIntrinsicHeight(), 1);
        float left = x - anchorU * width, top = y - anchorV * height;
        if (canvas != null) {
            image.setBounds(Math.round(left), Math.round(top), Math.round(left) + width, Math.round(top) + height);
            image.draw(canvas);
        }
        return new RectF(left, top, left + width, top + height);
    }
}
