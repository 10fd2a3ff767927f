/*
 * Loads the work trips for AppState.pageSix with a blocking GET and converts the reply's
 * "WorkList" array into BlackListTrip objects, in the same way as BlackListFetcher.
 */
package app.blacklist

import okhttp3.Response
import android.net.Uri
import app.api.HttpClients
import app.config.AppState
import org.json.JSONObject

class WorkListFetcher {
    private val url = "https://msg.dispatch.example/BlackListAction/GetWorkList.ashx"

    /**
     * Returns an empty list when the body was null. A missing "WorkList" key makes getJSONArray
     * throw.
     */
    private fun parseWorkList(json: JSONObject?): ArrayList<BlackListTrip> {
        val workList = ArrayList<BlackListTrip>()
        json?.getJSONArray("WorkList")?.let { array ->
            val length = array.length()
            for (i in 0 until length) {
                val item = array.getJSONObject(i)
                workList.add(BlackListTrip(item))
            }
        }
        return workList
    }

    private fun parseWorkListResponse(response: Response): ArrayList<BlackListTrip> {
        val json = response.body?.string()
            ?.let { JSONObject(it) }
        return parseWorkList(json)
    }

    /**
     * execute() runs on the calling thread, so this must not be called on the main thread. The
     * HTTP status is not checked before parsing.
     */
    fun fetchWorkList(): ArrayList<BlackListTrip> {
        val client = HttpClients.getSharedClient()
        val requestUrl = Uri.parse(url).buildUpon()
            .appendQueryParameter("mid", AppState.pageSix)
            .toString()
        val request = HttpClients.createGetRequest(requestUrl)
        val response = client.newCall(request).execute()
        return parseWorkListResponse(response)
    }
}
