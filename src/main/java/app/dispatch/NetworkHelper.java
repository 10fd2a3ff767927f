package app.dispatch;

import app.fare.FareInfo;
import app.pay.PayInfo;

import guest.GuestTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import trip.BookInfo;
import trip.DphFare;
import trip.EstimateResult;
import trip.PayDetail;
import trip.TripInfo;

/**
 * What the server told about each work (the fixed-fare, point and fare replies, stored by work id),
 * read back for the current work (AppState.flagText, set with setWorkId by the trip commands).
 */
public class NetworkHelper {
    private String workId = "";
    private final HashMap<String, EstimateResult> points = new HashMap<>();
    private final HashMap<String, FareInfo> fares = new HashMap<>();
    private final HashMap<String, DphFare> dphFares = new HashMap<>();
    private final HashMap<String, TripInfo> tripInfos = new HashMap<>();
    private final HashMap<String, PayInfo> payInfos = new HashMap<>();
    private final HashMap<String, PayDetail> payDetails = new HashMap<>();
    private final HashMap<String, JSONObject> fixFareRequests = new HashMap<>();
    private final HashMap<String, BookInfo> bookInfos = new HashMap<>();

    /** A short text the trip shows beside the map (the fixed fare's driver message). */
    public static class Notice {
        private final String text;

        Notice(String text) {
            this.text = text == null ? "" : text;
        }

        public String getText() {
            return text;
        }
    }

    public synchronized void reset() {
        workId = "";
        points.clear();
        fares.clear();
        dphFares.clear();
        tripInfos.clear();
        payInfos.clear();
        payDetails.clear();
        fixFareRequests.clear();
        bookInfos.clear();
    }

    public synchronized void setWorkId(String workId) {
        this.workId = workId == null ? "" : workId;
    }

    public synchronized void putPoints(String wid, EstimateResult result) {
        if (wid != null && result != null) points.put(wid, result);
    }

    public void putEstimateResult(String wid, EstimateResult result) {
        putPoints(wid, result);
    }

    public synchronized void putFare(String wid, FareInfo fare) {
        if (wid != null && fare != null) fares.put(wid, fare);
    }

    public void putFareInfo(String wid, FareInfo fare) {
        putFare(wid, fare);
    }

    public synchronized void putDphFare(String wid, DphFare fare) {
        if (wid != null && fare != null) dphFares.put(wid, fare);
    }

    public synchronized void putTripInfo(String wid, TripInfo info) {
        if (wid != null && info != null) tripInfos.put(wid, info);
    }

    public synchronized void putPayInfo(String wid, PayInfo info) {
        if (wid != null && info != null) payInfos.put(wid, info);
    }

    // payOffsetUpd: the server's new pay state of a work replaces the stored one.
    public void update(String wid, PayInfo info) {
        putPayInfo(wid, info);
    }

    public synchronized void putPayDetail(String wid, PayDetail detail) {
        if (wid != null && detail != null) payDetails.put(wid, detail);
    }

    public synchronized void putFixFareRequest(String wid, JSONObject request) {
        if (wid != null && request != null) fixFareRequests.put(wid, request);
    }

    public synchronized void putBookInfo(String wid, BookInfo info) {
        if (wid != null && info != null) bookInfos.put(wid, info);
    }

    /** The route points of the current work, or null while it has none. */
    public synchronized EstimateResult getCurrent() {
        return points.get(workId);
    }

    public EstimateResult getRouteData() {
        return getCurrent();
    }

    public EstimateResult getPointsResult() {
        return getCurrent();
    }

    public synchronized List getPoints() {
        EstimateResult current = getCurrent();
        return current == null ? new ArrayList() : current.getPoints();
    }

    public ArrayList getPointInfoList() {
        return new ArrayList(getPoints());
    }

    public List getStops() {
        return getCurrent() == null ? null : getPoints();
    }

    public synchronized FareInfo getFareInfo() {
        return fares.get(workId);
    }

    public boolean hasOldFare() {
        FareInfo fare = getFareInfo();
        return fare != null && fare.oldFare > 0;
    }

    public synchronized DphFare getDphFare() {
        return dphFares.get(workId);
    }

    public synchronized TripInfo getTripInfo() {
        return tripInfos.get(workId);
    }

    private synchronized PayInfo payInfo() {
        return payInfos.get(workId);
    }

    public boolean isOffsetEnabled() {
        return payInfo() != null && payInfo().isOffsetEnabled();
    }

    public String getOffsetId() {
        return payInfo() == null ? "" : payInfo().getOffsetId();
    }

    public String getOffsetState() {
        return payInfo() == null ? null : payInfo().getOffsetState();
    }

    /** The fixed-fare request of the current work, null when none was made for it. */
    public synchronized JSONObject getCallback() {
        return fixFareRequests.get(workId);
    }

    /** The passenger agreed to the ride terms: the work has a fixed fare with its own fare check. */
    public boolean isRideAgreed() {
        FareInfo fare = getFareInfo();
        return fare != null && fare.fixFareFlag;
    }

    public synchronized boolean hasBookWork() {
        BookInfo book = bookInfos.get(workId);
        return book != null && !book.wid.isEmpty();
    }

    public synchronized String getBookWid() {
        BookInfo book = bookInfos.get(workId);
        return book == null ? "" : book.wid;
    }

    /** The cars the pay settings of the current work list (pay.cars), or null. */
    public synchronized List getVehicles() {
        PayDetail detail = payDetails.get(workId);
        JSONArray cars = detail == null || detail.json == null ? null : detail.json.optJSONArray("cars");
        if (cars == null) return null;
        ArrayList list = new ArrayList();
        for (int i = 0; i < cars.length(); i++) list.add(cars.opt(i));
        return list;
    }

    /** The metered fares known for the current work: 1 with a fare, else 0. */
    public int getMeterCount() {
        FareInfo fare = getFareInfo();
        return fare != null && fare.fare > 0 ? 1 : 0;
    }

    /** The rating tips apply while the current work's fare carries a driver income hint. */
    public boolean canImproveRating() {
        FareInfo fare = getFareInfo();
        return fare != null && fare.drvIncome != null && !fare.drvIncome.isEmpty();
    }

    /** The fare of the current work can be used online (not marked offline). */
    public boolean isNetworkAvailable() {
        FareInfo fare = getFareInfo();
        return fare == null || !fare.offline;
    }

    public Notice getNotice() {
        FareInfo fare = getFareInfo();
        return fare == null ? null : new Notice(fare.drvMsg);
    }

    /** Whether the passenger is known to be in the car; the server's reply never says so. */
    public GuestTracker.GuestStatus getStatus() {
        return GuestTracker.GuestStatus.GUEST_NOT_ON_CAR;
    }
}
