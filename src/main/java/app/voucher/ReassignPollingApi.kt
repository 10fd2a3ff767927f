/*
 * Polls the server for the current state of a reassignment of one work id by POSTing a JSON body
 * built once at construction. The reply must have a body; its state and content strings are
 * exposed through ReassignPollingResult, and status and message stay private.
 */
package app.voucher

import app.api.HttpClients
import app.errors.CrashLog
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

/**
 * 查詢改派狀態
 * 請求封包：
 * {
        "wid": workId
   }
 * 回應封包：
 * {
        "status": "",
        "message": "",
        "state": "",
        "content": ""
   }
 * */
class ReassignPollingApi(private val workId: String) : ApiRequest<ReassignPollingApi.ReassignPollingResult>() {
    private val requestJson = buildRequestJson(workId)

    /**
     * A JSONException from put is logged and an empty object is returned, which is still sent as
     * the body.
     */
    private fun buildRequestJson(workId: String): JSONObject {
        return JSONObject().apply {
            try {
                put("wid", workId)
            } catch (e: JSONException) {
                CrashLog.logMessage("Build Pull Reassign Api Request Json Failed.")
                CrashLog.logException(e)
            }
        }
    }

    override fun execute(): ReassignPollingResult {
        val client = HttpClients.getSharedClient()
        val body = HttpClients.toJsonBody(requestJson)
        val request = HttpClients.createJsonPostRequest("https://api.example/api/driver/v1/Reassign/BookState", body)
        // A missing body throws ApiErrorException with the parse error type; the HTTP status code
        // is not checked here.
        val response = client.newCall(request).execute()
        val responseJson = response.body?.string()?.let { JSONObject(it) }
            ?: throw ApiErrorException(ApiErrorException.ErrorType.PARSE_RESPONSE_JSON_ERROR, "取得改派狀態失敗")
        return ReassignPollingResult(responseJson)
    }

    class ReassignPollingResult(json: JSONObject) {
        private val rawJson = json
        private val status = json.optString("status")
        private val message = json.optString("message")
        /**
         * optString yields an empty string when state or content is absent.
         */
        val state = json.optString("state")
        val content = json.optString("content")

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignPollingResult) return false
            return rawJson == other.rawJson
        }

        override fun hashCode(): Int {
            return rawJson.hashCode()
        }

        override fun toString(): String {
            return "ReassignPollingResult(json=$rawJson)"
        }
    }
}
