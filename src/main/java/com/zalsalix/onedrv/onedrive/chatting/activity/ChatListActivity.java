package com.zalsalix.onedrv.onedrive.chatting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ChatBinding;

import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

import java.util.ArrayList;

/**
 * The stored chat rooms: title and last message, unread ones marked. A tap opens the room
 * (ChatActivity with its wid and isAgent).
 */
public class ChatListActivity extends AppCompatActivity {
    private final ArrayList<FileItem> rooms = new ArrayList<>();
    private final RoomAdapter adapter = new RoomAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatBinding binding = ChatBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatDbHelper dbHelper = new ChatDbHelper(this);
        dbHelper.open();
        rooms.clear();
        rooms.addAll(dbHelper.getFileItems());
        dbHelper.close();
        adapter.notifyDataSetChanged();
    }

    private void openRoom(FileItem room) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("isAgent", room.isEnabled());
        intent.putExtra("wid", room.getOwner());
        startActivity(intent);
    }

    private class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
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
            FileItem room = rooms.get(position);
            TextView view = (TextView) holder.itemView;
            String mark = room.getDescription().isEmpty() ? "" : "● ";
            view.setText(mark + room.getTitle() + "\n" + room.getComment());
            view.setOnClickListener(v -> openRoom(room));
        }

        @Override
        public int getItemCount() {
            return rooms.size();
        }
    }
}
