/*
 * Asks the call-center endpoint to cancel the reassignment of one work id and reports success as
 * true. The JSON body is built once when the object is constructed, from fixed app identifiers
 * plus the current AppState values, so later AppState changes do not reach an existing instance.
 * execute posts that body through the shared HTTP client and parses the reply. It returns true
 * only for status "OK" and throws ApiErrorException otherwise.
 */
package app.reassign

import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

class CancelReassignRequest(workId: String) : ApiRequest<Boolean>() {

    private val url: String = "https://ccapi.callcenter.example/ccapp/cgi/get.do/widRedoCancel"
    /**
     * Built in the property initializer, so buildBody runs exactly once per instance, at
     * construction time.
     */
    private val body: JSONObject = buildBody(workId)

    private fun buildBody(workId: String): JSONObject {
        val json = JSONObject()
        try {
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
            json.put("work_id", workId)
        } catch (e: JSONException) {
            CrashLog.logMessage("Build Dph Cancel Reassign Api Request Json Failed.")
            CrashLog.logException(e)
        }
        return json
    }

    override fun execute(): Boolean {
        val client = HttpClients.getSharedClient()
        val requestBody = HttpClients.toJsonBody(body)
        // JSONObject(it) throws JSONException when the body text is not valid JSON, so the caller
        // can get that instead of ApiErrorException.
        val request = HttpClients.createJsonPostRequest(url, requestBody)!!
        val response = client.newCall(request).execute()

        // An absent response body is treated as an empty JSON object
        val responseJson = response.body?.string()?.let { JSONObject(it) } ?: JSONObject()
        // A missing "status" (e.g. an empty body) reads as "ERR".
        val status = responseJson.optString("status", "ERR")
        if (status == "OK") {
            return true
        } else {
            // getString throws JSONException when "msg" is absent, so a failed reply without "msg"
            // raises JSONException rather than ApiErrorException.
            throw ApiErrorException(
                ApiErrorException.ErrorType.API_RESPONSE_ERROR,
                responseJson.getString("msg")
            )
        }
    }
}
