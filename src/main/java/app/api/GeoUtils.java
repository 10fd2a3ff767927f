/*
 * Computes planar distance estimates between two latitude/longitude points. Each coordinate
 * difference is scaled by a fixed factor, and the two results are combined either as a straight
 * line or as a plain sum.
 */
package app.api;

import com.google.android.gms.maps.model.LatLng;

public abstract class GeoUtils {

    public static double distanceMeters(
            double lat1,
            double lon1,
            double lat2,
            double lon2) {

        return euclideanDistance(lat1, lon1, lat2, lon2);
    }

    public static double distanceBetween(LatLng point1, LatLng point2) {

        return distanceMeters(
                point1.latitude,
                point1.longitude,
                point2.latitude,
                point2.longitude);
    }

    public static double manhattanDistance(
            double lat1,
            double lon1,
            double lat2,
            double lon2) {

        // Example: latitudes differing by 0.01 with equal longitudes give 1107.51075273.
        return Math.abs(lat1 - lat2)
                * 110751.075273
                + Math.abs(lon1 - lon2)
                * 101751.561277;
    }

    private static double euclideanDistance(
            double lat1,
            double lon1,
            double lat2,
            double lon2) {

        // Example: latitudes differing by 0.01 with equal longitudes give about 1107.51;
        // TripPrefs.isWithinRange compares this result against 1000.
        return Math.sqrt(
                Math.pow(Math.abs(lat1 - lat2) * 110751.075273, 2)
                        + Math.pow(Math.abs(lon1 - lon2) * 101751.561277, 2));
    }

}
