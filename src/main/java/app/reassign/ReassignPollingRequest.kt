/*
 * Polls the dispatch state of one work id. It posts the id, the device's longitude and latitude
 * from AppState, the current time and the previous dispatch event id. On status "OK" it wraps the
 * reply in ReassignPollingResult, which reads dispatch_state.evtId and maps it to a DispatchState,
 * with unknown codes becoming STATE_UNDEFINE. isArrivedState and isSearchingState group those
 * states for callers. Any other status raises ApiErrorException with a fixed message, and the
 * server's "msg" is ignored.
 */
package app.reassign

import app.api.DateFormats
import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

class ReassignPollingRequest(
    private val workId: String,
    evtId: String
) : ApiRequest<ReassignPollingRequest.ReassignPollingResult>() {

    private val url: String = "https://ccwid.callcenter.example/ccapp/cgi/get.do/widStateGet"
    /**
     * The body is built at construction, so coordinates and the timestamp are captured then;
     * running execute again on the same instance re-sends those same values.
     */
    private val body: JSONObject = buildBody(workId, evtId)

    private fun buildBody(workId: String, evtId: String): JSONObject {
        val json = JSONObject()
        try {
            json.put("work_id", workId)
            // user_x carries longitude and user_y carries latitude.
            json.put("user_x", AppState.lngValue)
            json.put("user_y", AppState.latValue)
            json.put("user_gps_dt", DateFormats.currentDateTime())
            json.put("dispatch_evtId", evtId)
            json.put("test_api", "")
            json.put("readonly", "1")
        } catch (e: JSONException) {
            CrashLog.logMessage("Build Dph Reassign Polling Api Request Json Failed.")
            CrashLog.logException(e)
        }
        return json
    }

    class ReassignPollingResult(
        private val workId: String,
        private val json: JSONObject
    ) {
        private val state: DispatchState

        init {
            // getJSONObject and getString throw JSONException when dispatch_state or evtId is
            // missing, so such an "OK" reply fails here rather than yielding STATE_UNDEFINE.
            val dispatchState = json.getJSONObject("dispatch_state")
            val evtId = dispatchState.getString("evtId")
            state = DispatchState.fromCode(evtId)
        }

        fun getState(): DispatchState = state

        fun getWorkId(): String = workId

        /**
         * The json part compares by JSONObject identity, so only results built on the same reply
         * object are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignPollingResult) return false
            if (workId != other.workId) return false
            if (json != other.json) return false
            return true
        }

        override fun hashCode(): Int {
            var result = workId.hashCode()
            result = 31 * result + json.hashCode()
            return result
        }

        override fun toString(): String {
            return "ReassignPollingResult(workId=$workId, json=$json)"
        }
    }

    override fun execute(): ReassignPollingResult {
        val client = HttpClients.getSharedClient()
        val requestBody = HttpClients.toJsonBody(body)
        val request = HttpClients.createJsonPostRequest(url, requestBody)!!
        val response = client.newCall(request).execute()

        // An absent response body is treated as an empty JSON object
        val responseJson = response.body?.string()?.let { JSONObject(it) } ?: JSONObject()
        // A reply without "status" reads as "ERR" and ends in the exception below.
        val status = responseJson.optString("status", "ERR")
        if (status == "OK") {
            return ReassignPollingResult(workId, responseJson)
        } else {
            throw ApiErrorException(
                ApiErrorException.ErrorType.API_RESPONSE_ERROR,
                "改派失敗"
            )
        }
    }

    /**
     * Each state carries the evtId code the server sends for it.
     */
    enum class DispatchState(private val code: String) {
        STATE_SEARCHING_CAR("searchCar"), // 正在尋車
        STATE_SEARCH_CAR_FAILED("searchFail"), // 無車可派
        STATE_SEARCH_CAR_SUCCESS("carFound"), // 尋車成功
        STATE_CAR_ARRIVE("carArrive"), // 計程車已到達上車點
        STATE_HURRY_USER("hurryUser"), // 催客
        STATE_ON_CAR("onCar"), // 電召已上車
        STATE_OFF_CAR("offCar"),  // 電召已下車
        STATE_DRIVER_ABORT("carAbort"), // 司機放棄此車任務
        STATE_USER_CANCEL("cancelCar"), // 客戶取消車籍
        STATE_UNDEFINE(""); // 未定義

        fun getCode(): String = code

        /**
         * True for carFound, carArrive and hurryUser; searchCar, onCar and the end states return
         * false.
         */
        fun isArrivedState(): Boolean {
            return this == STATE_SEARCH_CAR_SUCCESS ||
                    this == STATE_CAR_ARRIVE ||
                    this == STATE_HURRY_USER
        }

        fun isSearchingState(): Boolean {
            return this == STATE_SEARCHING_CAR
        }

        companion object {
            fun fromCode(input: String): DispatchState {
                // For example, "onCar" gives STATE_ON_CAR, while "xyz" gives STATE_UNDEFINE. An
                // empty code matches STATE_UNDEFINE directly, since that is its code.
                return entries.find { it.code == input } ?: STATE_UNDEFINE
            }
        }
    }
}
