package task;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server which trip recordings the car still keeps (system ASK_UPLOAD_RECORD_LIST, at
 * service start): {"cmd":"ARecList","list":[file names]} of filesDir/audio; the server asks for the
 * ones it wants with upRecAud.
 */
public class RecordListTask {
    public RecordListTask(DphTaskManager manager, JSONObject message) throws JSONException {
        JSONArray list = new JSONArray();
        File[] files = new File(manager.getFilesDir(), "audio").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) list.put(files[i].getName());
        }
        JSONObject report = new JSONObject();
        report.put("cmd", "ARecList");
        report.put("list", list);
        manager.sendBaseUpJson("dph", "ggs", false, report.toString());
    }
}
