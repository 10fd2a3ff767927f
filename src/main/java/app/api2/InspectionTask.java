package app.api2;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inspection state of a team's car: a text for the team panel and the car id the car-check
 * page is opened with.
 */
public class InspectionTask extends TeamApiTask<InspectionTask.InspectionResult> {
    private final String pin;
    private final String teamName;

    public InspectionTask(String pin, String teamName, CallbackTask.Listener<InspectionResult> listener) {
        super("inspectionGet", listener);
        this.pin = pin;
        this.teamName = teamName;
    }

    @Override
    JSONObject buildPayload() throws JSONException {
        return new JSONObject().put("pin12", pin).put("team", teamName);
    }

    @Override
    InspectionResult parse(JSONObject data) {
        return new InspectionResult(data.optString("result"), data.optString("carid"));
    }

    public static class InspectionResult {
        private final String result;
        private final String carId;

        InspectionResult(String result, String carId) {
            this.result = result;
            this.carId = carId;
        }

        public String getResult() {
            return result;
        }

        public String getCarId() {
            return carId;
        }
    }
}
