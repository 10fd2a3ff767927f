package app.fare2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.DateFormats;
import app.api.HttpClients;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the pay id for a trip by its on-time. Success requires payload.sp_retid to be exactly
 * "1".
 */
public class VoucherQueryTask extends BaseApiTask {
    private final String url = "https://payapi.fleetco.example/ebill/ppe_exec_sp.php";
    private JSONObject requestBody;
    private TaskCallback callback;
    private boolean success = false;
    private String errorMsg;
    private VoucherInfo info;

    public VoucherQueryTask(Context context, long jmpTimestamps,
                            TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.requestBody = buildBody(jmpTimestamps);
    }

    private JSONObject buildBody(long jmpTimestamps) {
        JSONObject json = new JSONObject();
        try {
            json.put("exec_spid", "drvQryPayid");
            json.put("mid", AppState.pageSix);
            json.put("onTime", DateFormats.formatTimestamp(jmpTimestamps));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient httpClient = HttpClients.getSharedClient();
        Request httpRequest = HttpClients.createJsonPostRequestWithTag(
                url,
                HttpClients.toJsonBody(this.requestBody),
                "QueryOldVoucherApi"
        );
        try {
            Response response = httpClient.newCall(httpRequest).execute();
            JSONObject jsonResponse = new JSONObject(response.body().string());
            // getJSONObject and getString throw when "payload" or "sp_retid" is missing. Those
            // cases reach the catch, and errorMsg then comes from parserException.
            JSONObject payloadObject = jsonResponse.getJSONObject("payload");
            String spRetid = payloadObject.getString("sp_retid");
            if (spRetid.equals("1")) {
                // This is the same object as payloadObject.
                JSONObject data = jsonResponse.getJSONObject("payload");
                this.info = new VoucherInfo(data);
                this.success = true;
            } else {
                // "sp_retmsg" is read from the top level, not from payload. A missing key gives
                // "".
                this.errorMsg = jsonResponse.optString("sp_retmsg");
            }
        } catch (Exception e) {
            this.errorMsg = this.parserException(e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.callback != null) {
            if (this.success) {
                this.callback.onSuccess(info);
            } else {
                this.callback.onFail(this.errorMsg);
            }
        }
    }

    @Override
    public void cancel() {

    }

    /**
     * Times are epoch milliseconds, and 0 means the point is absent, which is what hasBh5 and
     * hasOff test.
     */
    public static class VoucherInfo {
        private String payid;
        private String wid;
        private String trip;

        private String hailAddr;
        private double hailGpsX;
        private double hailGpsY;
        private long hailTime = 0L;

        private double bh5GpsX;
        private double bh5GpsY;
        private long bh5Time = 0L;

        private double offGpsX;
        private double offGpsY;
        private long offTime = 0L;

        public VoucherInfo(JSONObject data) {
            // Expects 14 digits from year through seconds, parsed in the device default time zone.
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyyMMddHHmmss",
                    Locale.getDefault()
            );

            this.payid = data.optString("payid");
            this.wid = data.optString("wid");
            this.trip = data.optString("trip");

            this.hailAddr = data.optString("hailAddr");

            try {
                // A missing "hailTime" gives "", which throws ParseException and leaves the time
                // and both coordinates at 0.
                Date hailDate = df.parse(data.optString("hailTime"));
                if (hailDate != null) {
                    this.hailTime = hailDate.getTime();
                    // Coordinates are read only after the time parses. A missing coordinate gives
                    // NaN from optDouble.
                    this.hailGpsY = data.optDouble("hailGPS_y");
                    this.hailGpsX = data.optDouble("hailGPS_x");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                Date bh5Date = df.parse(data.optString("BH5transTime"));
                if (bh5Date != null) {
                    this.bh5Time = bh5Date.getTime();
                    this.bh5GpsY = data.optDouble("BH5transGPS_y");
                    this.bh5GpsX = data.optDouble("BH5transGPS_x");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                Date offDate = df.parse(data.optString("offTime"));
                if (offDate != null) {
                    this.offTime = offDate.getTime();
                    this.offGpsY = data.optDouble("offGPS_y");
                    this.offGpsX = data.optDouble("offGPS_x");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        public String getPayid() {
            return payid;
        }

        public String getTrip() {
            return trip;
        }

        /**
         * payid and trip come from optString, so they are never null and these checks cannot
         * throw.
         */
        public boolean hasPayid() {
            return !payid.isEmpty();
        }

        public boolean hasTrip() {
            return !trip.isEmpty();
        }

        public boolean hasBh5() {
            return this.bh5Time != 0L;
        }

        public double getBh5GpsY() {
            return this.bh5GpsY;
        }

        public double getBh5GpsX() {
            return this.bh5GpsX;
        }

        public long getBh5Time() {
            return this.bh5Time;
        }

        public boolean hasOff() {
            return this.offTime != 0L;
        }

        /**
         * 取得當前行程的下車 GPS Y 座標
         */
        public double getOffGpsY() {
            return this.offGpsY;
        }

        /**
         * 取得當前行程的下車 GPS X 座標
         */
        public double getOffGpsX() {
            return this.offGpsX;
        }

        public long getOffTime() {
            return this.offTime;
        }
    }
}
