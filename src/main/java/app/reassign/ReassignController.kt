/*
 * Drives a modal dialog that reports the progress of reassigning one work id. retryOrShowResult
 * posts a status into statusData, and its observer sets the dialog title, message and button
 * handler. For POLLING, that observer also starts a countdown and a background polling loop that
 * later posts SUCCESS or FAILED. A MediatorLiveData merges the latest status with the countdown
 * seconds, so applyUiState redraws the action button whenever either one changes. Message and
 * button texts come from JSON in preferences, loaded once at construction, and dismissing the
 * dialog cancels the coroutine scopes and the timer.
 */
package app.reassign

import android.app.Activity
import android.app.Dialog
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.api.PrefsHelper
import app.databinding.LoadingButtonBinding
import app.dialog.ButtonDialog
import app.dialog.MessageDialogs
import indicator.LoadingIndicator

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

/**
 * The activity must be an AppCompatActivity, because init casts it and uses it as the lifecycle
 * owner of every observer.
 */
class ReassignController(
    activity: Activity,
    val workId: String,
    private val timeoutSeconds: Int,
    private val reassignReasonDialog: Dialog
) {
    /**
     * Builds a controller with an empty workId and a zero timeout, for which retryOrShowResult
     * goes straight to FAILED without polling.
     */
    constructor(activity: Activity, reassignReasonDialog: Dialog) :
            this(activity, "", 0, reassignReasonDialog)

    /**
     * DISMISS is the starting state; it only closes the dialog and leaves the button untouched,
     * since applyUiState ignores it.
     */
    enum class ReassignStatus { POLLING, SUCCESS, FAILED, DISMISS }

    private val statusData = MutableLiveData<ReassignStatus>(ReassignStatus.DISMISS)
    private val countdownData = MutableLiveData<Int>(timeoutSeconds)
    private val scriptTextData = MutableLiveData<String>()
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mainScope = CoroutineScope(Dispatchers.Main)
    private var countDownTimer: CountDownTimer? = null
    /**
     * Wall-clock end of the countdown; onTick measures against this rather than the timer's own
     * remaining value.
     */
    private var deadlineMillis: Long? = null
    private val scriptTexts = HashMap<String, ScriptText>()

    /**
     * Holds the texts for one state: content is json[key].content and buttonText is the text of
     * the first entry in json[key].button, each empty when any level is missing or of another
     * type.
     */
    data class ScriptText(private val json: JSONObject, private val key: String) {
        val content: String = json.optJSONObject(key)?.optString("content") ?: ""
        val buttonText: String = json.optJSONObject(key)
            ?.optJSONArray("button")
            ?.optJSONObject(0)
            ?.optString("text") ?: ""

        companion object
    }

    /**
     * Holds the status and the remaining seconds as one pair, so the button reflects both; it
     * starts as DISMISS with the full timeout.
     */
    private val mediator = MediatorLiveData<Pair<ReassignStatus?, Int>>().apply { value =
        Pair(ReassignStatus.DISMISS, timeoutSeconds)
    }

    private val dialog = ButtonDialog(activity)
    private val binding = LoadingButtonBinding.inflate(LayoutInflater.from(activity))

    init {
        loadScriptTexts(activity)

        val activityCtx = activity as AppCompatActivity
        val activityLifecycle = activity as LifecycleOwner

        statusData.observe(activityCtx) { status ->
            onStatusChanged(activity, status)
        }

        scriptTextData.observe(activityLifecycle) { text ->
            setMessage(text)
        }

        mediator.addSource(statusData) { status ->
            postStatusWithCountdown(status)
        }

        mediator.addSource(countdownData) { seconds ->
            postStatusWithSeconds(seconds)
        }

        mediator.observe(activityLifecycle) { state ->
            applyUiState(state)
        }

        dialog.addContentView(binding.root)
        dialog.setExtraButtonVisible(false)
        dialog.setCancelable(false)
        binding.loadingIndicator.setIndicator(LoadingIndicator())
        // Every way of closing the dialog ends the background work and the timer here.
        dialog.dialog.setOnDismissListener { onDialogDismissed() }
    }

    private fun onStatusChanged(activity: Activity, status: ReassignStatus?) {
        when (status) {
            // The button is pointed at cancellation, but it stays disabled until applyUiState sees
            // the countdown reach zero.
            ReassignStatus.POLLING -> {
                startCountdown()
                dialog.dialog.show()
                dialog.setTitle("改派中")
                requestReassign(workId)
                scriptTextData.postValue(scriptTexts["gaipaizhong"]?.content ?: "")
                binding.actionButton.setOnClickListener { onConfirmClick(activity) }
            }

            ReassignStatus.SUCCESS -> {
                dialog.setTitle("改派成功")
                scriptTextData.postValue(scriptTexts["gaipaichenggong"]?.content ?: "")
                binding.loadingIndicator.visibility = View.INVISIBLE
                // After success the button also closes reassignReasonDialog, whereas after failure
                // it closes only this dialog.
                binding.actionButton.setOnClickListener { onCancelClick() }
            }

            ReassignStatus.FAILED -> {
                dialog.setTitle("改派失敗")
                scriptTextData.postValue(scriptTexts["gaipaishibai"]?.content ?: "")
                binding.loadingIndicator.visibility = View.INVISIBLE
                binding.actionButton.setOnClickListener { onDismissClick() }
            }

            else -> {
                dialog.dialog.dismiss()
            }
        }
    }

    private fun setMessage(message: String?) {
        binding.statusText.text = message ?: ""
    }

    /**
     * A status change keeps the latest remaining seconds, or 0 if none has been posted yet.
     */
    private fun postStatusWithCountdown(status: ReassignStatus?) {
        mediator.postValue(
            Pair(status, countdownData.value ?: 0)
        )
    }

    /**
     * Countdown ticks keep the current status; a null status counts as DISMISS, which applyUiState
     * ignores.
     */
    private fun postStatusWithSeconds(seconds: Int) {
        mediator.postValue(
            Pair(statusData.value ?: ReassignStatus.DISMISS, seconds)
        )
    }

    private fun applyUiState(state: Pair<ReassignStatus?, Int>) {
        when (state.first) {
            // While polling, the label shows the remaining seconds, and the button is dimmed and
            // disabled until they reach 0. For example, an empty buttonText with 12 seconds left
            // gives " (12秒)", so the label is never empty here.
            ReassignStatus.POLLING -> {
                val buttonText = scriptTexts["gaipaizhong"]?.buttonText ?: ""
                val displayText = "$buttonText (${state.second}秒)"
                binding.actionButton.visibility = if (displayText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                binding.actionButton.text = displayText
                binding.actionButton.alpha = if (state.second > 0) 0.35f else 1f
                binding.actionButton.isEnabled = state.second <= 0
            }

            ReassignStatus.SUCCESS -> {
                val buttonText = scriptTexts["gaipaichenggong"]?.buttonText ?: ""
                binding.actionButton.visibility = if (buttonText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                binding.actionButton.text = buttonText
                binding.actionButton.alpha = 1f
                binding.actionButton.isEnabled = true
            }

            ReassignStatus.FAILED -> {
                val buttonText = scriptTexts["gaipaishibai"]?.buttonText ?: ""
                binding.actionButton.visibility = if (buttonText.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                binding.actionButton.text = buttonText
                binding.actionButton.alpha = 1f
                binding.actionButton.isEnabled = true
            }

            else -> {}
        }
    }

    /**
     * A cancelled scope runs no new coroutines, and countDownTimer stays non-null. So a later
     * POLLING on this controller neither polls nor restarts the countdown.
     */
    private fun onDialogDismissed() {
        ioScope.cancel()
        mainScope.cancel()
        countDownTimer?.cancel()
    }

    // Polls every 3 seconds while the reassignment is still searching; a failed
    // request is retried with the last known response.
    private fun requestReassign(workId: String) {
        // Each request after the first sends the work id and state code from the previous
        // response; the first sends workId and an empty code. An arrived state posts SUCCESS, any
        // other non-searching state posts FAILED, and both end the loop.
        ioScope.launch(Dispatchers.IO) {
            var lastResponse: ReassignPollingRequest.ReassignPollingResult? = null
            while (isActive) {
                try {
                    val response = ReassignPollingRequest(
                        lastResponse?.getWorkId() ?: workId,
                        lastResponse?.getState()?.getCode() ?: ""
                    ).execute()
                    lastResponse = response
                    if (response.getState().isArrivedState()) {
                        statusData.postValue(ReassignStatus.SUCCESS)
                    } else if (response.getState().isSearchingState()) {
                        delay(3000)
                        continue
                    } else {
                        statusData.postValue(ReassignStatus.FAILED)
                    }
                    return@launch
                } catch (e: Exception) {
                    // A thrown request is retried at once, without the 3 second delay.
                    // Cancellation thrown by delay is also caught here, and the loop then stops
                    // because isActive is false.
                    continue
                }
            }
        }
    }

    private fun onConfirmClick(activity: Activity) {
        // Runs in its own scope, so closing the dialog does not cancel this request. A true result
        // moves the dialog to FAILED; false or an exception shows an error message instead.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                val result = CancelReassignRequest(workId).execute()
                withContext(Dispatchers.Main) {
                    binding.actionButton.isEnabled = true
                    binding.actionButton.alpha = 1f
                    if (result) {
                        statusData.postValue(ReassignStatus.FAILED)
                    } else {
                        MessageDialogs.showMessageWithTitle(
                            activity,
                            "錯誤",
                            "改派取消失敗",
                            "確定"
                        ).show()
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    MessageDialogs.showMessageWithTitle(
                        activity,
                        "錯誤",
                        "改派取消失敗",
                        "確定"
                    ).show()
                }
            }
        }
        // Runs right after launch, before the request returns, so the button is disabled while the
        // cancel request is in flight.
        binding.actionButton.isEnabled = false
        binding.actionButton.alpha = 0.35f
    }

    private fun onCancelClick() {
        reassignReasonDialog.dismiss()
        dialog.dialog.dismiss()
    }

    private fun onDismissClick() {
        dialog.dialog.dismiss()
    }

    private val LoadingButtonBinding.actionButton get() = startButton
    private val LoadingButtonBinding.loadingIndicator get() = startLoad
    private val LoadingButtonBinding.statusText get() = loadingText

    private fun loadScriptTexts(activity: Activity) {
        // A missing preference falls back to "{}", which gives empty texts for every key. A stored
        // value that is not a JSON object throws here, from the constructor.
        val json = JSONObject(
            PrefsHelper.getString(activity, PrefsHelper.dphVarsPref, "gaiPai", "{}")
        )
        scriptTexts["gaipaichenggong"] = ScriptText(json, "gaipaichenggong")
        scriptTexts["gaipaizhong"] = ScriptText(json, "gaipaizhong")
        scriptTexts["gaipaishibai"] = ScriptText(json, "gaipaishibai")
    }

    private fun startCountdown() {
        // Only the first POLLING starts a timer; later ones keep the existing one.
        if (countDownTimer != null) return
        deadlineMillis = System.currentTimeMillis() + timeoutSeconds * 1000L
        countDownTimer = object : CountDownTimer(timeoutSeconds * 1000L, 200) {
            override fun onTick(millisUntilFinished: Long) {
                val deadline = deadlineMillis ?: System.currentTimeMillis()
                // Remaining time is truncated to whole seconds. With a 30 second timeout, a tick
                // at 29.4 s elapsed has 600 ms left, posts 0 and enables the button.
                val remaining = (deadline - System.currentTimeMillis()) / 1000
                countdownData.postValue(remaining.toInt())
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * Shows the dialog and picks the starting status: with no workId there is nothing to poll, so
     * it goes straight to FAILED. The status is posted, so its observer runs on a later
     * main-thread pass.
     */
    fun retryOrShowResult() {
        if (workId.isEmpty()) {
            statusData.postValue(ReassignStatus.FAILED)
            dialog.dialog.show()
        } else {
            statusData.postValue(ReassignStatus.POLLING)
            dialog.dialog.show()
        }
    }
}
