/*
 * Shows a cancelable, vertical button dialog warning that boarding must be pressed at the pickup
 * location, and offers a follow-up action chosen by isAppCalled. For app-called trips, the action
 * button dismisses the dialog and runs CancelNoticeTask for the work id. Otherwise it dismisses
 * the dialog and opens BoardingDialog with the task manager, work id and mode. A final cancel
 * button only dismisses. Each handler closes this dialog before starting its next step, so the two
 * dialogs are never shown together.
 */
package app.dph2

import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.api.ResourceHelper
import app.dialog.ButtonDialog
import app.tasks.CancelNoticeTask
import com.zalsalix.onedrv.onedrive.services.DphTaskManager

/**
 * 車需在上車地，才能按上車
 * 是否叫車（會有不同按鈕）
 */
internal class PickupPromptDialog(activity: AppCompatActivity, dphTaskManager: DphTaskManager, workId: String, workIdType: DphMode, isAppCalled: Boolean) :
    ButtonDialog(activity) {

    init {
        setTitle("車需在上車地，才能按上車")
        setCancelable(true)
        setCloseVisible(false)
        setMode(Mode.MODE_VERTICAL)
        // The message text and the first button both depend on isAppCalled. The cancel button is
        // added after either branch, so it is always last in the list.
        if (isAppCalled) {
            setMessage("建議您以後在上車地，就按上車鍵，才能節省時間。\n\n未按上車，會以接單未到，停機處理。\n\n這是APP叫車，如乘客已上車了，按『請APP乘客按上車』或回上頁於『救援』鍵內打電話，請客服按上車。")
            addButton(ButtonDialog.createTextView(activity, "請APP乘客按上車", ResourceHelper.getColor(activity, R.color.black_87))) {
                    dialog: Dialog, view: View -> sendAppPickupRequest(activity, workId, dialog, view)
            }
        } else {
            setMessage("建議您以後在上車地，就按上車鍵，才能節省時間。\n\n未按上車，會以接單未到，停機處理。\n\n如乘客已上車了，可按『請客服幫按上車』。")
            addButton(ButtonDialog.createTextView(activity, "請客服幫按上車", ResourceHelper.getColor(activity, R.color.black_87))) {
                    dialog: Dialog, view: View -> startAssistedPickup(activity, dphTaskManager, workId, workIdType, dialog, view)
            }
        }
        addButton(ButtonDialog.createTextView(activity, "取消", ResourceHelper.getColor(activity, R.color.black_87))) { dialog: Dialog, view: View -> dismissOnCancel(dialog, view) }
    }

    private fun sendAppPickupRequest(activity: AppCompatActivity, workId: String, dialog: Dialog, view: View) {
        dialog.dismiss()
        CancelNoticeTask(activity, workId).execute()
    }

    private fun startAssistedPickup(activity: AppCompatActivity, dphTaskManager: DphTaskManager, workId: String, workIdType: DphMode, dialog: Dialog, view: View) {
        dialog.dismiss()
        BoardingDialog(activity, dphTaskManager, workId, workIdType).show2()
    }

    private fun dismissOnCancel(dialog: Dialog, view: View) {
        dialog.dismiss()
    }
}
