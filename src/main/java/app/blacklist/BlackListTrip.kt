package app.blacklist

import org.json.JSONObject

/**
 * One trip of the block-list replies (WorkList / BlackList entries): its passenger (custId) and
 * whether that passenger is blocked (blackSet "1") or not ("0").
 */
data class BlackListTrip(
    val workId: String,
    val custId: String,
    val title: String,
    val description: String,
    var blackSet: String
) {
    constructor(json: JSONObject) : this(
        json.optString("WorkId"),
        json.optString("CustId"),
        json.optString("Title"),
        json.optString("Description"),
        json.optString("BlackSet", "0")
    )
}
