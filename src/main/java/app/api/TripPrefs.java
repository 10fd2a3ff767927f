/*
 * Holds the current trip's ids, trip type and three timestamped locations (hail, bh5 and offCar)
 * in memory, and mirrors each change into the voucherInfoPref store through PrefsHelper. Each
 * setter or save method updates the field and its stored key together. load refills every field
 * from storage, and clear blanks both sides. A location counts as present only when its timestamp
 * is non-zero, and isWithinRange compares the hail and bh5 points through GeoUtils.
 */
package app.api;

import android.content.Context;

public class TripPrefs {
    /**
     * Starts null until setWid or load runs, unlike the other strings, which start empty; hasWid
     * handles both null and empty.
     */
    private String wid;

    /**
     * Empty means no payment id; hasPayId checks emptiness only.
     */
    private String payId = "";

    private String tripType = "";

    private String hailAddress = "";
    private double hailLat = 0;
    private double hailLon = 0;
    /**
     * Zero marks the hail point as not saved; hasHail tests only this field, not the coordinates.
     */
    private long hailTimestamps = 0;

    private double bh5Lat = 0;
    private double bh5Lon = 0;
    private long bh5Timestamps = 0;

    private double offCarLat = 0;
    private double offCarLon = 0;
    private long offCarTimestamps = 0;

    public void setWid(Context context, String wid) {
        this.wid = wid;
        PrefsHelper.putString(context, PrefsHelper.voucherInfoPref, "wid", wid);
    }

    public void clear(Context context) {
        // Keys are removed rather than rewritten, so a later load falls back to its defaults of
        // empty strings and zeros.
        wid = "";
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "wid");

        payId = "";
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "payId");

        tripType = "";
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "tripType");

        hailLat = 0;
        hailLon = 0;
        hailTimestamps = 0;
        hailAddress = "";
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "hailLat");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "hailLon");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "hailTimestamps");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "hailAddress");

        bh5Lat = 0;
        bh5Lon = 0;
        bh5Timestamps = 0;
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "bh5Lat");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "bh5Lon");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "bh5Timestamps");

        offCarLat = 0;
        offCarLon = 0;
        offCarTimestamps = 0;
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "offCarLat");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "offCarLon");
        PrefsHelper.removePref(context, PrefsHelper.voucherInfoPref, "offCarTimestamps");
    }

    public double getBh5Lat() {
        return bh5Lat;
    }

    public double getBh5Lon() {
        return bh5Lon;
    }

    public long getBh5Timestamps() {
        return bh5Timestamps;
    }

    public String getHailAddress() {
        return hailAddress;
    }

    public double getHailLat() {
        return hailLat;
    }

    public double getHailLon() {
        return hailLon;
    }

    public long getHailTimestamps() {
        return hailTimestamps;
    }

    public double getOffCarLat() {
        return offCarLat;
    }

    public double getOffCarLon() {
        return offCarLon;
    }

    public long getOffCarTimestamps() {
        return offCarTimestamps;
    }

    public String getPayId() {
        return payId;
    }

    public String getTripType() {
        return tripType;
    }

    public boolean hasBh5() {
        // A location saved with timestamp 0 therefore reads as absent.
        return bh5Timestamps != 0;
    }

    public boolean hasHail() {
        return hailTimestamps != 0;
    }

    public boolean hasOffCar() {
        return offCarTimestamps != 0;
    }

    public boolean hasPayId() {
        return !payId.isEmpty();
    }

    public boolean hasWid() {
        if (wid == null) return false;
        return !wid.isEmpty();
    }

    public boolean isWithinRange() {

        // Uses the stored points without checking hasHail or hasBh5; when neither is saved, both
        // are 0,0, the distance is 0 and the result is true. Example: points differing only by
        // 0.01 latitude give about 1107.5, which is not below 1000.
        double distance = GeoUtils.distanceMeters(hailLat, hailLon, bh5Lat, bh5Lon);

        return distance < 1000;

    }

    public void load(Context context) {
        // Overwrites every in-memory field with the stored value or its default (empty string or
        // zero), so storage always wins over what was held before.
        payId = PrefsHelper.getString2(context, PrefsHelper.voucherInfoPref, "payId", "");

        wid = PrefsHelper.getString2(context, PrefsHelper.voucherInfoPref, "wid", "");

        tripType = PrefsHelper.getString2(context, PrefsHelper.voucherInfoPref, "tripType", "");

        // Coordinates come back as floats widened to double, so they carry only float precision:
        // near latitude 25 the float step is 2^-19, about 0.0000019.
        hailLat = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "hailLat", 0f);
        hailLon = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "hailLon", 0f);
        hailTimestamps = PrefsHelper.getLong2(context, PrefsHelper.voucherInfoPref, "hailTimestamps", 0);
        hailAddress = PrefsHelper.getString2(context, PrefsHelper.voucherInfoPref, "hailAddress", "");

        bh5Lat = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "bh5Lat", 0f);
        bh5Lon = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "bh5Lon", 0f);
        bh5Timestamps = PrefsHelper.getLong2(context, PrefsHelper.voucherInfoPref, "bh5Timestamps", 0);

        offCarLat = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "offCarLat", 0f);
        offCarLon = PrefsHelper.getFloat2(context, PrefsHelper.voucherInfoPref, "offCarLon", 0f);
        offCarTimestamps = PrefsHelper.getLong2(context, PrefsHelper.voucherInfoPref, "offCarTimestamps", 0);

    }

    public void saveBh5(Context context, double lat, double lng, long timestamp) {
        bh5Lat = lat;
        bh5Lon = lng;
        bh5Timestamps = timestamp;
        // The double is narrowed to float for storage; the in-memory field keeps full precision
        // until the next load, so readings before and after a reload can differ slightly.
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "bh5Lat", (float)bh5Lat);
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "bh5Lon", (float)bh5Lon);
        PrefsHelper.putLong(context, PrefsHelper.voucherInfoPref, "bh5Timestamps", bh5Timestamps);
    }

    /**
     * Leaves hailAddress and its stored key as they were, so an address from an earlier
     * saveHailWithAddress stays with the new coordinates.
     */
    public void saveHail(Context context, double lat, double lng, long timestamp) {
        hailLat = lat;
        hailLon = lng;
        hailTimestamps = timestamp;
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "hailLat", (float)hailLat);
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "hailLon", (float)hailLon);
        PrefsHelper.putLong(context, PrefsHelper.voucherInfoPref, "hailTimestamps", hailTimestamps);
    }

    /**
     * Does the same writes as saveHail plus the address, so the address is replaced together with
     * the point.
     */
    public void saveHailWithAddress(Context context, double lat, double lng, long timestamp, String address) {
        hailLat = lat;
        hailLon = lng;
        hailTimestamps = timestamp;
        hailAddress = address;
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "hailLat", (float)hailLat);
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "hailLon", (float)hailLon);
        PrefsHelper.putLong(context, PrefsHelper.voucherInfoPref, "hailTimestamps", hailTimestamps);
        PrefsHelper.putString(context, PrefsHelper.voucherInfoPref, "hailAddress", hailAddress);
    }

    public void saveOffCar(Context context, double lat, double lng, long timestamp) {
        offCarLat = lat;
        offCarLon = lng;
        offCarTimestamps = timestamp;
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "offCarLat", (float)offCarLat);
        PrefsHelper.putFloat(context, PrefsHelper.voucherInfoPref, "offCarLon", (float)offCarLon);
        PrefsHelper.putLong(context, PrefsHelper.voucherInfoPref, "offCarTimestamps", offCarTimestamps);
    }

    public void setPayId(Context context, String payId) {
        this.payId = payId;
        PrefsHelper.putString(context, PrefsHelper.voucherInfoPref, "payId", payId);
    }

    public void setTripType(Context context, String tripType) {
        this.tripType = tripType;
        PrefsHelper.putString(context, PrefsHelper.voucherInfoPref, "tripType", tripType);
    }
}
