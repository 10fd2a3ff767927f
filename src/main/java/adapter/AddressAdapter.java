package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.torravia.PlaceSearchTask;
import placedata.PlaceItem;

/**
 * BookingFragment's address suggestions: each filter text runs a place search and the rows show
 * the places found, name over address.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.Holder> {
    private final Context context;
    private ArrayList items = new ArrayList();

    public AddressAdapter(Context context) {
        this.context = context;
    }

    public void filter(String text) {
        PlaceSearchTask task = new PlaceSearchTask(result -> {
            items = (ArrayList) result;
            notifyDataSetChanged();
        });
        task.execute(task.new Query(text));
    }

    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PlaceItem item = (PlaceItem) items.get(position);
        holder.title.setText(item.getName());
        holder.subtitle.setText(item.getSubtitle());
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        Holder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
