/*
 * Shows trips in three-text rows and lets the driver toggle each trip's blacklist flag. Row colors
 * and the third-text label follow blackSet, where "0" counts as not set and any other value as
 * set. Tapping the third text either asks for confirmation before setting the flag or clears it at
 * once. In both cases the changed trip goes to the listener, which is left to save it and resubmit
 * the list.
 */
package app.blacklist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.api.ResourceHelper
import app.databinding.ThreeTextBinding
import app.dialog.MessageDialogs
import app.home.OnMenuItemClickListener

class BlackListAdapter(private val context: Context, private val listener: OnMenuItemClickListener) :
    ListAdapter<BlackListTrip, BlackListAdapter.BlackListViewHolder>(BlackListDiffCallback) {

    class BlackListViewHolder(val binding: ThreeTextBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Both checks compare workId and blackSet, so a trip whose flag flips counts to DiffUtil as a
     * different item, not a changed one.
     */
    object BlackListDiffCallback : DiffUtil.ItemCallback<BlackListTrip>() {
        override fun areItemsTheSame(oldItem: BlackListTrip, newItem: BlackListTrip): Boolean {
            return oldItem.workId == newItem.workId && oldItem.blackSet == newItem.blackSet
        }

        override fun areContentsTheSame(oldItem: BlackListTrip, newItem: BlackListTrip): Boolean {
            return oldItem.workId == newItem.workId && oldItem.blackSet == newItem.blackSet
        }
    }

    /**
     * Runs only from the dialog's confirm button and sets the flag to "1". Nothing is saved here;
     * the listener receives the item.
     */
    private fun applyBlacklist(item: BlackListTrip, adapter: BlackListAdapter, view: View, position: Int) {
        item.blackSet = "1"
        adapter.listener.onItemClick(view, position, item)
    }

    /**
     * Clearing needs no confirmation: a blackSet other than "0" goes straight to "0" and is sent
     * to the listener. The change is made on dialogItem, not on item, so the bound row shows its
     * old value until the list is resubmitted.
     */
    private fun onBlacklistClick(item: BlackListTrip, adapter: BlackListAdapter, position: Int, view: View) {
        val dialogItem = item.copy()

        if (item.blackSet == "0") {
            // Ask for confirmation before blacklisting a passenger
            val dialog = MessageDialogs.buildMessageDialog(
                adapter.context,
                "提醒您",
                "把乘客設黑名單，您的客人會愈來愈少，接單數會下降。" +
                        "不挑客，服務業收入才會好。您確定要黑名單此乘客嗎？",
                "確定",
                { applyBlacklist(dialogItem, adapter, view, position) },
                "取消",
                null
            )
            dialog.show()
        } else {
            dialogItem.blackSet = "0"
            adapter.listener.onItemClick(view, position, dialogItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlackListViewHolder {
        val binding = ThreeTextBinding.inflate(LayoutInflater.from(context), parent, false)
        return BlackListViewHolder(binding)
    }

    /**
     * When blackSet is "0", the first two texts are green and the action text is red. For any
     * other value, all three are black and the action label switches to the clearing wording.
     */
    override fun onBindViewHolder(holder: BlackListViewHolder, position: Int) {
        val viewHolder = holder
        val getItem = getItem(position)

        viewHolder.binding.firstText.setText(getItem.title)
        viewHolder.binding.firstText.setTextColor(
            ResourceHelper.getColor(
                context,
                if (getItem.blackSet == "0") R.color.textGreen else R.color.black
            )
        )
        viewHolder.binding.secondText.setText(getItem.description)
        viewHolder.binding.secondText.setTextColor(
            ResourceHelper.getColor(
                context,
                if (getItem.blackSet != "0") R.color.black else R.color.textGreen
            )
        )
        viewHolder.binding.thirdText.text = if (getItem.blackSet == "0") "設定拒接" else "解除拒接"
        viewHolder.binding.thirdText.setTextColor(
            ResourceHelper.getColor(
                context,
                if (getItem.blackSet == "0") R.color.textRed else R.color.black
            )
        )
        viewHolder.binding.thirdText.setOnClickListener { view ->
            onBlacklistClick(getItem, this, position, view)
        }
    }
}
