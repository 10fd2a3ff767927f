/*
 * Asks a server for a driver's stored license-check data by phone number and turns the JSON reply
 * into a DriverInfo for the caller. The constructor fixes the phone. doInBackground builds a form
 * body, runs a blocking OkHttp call and leaves either driverInfo or errorMessage set.
 * onPostExecute then reports through the TaskCallback. An empty errorMessage is what marks
 * success, so each failure path must store a non-empty message. DriverInfo parses the reply into a
 * DriverRecord plus DriverProfile and PakRef objects, turning date strings into int arrays and
 * class and meter codes into DriverRecord constants.
 */
package app.driver2;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.errors.CrashLog;
import app.model.DriverProfile;
import app.model.DriverRecord;
import app.model.PakRef;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverImageCheckTask extends BaseApiTask {
    private DriverInfo driverInfo;

    /**
     * Starts empty; onPostExecute treats an empty value as success, so only the failure paths in
     * doInBackground assign it.
     */
    private String errorMessage = "";

    private TaskCallback listener;

    private String phone;

    public DriverImageCheckTask(Context paramContext, String paramString, TaskCallback paramTaskCallback) {
        super(paramContext);
        this.listener = paramTaskCallback;
        // A null phone becomes the empty string, so the form builder always gets a string for
        // ephone.
        if (paramString == null)
            paramString = "";
        this.phone = paramString;
    }

    private RequestBody buildRequest() {
        // UUID from shared preferences, with the empty string as the default when nothing is
        // stored.
        String str = PrefsHelper.getString(this.context, PrefsHelper.PREFS_NAME, "UUID", "");
        // Besides the phone and UUID, the form carries two fixed fields: type "license" and
        // openTarget "1".
        return (new FormBody.Builder())
                .add("ephone", this.phone)
                .add("type", "license")
                .add("openTarget", "1")
                .add("UUID", str).build();
    }

    @Override
    public void cancel() {}

    @Override
    protected void doInBackground() {
        OkHttpClient okHttpClient = HttpClients.getSharedClient();
        RequestBody requestBody = buildRequest();
        Request request = HttpClients.createMultipartRequest("https://drvreg-api.fleet-api.example/DriverImg/CheckImg.ashx", requestBody);
        // try-with-resources closes the response on every path, including the early returns and
        // the catch.
        try (Response response = okHttpClient.newCall(request).execute()) {
            // A 200 reply must parse fully into DriverInfo; a missing required key throws
            // JSONException, which the catch turns into a message through parserException.
            if (response.code() == 200) {
                JSONObject jSONObject = new JSONObject(response.body().string());
                this.driverInfo = new DriverInfo(jSONObject);
                return;
            }
            // A 500 gets a fixed message without the body being read.
            if (response.code() == 500) {
                this.errorMessage = "目前無法取得資料，請聯繫客服";
                return;
            }
            // Any other status expects a JSON body with a Message key; a non-JSON body or a
            // missing key throws and falls into the catch.
            String str = new JSONObject(response.body().string()).getString("Message");
            this.errorMessage = str;
            return;
        } catch (Exception exception) {
            this.errorMessage = parserException(exception);
            return;
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // With no listener the outcome is dropped; otherwise whether errorMessage is empty picks
        // onSuccess with driverInfo or onFail with the message.
        if (this.listener != null)
            if (this.errorMessage.length() == 0) {
                this.listener.onSuccess(this.driverInfo);
            } else {
                this.listener.onFail(this.errorMessage);
            }
    }

    @Override
    protected String parserException(Exception paramException) {
        // Each exception is logged before it is mapped. JSONException and IOException each get
        // their own fixed message, and anything else gets a generic one.
        CrashLog.logException(paramException);
        if (paramException instanceof JSONException)
            return "請稍後嘗試";
        if (paramException instanceof IOException)
            return "請檢查是否有網路能力";
        return "非預期錯誤";
    }

    public static class DriverInfo {
        private final DriverRecord driverRecord = new DriverRecord();

        private final PakRef refInfo;

        private String reviewMsg;

        private final DriverProfile profile;

        /**
         * Fields are read in order. The getString keys (pin10, team, board_number, brand,
         * sub_brand, color, passger_number) are required and abort construction with JSONException
         * when absent. The optString keys fall back to empty strings. The class is stored before
         * the meter because meterType reads the stored class.
         */
        public DriverInfo(JSONObject param1JSONObject) throws JSONException {
            this.profile = new DriverProfile(param1JSONObject);
            this.refInfo = new PakRef(param1JSONObject);
            this.driverRecord.setName(param1JSONObject.optString("drv_name"));
            this.driverRecord.setPin10(param1JSONObject.getString("pin10"));
            // A missing birthday arrives as the empty string, which matches neither accepted form
            // and so yields the invalid marker in all three slots.
            int[] arrayOfInt = parseBirthday(param1JSONObject.optString("birthday"));
            this.driverRecord.setBirthYear(arrayOfInt[0]);
            this.driverRecord.setBirthMonth(arrayOfInt[1]);
            this.driverRecord.setBirthDay(arrayOfInt[2]);
            this.driverRecord.setDriverClass(classType(param1JSONObject.optString("drv_class", "")));
            this.driverRecord.setMeter(meterType(this.driverRecord.getDriverClass(), param1JSONObject.optString("drv_meter", "")));
            this.driverRecord.setTeam(param1JSONObject.getString("team"));
            arrayOfInt = parseProductDate(param1JSONObject.optString("product_date"));
            this.driverRecord.setProductYear(arrayOfInt[0]);
            this.driverRecord.setProductMonth(arrayOfInt[1]);
            this.driverRecord.setBoardNumber(param1JSONObject.getString("board_number"));
            this.driverRecord.setBrand(param1JSONObject.getString("brand"));
            this.driverRecord.setSubBrand(param1JSONObject.getString("sub_brand"));
            this.driverRecord.setColor(param1JSONObject.getString("color"));
            this.driverRecord.setPassengerNumber(param1JSONObject.getString("passger_number"));
            this.driverRecord.setBusinessArea(param1JSONObject.optString("BusinessArea"));
            this.reviewMsg = param1JSONObject.optString("review_msg");
        }

        // accepts "y/M/d" or "yyyyMMdd"; anything else yields the invalid marker
        private int[] parseBirthday(String param1String) {
            int[] arrayOfInt = new int[3];
            // The split must give exactly three parts. String.split drops trailing empty parts, so
            // a value ending in '/' does not count as three parts.
            if (param1String.split("/").length == 3) {
                String[] parts = param1String.split("/");
                try {
                    arrayOfInt[0] = Integer.parseInt(parts[0]);
                    arrayOfInt[1] = Integer.parseInt(parts[1]);
                    arrayOfInt[2] = Integer.parseInt(parts[2]);
                } catch (NumberFormatException exception) {
                    // One unparsable part marks all three slots invalid, not only the bad one.
                    int i = DriverRecord.INVALID_BIRTHDAY;
                    arrayOfInt[0] = i;
                    arrayOfInt[1] = i;
                    arrayOfInt[2] = i;
                }
            } else if (param1String.length() == 8) {
                try {
                    arrayOfInt[0] = Integer.parseInt(param1String.substring(0, 4));
                    arrayOfInt[1] = Integer.parseInt(param1String.substring(4, 6));
                    arrayOfInt[2] = Integer.parseInt(param1String.substring(6, 8));
                } catch (Exception exception) {
                    int i = DriverRecord.INVALID_BIRTHDAY;
                    arrayOfInt[0] = i;
                    arrayOfInt[1] = i;
                    arrayOfInt[2] = i;
                }
            } else {
                int i = DriverRecord.INVALID_BIRTHDAY;
                arrayOfInt[0] = i;
                arrayOfInt[1] = i;
                arrayOfInt[2] = i;
            }
            return arrayOfInt;
        }

        // accepts "y/M" or "yyyyMM"; anything else yields the invalid marker
        private int[] parseProductDate(String param1String) {
            int[] arrayOfInt = new int[2];
            // Same scheme as parseBirthday with two parts: exactly two '/'-separated parts, or
            // else six characters read as year and month.
            if (param1String.split("/").length == 2) {
                String[] parts = param1String.split("/");
                try {
                    arrayOfInt[0] = Integer.parseInt(parts[0]);
                    arrayOfInt[1] = Integer.parseInt(parts[1]);
                } catch (NumberFormatException exception) {
                    // Any unparsable part marks both slots invalid.
                    arrayOfInt[1] = arrayOfInt[0] = DriverRecord.INVALID_PRODUCT_DATE;
                }
            } else if (param1String.length() == 6) {
                try {
                    arrayOfInt[0] = Integer.parseInt(param1String.substring(0, 4));
                    arrayOfInt[1] = Integer.parseInt(param1String.substring(4, 6));
                } catch (Exception exception) {
                    arrayOfInt[1] = arrayOfInt[0] = DriverRecord.INVALID_PRODUCT_DATE;
                }
            } else {
                arrayOfInt[1] = arrayOfInt[0] = DriverRecord.INVALID_PRODUCT_DATE;
            }
            return arrayOfInt;
        }

        /**
         * A NORMAL class always maps to METER_10, whatever drv_meter says. Other classes map "01"
         * and "10" directly, and anything else, including a missing value, to METER_OTHER.
         */
        private int meterType(int param1Int, String param1String) {
            if (param1Int == DriverRecord.CLASS_NORMAL)
                return DriverRecord.METER_10;
            switch (param1String) {
                case "01":
                    return DriverRecord.METER_01;
                case "10":
                    return DriverRecord.METER_10;
                default:
                    return DriverRecord.METER_OTHER;
            }
        }

        /**
         * Only the exact uppercase codes match; a missing drv_class arrives as the empty string
         * and becomes CLASS_OTHER.
         */
        private int classType(String param1String) {
            switch (param1String) {
                case "NORMAL":
                    return DriverRecord.CLASS_NORMAL;
                case "X1":
                    return DriverRecord.CLASS_X1;
                default:
                    return DriverRecord.CLASS_OTHER;
            }
        }

        /**
         * Returns the held record itself, so changes made by the caller are seen through this
         * DriverInfo as well.
         */
        public DriverRecord getDriverRecord() {
            return this.driverRecord;
        }

        public PakRef getRefInfo() {
            return this.refInfo;
        }

        public String getReviewMsg() {
            return this.reviewMsg;
        }

        public DriverProfile getProfile() {
            return this.profile;
        }
    }
}
