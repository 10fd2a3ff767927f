package com.zalsalix.onedrv.onedrive.chatting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.chat2.ChatItemListener;
import app.databinding.ChatScreenBinding;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import db.ChatDbHelper;

import java.util.ArrayList;

/**
 * The chat room of one work (extras wid and isAgent): its stored messages, the ones ChatManager
 * receives or sends while it is open, a text input with a send key and the photo key (tap:
 * gallery, long tap: camera). Opening the room marks it read.
 */
public class ChatActivity extends BaseChatActivity implements ChatItemListener {
    private ChatScreenBinding binding;
    private String wid;
    private boolean isAgent;
    private final ArrayList<ChatMessageItem> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChatScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Bundle extras = getIntent().getExtras();
        wid = extras.getString("wid");
        isAgent = extras.getBoolean("isAgent");
        binding.messagesList.setAdapter(adapter);
        binding.sendButton.setOnClickListener(v -> sendText());
        binding.attachButton.setOnClickListener(v -> openGallery());
        binding.attachButton.setOnLongClickListener(v -> {
            openCamera();
            return true;
        });
        ChatManager.getInstance().addChatManagerCallbacks(this);
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        ChatManager.getInstance().removeCallbacks(this);
        super.onDestroy();
    }

    private void loadMessages() {
        ChatDbHelper dbHelper = new ChatDbHelper(this);
        dbHelper.open();
        FileItem room = dbHelper.getFileItem(wid, isAgent);
        binding.titleText.setText(room.getTitle());
        messages.clear();
        messages.addAll(dbHelper.getMessages(wid, isAgent));
        // The last message stays; only its unread mark is cleared.
        dbHelper.updateLastMessage(wid, isAgent, room.getComment(), room.getCreated(), true);
        dbHelper.close();
        adapter.notifyDataSetChanged();
        ChatManager.getInstance().checkChatIconState();
    }

    private void sendText() {
        EditText input = binding.myInput.getInputEditText();
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        input.setText("");
        ChatManager.getInstance().publishTextMsg(wid, isAgent, text);
    }

    /** An uploaded photo: the item's file is the picture's URL. */
    @Override
    protected void sendMessage(ChatMessageItem message, boolean scrollToTop) {
        ChatManager.getInstance().publishFileMsg(wid, isAgent, message.getFile());
    }

    @Override
    public void onItemAdded(String topic, boolean status, ChatMessageItem item) {
        onItem(topic, status, item);
    }

    @Override
    public void onItemChanged(String topic, boolean status, ChatMessageItem item) {
        onItem(topic, status, item);
    }

    @Override
    public void onItemRemoved(String topic, boolean status, ChatMessageItem item) {
        onItem(topic, status, item);
    }

    /** A new message is added; one already shown (same msg_id) is replaced by its new state. */
    private void onItem(String topic, boolean status, ChatMessageItem item) {
        runOnUiThread(() -> {
            if (!wid.equals(topic) || status != isAgent) {
                return;
            }
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getMsgId().equals(item.getMsgId())) {
                    messages.set(i, item);
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
            messages.add(item);
            adapter.notifyDataSetChanged();
        });
    }

    /** One line a message, newest at the bottom (the list is laid out from the bottom up). */
    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChatMessageItem item = messages.get(messages.size() - 1 - position);
            TextView view = (TextView) holder.itemView;
            String text = item.isFile() ? "[圖片]" : item.getContent();
            view.setText(item.isMine() ? text : item.getUsername() + "：" + text);
            view.setTextAlignment(item.isMine() ? TextView.TEXT_ALIGNMENT_VIEW_END : TextView.TEXT_ALIGNMENT_VIEW_START);
            view.setOnClickListener(item.isFile() ? v -> startActivity(new Intent(ChatActivity.this, ChatPhotoActivity.class)
                    .putExtra("imageUrl", item.getFile())) : null);
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
