package location;

import app.api.GeoUtils;

import java.util.ArrayList;

/**
 * The route driven with the meter on (DphTaskManager.recordRoute): the kept fixes of one work id,
 * with the distance and time they add up to, and the part covered while no fix came in (a gap of
 * more than LOST_GAP_MS between two fixes).
 */
public class RouteRecorder {
    private static final double MIN_STEP_METRES = 10.0;
    private static final long LOST_GAP_MS = 30000L;
    private String workId = "";
    private final ArrayList<LocationPoint> points = new ArrayList<>();
    private double totalDistance;
    private long totalTime;
    private double lostDistance;
    private long lostTime;

    /** A new work id starts a new route; a fix is kept when it is the first or moved far enough. */
    public synchronized boolean shouldRecord(String wid, LocationPoint point) {
        if (!workId.equals(wid == null ? "" : wid)) {
            workId = wid == null ? "" : wid;
            points.clear();
            totalDistance = totalTime = 0;
            lostDistance = lostTime = 0;
        }
        return points.isEmpty() || distance(last(), point) >= MIN_STEP_METRES;
    }

    public synchronized void record(String wid, LocationPoint point) {
        if (!points.isEmpty()) {
            LocationPoint last = last();
            double step = distance(last, point);
            long time = point.time - last.time;
            totalDistance += step;
            totalTime += time;
            if (time > LOST_GAP_MS) {
                lostDistance += step;
                lostTime += time;
            }
        }
        points.add(point);
    }

    private LocationPoint last() {
        return points.get(points.size() - 1);
    }

    private static double distance(LocationPoint a, LocationPoint b) {
        return GeoUtils.distanceMeters(a.position.latitude, a.position.longitude, b.position.latitude, b.position.longitude);
    }

    public synchronized double getTotalDistance() {
        return totalDistance;
    }

    public synchronized long getTotalTime() {
        return totalTime;
    }

    public synchronized double getLostDistance() {
        return lostDistance;
    }

    public synchronized long getLostTime() {
        return lostTime;
    }

    public synchronized int size() {
        return points.size();
    }
}
