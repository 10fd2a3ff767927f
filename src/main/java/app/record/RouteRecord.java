package app.record;

import java.util.ArrayList;

/**
 * The way the car drives to the pick-up of the current work (AppState.locationHelper): started on
 * the award, filled by DphTaskManager.updateRouteRecord, stopped when the car nears the pick-up (the
 * points then go out with RouteRecordTask) or when the work ends.
 */
public class RouteRecord {
    private final ArrayList<RecordPoint> points = new ArrayList<>();
    private String workId = "";
    private boolean recording;
    private boolean paused;

    /** A new record: the points of the last one are dropped. */
    public synchronized void start() {
        points.clear();
        recording = true;
        paused = false;
    }

    /** Ends the record; its points stay for the upload. */
    public synchronized void clear() {
        recording = false;
        paused = true;
    }

    /** Recording goes on for the restored work (after the link is restored on the way). */
    public synchronized void refresh() {
        recording = true;
        paused = false;
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized void add(String wid, RecordPoint point) {
        workId = wid;
        points.add(point);
    }

    public synchronized int size() {
        return points.size();
    }

    public synchronized String getWorkId() {
        return workId;
    }

    public synchronized ArrayList<RecordPoint> getPoints() {
        return new ArrayList<>(points);
    }
}
