// Stand-in for Google Play services' FusedLocationProviderClient (play-services-location, a host service library
// these machines lack): backed by the host's android.location.LocationManager GPS provider, so the host's fixes
// reach the app. Registrations are process-wide and keyed by callback, as in the real service: asking again with
// the same callback replaces its request, and any client can remove it.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private static final Map<LocationCallback, android.location.LocationListener> registrations = new HashMap<>();

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Completes on the main thread with the host's last GPS fix, or null when there is none. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            try {
                source.setResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            } catch (SecurityException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Delivers each new GPS fix to callback on looper (the calling thread's when null) until removed. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeRegistration(callback);
        android.location.LocationListener listener = new android.location.LocationListener() {
            private int delivered;

            @Override
            public void onLocationChanged(@NonNull Location location) {
                if (registrations.get(callback) != this) {
                    return;
                }
                delivered++;
                if (delivered >= request.getNumUpdates()) {
                    removeRegistration(callback);
                }
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String provider) {
            }

            @Override
            public void onProviderDisabled(@NonNull String provider) {
            }
        };
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0f, listener,
                    looper != null ? looper : Looper.myLooper());
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
        registrations.put(callback, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        removeRegistration(callback);
        return Tasks.forResult(null);
    }

    private void removeRegistration(LocationCallback callback) {
        android.location.LocationListener listener = registrations.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }
}
