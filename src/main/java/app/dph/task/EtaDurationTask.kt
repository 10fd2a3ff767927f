/*
 * Handles an ETA-duration command. It always first echoes an Aeta_dur reply that carries the
 * received wid and the current work id. If the wid is empty or matches the current work id, it
 * clears the stored work id. Unless the wid is NO_WORK_ID, it then keeps the ETA seconds and their
 * absolute deadline in AppState and arms a waitA2 timer. It also persists the ETA, the deadline
 * and the work id to preferences.
 */
package app.dph.task

import app.dph.base.BaseDphTask
import constants.KotlinUnit
import app.api.PrefsHelper
import app.config.AppState
import com.zalsalix.onedrv.onedrive.services.DphTaskManager
import org.json.JSONObject

class EtaDurationTask(
    private val dphTaskManager: DphTaskManager,
    json: JSONObject
) : BaseDphTask(dphTaskManager, json) {

    private fun sendEtaDuration(workId: String) {
        val obj = JSONObject()
        obj.put("cmd", "Aeta_dur")
        obj.put("wid", workId)
        obj.put("cur_wid", AppState.flagText)
        dphTaskManager.sendBaseUpJson("dph", "ggs", false, obj.toString())
    }

    override fun execute() {
        val eta = json.getInt("secs")
        val workId = json.getString("wid")
        sendEtaDuration(workId)
        if (workId.isEmpty() || workId == AppState.flagText) {
            PrefsHelper.putString(dphTaskManager, PrefsHelper.dphVarsPref, "bid_eta_dur_work_id", "")
            // When the wid equals NO_WORK_ID, the stored work id stays cleared and no timer is
            // armed.
            if (workId != KotlinUnit.NO_WORK_ID) {
                AppState.counterF = eta
                // The deadline is in epoch seconds. For example, secs 90 at epoch second 1000
                // gives 1090.
                AppState.lastUpdateTime = (System.currentTimeMillis() / 1000) + AppState.counterF
                dphTaskManager.clearCallbacks()
                dphTaskManager.startWaitTimer(eta.toLong(), "waitA2")
                PrefsHelper.putInt(dphTaskManager, PrefsHelper.dphVarsPref, "bid_eta_second", AppState.counterF)
                PrefsHelper.putLong(dphTaskManager, PrefsHelper.dphVarsPref, "bid_eta_abs_time", AppState.lastUpdateTime)
                PrefsHelper.putString(dphTaskManager, PrefsHelper.dphVarsPref, "bid_eta_dur_work_id", workId)
            }
        }
    }
}
