/*
 * Shows a vertical dialog telling the user the car must be at the pickup point before arriving. It
 * has two buttons: confirm dismisses this dialog and opens a new ArrivalDialog with the same task
 * manager, work id and mode, and cancel only dismisses. Together with ArrivalDialog's Alert prompt
 * this forms a loop the user can go around repeatedly.
 */
package app.dph2

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import app.api.ResourceHelper
import app.dialog.ButtonDialog
import com.zalsalix.onedrv.onedrive.services.DphTaskManager

class ArriveDialog(
    private val activity: AppCompatActivity,
    private val taskManager: DphTaskManager,
    private val workId: String,
    private val workIdType: DphMode
) : ButtonDialog(activity) {

    init {

        setTitle("車需在上車地，才能按到達")
        setCancelable(true)
        setCloseVisible(false)
        setMode(Mode.MODE_VERTICAL)
        setMessage("如乘客已上車，請回上一步直接按上車。\n\n如還沒到，請到回上一步。\n\n如地址GPS有誤差，請按『請客服幫按到達』。")

        val confirmButton = createTextView(
            activity, "請客服幫按到達", ResourceHelper.getColor(activity, R.color.sub_top_color)
        )

        val cancelButton = createTextView(
            activity, "回上一步", ResourceHelper.getColor(activity, R.color.sub_top_color)
        )

        addButton(confirmButton) { dialog, view -> onArriveClicked(dialog, view) }
        addButton(cancelButton) { dialog, view -> onCancelClicked(dialog, view) }
    }

    private fun onArriveClicked(dialog: Dialog, view: android.view.View) {
        dialog.dismiss()
        ArrivalDialog(
            activity, taskManager, workId, workIdType
        ) .show2()
    }

    private fun onCancelClicked(dialog: Dialog, view: android.view.View) {
        dialog.dismiss()
    }

}
