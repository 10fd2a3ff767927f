/*
 * Shows a modal dialog in which the user picks a reassignment reason from a server-supplied list,
 * may type extra text, and submits it. The constructor builds the binding and registers LiveData
 * observers through bindData, then loadValues pushes the result's fields into that LiveData, and
 * the observers render the title, notice, description, button label and radio options. Checking a
 * radio button sets optionChosen, and both its observer and the text watcher enable the submit
 * button according to the reason's mode. Submitting runs DispatchRedoRequest on an IO scope and
 * passes the outcome, or any failure, to ReassignController on the main thread, while dismissing
 * the dialog cancels that scope.
 */
package app.reassign

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.InsetDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.R
import app.api.ResourceHelper
import app.databinding.EditFormBinding2
import app.dialog.ButtonDialog
import app.reassign.ReassignFeeRequest.ReasonMode
import app.reassign.ReassignFeeRequest.ReassignReason
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity must also be a LifecycleOwner because observeData casts it, and
 * result.getSelectList() must be non-null because the constructor asserts it with !!.
 */
class WorkFormDialog(
    activity: Activity, workId: String,
    result: ReassignFeeRequest.ReassignFeeResult
) {
    val workId: String
    private val dialogHelper: ButtonDialog
    private val binding: EditFormBinding2
    /**
     * Holds the scope created by the latest submit click, stays null until the first click, and is
     * the scope that onDialogDismissed cancels.
     */
    private var submitJob: CoroutineScope? = null
    private val optionChosen: MutableLiveData<ReassignReason?> =
        MutableLiveData<ReassignReason?>()

    /**
     * Keys are the generated view ids of the radio buttons; populateOptions rebuilds the map on
     * every list change, so ids from an earlier list never resolve.
     */
    private val radioIdReasonMap = HashMap<Int?, ReassignReason?>()

    private val titleText: MutableLiveData<String?> = MutableLiveData<String?>("")
    private val messageText = MutableLiveData<String?>("")
    private val hintText = MutableLiveData<String?>("")
    private val titleDescription: MutableLiveData<String?> = MutableLiveData<String?>("")
    private val cancelButtonText = MutableLiveData<String?>("")
    private val selectList = MutableLiveData(ArrayList<ReassignReason?>())


    init {
        this.workId = workId
        val inflater = LayoutInflater.from(activity)


        dialogHelper = ButtonDialog(activity)
        binding = EditFormBinding2.inflate(inflater)
        // The title is set here directly and then set again with the same value once the titleText
        // observer receives it.
        dialogHelper.setTitle(result.getTitle())
        dialogHelper.setCancelable(false)
        bindData(activity, result)
        dialogHelper.setExtraButtonVisible(false)
        dialogHelper.setCloseVisible(true)

        // The first button acts as submit, and its label comes from cancelButtonText through the
        // observer.
        binding.firstButton.setOnClickListener(View.OnClickListener { v: View? ->
            onSubmitClicked(
                activity, result, v
            )
        })
        binding.secondButton.visibility = View.GONE

        // The input field is only shown when at least one reason accepts text
        var hasInputField = false
        // As an example, a list holding a NO_FILL reason and a MUST_FILL reason shows the field,
        // while a list with only NO_FILL reasons hides it; an empty list also hides it.
        for (reason in result.getSelectList()!!) {
            if (!hasInputField && (reason.getMode() == ReassignFeeRequest.ReasonMode.REASON_OPTIONAL_FILL || reason.getMode() == ReassignFeeRequest.ReasonMode.REASON_MUST_FILL)) {
                hasInputField = true
            }
        }
        if (!hasInputField) {
            binding.inputField.visibility = View.GONE
        } else {
            binding.inputField.visibility = View.VISIBLE
        }

        // Dismissal cancels any submit still running, so its main-thread step cannot start after
        // the dialog is gone.
        dialogHelper.getDialog().setOnDismissListener { di: DialogInterface? ->
            onDialogDismissed(
                di
            )
        }
    }

    private fun bindData(
        activity: Context, fullDataResponse: ReassignFeeRequest.ReassignFeeResult
    ) {
        // Observers are registered before loadValues sets the values, and LiveData delivers the
        // latest value once the owner is at least started, so the views fill in at that point.
        observeData(activity)
        loadValues(fullDataResponse)
        dialogHelper.addContentView(binding.getRoot())
    }

    private fun observeData(activity: Context) {
        val owner: LifecycleOwner = activity as LifecycleOwner
        titleText.observe(owner) { title: String? ->
            dialogHelper.setTitle(
                title
            )
        }
        messageText.observe(owner, Observer { msg: String? ->
            binding.messageText.setText(
                msg
            )
        })
        // hintText starts as "", but the !! throws if getNotice() set it to null; the same holds
        // for titleDescription below.
        hintText.observe(owner) { str: String? ->
            showNotice(
                str!!
            )
        }
        titleDescription.observe(owner) { str: String? ->
            showDescription(
                str!!
            )
        }
        cancelButtonText.observe(owner, Observer { str: String? ->
            binding.firstButton.setText(
                str
            )
        })

        // When populateOptions resets this value to null, the update disables both the input field
        // and the button until a reason is checked.
        this.optionChosen.observe(owner) { reason: ReassignReason? ->
            this.updateButtonState(
                reason
            )
        }
        selectList.observe(
            owner
        ) { list: ArrayList<ReassignFeeRequest.ReassignReason?>? ->
            populateOptions(
                activity, list!!
            )
        }
        // RadioGroup click
        binding.optionGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
            this.onOptionChecked(
                group, checkedId
            )
        }

        // InputField
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // This mirrors the button half of updateButtonState without touching the field. For a
            // MUST_FILL reason, an empty field gives a disabled button at 0.35 alpha, and typing
            // "a" enables it at full alpha.
            override fun afterTextChanged(s: Editable) {
                val reason = optionChosen.value
                if (reason == null) {
                    binding.firstButton.setAlpha(0.35f)
                    binding.firstButton.setEnabled(false)
                } else if (reason.getMode() == ReasonMode.REASON_NO_FILL) {
                    binding.firstButton.setEnabled(true)
                    binding.firstButton.setAlpha(1f)
                } else if (reason.getMode() == ReasonMode.REASON_MUST_FILL) {
                    binding.firstButton.setEnabled(s.length > 0)
                    binding.firstButton.setAlpha(if (s.length > 0) 1F else 0.35F)
                } else {
                    binding.firstButton.setEnabled(true)
                    binding.firstButton.setAlpha(1f)
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
    }

    private fun showNotice(hint: String) {
        // An empty string hides the view, so it takes no layout space; any other text shows it.
        binding.hintText.visibility = if (hint.length == 0) View.GONE else View.VISIBLE
        binding.hintText.text = hint
    }

    private fun showDescription(desc: String) {
        binding.titleText.visibility = if (desc.length == 0) View.GONE else View.VISIBLE
        binding.titleText.text = desc
    }

    /**
     * Only MUST_FILL ties the button to the current text; NO_FILL disables the field but still
     * allows submitting, and every other mode enables both.
     */
    private fun updateButtonState(reason: ReassignReason?) {
        val str = binding.inputField.getText()
        if (reason == null) {
            binding.inputField.setAlpha(0.35f)
            binding.inputField.setEnabled(false)
            binding.firstButton.setAlpha(0.35f)
            binding.firstButton.setEnabled(false)
        } else if (reason.getMode() == ReasonMode.REASON_NO_FILL) {
            binding.inputField.setEnabled(false)
            binding.inputField.setAlpha(0.35f)
            binding.firstButton.setEnabled(true)
            binding.firstButton.setAlpha(1f)
        } else if (reason.getMode() == ReasonMode.REASON_MUST_FILL) {
            binding.inputField.setEnabled(true)
            binding.inputField.setAlpha(1f)
            binding.firstButton.setEnabled(!(str == null || str.length == 0))
            binding.firstButton.setAlpha(if (str == null || str.length == 0) 0.35F else 1F)
        } else {
            binding.inputField.setEnabled(true)
            binding.inputField.setAlpha(1f)
            binding.firstButton.setEnabled(true)
            binding.firstButton.setAlpha(1f)
        }
    }

    /**
     * The reset order matters: old views and ids are dropped and the check is cleared before
     * optionChosen is set to null, so no stale reason can remain selected.
     */
    private fun populateOptions(
        activity: Context, list: ArrayList<ReassignFeeRequest.ReassignReason?>
    ) {
        binding.optionGroup.removeAllViews()
        radioIdReasonMap.clear()
        binding.optionGroup.clearCheck()
        optionChosen.value = null

        // These are raw pixel values. They give 10 px of vertical padding and inset, and 3 × 10 =
        // 30 px of horizontal padding on the notice text.
        val throttlamination = 10

        for (reason in list) {
            val r = RadioButton(activity)

            r.setText(reason!!.getText())
            r.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20F)

            val id = View.generateViewId()
            r.setId(id)

            r.setPadding(0, throttlamination, 0, throttlamination)

            // The radio drawable is inset by 32 px left and right and by 10 px top and bottom.
            r.setButtonDrawable(
                InsetDrawable(
                    ResourceHelper.getDrawable(
                        activity, R.drawable.reassign_radio
                    ), 32, throttlamination, 32, throttlamination
                )
            )
            binding.optionGroup.addView(r)
            radioIdReasonMap[id] = reason

            // A notice equal to "" adds nothing; any other value, including null, adds a TextView
            // right after its button. That view is not in radioIdReasonMap, so it cannot be
            // checked.
            if (!TextUtils.equals(reason.getNotice(), "")) {
                val tvDes = TextView(activity)

                tvDes.setPadding(
                    3 * throttlamination,
                    throttlamination,
                    3 * throttlamination,
                    throttlamination
                )
                tvDes.setText(reason.getNotice())
                tvDes.setTextColor(ResourceHelper.getColor(activity, R.color.column_title_color))
                tvDes.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f)
                binding.optionGroup.addView(tvDes)
            }
        }
    }

    /**
     * clearCheck reports an id that is not in the map, so the lookup gives null and the current
     * choice and hint stay unchanged.
     */
    private fun onOptionChecked(g: RadioGroup?, checkedId: Int) {
        val reason = radioIdReasonMap[checkedId]
        if (reason != null) {
            optionChosen.value = reason
            binding.inputField.hint = reason.getPlaceholder()
        }
    }

    /**
     * Text is sent only for the OPTIONAL_FILL and MUST_FILL modes; NO_FILL, or having no choice at
     * all, gives "" even if the field holds old text.
     */
    private fun currentInputText(): String {
        val reason = optionChosen.value ?: return ""
        return (if ((reason.getMode() == ReasonMode.REASON_OPTIONAL_FILL || reason.getMode() == ReasonMode.REASON_MUST_FILL) && binding.inputField.getText() != null) binding.inputField.getText()
            .toString() else "")
    }

    /**
     * The select list is copied into a new ArrayList, so the LiveData does not share the result's
     * own list instance.
     */
    private fun loadValues(response2: ReassignFeeRequest.ReassignFeeResult) {
        titleText.setValue(response2.getTitle())
        messageText.setValue(response2.getMessage())
        hintText.setValue(response2.getNotice())
        titleDescription.setValue(response2.getCancelFeeStr())
        cancelButtonText.setValue(response2.getButtonText())
        selectList.value = ArrayList(response2.getSelectList())
    }

    private fun onSubmitClicked(
        activity: Activity, fullDataResponse: ReassignFeeRequest.ReassignFeeResult, v: View?
    ) {
        // A click while a request is still running is ignored. Otherwise the previous scope is
        // cancelled and a fresh scope on the IO dispatcher is stored here for onDialogDismissed.
        if (submitJob?.coroutineContext?.get(Job)?.children?.any { it.isActive } == true) return
        // A scope whose request has finished is cancelled and replaced, so each click gets a new
        // scope.
        submitJob?.cancel()
        submitJob = CoroutineScope(Dispatchers.IO)

        submitJob?.launch {
            // The value is read again inside the coroutine; without a chosen reason, nothing is
            // sent.
            if (optionChosen.value == null) return@launch

            try {
                val response3 = DispatchRedoRequest(
                    workId, currentInputText(), optionChosen.value!!
                ).execute()

                // ReassignController is built on the main thread because it works with the dialog.
                withContext(Dispatchers.Main) {
                    val d = dialogHelper.getDialog()
                    ReassignController(
                        activity,
                        response3,
                        fullDataResponse.getClickIntervalSeconds(),
                        d
                    ).retryOrShowResult()
                }
            } catch (e: Exception) {
                // On any exception the controller is built without a response, using its
                // activity-and-dialog constructor.
                withContext(Dispatchers.Main) {
                    val d = dialogHelper.getDialog()
                    ReassignController(activity, d).retryOrShowResult()
                }
            }
        }
    }

    /**
     * Cancelling the scope stops its coroutine, including the main-thread step that waits in
     * withContext.
     */
    private fun onDialogDismissed(di: DialogInterface?) {
        if (submitJob != null) {
            submitJob!!.cancel()
        }
    }

    /**
     * Callers use this to show or manage the dialog that ButtonDialog holds.
     */
    val dialog: Dialog
        get() = dialogHelper.getDialog()
}
