package app.voucher

import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.api.ResourceHelper
import app.dialog.ButtonDialog
import app.errors.CrashLog
import com.zalsalix.onedrv.onedrive.R

/**
 * The reassign popup of a booked work: polls its state (ReassignPollingApi) every 3 s while a car
 * is searched for, shows the server's text, and ends in "改派成功" or "改派失敗". Its key cancels
 * the reassign (CancelReassignApi) once waitSeconds have passed, or closes the finished popup.
 */
class PopupLauncher(private val activity: Activity, private val wid: String, private val waitSeconds: Int) {

    companion object {
        private var showing: PopupLauncher? = null

        /** True while a reassign popup is open (MainActivity then opens no second one). */
        @JvmStatic
        fun canPopup(): Boolean = showing != null
    }

    private val dialogHelper = ButtonDialog(activity)
    private val handler = Handler(Looper.getMainLooper())
    private val button = ButtonDialog.createTextView(activity, "取消改派", ResourceHelper.getColor(activity, R.color.sub_top_color))
    private val startTime = System.currentTimeMillis()
    private var finished = false

    fun launch() {
        showing = this
        dialogHelper.setTitle("改派中")
        dialogHelper.setCancelable(false)
        dialogHelper.setExtraButtonVisible(false)
        dialogHelper.addButton(button) { _, _ -> onButtonClick() }
        dialogHelper.getDialog().setOnDismissListener {
            showing = null
            handler.removeCallbacksAndMessages(null)
        }
        dialogHelper.getDialog().show()
        poll()
    }

    private fun poll() {
        Thread {
            val state = try {
                ReassignPollingApi(wid).execute()
            } catch (e: Exception) {
                CrashLog.logException(e)
                null
            }
            handler.post { showState(state) }
        }.start()
    }

    private fun showState(state: ReassignPollingApi.ReassignPollingResult?) {
        if (showing != this) return
        if (state != null) dialogHelper.setMessage(state.content)
        when (state?.state) {
            "searchCar", null -> handler.postDelayed({ poll() }, 3000)
            "carFound", "carArrive", "hurryUser" -> finish("改派成功")
            else -> finish("改派失敗")
        }
    }

    private fun finish(title: String) {
        finished = true
        handler.removeCallbacksAndMessages(null)
        dialogHelper.setTitle(title)
        button.text = "確定"
    }

    private fun onButtonClick() {
        if (finished) {
            dialogHelper.getDialog().dismiss()
            return
        }
        if (System.currentTimeMillis() - startTime < waitSeconds * 1000L) return
        Thread {
            val cancelled = try {
                CancelReassignApi(wid).execute()
            } catch (e: Exception) {
                CrashLog.logException(e)
                null
            }
            handler.post {
                if (cancelled?.ok == true) finish("改派失敗") else dialogHelper.setMessage(cancelled?.message ?: "改派取消失敗")
            }
        }.start()
    }
}
