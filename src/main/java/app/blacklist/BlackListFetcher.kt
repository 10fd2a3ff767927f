/*
 * Loads the blacklisted trips for AppState.pageSix with a blocking GET and turns the reply's
 * "BlackList" array into BlackListTrip objects.
 */
package app.blacklist

import okhttp3.Response
import android.net.Uri
import app.api.HttpClients
import app.config.AppState
import org.json.JSONObject

class BlackListFetcher {
    private val url = "https://msg.dispatch.example/BlackListAction/GetBlackListFromDriver.ashx"

    /**
     * A null json gives an empty list. A json without a "BlackList" array makes getJSONArray throw
     * instead.
     */
    private fun parseBlackList(json: JSONObject?): ArrayList<BlackListTrip> {
        val blackList = ArrayList<BlackListTrip>()
        json?.getJSONArray("BlackList")?.let { array ->
            val length = array.length()
            for (i in 0 until length) {
                val item = array.getJSONObject(i)
                blackList.add(BlackListTrip(item))
            }
        }
        return blackList
    }

    private fun parseBlackListResponse(response: Response): ArrayList<BlackListTrip> {
        val json = response.body?.string()
            ?.let { JSONObject(it) }
        return parseBlackList(json)
    }

    /**
     * execute() blocks the calling thread, so this must run off the main thread. The reply is
     * parsed whatever its HTTP status.
     */
    fun fetchBlackList(): ArrayList<BlackListTrip> {
        val client = HttpClients.getSharedClient()
        val requestUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("mid", AppState.pageSix)
            .toString()
        val request = HttpClients.createGetRequest(requestUrl)
        val response = client.newCall(request).execute()
        return parseBlackListResponse(response)
    }
}
