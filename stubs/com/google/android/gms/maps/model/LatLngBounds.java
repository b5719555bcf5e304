// Stand-in for Google Maps' LatLngBounds (Google Play services maps is a host service these machines lack):
// the smallest latitude/longitude rectangle holding the included points, crossing the 180th meridian when that
// gives the narrower rectangle.
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps class, this stub defines no equals or hashCode, so two bounds with the same
 * corners are equal only when they are the same object.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude (" + southwest.latitude
                    + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude, east = northeast.longitude;
        return new LatLng(lat, west <= east ? (west + east) / 2 : (west + east + 360) / 2);
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            double lon = point.longitude;
            if (Double.isNaN(west)) {
                west = lon;
                east = lon;
            } else if (!containsLongitude(lon)) {
                if (((west - lon + 360) % 360) < ((lon - east + 360) % 360)) {
                    west = lon;
                } else {
                    east = lon;
                }
            }
            return this;
        }

        private boolean containsLongitude(double lon) {
            return west <= east ? west <= lon && lon <= east : west <= lon || lon <= east;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
