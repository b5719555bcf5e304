/*
 * Static conversions from square meters and meters to other area and length units, each a single
 * multiplication or division by a fixed factor.
 */
package app.helpers;

public class UnitConverter {
    public static double squareMetersToSquareKilometers(double value) {
        return value / 1000000; // 1 km² = 1,000,000 m²
    }

    public static double squareMetersToSquareFeet(double value) {
        return value * 10.764f; // 1 m² = 10.7639 ft²
    }

    public static double squareMetersToSquareYards(double value) {
        return value * 1.196f; // 1 m² = 1.196 yd²
    }

    public static double squareMetersToSquareCentimeters(double value) {
        // 1 m² = 10,000 cm², e.g. 2.5 m² gives 25,000 cm².
        return value * 10000;
    }

    public static double squareMetersToAcres(double value) {
        // For example, 4046.86 m² times 0.00024711 gives about 1.0 acre.
        return value * 0.00024711f; // 1 m² = 0.00024711 acres
    }

    public static double squareMetersToHectares(double value) {
        // 1 ha is 10,000 m², so 5,000 m² gives 0.5 ha.
        return value / 10000;
    }

    public static double metersToKilometers(double value) {
        return value / 1000; // 1 km = 1000 m
    }

    public static double kilometersToMeters(double value) {
        // Inverse of metersToKilometers, so 2.5 km gives 2,500 m.
        return value * 1000;
    }

    public static double metersToCentimeters(double value) {
        return value * 100;
    }
}
