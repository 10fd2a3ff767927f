package trip;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * A trip's route points as the server last reported them, and where the trip stands on them:
 * a point's state is "0" until the driver arrives ("lock") and leaves ("start"); the pickup gets
 * "start,lock" when the passenger boards. code is 0 for a parsed reply, -1 for a network failure
 * and -2 for a reply that could not be parsed; routeType is 0 only when points were parsed.
 */
public class EstimateResult {
    public int code;
    public String workId = "";
    public ArrayList points = new ArrayList();
    public int routeType = -1;
    public int stopCount;
    public int stopIndex;
    public int stopNumber;
    public int currentIndex;
    public int fixedPointCount;
    public boolean multiStop;
    public boolean arrivedAtStop;
    public boolean started;
    public boolean completed;
    public boolean finished;
    /** The point-update request this result answers, when it came from one (DphTaskManager skips re-sending it). */
    public String url = "";

    public EstimateResult() {
    }

    public EstimateResult(boolean ok, int code) {
        this.code = ok ? 0 : code;
    }

    public EstimateResult(JSONArray array, String workId) throws JSONException {
        this.workId = workId;
        for (int i = 0; i < array.length(); i++) {
            points.add(new RoutePoint(array.getJSONObject(i)));
        }
        routeType = 0;
        stopCount = points.size();
        multiStop = stopCount > 2;
        if (stopCount == 0) {
            return;
        }
        started = !point(0).state.equals("0");
        // The current stop is the first point after the pickup that the driver has not left yet.
        stopIndex = Math.min(1, stopCount - 1);
        while (stopIndex < stopCount - 1 && point(stopIndex).state.equals("start")) {
            stopIndex++;
        }
        arrivedAtStop = point(stopIndex).state.equals("lock");
        stopNumber = point(stopIndex).seq.isEmpty() ? stopIndex : Integer.parseInt(point(stopIndex).seq);
        completed = stopIndex == stopCount - 1;
        finished = completed && arrivedAtStop;
        currentIndex = arrivedAtStop && !completed ? stopIndex + 1 : stopIndex;
        // The legs of the fixed route driven up to the current target.
        fixedPointCount = currentIndex;
    }

    private RoutePoint point(int index) {
        return (RoutePoint) points.get(index);
    }

    public ArrayList getPoints() {
        return points;
    }
}
