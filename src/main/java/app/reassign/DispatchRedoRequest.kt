/*
 * Asks the dispatch endpoint to redo the dispatch of a work id for a given reason and returns the
 * work id the server answers with. The body combines the work id, the free-text reason, the type
 * and value of a ReassignReason taken from ReassignFeeRequest's result, and AppState values. It is
 * built once at construction. execute posts the body and reads "work_id" on status "OK". Otherwise
 * it throws ApiErrorException carrying the server's "msg", or a fixed fallback text when "msg" is
 * missing or empty.
 */
package app.reassign

import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import app.reassign.ReassignFeeRequest.ReassignReason
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

class DispatchRedoRequest(
    workId: String,
    reason: String,
    bean: ReassignReason
) : ApiRequest<String>() {
    private val url: String = "https://ccapi.callcenter.example/ccapp/cgi/get.do/dispatchRedo"
    /**
     * Built once during construction, so the AppState fields are read at that moment rather than
     * when execute runs.
     */
    private val body: JSONObject = buildBody(workId, reason, bean)

    private fun buildBody(workId: String, reason: String, bean: ReassignReason): JSONObject {
        val json = JSONObject()
        try {
            json.put("work_id", workId)
            json.put("mid", AppState.pageSix)
            json.put("appVer", "1.10.94")
            json.put("appId", "123driver")
            json.put("os_type", "android")
            json.put("open_target", "1")
            json.put("drv_role", AppState.pageFour)
            json.put("virtualOpenTarget", AppState.gpsState)
            json.put("virtualAppId", AppState.gpsText)
            json.put("pin10", AppState.pageFifteen)
            json.put("mvpn", AppState.pageFourteen)
            json.put("drv_params", AppState.configObject)
            json.put("pin12", AppState.pageSixteen)
            json.put("carid", AppState.pageThirteen)
            json.put("reason", reason)
            json.put("carno", AppState.pageTwelve)
            // ReassignReason turns absent or JSON-null "type" and "value" into "", so these keys
            // are always put, possibly as empty strings.
            json.put("type", bean.getType())
            json.put("value", bean.getValue())
        } catch (e: JSONException) {
            CrashLog.logMessage("Build Dph Reassign Api Request Json Failed.")
            CrashLog.logException(e)
        }
        return json
    }

    override fun execute(): String {
        val client = HttpClients.getSharedClient()
        val requestBody = HttpClients.toJsonBody(body)
        val request = HttpClients.createJsonPostRequest(url, requestBody)!!
        val response = client.newCall(request).execute()

        // An absent response body is treated as an empty JSON object
        val responseJson = response.body?.string()?.let { JSONObject(it) } ?: JSONObject()
        val status = responseJson.optString("status", "ERR")
        if (status == "OK") {
            // getString throws JSONException when "work_id" is absent, so an "OK" reply without it
            // fails instead of returning a value.
            return responseJson.getString("work_id") ?: ""
        } else {
            // optString yields "" for a missing "msg", which routes to the fallback. For example,
            // {"status":"ERR","msg":"x"} throws with "x", while {"status":"ERR"} throws with the
            // fixed text.
            val errorMsg = responseJson.optString("msg")
            if (errorMsg.isNotEmpty()) {
                throw ApiErrorException(
                    ApiErrorException.ErrorType.API_RESPONSE_ERROR,
                    errorMsg
                )
            } else {
                throw ApiErrorException(
                    ApiErrorException.ErrorType.API_RESPONSE_ERROR,
                    "改派失敗"
                )
            }
        }
    }
}
