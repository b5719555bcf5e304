// Stand-in for Google Play services' LocationCallback (play-services-location, a host service library these
// machines lack): receives the fixes that FusedLocationProviderClient.requestLocationUpdates delivers.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
