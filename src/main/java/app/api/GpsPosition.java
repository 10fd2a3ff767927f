package app.api;

import java.util.Locale;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * A position and time in the fields of the trip uplinks (A2/A3/A5): N/S and E/W, degrees followed
 * by decimal minutes (ddmm.mmmmmm, dddmm.mmmmmm), the time as HHmmss and the date as ddMMyy.
 */
public class GpsPosition {
    private final double latitude;
    private final double longitude;
    private final LocalDateTime time;

    public GpsPosition(double latitude, double longitude, LocalDateTime time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    public String north() {
        return latitude > 0.0 ? "N" : "S";
    }

    public String east() {
        return longitude > 0.0 ? "E" : "W";
    }

    public String latMinutes() {
        return degreeMinutes(latitude);
    }

    public String lngMinutes() {
        return degreeMinutes(longitude);
    }

    // 25.05 gives "2503.000000": whole degrees, then the minutes with two integer digits.
    private static String degreeMinutes(double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        return degrees + String.format(Locale.US, "%09.6f", (abs - degrees) * 60.0);
    }

    public String timeHms() {
        return time.format(DateTimeFormatter.ofPattern("HHmmss"));
    }

    public String dateDmy() {
        return time.format(DateTimeFormatter.ofPattern("ddMMyy"));
    }
}
