/*
 * Static helpers around Firebase Crashlytics. They turn exceptions into Chinese messages for the
 * user, add breadcrumb log lines, record non-fatal exceptions, and tag reports with the user id
 * and vehicle number. Log lines added before recordException go into the report for that
 * exception.
 */
package app.errors;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

public abstract class CrashLog {

    /**
     * An ApiErrorException passes its own message through. An IOException becomes a prompt to
     * check the network. Anything else becomes a notice that the returned data was malformed and
     * the user should contact support.
     */
    public static String getErrorMessage(Exception ex) {
        if (ex instanceof ApiErrorException) {
            return ex.getMessage();
        } else if (ex instanceof IOException) {
            return "請檢查網路";
        } else {
            return "回傳資料格式錯誤，請聯繫客服";
        }
    }

    /***
     * Error Log 來看App的邏輯錯誤，或是幫助Debug
     */
    public static void logMessage(String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }

    public static void logRequestJsonError(String message, JSONObject jsonObject, Exception e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // The label, message and request JSON are logged first so they appear with the exception
        // recorded after them. jsonObject must be non-null.
        crashlytics.log("BuildRequestJsonException");
        crashlytics.log(message);
        crashlytics.log(jsonObject.toString());
        crashlytics.recordException(e);
    }

    public static void logApiError(String message, Exception e){
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.log("Execute Api Exception.");
        crashlytics.log(message);
        crashlytics.recordException(e);
    }

    public static void logException(Throwable e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }

    public static void logExceptionWithLogs(Throwable e, ArrayList<String> logs) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Lines are logged in list order before the exception is recorded. A null list throws.
        for (int i = 0; i < logs.size(); i++) {
            crashlytics.log(logs.get(i));
        }
        crashlytics.recordException(e);
        e.printStackTrace();
    }

    /***
     * Crash報告中的資訊
     */
    public static void setCrashReportInfo(String userid, String carno) {
        // Each report after this call carries the given user id and the "carno" and
        // "install_source" keys.
        FirebaseCrashlytics.getInstance().setUserId(userid);
        FirebaseCrashlytics.getInstance().setCustomKey("carno", carno);
        FirebaseCrashlytics.getInstance().setCustomKey("install_source", "store");
        // Collection is switched on explicitly at this point, alongside setting the report
        // identity.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
}
