/*
 * Saves one trip's blacklist flag with a GET that carries pageSix, workId, custId and blackSet as
 * query parameters. Every failure is reported by throwing.
 */
package app.blacklist

import android.net.Uri
import app.api.HttpClients
import app.config.AppState
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONObject

class BlackListUpdater {
    private val url = "https://msg.dispatch.example/BlackListAction/SetBlackFromDriver.ashx"

    /**
     * Returns true or throws. A 200 reply passes only when its Status is "OK". A reply without
     * Status, including a null body read as "{}", makes getString throw JSONException.
     */
    fun updateBlackList(item: BlackListTrip): Boolean {
        val client = HttpClients.createClient()
        val requestUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("mid", AppState.pageSix)
            .appendQueryParameter("wid", item.workId)
            .appendQueryParameter("custid", item.custId)
            .appendQueryParameter("blackset", item.blackSet)
            .toString()
        val request = HttpClients.createGetRequest(requestUrl)
        val response = client.newCall(request).execute()
        if (response.code == 200) {
            val dataStr = response.body?.string() ?: "{}"
            val errorCode = JSONObject(dataStr).getString("Status")
            if (errorCode == "OK") {
                return true
            }
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "更新失敗，請稍後嘗試。")
        } else {
            // For a non-200 reply, the message shows Error_code, or -1 when the body lacks it. A
            // body that is not JSON throws JSONException instead.
            val dataStr = response.body?.string() ?: "{}"
            val json = JSONObject(dataStr)
            val errorCode = json.optString("Error_code", "-1")
            val message = "設定黑名單時發生錯誤\n" + "發生錯誤 (錯誤代碼: ${errorCode} )"
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, message)
        }
    }
}
