package com.zalsalix.onedrv.onedrive.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports taps and long presses on its items with the item's adapter
 * position. Without a layout manager from the layout, it lists the items vertically.
 */
public class ClickableRecyclerView extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;
    private ItemLongClickListener onItemLongClickListener;

    public ClickableRecyclerView(Context context) {
        this(context, null);
    }

    public ClickableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(context));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> onItemClick(v));
                view.setOnLongClickListener(v -> onItemLongClick(v));
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    private void onItemClick(View view) {
        int position = getChildAdapterPosition(view);
        if (onItemClickListener != null && position != NO_POSITION) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    private boolean onItemLongClick(View view) {
        int position = getChildAdapterPosition(view);
        if (onItemLongClickListener == null || position == NO_POSITION) return false;
        onItemLongClickListener.onItemLongClick(view, position);
        return true;
    }
}
