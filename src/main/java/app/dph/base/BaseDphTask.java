package app.dph.base;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One server message handled for DphTaskManager ({"info":{"svcid"..},"data":{"cmd"..}}): json is
 * its "data" part (the command's fields), jsonHeader its "info" part and rawJson the whole
 * message's text, which the order popups carry along. execute() does the work.
 */
public abstract class BaseDphTask {
    protected final DphTaskManager manager;
    protected final JSONObject json;
    protected final JSONObject jsonHeader;
    protected final String rawJson;

    public BaseDphTask(DphTaskManager manager, JSONObject json) throws JSONException {
        this.manager = manager;
        this.json = json.getJSONObject("data");
        this.jsonHeader = json.getJSONObject("info");
        this.rawJson = json.toString();
    }

    public abstract void execute() throws JSONException;
}
