/*
 * A Runnable, posted to the UI thread by CompassActivity, that writes one location fix into the
 * compass screen. It starts reverse geocoding, then sets the degrees-minutes-seconds coordinates
 * and the whole-metre altitude, going through CompassActivity's package-level accessors for the
 * private binding and geocoder.
 */
package com.jalsavan.gpsareameasure.activities;

import android.location.Location;

import com.jalsavan.gpsareameasure.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

class LocationUiUpdater implements Runnable {
    final CompassActivity activity;
    final Location location;

    LocationUiUpdater(CompassActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        // Geocoding is started first; before API 33 it blocks, so the coordinate text appears only
        // after the address lookup returns.
        CompassActivity.requestAddress(activity, location.getLatitude(), location.getLongitude());
        NumberFormat format = new DecimalFormat("##");
        CompassActivity.getBinding(activity).tvCoordinates.setText(activity.formatCoordinates(location.getLatitude(), location.getLongitude()));
        CompassActivity.getBinding(activity).tvAltitude.setText(format.format(location.getAltitude()) + "m " + activity.getString(R.string.mean_level));
    }
}
