package app.api;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A simple extended adapter that allows filtering to be applied.
 * This class implements Filterable simply so that extending classes may consume the filtering ability
 * without having to implement it themselves.
 */
public abstract class FilterableAdapter extends RecyclerView.Adapter implements Filterable {

    private final Object lock = new Object();
    protected Context context;
    protected ArrayList items = new ArrayList();
    protected ArrayList filteredItems = new ArrayList();
    protected String lastFilter = null;

    private final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence filterText) {
            ArrayList filtered = new ArrayList(items.size());

            for (Object item : items) {
                if (matchesFilter(item, filterText.toString())) {
                    filtered.add(item);
                }
            }

            FilterResults result = new FilterResults();
            result.count = filtered.size();
            result.values = filtered;

            return result;
        }

        @Override
        protected void publishResults(CharSequence filterText, FilterResults results) {
            lastFilter = filterText.toString();

            filteredItems = (ArrayList) results.values;
        }
    };

    public FilterableAdapter(Context context) {
        this.context = context;
    }

    protected abstract boolean matchesFilter(Object item, String filterText);

    public void applyFilter(String filterText) {
        if (filterText == null || filterText.isEmpty()) {
            filteredItems = new ArrayList(items);
            lastFilter = null;
            this.notifyDataSetChanged();
        } else {
            filter.filter(filterText, (count) -> {
                notifyDataSetChanged();
            });
        }

    }

    public Object getItem(int position) {
        return filteredItems.get(position);
    }

    public void removeItem(Object item) {
        synchronized (lock) {
            items.remove(item);
            applyFilter(lastFilter);
        }
    }

    public void setItems(ArrayList items) {
        synchronized (lock) {
            this.items = items;
            applyFilter(lastFilter);
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public long getItemId(int position) {
        return this.filteredItems.get(position).hashCode();
    }
}
