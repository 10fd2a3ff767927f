/*
 * Builds a JSON body from a mission report, shared AppState values and device details, then posts
 * it once without reading the reply. The body is built once in the constructor, so AppState
 * changes made later are not seen by load(). A null report gives an empty JSON object, and load()
 * still posts it.
 */
package app.dph2

import android.os.Build
import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import org.json.JSONException
import org.json.JSONObject

/**
 * 取消重新分配派單
 */
internal typealias DetailLoader = CancelReassignRequest

internal class CancelReassignRequest(report: DphMissionReportBean?) {

    private val apiUrl: String = "https://complaint.example/api/v3.0/protest"
    private val requestJson: JSONObject = if (report == null) JSONObject() else buildRequestJson(report)

    /**
     * If any put throws JSONException, the error is logged and the object is returned with only
     * the keys added before that point.
     */
    private fun buildRequestJson(report: DphMissionReportBean): JSONObject {
        val requestJson = JSONObject()
        try {
            requestJson.put("mid", AppState.pageSix)
            requestJson.put("WorkId", report.workId)
            requestJson.put("WorkIdType", report.workIdType.code)
            requestJson.put("ClassSr", "DC")
            requestJson.put("Type", report.eventType.code)
            requestJson.put("ClaimType", report.claimType.code)
            requestJson.put("ClaimReason", report.claimReason)
            requestJson.put("DrvPin", AppState.pageSixteen)
            requestJson.put("GpsY", AppState.mapLat)
            requestJson.put("GpsX", AppState.mapLng)
            requestJson.put("Os", "android")
            requestJson.put("appVer", "1.10.94")
            requestJson.put("appCOde", 1109410)
            requestJson.put("appId", "123driver")
            requestJson.put("virtualAppId", AppState.gpsText)
            requestJson.put("AndroidVersion", Build.VERSION.RELEASE)
            requestJson.put("AndroidSDK", Build.VERSION.SDK_INT)
            requestJson.put("PhoneBrand", Build.BRAND)
            requestJson.put("PhoneModel", Build.MODEL)
        } catch (e: JSONException) {
            CrashLog.logMessage("Build Dph Cancel Reassign Api Request Json Failed.")
            CrashLog.logException(e)
        }
        return requestJson
    }

    /**
     * The call is executed and its response closed at once without reading the body. The !! throws
     * if createJsonPostRequest returns null, and exceptions from execute() reach the caller.
     */
    fun load() {
        // 發送請求，不關心回傳值
        HttpClients.getSharedClient()
            .newCall(HttpClients.createJsonPostRequest(apiUrl, HttpClients.toJsonBody(requestJson))!!)
            .execute()
            .close()
    }
}
