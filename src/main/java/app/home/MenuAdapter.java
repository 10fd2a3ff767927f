/*
 * Displays MenuItem entries in a RecyclerView as labels with an icon on top, and forwards taps to
 * the one listener the owner sets. ListAdapter diffs each submitted list with the item callback
 * below, rebinding only rows whose label matches but whose icon or enabled state changed.
 */
package app.home;

import app.databinding.MenuItemBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class MenuAdapter extends ListAdapter {
    /**
     * Null until setOnItemClickListener is called; taps before that are dropped in dispatchClick.
     */
    private OnMenuItemClickListener clickListener;

    public MenuAdapter() {
        super(new DiffUtil.ItemCallback<MenuItem>() {
            @Override
            public boolean areContentsTheSame(MenuItem oldItem, MenuItem newItem) {
                if (oldItem.getIconRes() != newItem.getIconRes()) {
                    return false;
                }
                return oldItem.isEnabled() == newItem.isEnabled();
            }

            @Override
            public boolean areItemsTheSame(MenuItem oldItem, MenuItem newItem) {
                // Two items are the same entry when their labels are equal.
                return Objects.equals(oldItem.getLabel(), newItem.getLabel());
            }
        });
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        MenuItemBinding binding;

        public MenuViewHolder(MenuItemBinding menuItemBinding) {
            super(menuItemBinding.getRoot());
            this.binding = menuItemBinding;
        }

        void bind(MenuItem menuItem) {
            this.binding.label.setCompoundDrawablesWithIntrinsicBounds(0, menuItem.getIconRes(), 0, 0);
            this.binding.label.setText(menuItem.getLabel());
            // Disabled entries are dimmed to 0.2 alpha, and their label stops taking input.
            this.binding.label.setAlpha(menuItem.isEnabled() ? 1.0f : 0.2f);
            this.binding.label.setEnabled(menuItem.isEnabled());
        }
    }

    private void dispatchClick(int position, MenuItem item, View view) {
        OnMenuItemClickListener onMenuItemClickListener = this.clickListener;
        if (onMenuItemClickListener != null) {
            onMenuItemClickListener.onItemClick(view, position, item);
        }
    }

    public void bindViewHolder(MenuViewHolder menuViewHolder, final int i) {
        final MenuItem item = (MenuItem) getItem(i);
        menuViewHolder.bind(item);
        // The position and item are captured at bind time, so the listener reports the values from
        // this holder's last bind.
        menuViewHolder.binding.getRoot().setOnClickListener(view -> dispatchClick(i, item, view));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MenuViewHolder(MenuItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false));
    }

    public void setOnItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.clickListener = onMenuItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MenuViewHolder) viewHolder, i);
    }
}
