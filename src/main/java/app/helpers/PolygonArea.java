package app.helpers;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * <h1>Polygon Area</h1>
 * Computes the area of a polygon on the earth's surface from its corner coordinates,
 * in square metres.
 */

public class PolygonArea {

    /**
     * Returns the absolute area in square metres of the polygon given by its corners.
     * @param coordinates is the set of Polygon corners coordinates.
     */
    public static double calculateArea(final List<LatLng> coordinates) {
        return Math.abs(calculateSignedArea(coordinates));
    }

    /**
     * Mean earth radius in metres. The unit-sphere sum is multiplied by its square, so results are
     * in square metres.
     */
    private static double earthRadiusMeters = 6371009;

    /**
     * The sign follows the winding order of the corners. calculateArea drops it.
     */
    public static double calculateSignedArea(final List<LatLng> coordinates) {
        return ringAreaWithRadius(coordinates, earthRadiusMeters);
    }

    static double ringAreaWithRadius(final List<LatLng> coordinates, double radius) {
        int size = coordinates.size();
        // An empty list or fewer than three corners encloses no area, giving 0.
        if (size < 3) {
            return 0;
        }
        double total = 0;
        // Starting from the last corner makes the first edge the closing one, last to first. A
        // ring that repeats its first point at the end adds a zero-length edge, contributing
        // atan2(0, 1 + t) = 0.
        LatLng prev = coordinates.get(size - 1);
        // This is the tangent of half the polar distance: the equator gives tan(π/4) = 1, the
        // North Pole 0.
        double prevTanLat = Math.tan((Math.PI / 2 - Math.toRadians(prev.latitude)) / 2);
        double prevLng = Math.toRadians(prev.longitude);
        // For each edge, accumulate the signed area of the triangle formed by the North Pole
        // and that edge ("polar triangle").
        for (LatLng coordinate : coordinates) {
            double tanLatitude = Math.tan((Math.PI / 2 - Math.toRadians(coordinate.latitude)) / 2);
            double longitude = Math.toRadians(coordinate.longitude);
            total += triangleExcess(longitude, tanLatitude, prevLng, prevTanLat);
            prevTanLat = tanLatitude;
            prevLng = longitude;
        }
        return total * (radius * radius);
    }

    /**
     * Returns the signed area on a unit sphere (rad) of the triangle formed by the North Pole
     * and the edge between two points.
     *
     * @param longitude Longitude radian of the current point.
     * @param tanLatitude tangent of half the polar distance of the current point.
     * @param prevLongitude Longitude radian of the previous point.
     * @param prevTanLatitude tangent of half the polar distance of the previous point.
     * @return signed area of the polar triangle.
     */
    private static double triangleExcess(double longitude, double tanLatitude, double prevLongitude, double prevTanLatitude) {
        double deltaLongitude = longitude - prevLongitude;
        double t = tanLatitude * prevTanLatitude;
        return 2.0 * Math.atan2(t * Math.sin(deltaLongitude), 1 + t * Math.cos(deltaLongitude));
    }
}
