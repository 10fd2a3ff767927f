/*
 * Fetches the reassignment fee and the list of selectable reasons for one work id with a GET
 * request whose Wid query parameter is fixed at construction. A 200 reply is parsed into
 * ReassignFeeResult, which reads the display strings and fee fields and turns each selectList
 * entry into a ReassignReason. A ReassignReason maps its numeric reasonMode to ReasonFillMode, and
 * PostReassignApi later takes one to fill selectType and selectValue.
 */
package app.voucher

import android.net.Uri
import app.api.HttpClients
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONObject

/**
 * 進行改派需求：詢問改派手續費與原因
 * 請求網址參數：Wid
 * 回應封包：
 * {
        "title": "",
        "message": "",
        "notice": "",
        "cancelFee": 0,
        "cancelFeeStr": "",
        "clickIntervalSeconds": 0,
        "selectList":[
            {
                "text": "",
                "reasonMode": 0 選填，1 不用，2 必填,
                "placeholder": "",
                "notice": "",
                "type": "",
                "value": ""
            }
        ],
        "buttonStr": "",
        "expirationSeconds": 0
   }
 * */
class ReassignFeeApi(workId: String) : ApiRequest<ReassignFeeApi.ReassignFeeResult>() {
    private val url = buildUrl(workId)

    /**
     * appendQueryParameter percent-encodes the work id, so characters such as spaces or an
     * ampersand in it cannot break the query string.
     */
    private fun buildUrl(wid: String): String {
        return Uri.parse("https://api.example/api/driver/v1/Reassign/GetReassignFee").buildUpon()
            .appendQueryParameter("Wid", wid)
            .build()
            .toString()
    }

    override fun execute(): ReassignFeeResult {
        val client = HttpClients.getSharedClient()
        val request = HttpClients.createGetRequest(url)
        val response = client.newCall(request).execute()
        // Any status other than 200 closes the response unread and throws, so nothing is parsed.
        if (response.code != 200) {
            response.close()
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "取得資料失敗")
        }
        // A 200 reply with no body becomes an empty object, and the required getString and getInt
        // reads in ReassignFeeResult then throw JSONException.
        return ReassignFeeResult(response.body?.string()?.let { JSONObject(it) } ?: JSONObject())
    }

    class ReassignFeeResult(json: JSONObject) {
        private val rawJson = json
        /**
         * title, message, notice, cancelFee and buttonStr use throwing getters, so the reply must
         * carry them; the opt reads fall back to an empty string or 0.
         */
        val title = json.getString("title")?:""
        val message = json.getString("message")?:""
        val notice = json.getString("notice")?:""
        val cancelFee = json.getInt("cancelFee")
        val cancelFeeStr = json.optString("cancelFeeStr")?:""
        val clickIntervalSeconds = json.optInt("clickIntervalSeconds")
        val selectList = ArrayList<ReassignReason>()
        val buttonStr = json.getString("buttonStr")?:""
        val expirationSeconds = json.optInt("expirationSeconds")

        init {
            val data = json.optJSONArray("selectList")
            if (data != null) {
                val dataSize = data.length()
                for (i in 0 until dataSize) {
                    // Entries that are not objects are skipped, so selectList can be shorter than
                    // the array, and a missing selectList leaves it empty.
                    val obj = data.optJSONObject(i) ?: continue
                    val bean = ReassignReason(obj)
                    selectList.add(bean)
                }
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignFeeResult) return false
            return rawJson == other.rawJson
        }

        override fun hashCode(): Int {
            return rawJson.hashCode()
        }

        override fun toString(): String {
            return "BookReassignReasonResult(json=$rawJson)"
        }
    }

    enum class ReasonFillMode {
        REASON_OPTIONAL_FILL, REASON_NO_FILL, REASON_MUST_FILL
    }

    class ReassignReason(json: JSONObject) {
        private val rawJson = json
        /**
         * isNull is true both for an absent key and for an explicit JSON null, so either case
         * yields an empty string.
         */
        val text = if (json.isNull("text")) "" else json.optString("text")
        private val reasonMode = json.optInt("reasonMode", 0)
        /**
         * For example, reasonMode 2 gives REASON_MUST_FILL, while 0, 3 or a missing key all fall
         * to REASON_OPTIONAL_FILL.
         */
        val mode = when (reasonMode) {
            1 -> ReasonFillMode.REASON_NO_FILL
            2 -> ReasonFillMode.REASON_MUST_FILL
            else -> ReasonFillMode.REASON_OPTIONAL_FILL
        }
        val notice = if (json.isNull("notice")) "" else json.optString("notice")
        val placeholder = if (json.isNull("placeholder")) "" else json.optString("placeholder")
        val type = if (json.isNull("type")) "" else json.optString("type")
        val value = if (json.isNull("value")) "" else json.optString("value")

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignReason) return false
            return rawJson == other.rawJson
        }

        override fun hashCode(): Int {
            return rawJson.hashCode()
        }

        override fun toString(): String {
            return "ReassignReasonBean(json=$rawJson)"
        }
    }
}
