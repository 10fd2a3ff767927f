/*
 * Builds a popup with a two-column grid of phone buttons read from stored JSON and four action
 * buttons, and sends each tap to the dialer, a chat, or a network lookup whose result opens
 * another dialog. The constructor puts the layout into a ButtonDialog, parses the saved list into
 * PhoneBean items, hands them to AgentAdapter and wires the buttons; callers then use showDialog
 * and dismissDialog. Each action button is disabled for a short time after a tap so repeated taps
 * are absorbed. Network calls run on Dispatchers.IO inside the activity's lifecycleScope and
 * switch to Main before showing a dialog, so they are cancelled with the activity.
 */
package app.dph2

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.Typeface
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.api.DimenHelper
import app.api.PrefsHelper
import app.api.ResourceHelper
import app.bookcall.BookPhoneCall
import app.config.AppState
import app.databinding.DetailScreenBinding
import app.dialog.AgentInfoDialog
import app.dialog.ButtonDialog
import app.dialog.MessageDialogs
import app.reassign.ReassignFeeRequest
import app.reassign.WorkFormDialog
import app.voucher.BookInfoDialog
import app.voucher.ReassignFeeApi

import com.google.android.material.button.MaterialButton
import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException
import com.zalsalix.onedrv.onedrive.MainActivity
import com.zalsalix.onedrv.onedrive.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

class AgentDialog (val activity: AppCompatActivity, val workId: String) {
    private val dialog = ButtonDialog(activity)
    private val binding = DetailScreenBinding.inflate(LayoutInflater.from(activity))
    private val agents: ArrayList<PhoneBean>
    init {
        dialog.setTitle("救援方式")
        dialog.addContentView(binding.root)
        // The list is parsed once, when the dialog is built, so later changes to the stored list
        // only show up in a new AgentDialog.
        agents = parseAgents(activity)
        dialog.setCloseVisible(true);

        val gridLayoutManager = GridLayoutManager(activity, 2)
        val agentAdapter = AgentAdapter(activity, this)
        binding.itemsList.layoutManager = gridLayoutManager
        // The span of 2 must match the GridLayoutManager span, or the decoration computes columns
        // wrongly. The spacing of 10 is in raw pixels, because the decoration does no dp
        // conversion.
        binding.itemsList.addItemDecoration(ItemSpacingDecoration(2, 10))
        binding.itemsList.adapter = agentAdapter
        binding.itemsList.setHasFixedSize(true);
        binding.itemsList.adapter
        agentAdapter.submitList(agents)

        dialog.setExtraButtonVisible(false)

        binding.secondButton.setOnClickListener {
            onAgentClick(it)
        }
        binding.firstButton.setOnClickListener {
            onDetailClick(it)
        }
        binding.fourthButton.setOnClickListener {
            onRetryClick(it)
        }
        binding.thirdButton.setOnClickListener {
            onDialClick(it)
        }

    }

    private fun onAgentClick(view: View) {
        // The cast means this button only works when the dialog is hosted by a MainActivity.
        val mainActivity = activity as MainActivity
        mainActivity.openChat(AppState.flagText, false)
        // lifecycleScope runs on the main thread, so the button can be toggled directly, and it
        // comes back on 300 ms later.
        activity.lifecycleScope.launch {
            binding.secondButton.isEnabled = false
            delay(300)
            binding.secondButton.isEnabled = true
        }
    }
    private fun onDetailClick (view: View) {
        // Re-enabling comes after the try/catch in the same coroutine, so the button stays off for
        // the whole request plus 300 ms, whether the request succeeds or fails.
        activity.lifecycleScope.launch {
            binding.firstButton.isEnabled = false
            try {
                val request = BookPhoneCall(AppState.flagText, BookPhoneCall.WorkIdType.Dph)
                val info = withContext(Dispatchers.IO) {
                    request.send()
                }
                AgentInfoDialog(activity, info).dialog.show()
            } catch (e: Exception) {
                MessageDialogs.showMessageWithTitle(activity, "錯誤提示", "請稍後再試", "確定").show()
            }
            delay(300)
            binding.firstButton.isEnabled = true
        }
    }
    private fun onRetryClick (view: View) {
        Toast.makeText(activity, "施工中", Toast.LENGTH_SHORT).show()
        activity.lifecycleScope.launch {
            binding.fourthButton.isEnabled = false
            delay(300)
            binding.fourthButton.isEnabled = true
        }
    }

    private fun onDialClick(view: View) {
        // A booked work with the mode flag set leads to ReassignFeeApi keyed by the book wid,
        // ending in BookInfoDialog. Otherwise ReassignFeeRequest is keyed by AppState.flagText and
        // ends in WorkFormDialog.
        if (AppState.networkHelper.hasBookWork()  && AppState.isModeFlagSet()) {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val networkHelper = AppState.networkHelper
                val wid = networkHelper.getBookWid()
                val request = ReassignFeeApi(wid)
                try {
                    val info = request.execute()
                    // Dialogs must be created on the main thread, so the result is handed back to
                    // Main before showing.
                    withContext(Dispatchers.Main) {
                            BookInfoDialog(
                                activity,
                                AppState.networkHelper.getBookWid(),
                                info
                            ).dialog
                            .show()
                    }

                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { MessageDialogs.showMessage(activity, "錯誤", "取得資訊失敗").show() }
                }

            }
        } else {
            activity.lifecycleScope.launch(Dispatchers.IO) {
                val request = ReassignFeeRequest(AppState.flagText)
                try {
                    val info = request.execute()
                    withContext(Dispatchers.Main) {
                        WorkFormDialog(
                            activity,
                            AppState.flagText,
                            info
                        ).dialog
                            .show()
                    }
                } catch (e: Exception) {
                    withContext(Dispatchers.Main) { MessageDialogs.showMessage(activity, "錯誤", "取得資訊失敗").show() }
                }
            }
        }
        // The popup closes right away without waiting for the lookup, and the result or error
        // dialog appears on its own later.
        dialog.dialog.dismiss()
        activity.lifecycleScope.launch {
            binding.thirdButton.isEnabled = false
            delay(300)
            binding.thirdButton.isEnabled = true
        }
    }


    /**
     * A missing or malformed stored string falls back to an empty array, so the grid is then
     * simply empty rather than failing.
     */
    private fun parseAgents(activity: AppCompatActivity): ArrayList<PhoneBean> {
        val result = ArrayList<PhoneBean>()
        val array = try {
            val cached = PrefsHelper.getString2(activity, PrefsHelper.phoneDataPref, "agentList", "[]")
            JSONArray(cached)
        } catch (e: Exception) {
            JSONArray()
        }
        // Parsing stops at the first entry that is not an object or lacks btnTitle or phone, and
        // entries before it are kept. For example, with three entries where the second has no
        // phone, only the first is returned.
        try {
            for (index in 0 until array.length()) {
                result.add(PhoneBean(array.getJSONObject(index)))
            }
        } catch (ignored: Exception) {

        }
        return result
    }

    fun enableButton() {
        binding.thirdButton.isEnabled = true
        binding.thirdButton.alpha = 1.00f
    }
    /**
     * An alpha of 0.35 marks the dial button as unavailable, and enableButton restores full
     * opacity.
     */
    fun disableButton() {
        binding.thirdButton.isEnabled = false
        binding.thirdButton.alpha = 0.35f
    }

    fun showDialog() {
        dialog.dialog.show()
    }

    fun dismissDialog() {
        dialog.dialog.dismiss()
    }

    /**
     * Builds one styled MaterialButton per PhoneBean in code, with no XML layout. Tapping a button
     * opens the dialer and closes the owning AgentDialog.
     */
    class AgentAdapter(private val context: Context, private val dialog: AgentDialog) : ListAdapter<PhoneBean, AgentAdapter.AgentViewHolder>(AgentDiffCallback) {
        object AgentDiffCallback : DiffUtil.ItemCallback<PhoneBean>() {
            /**
             * Both checks use PhoneBean.equals, which compares the wrapped JSONObject, so identity
             * and content are judged the same way.
             */
            override fun areItemsTheSame(oldItem: PhoneBean, newItem: PhoneBean): Boolean {
                return oldItem == newItem
            }
            override fun areContentsTheSame(oldItem: PhoneBean, newItem: PhoneBean): Boolean {
                return oldItem == newItem
            }
        }
        class AgentViewHolder(val button: MaterialButton) : RecyclerView.ViewHolder(button) {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AgentViewHolder {
            val button = MaterialButton(context)

            button.setPadding(
                DimenHelper.dpToPx(context, 10),
                DimenHelper.dpToPx(context, 30),
                DimenHelper.dpToPx(context, 10),
                DimenHelper.dpToPx(context, 30)
            )
            // The title gets at most two lines and is cut with an ellipsis at the end.
            button.setLines(2)
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the button fills its grid cell's width
            // and wraps its height.
            val layoutParams = ActionBar.LayoutParams(-1, -2)
            layoutParams.setMarginStart(DimenHelper.dpToPx(context, 10))
            layoutParams.setMarginEnd(DimenHelper.dpToPx(context, 10))
            button.layoutParams = layoutParams
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
            button.setTypeface(null, Typeface.BOLD)
            button.strokeColor = ColorStateList.valueOf(ResourceHelper.getColor(context, R.color.protectColor))
            button.strokeWidth = DimenHelper.dpToPx(context, 3)
            button.setTextColor(ColorStateList.valueOf(ResourceHelper.getColor(context, R.color.protectColor)))
            button.ellipsize = TextUtils.TruncateAt.END
            button.letterSpacing = 0F
            button.backgroundTintList = ColorStateList.valueOf(ResourceHelper.getColor(context, R.color.white))
            return AgentViewHolder(button)
        }

        private fun bindItem(holder: AgentViewHolder, position: Int) {
            val item = getItem(position)
            val button = holder.button
            button.text = item.getTitle()
            // The listener is replaced on every bind, so a recycled button dials the number of the
            // item currently bound to it.
            button.setOnClickListener {
               dialPhone(item)
            }
        }
        private fun dialPhone(item: PhoneBean) {
            // ACTION_DIAL opens the dialer with the number filled in but places no call, so no
            // call permission is needed.
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:" + item.getPhone())
            }
            context.startActivity(intent)
            dialog.dismissDialog()
        }

        override fun onBindViewHolder(holder: AgentViewHolder, position: Int) {
            bindItem(holder, position)
        }
    }

    class PhoneBean(private val json: JSONObject) {
        /**
         * getString throws if the key is absent or null, and parseAgents catches that to end
         * parsing.
         */
        private val title = json.getString("btnTitle")
        private val phone = json.getString("phone")
        fun getTitle(): String { return  title;}
        fun getPhone(): String {return phone;}

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PhoneBean) return false

            if (json != other.json) return false

            return true
        }

        override fun hashCode(): Int {
            return json.hashCode()
        }

        override fun toString(): String {
            return "PhoneBean(json=$json)"
        }

    }

    class ItemSpacingDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view) // item position
            // Worked example with spanCount 2 and spacing 10: column 0 gets left 10 and right 5,
            // and column 1 gets left 5 and right 10. The outer edges get the full spacing and the
            // gap between columns also totals 10.
            val column = position % spanCount // item column

            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount

            // Only the first row gets top spacing. Since every item gets bottom spacing, rows are
            // separated by exactly one spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing
            }
            outRect.bottom = spacing // item bottom
        }
    }

}
