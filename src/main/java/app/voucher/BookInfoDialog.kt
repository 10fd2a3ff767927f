package app.voucher

import android.app.Activity
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import app.databinding.EditFormBinding2
import app.dialog.ButtonDialog
import app.dialog.MessageDialogs
import app.errors.CrashLog

/**
 * The booking twin of app.reassign.WorkFormDialog: the reassign fee, notice and reasons of a
 * booked work (ReassignFeeApi). Its key posts the reassign (PostReassignApi) and follows the new
 * work in the reassign popup (PopupLauncher). Kotlin callers take [dialog], Java ones build().
 */
class BookInfoDialog(
    private val activity: Activity,
    private val wid: String,
    private val result: ReassignFeeApi.ReassignFeeResult
) {
    private val dialogHelper = ButtonDialog(activity)
    private val binding = EditFormBinding2.inflate(LayoutInflater.from(activity))
    private val reasons = HashMap<Int, ReassignFeeApi.ReassignReason>()
    private var chosen: ReassignFeeApi.ReassignReason? = null

    val dialog: Dialog
        get() = dialogHelper.getDialog()

    init {
        dialogHelper.setTitle(result.title)
        dialogHelper.setCancelable(false)
        dialogHelper.setExtraButtonVisible(false)
        dialogHelper.setCloseVisible(true)
        dialogHelper.addContentView(binding.getRoot())
        binding.messageText.text = result.message
        binding.hintText.text = result.notice
        binding.hintText.visibility = if (result.notice.isEmpty()) View.GONE else View.VISIBLE
        binding.titleText.text = result.cancelFeeStr
        binding.titleText.visibility = if (result.cancelFeeStr.isEmpty()) View.GONE else View.VISIBLE
        binding.firstButton.text = result.buttonStr
        binding.secondButton.visibility = View.GONE
        for (reason in result.selectList) {
            val radio = RadioButton(activity)
            radio.text = reason.text
            radio.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)
            radio.id = View.generateViewId()
            binding.optionGroup.addView(radio)
            reasons[radio.id] = reason
        }
        binding.optionGroup.setOnCheckedChangeListener { _, checkedId ->
            chosen = reasons[checkedId]
            binding.inputField.hint = chosen?.placeholder
            updateButton()
        }
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateButton()
        })
        binding.firstButton.setOnClickListener { submit() }
        updateButton()
    }

    /** The same rules as WorkFormDialog: a reason must be chosen, and a MUST_FILL one needs text. */
    private fun updateButton() {
        val reason = chosen
        val text = binding.inputField.text?.toString() ?: ""
        binding.inputField.isEnabled = reason != null && reason.mode != ReassignFeeApi.ReasonFillMode.REASON_NO_FILL
        binding.firstButton.isEnabled = reason != null &&
                (reason.mode != ReassignFeeApi.ReasonFillMode.REASON_MUST_FILL || text.isNotEmpty())
        binding.firstButton.alpha = if (binding.firstButton.isEnabled) 1f else 0.35f
    }

    private fun submit() {
        val reason = chosen ?: return
        val text = if (reason.mode == ReassignFeeApi.ReasonFillMode.REASON_NO_FILL) "" else binding.inputField.text.toString()
        binding.firstButton.isEnabled = false
        Thread {
            try {
                val newWid = PostReassignApi(wid, text, result.cancelFee, reason).execute()
                activity.runOnUiThread {
                    dialog.dismiss()
                    PopupLauncher(activity, newWid, result.clickIntervalSeconds).launch()
                }
            } catch (e: Exception) {
                CrashLog.logException(e)
                activity.runOnUiThread {
                    binding.firstButton.isEnabled = true
                    MessageDialogs.showMessage(activity, "錯誤", CrashLog.getErrorMessage(e)).show()
                }
            }
        }.start()
    }

    fun build(): Dialog = dialog
}
