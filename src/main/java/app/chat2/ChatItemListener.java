/*
 * Callback contract for chat items being added, changed or removed under a topic, each carrying a
 * boolean status.
 */
package app.chat2;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;

public interface ChatItemListener {

    void onItemAdded(String topic, boolean status, ChatMessageItem item);
    void onItemChanged(String topic, boolean status, ChatMessageItem item);
    void onItemRemoved(String topic, boolean status, ChatMessageItem item);
}
