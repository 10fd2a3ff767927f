package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.config.AppState;
import app.functions.AppFunctions;

import java.io.IOException;
import android.os.AsyncTask;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the device in with its UUID and applies the driver's account from the reply to AppState,
 * under the keys the app sends the same values with (mid, fleet, carno, ...).
 */
public class ConfigApplier {
    private static final String LOGIN_URL = "https://api.example/oneWeb/cgi/get.do/midUuidLogin";

    /**
     * The outcome of a login, told on the main thread: status "OK" logs in; "ERR" is refused with
     * the reply; any other status is a state the server names; no status at all is unknown; a
     * failed request or an unreadable reply is an exception.
     */
    public interface LoginCallback {
        void onUnknownStatus();
        void onStateChanged(String state);
        void onLoginOk();
        void onLoginBlocked(JSONObject reply);
        void onException();
    }

    public static void login(Context context, String uuid, LoginCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("uuid", uuid);
                body.put("appId", "123driver");
                body.put("os_type", "android");
                body.put("open_target", "1");
                body.put("appVer", "1.10.94");
                body.put("appCode", 1109410);
                Request request = HttpClients.createJsonPostRequest(LOGIN_URL, HttpClients.toJsonBody(body));
                JSONObject reply;
                try (Response response = HttpClients.getSharedClient().newCall(request).execute()) {
                    reply = new JSONObject(response.body().string());
                }
                String status = reply.optString("status");
                if (status.equals("OK")) {
                    apply(reply.getJSONObject("account"));
                    applyLink(reply.optJSONObject("link"), reply.optJSONObject("ca"));
                    main.post(callback::onLoginOk);
                } else if (status.equals("ERR")) {
                    main.post(() -> callback.onLoginBlocked(reply));
                } else if (!status.isEmpty()) {
                    main.post(() -> callback.onStateChanged(status));
                } else {
                    main.post(callback::onUnknownStatus);
                }
            } catch (IOException | JSONException e) {
                main.post(callback::onException);
            }
        });
    }

    static void apply(JSONObject account) {
        AppState.pageSix = account.optString("mid");
        AppState.pageNine = account.optString("pid");
        AppState.pageTwo = account.optString("fleet");
        AppState.pageTwelve = account.optString("carno");
        AppState.pageFourteen = account.optString("mvpn");
        AppState.pageFour = account.optString("drv_role");
        AppState.pageFifteen = account.optString("pin10");
        AppState.pageSixteen = account.optString("pin12");
        AppState.pageThirteen = account.optString("carid");
        AppState.pageSeven = account.optString("gprsno");
        AppState.pageThree = account.optString("applicant");
        AppState.pageFive = account.optString("guarantee_id");
        AppState.tokenText = account.optString("teamRole");
        AppState.agreeFlag = account.optString("noMeter");
        AppState.pickupAddress = account.optString("calculator", "01");
        AppState.noticeText = account.optString("drvSet");
        AppState.gpsState = account.optString("virtualOpenTarget");
        AppState.gpsText = account.optString("virtualAppId");
        AppState.modeFlag = account.optBoolean("IsTestAccount");
        AppState.setAppFunctions(new AppFunctions(account.optJSONObject("functions")));
    }

    // Where the dispatch link is (host and port, TLS host and port, encrypt mode) and the SFTP
    // account that serves its TLS CA file, in the AppState fields SocketClient and SocketHelper read.
    static void applyLink(JSONObject link, JSONObject ca) {
        if (link != null) {
            AppState.socketHost = link.optString("host");
            AppState.socketPort = link.optString("port");
            AppState.plateNo = link.optString("sslHost");
            AppState.companyName = link.optString("sslPort", "0");
            AppState.orderStatus = link.optInt("mode");
        }
        if (ca != null) {
            AppState.driverId = ca.optString("host");
            AppState.brandCode = ca.optString("port");
            AppState.cityCode = ca.optString("user");
            AppState.driverName = ca.optString("password");
            AppState.tripId = ca.optString("file");
        }
    }

    // Forgets the account of the last login.
    public void reset(Context context) {
        apply(new JSONObject());
    }
}
