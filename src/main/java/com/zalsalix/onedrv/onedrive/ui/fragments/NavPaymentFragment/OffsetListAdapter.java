package com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.offset.OffsetItem;

import com.bumptech.glide.Glide;
import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

/**
 * The offset options of DphPaymentOffsetQrListFragment: title rows (type "title") and option tiles
 * with image and title; a tapped tile goes to the select listener.
 */
public class OffsetListAdapter extends RecyclerView.Adapter {
    private final Fragment fragment;
    private final ArrayList items;
    private OffsetSelectListener selectListener;

    public OffsetListAdapter(Fragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    public void setSelectListener(OffsetSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemViewType(int position) {
        return ((OffsetItem) items.get(position)).type.equals("title") ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.layout_qr_title : R.layout.layout_qr_offset;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OffsetItem item = (OffsetItem) items.get(position);
        ((TextView) holder.itemView.findViewById(R.id.qr_offset_title)).setText(item.title);
        if (holder.getItemViewType() == 0) return;
        Glide.with(fragment).load(item.imageUrl).into((ImageView) holder.itemView.findViewById(R.id.qr_offset_image));
        holder.itemView.setOnClickListener(v -> {
            if (selectListener != null) selectListener.onItemSelected(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OffsetSelectListener {
        void onItemSelected(OffsetItem item);
    }
}
