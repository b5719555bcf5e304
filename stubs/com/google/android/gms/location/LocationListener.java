// Stand-in for Google Play services' location LocationListener (play-services-location, a host service library
// these machines lack).
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
