/*
 * Builds a vertical button dialog that asks why the user needs help arriving. Two fixed reasons
 * appear as radio buttons, each keyed by its generated view id to a prepared DphMissionReport.
 * Checking one posts that report into viewModel, and an observer on it enables or dims the submit
 * button and the text input. On submit, an Alert report closes this dialog and shows a prompt that
 * leads to ArriveDialog. Any other selection runs DetailLoader on an IO coroutine and then calls
 * DphCommands.dispatchA2. viewModel and binding are declared above init, so they are set up before
 * init uses them.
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
import app.databinding.EditRadioBinding
import app.dialog.ButtonDialog
import app.dialog.MessageDialogs
import app.dph.task.DphCommands
import app.errors.CrashLog
import com.zalsalix.onedrv.onedrive.services.DphTaskManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ArrivalDialog(
    private val activity: AppCompatActivity,
    dphTaskManager: DphTaskManager,
    workId: String,
    workIdType: DphMode,
) : ButtonDialog(activity) {

    /**
     * ViewModel 保存使用者的選擇結果
     */
    private val viewModel: MutableLiveData<DphMissionReport?> = MutableLiveData(null)

    /** 取得目前選取的抗議原因 */
    val selection: MutableLiveData<DphMissionReport?>
        get() = viewModel

    /** 選項輸入框對應的 ViewBinding */
    private val binding: EditRadioBinding = EditRadioBinding.inflate(
        LayoutInflater.from(activity)
    )

    /**
     * Gives each radio a fresh id from View.generateViewId, so init can key contentMap by it;
     * RadioGroup later reports this same id as checkedId.
     */
    private fun addReasonButton(caption: String): Int {

        val radio = RadioButton(activity)

        radio.text = caption
        radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)

        val id = View.generateViewId()
        radio.id = id

        // InsetDrawable insets are in pixels: 32 on the left and right, 10 on the top and bottom.
        radio.buttonDrawable = InsetDrawable(
            ResourceHelper.getDrawable(
                activity,
                R.drawable.radio_checked_selector
            ),
            32, 10, 32, 10
        )

        radio.setPadding(0, 10, 0, 10)

        binding.radioGroup.addView(radio)

        return id
    }

    private fun onSubmitClicked(
        manager: DphTaskManager,
        workId: String,
        type: DphMode,
        dialog: Dialog,
        view:  android.view.View
    ) {
        // 取得使用者選擇的項目
        val report = viewModel.value

        // 若需要顯示下一步對話框
        var needShowStep2 = false

        // Only Alert defers to the prompt. Every other claimType, and a null report, takes the
        // else branch.
        if (report?.claimType == WorkResponsibility.Alert) {
            needShowStep2 = true
        } else {
            // The coroutine is not awaited, so dispatchA2 runs at once on the calling thread. A
            // failed load is only logged through CrashLog. DetailLoader reads viewModel.value when
            // the coroutine runs, not the report captured above.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    // 呼叫 API 通知後台
                    DetailLoader(
                        viewModel.value
                    ).load()
                } catch (e: Exception) {
                    CrashLog.logMessage("Execute MissionProtestApi Failed")
                    CrashLog.logMessage("Wid = $workId")
                    CrashLog.logException(e)
                }
            }
            DphCommands.dispatchA2(manager, workId,"A2", "1")
        }

        // 關閉目前對話框
        dialog.dismiss()

        // 顯示下一步詢問對話框
        if (needShowStep2) {
            // This prompt appears after this dialog is dismissed. Its button opens ArriveDialog,
            // which can open a fresh ArrivalDialog again.
            MessageDialogs.showMessageWithButton(
                activity,
                "提示",
                "請到現場，再按到達，避免乘客找不您，客訴。",
                "回上一步"
            ) {
                showNextDialog(
                    manager,
                    workId,
                    type
                )
            }.show()
        }
    }

    private fun onCancelClicked(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /** 顯示第二個詢問視窗 */
    private fun showNextDialog(
        manager: DphTaskManager,
        workId: String,
        type: DphMode
    ) {

        ArriveDialog(
            activity,
            manager,
            workId,
            type
        )
            .show2()
    }

    init {
        setTitle("請客服幫忙按到達")
        setCancelable(true)
        setCloseVisible(false)

        // Maps generated radio ids to reports. It is local, so after init it lives only inside the
        // checked-change listener's closure.
        val contentMap = HashMap<Int, DphMissionReport>()

        // 將內建 layout 加入 Dialog
        addContentView(binding.root)
        setMode(Mode.MODE_VERTICAL)
        setExtraButtonVisible(false)

        val submitButton = createTextView(
            activity,
            "同意罰則，請幫我按到達",
            ResourceHelper.getColor(activity, R.color.sub_top_color)
        )

        val cancelButton = createTextView(
            activity,
            "不要按到達了",
            ResourceHelper.getColor(activity, R.color.sub_top_color)
        )

        // 加入按鈕
        addButton(submitButton) { dialog, view ->
            onSubmitClicked(
                dphTaskManager,
                workId,
                workIdType,
                dialog,
                view
            )
        }
        addButton(cancelButton) { dialog, view -> onCancelClicked(dialog, view) }
        var id: Int // 選項對應的 ViewId
        id = addReasonButton("我到現場了，是叫車地址GPS不準，請修改系統GPS。")
        // GPS reason: NoResponsibility with a preset claimReason and needOtherReason false, so
        // submit becomes enabled as soon as it is checked.
        contentMap[id] = DphMissionReport(
            workId,
            workIdType,
            HelpStatus.HelpArrive,
            WorkResponsibility.NoResponsibility,
            "GPS不準",
            false
        )

        id = addReasonButton("我未到現場。")
        // Not-on-site reason: Alert with an empty claimReason, so submitting shows the prompt
        // instead of dispatching.
        contentMap[id] = DphMissionReport(
            workId,
            workIdType,
            HelpStatus.HelpArrive,
            WorkResponsibility.Alert,
            "",
            false
        )
        // 其他原因的說明輸入框
        binding.editInput.visibility = View.GONE
        binding.editInput.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Copies the current report with the typed text. With nothing checked, value is
                // null and null is posted again.
                override fun afterTextChanged(text: Editable?) {
                    viewModel.postValue(viewModel.value?.copy(claimReason = text.toString()))
                }
            }
        )

        // 監聽 ViewModel 改變, 控制送出按鈕狀態
        viewModel.observe(activity) { updateConfirmButton(submitButton, it) }

        // RadioGroup 選擇監聽
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            onReasonChecked(contentMap, group, checkedId)
        }
    }

    /** 更新送出按鈕的啟用狀態 */
    private fun updateConfirmButton(view: TextView, y: DphMissionReport?) {

        // Example: after the GPS radio is checked, y has needOtherReason false, so the else branch
        // enables submit at alpha 1 and dims the input to 0.35. With needOtherReason true and an
        // empty claimReason, submit stays disabled at 0.35.
        when {

            // 尚未選擇項目
            y == null -> {
                view.isEnabled = false
                view.alpha = 0.35f

                binding.editInput.isEnabled = false
                binding.editInput.alpha = 0.35f
            }

            // 若需輸入原因
            y.needOtherReason -> {

                // 若尚未輸入說明則禁用按鈕
                view.isEnabled = y.claimReason.isNotEmpty()
                view.alpha = if (y.claimReason.isNotEmpty()) 1f else 0.35f

                binding.editInput.isEnabled = true
                binding.editInput.alpha = 1f
            }

            // 一般選項（可直接送出）
            else -> {

                view.isEnabled = true
                view.alpha = 1f

                binding.editInput.isEnabled = false
                binding.editInput.alpha = 0.35f
            }
        }
    }

    /**
     * An id missing from contentMap, such as the -1 that RadioGroup sends when its selection is
     * cleared, posts null and so disables submit.
     */
    private fun onReasonChecked(
        contentMap: HashMap<Int, DphMissionReport>,
        group: RadioGroup,
        id: Int
    ) {
        viewModel.postValue(
            contentMap[id]
        )
    }
}
