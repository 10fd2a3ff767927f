/*
 * Asks the server to cancel a reassignment in progress for one work id by POSTing a JSON body
 * through the shared HTTP client. execute parses the reply into CancelReassignResult, which
 * reduces the status string to an ok flag and keeps the raw object for equality and printing.
 */
package app.voucher

import app.api.HttpClients
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONObject

/**
 * 取消改派中的訂單
 * 請求封包：
 * {"wid": workId}
 * 回應封包：
 * {
        "status": "OK",
        "message": ""
   }
 * */
class CancelReassignApi(workId: String) : ApiRequest<CancelReassignApi.CancelReassignResult>() {
    /**
     * Built once at construction, so repeated execute calls on the same instance send the same
     * body.
     */
    private val requestJson = buildRequestJson(workId)

    private fun buildRequestJson(workId: String): JSONObject {
        val json = JSONObject()
        json.put("wid", workId)
        return json
    }

    override fun execute(): CancelReassignResult {
        val client = HttpClients.getSharedClient()
        val body = HttpClients.toJsonBody(requestJson)
        val request = HttpClients.createJsonPostRequest("https://api.example/api/driver/v1/Reassign/BookCancel", body)
        // A missing body throws ApiErrorException, while a body that is not valid JSON fails in
        // the JSONObject constructor instead.
        val response = client.newCall(request).execute()
        val responseJson = response.body?.string()?.let { JSONObject(it) }
            ?: throw ApiErrorException(ApiErrorException.ErrorType.PARSE_RESPONSE_JSON_ERROR, "取得改派狀態失敗")
        return CancelReassignResult(responseJson)
    }

    class CancelReassignResult(json: JSONObject) {
        private val rawJson = json
        /**
         * getString throws if the reply lacks status, and ok is true only for the exact,
         * case-sensitive value OK; a missing message reads as an empty string.
         */
        private val status = json.getString("status")
        val message = json.optString("message")
        val ok = status == "OK"

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CancelReassignResult) return false
            return rawJson == other.rawJson
        }

        override fun hashCode(): Int {
            return rawJson.hashCode()
        }

        override fun toString(): String {
            return "CancelReassignApiResult(json=$rawJson)"
        }
    }
}
