/*
 * Looks up reassignment data by POSTing the mid taken from AppState.pageSix, read on each query
 * call, with a client from HttpClients.createClient. Only a 200 reply with a body is parsed, and
 * ReassignQueryResult keeps the wid and content of the first data entry but exposes only the wid.
 */
package app.voucher

import app.api.HttpClients
import app.config.AppState
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import org.json.JSONObject

/**
 * 進行改派需求：查詢改派狀態
 * 請求封包：
 * {
        "mid": ""
   }
 * 回應封包：
 * {
        "data":[
                  {
                    "wid": "",
                    "content": ""
                  }
              ]
   }
 * */
class ReassignQueryApi {
    private val queryUrl: String = "https://api.example/api/driver/v1/Reassign/BookQuery"

    private fun buildRequestJson(): JSONObject {
        return JSONObject().apply {
            put("mid", AppState.pageSix)
        }
    }

    fun query(): ReassignQueryResult {
        val client = HttpClients.createClient()
        val body = HttpClients.toJsonBody(buildRequestJson())
        val request = HttpClients.createJsonPostRequest(queryUrl, body)
        val response = client.newCall(request).execute()
        val body1 = response.body
        // Either failed check closes the response before throwing, so a rejected reply is not left
        // open.
        if (response.code != 200 || body1 == null) {
            response.close()
            throw ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, "更新失敗，請稍後嘗試。")
        }
        val result = body1.string() ?: "{}"
        val json = JSONObject(result)
        return ReassignQueryResult(json)
    }

    class ReassignQueryResult(json :JSONObject){
        private val wid: String
        private val content: String
        init {
            val jsonArray = json.getJSONArray("data")
            // Further entries in data are ignored; an empty array throws a plain Exception and a
            // missing data key throws JSONException.
            if(jsonArray.length()>0){
                val jsonObject = jsonArray.getJSONObject(0)
                wid = jsonObject.getString("wid")
                content = jsonObject.getString("content")
            } else {
                throw Exception("Response Array Data length = 0.")
            }
        }

        fun getWid() = wid
    }
}
