/*
 * Builds the upstream A2, A3 and A5 dispatch commands as JSON and sends them through the task
 * manager. Each command stamps the current map position and time into the GPS fields and sets the
 * shared AppState.queueIndex to 1. It then clears pending callbacks, sends the command and arms a
 * 20-second wait timer named after the expected reply. Finally it shows a duty prompt and sends an
 * STS status. A5 also starts recording and posts a start_record message on the default EventBus.
 */
package app.dph.task

import app.api.DateFormats
import app.api.GpsPosition
import app.api.SocketMessages
import app.config.AppState
import com.zalsalix.onedrv.onedrive.services.DphTaskManager
import org.json.JSONObject

abstract class DphCommands {

    companion object Sender {

        @JvmStatic
        fun dispatchA2(dphTaskManager: DphTaskManager, workId: String, mode: String, helpFlag: String) {
            val obj = JSONObject()
            // The position is the map position (AppState.getMapLat/getMapLng) at send time.
            val position = GpsPosition(AppState.getMapLat(), AppState.getMapLng(), org.threeten.bp.LocalDateTime.now())
            // These keys are the wire field names. gps_y_60 and gps_x_60 carry the minutes parts
            // that GpsPosition derives from latitude and longitude.
            obj.put("cmd", "A2")
            obj.put("workid", workId)
            obj.put("datetime", DateFormats.currentTimestamp())
            obj.put("gps_N", position.north())
            obj.put("gps_y_60", position.latMinutes())
            obj.put("gps_E", position.east())
            obj.put("gps_x_60", position.lngMinutes())
            obj.put("gps_hhmmss", position.timeHms())
            obj.put("gps_ddmmyy", position.dateDmy())
            obj.put("mode", mode)
            obj.put("help", helpFlag)
            AppState.queueIndex = 1
            // Pending callbacks are dropped first, and the 20-second reply timer is armed after
            // the send.
            dphTaskManager.clearCallbacks()
            dphTaskManager.sendBaseUpJsonObject("dph", "ggs", obj)
            // The tag is the command name with a B prefix, so each command waits under its own
            // name.
            dphTaskManager.startWaitTimer(20L, "waitBA2")
            dphTaskManager.showDutyMessage("\u6309\u300e\u62b5\u9054\u9375\u300f")
            dphTaskManager.sendStatus("STS", "")
        }

        @JvmStatic
        fun dispatchA3(dphTaskManager: DphTaskManager, workId: String) {
            val obj = JSONObject()
            val position = GpsPosition(AppState.getMapLat(), AppState.getMapLng(), org.threeten.bp.LocalDateTime.now())
            obj.put("cmd", "A3")
            obj.put("workid", workId)
            obj.put("datetime", DateFormats.currentTimestamp())
            obj.put("gps_N", position.north())
            obj.put("gps_y_60", position.latMinutes())
            obj.put("gps_E", position.east())
            obj.put("gps_x_60", position.lngMinutes())
            obj.put("gps_hhmmss", position.timeHms())
            obj.put("gps_ddmmyy", position.dateDmy())
            AppState.queueIndex = 1
            dphTaskManager.clearCallbacks()
            dphTaskManager.sendBaseUpJsonObject("dph", "ggs", obj)
            dphTaskManager.startWaitTimer(20L, "waitBA3")
            dphTaskManager.showDutyMessage("\u6309\u300e\u50ac\u5ba2\u9375\u300f")
            dphTaskManager.sendStatus("STS", "")
        }

        @JvmStatic
        fun dispatchA5(dphTaskManager: DphTaskManager, workId: String, mode: String, helpFlag: String) {
            val obj = JSONObject()
            val position = GpsPosition(AppState.getMapLat(), AppState.getMapLng(), org.threeten.bp.LocalDateTime.now())
            obj.put("cmd", "A5")
            obj.put("workid", workId)
            obj.put("datetime", DateFormats.currentTimestamp())
            obj.put("gps_N", position.north())
            obj.put("gps_y_60", position.latMinutes())
            obj.put("gps_E", position.east())
            obj.put("gps_x_60", position.lngMinutes())
            obj.put("gps_hhmmss", position.timeHms())
            obj.put("gps_ddmmyy", position.dateDmy())
            obj.put("mode", mode)
            obj.put("help", helpFlag)
            AppState.queueIndex = 1
            dphTaskManager.clearCallbacks()
            dphTaskManager.sendBaseUpJsonObject("dph", "ggs", obj)
            dphTaskManager.startWaitTimer(20L, "waitBA5")
            dphTaskManager.showDutyMessage("\u6309\u300e\u4e0a\u8eca\u9375\u300f")
            dphTaskManager.sendStatus("STS", "")
            dphTaskManager.startRecord()
            // Broadcasts the recording start as a system message so EventBus subscribers learn of
            // it.
            org.greenrobot.eventbus.EventBus.getDefault().post(SocketMessages.buildMessage("system", "start_record", ""))
        }
    }
}
