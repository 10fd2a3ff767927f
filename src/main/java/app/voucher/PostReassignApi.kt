/*
 * Submits a reassignment request for one work id with a chosen reason and fee, and returns the
 * work id the server sends back. execute builds the JSON body on each call, mixing the constructor
 * arguments with values read from AppState at that moment and with the type and value of the
 * ReassignReason selected from ReassignFeeApi. The reply status decides the outcome: OK yields the
 * wid, Err throws with the server message, and anything else throws a generic error.
 */
package app.voucher

import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

/**
 * 進行改派需求：進行改派
 * 請求封包：
 * {
        "wid": "",
        "mid": "",
        "pin12": "",
        "drGrpid": "",
        "mvpn": "",
        "carId": "",
        "os": "android",
        "appVer": "",
        "appCode": "",
        "appId": "123driver",
        "virtualAppId": "",
        "selectType": "",
        "selectValue": "",
        "reason": "",
        "reassignFee": ""
   }
 * 回應封包：
 * 成功：{status:"OK", wid:""}
 * 失敗：{status:"Err", message:""}
 * */
class PostReassignApi(
    private val workId: String,
    private val reason: String,
    private val reassignFee: Int,
    private val bean: ReassignFeeApi.ReassignReason
) : ApiRequest<String>() {

    /**
     * If any put throws, the error is logged and the object keeps only the fields put before the
     * failure; execute still sends that object as the body.
     */
    private fun buildRequestJson(workId: String, reason: String, reassignFee: Int, bean: ReassignFeeApi.ReassignReason): JSONObject {
        return JSONObject().apply {
            try {
                put("wid", workId)
                put("mid", AppState.pageSix)
                put("pin12", AppState.pageSixteen)
                put("drGrpid", AppState.pageTwo)
                put("mvpn", AppState.pageFourteen)
                put("carId", AppState.pageThirteen)
                put("os", "android")
                put("appVer", "1.10.94")
                // appCode and reassignFee go out as JSON numbers, while the other fields are
                // strings.
                put("appCode", 1109410)
                put("appId", "123driver")
                put("virtualAppId", AppState.gpsText)
                put("selectType", bean.type)
                put("selectValue", bean.value)
                put("reason", reason)
                put("reassignFee", reassignFee)
            } catch (e: JSONException) {
                CrashLog.logMessage("Build Post Reassign Book Bid Request Json Failed.")
                CrashLog.logException(e)
            }
        }
    }

    override fun execute(): String {
        val requestJson = buildRequestJson(workId, reason, reassignFee, bean)
        val client = HttpClients.getSharedClient()
        val body = HttpClients.toJsonBody(requestJson)
        val request = HttpClients.createJsonPostRequest("https://api.example/api/driver/v1/Reassign/BookReassign", body)
        val responseString = client.newCall(request).execute().body?.string()
        // A missing body becomes an empty object, whose absent "status" reads as "ERR".
        val response = responseString?.let { JSONObject(it) } ?: JSONObject()
        // The default ERR differs in case from Err, so a reply without status skips the message
        // branch and ends in the generic throw below.
        val status = response.optString("status", "ERR")
        if (status == "OK") {
            val wid = response.getString("wid")
            if (wid != null) {
                return wid
            }
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "改派失敗，未取得工單號")
        }
        if (status == "Err") {
            // getString throws JSONException instead if an Err reply carries no message.
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, response.getString("message"))
        }
        throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "改派失敗")
    }
}
