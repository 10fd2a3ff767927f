/*
 * Wraps a ButtonDialog that lists message items in a RecyclerView with a single close button. The
 * constructor configures the dialog, submits the list to a ListAdapter and shows it at once, and
 * show4 shows it again. Each row shows the message text and only the hour and minute parsed from
 * its dateTime string.
 */
package app.dph2

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.ResourceHelper
import app.databinding.MessageItemBinding
import app.dialog.ButtonDialog
import messaging.MessageManager.MessageItem
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter
import java.util.Locale

class MessageDialog(
    activity: AppCompatActivity,
    data: ArrayList<MessageItem>
) {

    private val dialog: ButtonDialog = ButtonDialog(activity)

    init {
        dialog.setTitle("訊息")
        dialog.setCloseVisible(false)
        val adapter = MessageAdapter(activity)
        val recyclerView = RecyclerView(activity)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = adapter
        adapter.submitList(data)
        dialog.addButton(
            ButtonDialog.createTextView(activity, "關閉", ResourceHelper.getColor(activity, R.color.sub_top_color))
        ) { d, v ->
            dismissDialog(d, v)
        }
        dialog.addContentView(recyclerView)
        // The dialog is shown during construction, so creating a MessageDialog is enough to
        // display it.
        dialog.dialog.show()
    }

    fun show4() {
        dialog.dialog.show()
    }

    private fun dismissDialog(dialog: Dialog?, view: android.view.View?) {
        dialog?.dismiss()
    }

    class MessageAdapter(
        private val context: Context
    ) : ListAdapter<MessageItem, MessageAdapter.MessageViewHolder>(ItemDiffCallback) {

        class MessageViewHolder(
            val binding: MessageItemBinding
        ) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ) = MessageViewHolder(
            MessageItemBinding.inflate(LayoutInflater.from(context), parent, false)
        )

        override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
            bindItem(holder, position)
        }

        /**
         * The formatter is rebuilt on every bind and needs the exact pattern below. For example, a
         * dateTime whose time part is 09:05:30 shows as "09:05", with seconds dropped.
         */
        private fun bindItem(holder: MessageViewHolder, position: Int) {
            val item = getItem(position)

            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            try {
                val localDateTime = LocalDateTime.parse(item.dateTime, formatter)
                // 取得時間 (24 小時制)
                val hour = localDateTime.hour
                val minute = localDateTime.minute
                // 取得時間部分
                holder.binding.timeText.text = String.format(Locale.TRADITIONAL_CHINESE, "%02d:%02d",hour ,minute)
            } catch (e: Exception) {
                // On a parse failure timeText is cleared, so it shows no time.
                holder.binding.timeText.text = ""
                println("解析時間字串時發生錯誤：${e.message}")
            }

            holder.binding.contentText.text = item.message
        }

        /**
         * Both checks compare id and message. An item whose message changes therefore counts as a
         * different item and is replaced rather than updated in place. DiffUtil calls
         * areContentsTheSame only after areItemsTheSame is true, so it then always returns true.
         */
        object ItemDiffCallback : DiffUtil.ItemCallback<MessageItem>() {
            override fun areItemsTheSame(
                oldItem: MessageItem,
                newItem: MessageItem
            ): Boolean {
                return oldItem.id == newItem.id && oldItem.message == newItem.message
            }

            override fun areContentsTheSame(
                oldItem: MessageItem,
                newItem: MessageItem
            ): Boolean {
                return oldItem.id == newItem.id && oldItem.message == newItem.message
            }
        }
    }
}
