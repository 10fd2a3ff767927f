package trip;

import org.json.JSONObject;

/**
 * The dispatch service of one work (dph_svc of the fixed-fare and point replies). While it is
 * active and not finished, the trip panel offers the collect or drop-off key at once.
 */
public class DphFare {
    private String workId = "";
    private boolean active;
    private boolean finished;

    public DphFare() {
    }

    public DphFare(String workId, JSONObject json) {
        this.workId = workId;
        this.active = json.optString("active").equals("1");
        this.finished = json.optString("finished").equals("1");
    }

    public boolean isFor(String workId) {
        return this.workId.equals(workId);
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFinished() {
        return finished;
    }
}
