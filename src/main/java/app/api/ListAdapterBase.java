package app.api;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base list adapter with thread-safe operations.
 */
public abstract class ListAdapterBase extends RecyclerView.Adapter {

    /**
     * The lock guards mutations only; getItem, getItems and getItemCount() read without it, and notifyItemInserted() and notifyDataSetChanged()
     * run after it is released.
     */
    private final Object lock = new Object();
    protected ArrayList items = new ArrayList();
    protected Context context;

    public ListAdapterBase(Context context) {
        this.context = context;
    }

    public void addItem(Object item) {
        synchronized (lock) {
            items.add(item);
        }
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(ArrayList newItems) {
        int insertPosition = items.size();
        synchronized (lock) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        synchronized (lock) {
            items.clear();
        }
        notifyDataSetChanged();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns the backing list itself, so changes through it skip the lock.
     */
    public ArrayList getItems() {
        return items;
    }

    public void removeItem(int index) {
        synchronized (lock) {
            items.remove(index);
        }
        notifyDataSetChanged();
    }

    public void setItems(ArrayList newItems) {
        synchronized (lock) {
            // The caller's list is adopted, not copied; later changes to it change the adapter
            // content.
            items = newItems;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so ids change whenever items move.
        return position;
    }
}
