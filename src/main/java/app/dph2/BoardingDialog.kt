/*
 * Builds a vertical button dialog asking why the user needs help boarding. Three radio reasons map
 * by generated view id to prepared DphMissionReport values with HelpOnCar status. Checking one
 * posts its report into viewModel, whose activity-bound observer sets whether submit and the text
 * input are enabled. Submitting an Alert report shows a prompt that leads to PickupPromptDialog.
 * Any other report starts DetailLoader on an IO coroutine and calls DphCommands.dispatchA5.
 * viewModel and binding are initialised before init because they are declared above it.
 */
package app.dph2

import android.app.Dialog
import android.graphics.drawable.InsetDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.api.ResourceHelper
import app.databinding.EditTextFormBinding
import app.dialog.ButtonDialog
import app.dialog.MessageDialogs
import app.dph.task.DphCommands
import app.config.AppState
import app.errors.CrashLog
import com.zalsalix.onedrv.onedrive.services.DphTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 提交上車
 */
class BoardingDialog(
    private val activity: AppCompatActivity,
    private val taskManager: DphTaskManager,
    val workId: String,
    private val workIdType: DphMode
) : ButtonDialog(activity) {

    // ViewModel 保存使用者選擇的申訴內容
    private val viewModel = MutableLiveData<DphMissionReport?>(null) // 初始值為 null

    // 輸入區 binding
    private val binding: EditTextFormBinding = EditTextFormBinding.inflate(
        LayoutInflater.from(activity)
    )

    /**
     * 取得目前選取的申訴項目 (ViewModel)
     */
    fun getSelection(): MutableLiveData<DphMissionReport?> = viewModel

    init {
        // Dialog 基本設定
        setTitle("請客服幫忙按上車")
        setCancelable(true)
        setCloseVisible(false)
        // Local map from radio id to report, kept alive only by the optionsGroup listener that
        // captures it.
        val contentMap = HashMap<Int, DphMissionReport>()

        addContentView(binding.root)
        setMode(Mode.MODE_VERTICAL)
        setExtraButtonVisible(false)

        // 加入底部按鈕
        val submitButton = createTextView(
            activity,
            "同意罰則，請幫我按上車",
            ResourceHelper.getColor(activity, R.color.sub_top_color)
        )
        val cancelButton = createTextView(
            activity,
            "不要按上車了",
            ResourceHelper.getColor(activity, R.color.sub_top_color)
        )
        addButton(submitButton) { dialog, view -> onSubmitClicked( dialog, view) }
        addButton(cancelButton) { dialog, view -> onCancelClicked(dialog, view) }
        var id :Int
        // GPS reason: NoResponsibility, needOtherReason false, so submit is enabled as soon as it
        // is checked.
        id = addReasonButton("我在現場，是叫車地址GPS不準，請修改系統GPS。")
        contentMap[id] = DphMissionReport(
            "$workId", workIdType, HelpStatus.HelpOnCar, WorkResponsibility.NoResponsibility, "GPS不準", false)

        // Already-left reason: the only option marked Responsibility. It still submits directly
        // through dispatchA5.
        id = addReasonButton("已載客，離開了現場了。")
        contentMap[id] = DphMissionReport(
            "$workId", workIdType, HelpStatus.HelpOnCar, WorkResponsibility.Responsibility, "已載客離開", false)

        // Alert with an empty reason. Submitting it opens the prompt instead of dispatching.
        id = addReasonButton("我未到現場。")
        contentMap[id] = DphMissionReport(
            "$workId", workIdType, HelpStatus.HelpOnCar, WorkResponsibility.Alert, "", false)

        binding.inputEditText.visibility = android.view.View.GONE
        binding.inputEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reposts a copy of the current report with the typed text. With no reason checked,
            // value is null and the copy is null too.
            override fun afterTextChanged(text: Editable?) {
                viewModel.postValue(viewModel.value?.copy(
                    claimReason = text.toString()
                ))
            }
        })

        // 監聽 ViewModel 變化 → 決定送出按鈕是否禁用
        viewModel.observe(activity) { updateConfirmButton(submitButton , it) }

        // RadioGroup 單選監聽
        binding.optionsGroup.setOnCheckedChangeListener { group, checkedId ->
            onReasonChecked(contentMap, group, checkedId)
        }
    }

    // 控制送出按鈕狀態
    private fun updateConfirmButton(view: TextView, y: DphMissionReport?) {
        // Example: after the third radio is checked, y is the Alert report with needOtherReason
        // false, so the last branch enables submit at alpha 1 and dims the input to 0.35.
        if (y == null) {
            view.isEnabled = false
            view.alpha = 0.35f
            binding.inputEditText.isEnabled = false
            binding.inputEditText.alpha = 0.35f
        } else if (y.needOtherReason) {
            view.isEnabled = y.claimReason.isNotEmpty()
            view.alpha = if (y.claimReason.isNotEmpty()) 1f else 0.35f
            binding.inputEditText.isEnabled = true
            binding.inputEditText.alpha = 1f
        } else {
            view.isEnabled = true
            view.alpha = 1f
            binding.inputEditText.isEnabled = false
            binding.inputEditText.alpha = 0.35f
        }
    }

    /**
     * Ids not in contentMap, such as -1 when the group is cleared, post null and disable submit.
     */
    private fun onReasonChecked(contentMap: HashMap<Int,DphMissionReport>, group: RadioGroup, checkedId: Int) {
        viewModel.postValue(contentMap[checkedId])
    }

    // 加入 RadioButton 並回傳對應 viewId
    private fun addReasonButton(caption: String): Int {
        val radio = RadioButton(activity)
        radio.text = caption
        radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
        val id = View.generateViewId()
        radio.id = id
        // InsetDrawable insets are in pixels: 32 horizontally and 10 vertically around the
        // selector drawable.
        radio.buttonDrawable = InsetDrawable(
            ResourceHelper.getDrawable(activity, R.drawable.radio_checked_selector), 32, 10, 32, 10)
        radio.setPadding(0, 10, 0, 10)
        binding.optionsGroup.addView(radio)
        return id
    }

    // 點擊送出按鈕
    private fun onSubmitClicked(dialog: Dialog, view: View) {
        val report = viewModel.value // 取得 ViewModel 保存的項目
        var needShowStep2 = false
        // A null report falls through to the else branch like every non-Alert type.
        if (report?.claimType == WorkResponsibility.Alert){
            needShowStep2 = true
        } else{
            // The load is fire-and-forget: dispatchA5 runs immediately without waiting for it, and
            // errors are only logged. DetailLoader reads viewModel.value when the coroutine
            // starts.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    DetailLoader(viewModel.value).load()
                } catch (e: Exception) {
                    CrashLog.logMessage("Execute MissionProtestApi Failed")
                    CrashLog.logMessage("Wid = $workId")
                    CrashLog.logException(e)
                }
            }
            DphCommands.dispatchA5(taskManager,workId,"","1")
        }

        dialog.dismiss()

        if (needShowStep2) {
            // Shown only after this dialog is dismissed. Its button opens PickupPromptDialog.
            MessageDialogs.showMessageWithButton(
                activity,
                "提示",
                "請到現場，載客再按上車，避免乘客客訴。",
                "回上一步"
            ) { showNextDialog() }.show()
        }
    }

    // 點擊取消按鈕
    private fun onCancelClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    // 顯示下一步對話框
    private fun showNextDialog() {
        // The last argument is true only when apiClient exists and its fixFareFlag is true; a null
        // apiClient gives false.
        PickupPromptDialog(activity, taskManager, workId, workIdType, AppState.apiClient?.fixFareFlag == true).show2()
    }
}
