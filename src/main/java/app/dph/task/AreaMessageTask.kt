/*
 * Handles an incoming area-message command. It reads the message fields from the JSON, then uses a
 * MessageManager scheduler built on the task manager to either cancel the message with that id or
 * schedule a new one. In both cases it then notifies the optional popup listener.
 */
package app.dph.task

import messaging.MessageManager
import app.dph.base.BaseDphTask
import com.zalsalix.onedrv.onedrive.services.DphTaskManager
import org.json.JSONObject

class AreaMessageTask(
    private val dphTaskManager: DphTaskManager,
    json: JSONObject,
    private val listener: DphTaskManager.PopupListener?
) : BaseDphTask(dphTaskManager, json) {

    override fun execute() {
        // Any missing key makes these getters throw JSONException before anything is scheduled or
        // cancelled.
        val id = json.getString("sid")
        val message = json.getString("msg")
        val place = json.getString("area")
        val area = json.getString("area_id")
        val dt = json.getString("sdt")
        val timeout = json.getInt("duration_mins")

        val messageManager = MessageManager(dphTaskManager)
        val scheduler = MessageManager.Scheduler(messageManager)
        
        // A duration of zero or less withdraws the message with this id. For example,
        // duration_mins 0 cancels it and 15 schedules it.
        if (timeout <= 0) {
            scheduler.cancel(id)
        } else {
            scheduler.schedule(
                MessageManager.MessageItem(id, message, place, area, dt, timeout)
            )
        }
        listener?.onPopupTimeout()
    }
}
