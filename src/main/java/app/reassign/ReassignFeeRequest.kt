/*
 * Fetches the reassignment fee and the selectable reasons for one work id with a GET that carries
 * the id as the "Wid" query parameter. The reply is parsed into ReassignFeeResult, which holds
 * display texts, the fee, a click interval and a list of ReassignReason entries. Each
 * ReassignReason maps its numeric reasonMode to a ReasonMode and keeps the type and value that
 * DispatchRedoRequest later sends back. A non-200 reply is closed and turned into
 * ApiErrorException.
 */
package app.reassign

import android.net.Uri
import app.api.HttpClients
import app.request.ApiRequest
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONObject

class ReassignFeeRequest(workId: String) : ApiRequest<ReassignFeeRequest.ReassignFeeResult>() {

    /**
     * Computed once at construction; Uri.Builder percent-encodes the work id inside the query
     * string.
     */
    private val url: String = buildUrl(workId)

    private fun buildUrl(workId: String): String {
        return Uri.parse("https://feservice.fleet.example/api/driver/v1/RealTimeReassign/GetReassignFee")
            .buildUpon()
            .appendQueryParameter("Wid", workId)
            .build()
            .toString()
    }

    /**
     * Parsed view of the fee reply. equals and hashCode use only the source JSONObject, which
     * compares by identity, so two results are equal only when they wrap the same JSONObject
     * instance.
     */
    class ReassignFeeResult(json: JSONObject) {
        private val source: JSONObject = json
        private val title: String
        private val message: String
        private val notice: String
        private val cancelFee: Int
        private val clickIntervalSeconds: Int
        private val cancelFeeStr: String
        private val buttonText: String
        private val selectList: ArrayList<ReassignReason>

        init {
            // Get string values with fallback to empty string
            title = json.getString("title") ?: ""
            // Unlike the comment above, getString and getInt throw JSONException when a key is
            // missing. This means title, message, notice, cancelFee and buttonStr must be present.
            // Only clickIntervalSeconds (0) and cancelFeeStr ("") fall back to defaults.
            message = json.getString("message") ?: ""
            notice = json.getString("notice") ?: ""
            cancelFee = json.getInt("cancelFee")
            clickIntervalSeconds = json.optInt("clickIntervalSeconds")
            cancelFeeStr = json.optString("cancelFeeStr") ?: ""
            // The reply key is "buttonStr", even though the field is called buttonText.
            buttonText = json.getString("buttonStr") ?: ""

            // Parse selectList
            selectList = ArrayList()
            // A missing "selectList" leaves the list empty. Entries that are not objects are
            // skipped, so [{...}, "x", {...}] yields two reasons.
            val selectListArray = json.optJSONArray("selectList")
            if (selectListArray != null) {
                val length = selectListArray.length()
                for (i in 0 until length) {
                    val itemObject = selectListArray.optJSONObject(i)
                    if (itemObject != null) {
                        selectList.add(ReassignReason(itemObject))
                    }
                }
            }
        }

        fun getButtonText(): String {
            return buttonText
        }

        fun getCancelFeeStr(): String {
            return cancelFeeStr
        }

        fun getClickIntervalSeconds(): Int {
            return clickIntervalSeconds
        }

        fun getMessage(): String {
            return message
        }

        fun getNotice(): String {
            return notice
        }

        /**
         * Equality rests on the wrapped JSONObject reference, not on the parsed field values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignFeeResult) return false
            if (source != other.source) return false
            return true
        }

        fun getSelectList(): ArrayList<ReassignReason> {
            return selectList
        }

        fun getTitle(): String {
            return title
        }

        override fun hashCode(): Int {
            return source.hashCode()
        }

        override fun toString(): String {
            return "DphReassignReasonResult(json=$source)"
        }
    }

    /**
     * One selectable reassignment reason. Every string field falls back to "" when its key is
     * absent or JSON null.
     */
    class ReassignReason(json: JSONObject) {

        private val source: JSONObject = json
        /**
         * isNull is checked first because optString on a JSON null would give the text "null"
         * rather than "".
         */
        private val text: String = if (json.isNull("text")) "" else json.optString("text")
        private val reasonMode: Int = json.optInt("reasonMode", 0)
        /**
         * For example, reasonMode 1 gives REASON_NO_FILL and 2 gives REASON_MUST_FILL. An absent
         * key, 0 or any other number such as 7 gives REASON_OPTIONAL_FILL.
         */
        private val mode: ReasonMode = when (reasonMode) {
            1 -> ReasonMode.REASON_NO_FILL
            2 -> ReasonMode.REASON_MUST_FILL
            else -> ReasonMode.REASON_OPTIONAL_FILL // Default or 0
        }
        private val notice: String =
            if (json.isNull("notice")) "" else json.optString("notice")
        private val placeholder: String =
            if (json.isNull("placeholder")) "" else json.optString("placeholder")
        private val type: String = if (json.isNull("type")) "" else json.optString("type")
        private val value: String = if (json.isNull("value")) "" else json.optString("value")

        fun getNotice(): String {
            return notice
        }

        fun getPlaceholder(): String {
            return placeholder
        }

        fun getMode(): ReasonMode {
            return mode
        }

        fun getText(): String {
            return text
        }

        fun getType(): String {
            return type
        }

        fun getValue(): String {
            return value
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ReassignReason) return false
            if (source != other.source) return false
            return true
        }

        override fun hashCode(): Int {
            return source.hashCode()
        }

        override fun toString(): String {
            return "ReassignReasonBean(json=$source)"
        }
    }


    override fun execute(): ReassignFeeResult {
        val client = HttpClients.getSharedClient()
        val request = HttpClients.createGetRequest(url)!!
        val response = client.newCall(request).execute()
        // The response is closed explicitly here because the body is never read on this path; on
        // the 200 path, string() reads and closes it.
        if (response.code != 200) {
            response.close()
            throw ApiErrorException(
                ApiErrorException.ErrorType.API_RESPONSE_ERROR,
                "取得資訊錯誤"
            )
        }

        // An absent response body is treated as an empty JSON object
        val responseJson = response.body?.string()?.let { JSONObject(it) } ?: JSONObject()
        // The constructor may throw JSONException when required keys are missing, and that
        // propagates out of execute.
        return ReassignFeeResult(responseJson)
    }

    /**
     * Chosen by ReassignReason from the reply's reasonMode number.
     */
    enum class ReasonMode {
        REASON_OPTIONAL_FILL, // 非強制選擇或填單
        REASON_NO_FILL, // 不可填單
        REASON_MUST_FILL, // 必須填單
    }
}
