/*
 * Requests the phone numbers to call about a trip. The constructor builds the request JSON once
 * from the work id, its type, AppState values and device details. send() posts that JSON and wraps
 * the reply in BookPhoneCallResult, which reads a hint and the dial entries.
 */
package app.bookcall

import android.os.Build
import app.api.HttpClients
import app.config.AppState
import app.errors.CrashLog
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONException
import org.json.JSONObject

class BookPhoneCall {
    /**
     * The value string, not the enum name, is what gets sent as WidType.
     */
    enum class WorkIdType(val value: String) {
        Dph("1"),
        Book("2")
    }

    data class BookPhoneData(val msg: String, val phone: String) {
        constructor(input: JSONObject) : this(
            input.getString("btnTitle"),
            input.getString("phone")
        )
    }

    /**
     * Hint falls back to built-in text when absent, but a missing Dialnolist makes init throw.
     * Entries missing btnTitle or phone are skipped: with three entries where one lacks phone,
     * dialNumbers holds two.
     */
    data class BookPhoneCallResult(private val input: JSONObject) {
        val hint: String = input.optString(
            "Hint",
            "遠傳MVPN 要先撥99 + 000000；亞太手機請撥(02)0000-0000"
        )
        val dialNumbers: ArrayList<BookPhoneData> = ArrayList()

        init {
            val jsonArray = input.getJSONArray("Dialnolist")
            for (i in 0 until jsonArray.length()) {
                try {
                    val item = jsonArray.getJSONObject(i)
                    dialNumbers.add(BookPhoneData(item))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val url = "https://pay.dispatch.example/talkdc/Talkdc.php"
    private val requestJson: JSONObject

    constructor(workId: String, workIdType: WorkIdType) {
        requestJson = buildRequestJson(workId, workIdType)
    }

    /**
     * A JSONException from any put is logged, and the partly filled object is returned without the
     * later fields.
     */
    private fun buildRequestJson(workId: String, workIdType: WorkIdType): JSONObject {
        val requestJson = JSONObject()
        try {
            requestJson.put("mid", AppState.pageSix)
            requestJson.put("IdType", "DRV")
            requestJson.put("Phone", AppState.pageSeven)
            requestJson.put("Wid", workId)
            requestJson.put("WidType", workIdType.value)
            requestJson.put("Appid", "YOUR_APP_ID")
            requestJson.put("Os", "android")
            requestJson.put("appVer", "1.10.94")
            requestJson.put("appCOde", 1109410)
            requestJson.put("AndroidVersion", android.os.Build.VERSION.RELEASE)
            requestJson.put("AndroidSDK", Build.VERSION.SDK_INT)
            requestJson.put("PhoneBrand", Build.BRAND)
            requestJson.put("PhoneModel", Build.MODEL)
        } catch (e: JSONException) {
            CrashLog.logMessage("Build Book Phone Call Request Json Failed.")
            CrashLog.logException(e)
        }
        return requestJson
    }

    /**
     * Network errors, unreadable bodies and a missing Dialnolist all surface as the same
     * ApiErrorException. A null body becomes "{}", which lacks Dialnolist and so also ends up
     * there.
     */
    fun send(): BookPhoneCallResult {
        try {
            val client = HttpClients.getSharedClient()
            val requestBody = HttpClients.toJsonBody(requestJson)
            val request = HttpClients.createJsonPostRequest(url, requestBody)
            val body = client.newCall(request).execute().body
            val dataStr = body?.string() ?: "{}"
            return BookPhoneCallResult(JSONObject(dataStr))
        } catch (e: Exception) {
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "訂閱電話失敗")
        }
    }
}
