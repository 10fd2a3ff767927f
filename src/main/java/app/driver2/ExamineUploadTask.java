/*
 * Sends a driver's record for examination and hands the server's verdict to the caller as an
 * ExamineResult. The constructor maps the record's class and meter constants to the codes
 * X1/NORMAL and 01/10 and substitutes an empty PakRef when none is given. It then builds the JSON
 * body at once, so later changes to the record or AppState are not sent. doInBackground posts that
 * body with a blocking call and parses the reply. The uploaded flag, set only after parsing
 * succeeds, decides whether onPostExecute calls onSuccess or onFail.
 */
package app.driver2;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.model.DriverRecord;
import app.model.PakRef;

import android.app.Activity;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamineUploadTask extends BaseApiTask {
    private DriverRecord driverRecord;

    private TaskCallback listener;

    private final String classCode;

    private final String meterCode;

    private final PakRef pakRef;

    private String errorMessage = "";

    /**
     * Sent as "Y" when true and as an empty string when false.
     */
    private boolean teamMemEdit = false;

    /**
     * Stays false unless the request and the full parse of the reply both complete.
     */
    private boolean uploaded = false;

    private ExamineResult result;

    private final JSONObject requestBody;

    public ExamineUploadTask(Activity paramActivity, DriverRecord paramDriverRecord, PakRef paramPakRef, boolean paramBoolean, TaskCallback paramTaskCallback) {
        super(paramActivity);
        this.listener = paramTaskCallback;
        this.driverRecord = paramDriverRecord;
        // A null PakRef becomes an empty one, so buildRequestBody can still read the recommender
        // and package fields from it.
        if (paramPakRef == null)
            paramPakRef = new PakRef();
        this.pakRef = paramPakRef;
        // Any class other than CLASS_X1, CLASS_OTHER included, is sent as NORMAL.
        if (paramDriverRecord.getDriverClass() == DriverRecord.CLASS_X1) {
            this.classCode = "X1";
        } else {
            this.classCode = "NORMAL";
        }
        // Meter 01 is sent only for X1 drivers whose meter is not METER_10, so METER_OTHER on an
        // X1 driver also goes as 01, and every non-X1 driver goes as 10.
        if (paramDriverRecord.getDriverClass() == DriverRecord.CLASS_X1 && paramDriverRecord.getMeter() != DriverRecord.METER_10) {
            this.meterCode = "01";
        } else {
            this.meterCode = "10";
        }
        this.teamMemEdit = paramBoolean;
        // Must come last, because buildRequestBody reads classCode, meterCode, pakRef and
        // teamMemEdit, which are all assigned above.
        this.requestBody = buildRequestBody();
    }

    private String formatBirthday(DriverRecord paramDriverRecord) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        // getInstance starts from the current moment; only the date fields are replaced, and the
        // pattern prints no time.
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, the record's at 1.
        calendar.set(paramDriverRecord.getBirthYear(), paramDriverRecord.getBirthMonth() - 1, paramDriverRecord.getBirthDay());
        return simpleDateFormat.format(calendar.getTime());
    }

    private String formatProductDate(DriverRecord paramDriverRecord) {
        if (paramDriverRecord.getProductYear() == DriverRecord.INVALID_PRODUCT_DATE || paramDriverRecord.getProductMonth() == DriverRecord.INVALID_BIRTHDAY)
            return "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM");
        Calendar calendar = Calendar.getInstance();
        // The 1-based month is passed unchanged as Calendar's 0-based index with day 0, which
        // rolls back to the last day of the month wanted. For example, month 3 selects April, day
        // 0 gives the last day of March, and the output shows month 03.
        calendar.set(paramDriverRecord.getProductYear(), paramDriverRecord.getProductMonth(), 0);
        return simpleDateFormat.format(calendar.getTime());
    }

    private JSONObject buildRequestBody() {
        String str = PrefsHelper.getString(this.context, PrefsHelper.PREFS_NAME, "UUID", "");
        JSONObject jSONObject = new JSONObject();
        try {
            // The stored UUID is sent under the Id key.
            jSONObject.put("Id", str);
            jSONObject.put("Phone", AppState.pageSeven);
            jSONObject.put("OpenTarget", "1");
            jSONObject.put("OsType", "Android");
            jSONObject.put("Class", this.classCode);
            jSONObject.put("Meter", this.meterCode);
            jSONObject.put("Name", this.driverRecord.getName());
            jSONObject.put("Pin10", this.driverRecord.getPin10());
            jSONObject.put("BoardNumber", this.driverRecord.getBoardNumber());
            jSONObject.put("Birthday", formatBirthday(this.driverRecord));
            jSONObject.put("ProductDate", formatProductDate(this.driverRecord));
            jSONObject.put("Brand", this.driverRecord.getBrand());
            jSONObject.put("SubBrand", this.driverRecord.getSubBrand());
            jSONObject.put("Color", this.driverRecord.getColor());
            jSONObject.put("PassgerNumber", this.driverRecord.getPassengerNumber());
            jSONObject.put("Team", this.driverRecord.getTeam());
            jSONObject.put("BusinessArea", this.driverRecord.getBusinessArea());
            // The recommender and package fields come from the PakRef, which is an empty one when
            // the caller passed null.
            jSONObject.put("recommender", this.pakRef.getMidRef());
            jSONObject.put("pkgcode", this.pakRef.getPakId());
            jSONObject.put("pkggroup", this.pakRef.getPakFleetId());
            // A team-member edit sends Y; otherwise the key is present with an empty string.
            jSONObject.put("IsTeamMemEdit", this.teamMemEdit ? "Y" : "");
            return jSONObject;
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            return jSONObject;
        }
    }

    /**
     * Every key is read with getString or getInt, so any missing key throws and the whole upload
     * counts as failed. Each licence and status flag is true only for the exact string Y.
     */
    private ExamineResult parseResult(JSONObject paramJSONObject) throws JSONException {
        ExamineResult examineResult = new ExamineResult();
        examineResult.status = paramJSONObject.getString("status");
        examineResult.code = paramJSONObject.getInt("code");
        examineResult.message = paramJSONObject.getString("msg");
        boolean bool = paramJSONObject.getString("drvLicense").equals("Y");
        examineResult.drvLicense = bool;
        bool = paramJSONObject.getString("profLicense").equals("Y");
        examineResult.profLicense = bool;
        bool = paramJSONObject.getString("carLicense").equals("Y");
        examineResult.carLicense = bool;
        bool = paramJSONObject.getString("isPassed").equals("Y");
        examineResult.passed = bool;
        bool = paramJSONObject.getString("isUpdated").equals("Y");
        examineResult.updated = bool;
        return examineResult;
    }

    @Override
    public void cancel() {}

    @Override
    protected void doInBackground() {
        OkHttpClient okHttpClient = HttpClients.getSharedClient();
        try {
            MediaType mediaType = MediaType.get("application/json");
            String str = this.requestBody.toString();
            // The stored body is serialized here with an application/json media type.
            RequestBody requestBody = RequestBody.create(mediaType, str);
            Request request = HttpClients.createJsonPostRequest("https://drvreg-api.fleet-api.example/123Driver/ExamineUpload", requestBody);
            Response response = okHttpClient.newCall(request).execute();
            str = response.body().string();
            JSONObject jSONObject = new JSONObject(str);
            this.result = parseResult(jSONObject);
            // Set only after parseResult returns, so a reply that is valid JSON but lacks a key
            // still ends in onFail.
            this.uploaded = true;
            return;
        } catch (Exception exception) {
            // ExamineUploadTask does not override parserException, so the BaseApiTask version
            // produces this message.
            this.errorMessage = parserException(exception);
            return;
        }
    }

    @Override
    protected void onPostExecute() {
        if (this.listener != null)
            if (this.uploaded) {
                this.listener.onSuccess(this.result);
            } else {
                this.listener.onFail(this.errorMessage);
            }
    }

    /**
     * parseResult overwrites all eight fields, so these defaults matter only for an instance not
     * filled by it.
     */
    public static class ExamineResult {
        public boolean carLicense = false;

        public int code = -3;

        public String message = "";

        public boolean passed = false;

        public boolean profLicense;

        public String status = "";

        public boolean updated = false;

        public boolean drvLicense = false;
    }
}
