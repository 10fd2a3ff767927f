package app.api2;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up a team by its typed five-digit team code.
 */
public class TeamCodeQueryTask extends TeamApiTask<TeamQueryResult> {
    private final String teamCode;

    public TeamCodeQueryTask(String teamCode, CallbackTask.Listener<TeamQueryResult> listener) {
        super("teamCodeQuery", listener);
        this.teamCode = teamCode;
    }

    @Override
    JSONObject buildPayload() throws JSONException {
        return new JSONObject().put("team", teamCode);
    }

    @Override
    TeamQueryResult parse(JSONObject data) {
        return new TeamQueryResult(data);
    }
}
