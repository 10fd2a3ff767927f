/*
 * RecyclerView adapter that shows ZoneItem rows in four columns: time, team, card and sort key.
 * setItems copies the list and stores a selected id that getSelectedId returns. bindItem gives the
 * first row a grey background and draws in red every row whose team equals AppState.pageFourteen.
 */
package app.zone2;

import app.databinding.ZoneQueueItemBinding;

import app.config.AppState;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ZoneStatusAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Raw list whose entries bindItem casts to ZoneItem. Position 0 gets the header styling,
     * whatever it holds.
     */
    ArrayList items = new ArrayList();
    String selectedId = "";

    public ZoneStatusAdapter(Context context) {
        this.context = context;
    }

    public String getSelectedId() {
        return selectedId;
    }

    class RowHolder extends RecyclerView.ViewHolder {
        ZoneQueueItemBinding binding;

        public RowHolder(ZoneQueueItemBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }

    public void bindItem(RowHolder holder, int position) {

        // The header row gets a grey background
        if (position == 0) {
            // Both branches set a color, so a recycled view does not keep the grey.
            holder.binding.container.setBackgroundColor(Color.parseColor("#D8D8D8"));
        } else {
            holder.binding.container.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Rows of the current team are shown in red
        boolean hl = ((ZoneItem)items.get(position)).team.equals(AppState.pageFourteen);

        // Example: if AppState.pageFourteen is T7, a row with team T7 has all four cells in red
        // and every other row stays black.
        holder.binding.timeText.setText(((ZoneItem) items.get(position)).time);
        holder.binding.timeText.setTextColor(Color.parseColor(hl ? "#FF0000" : "#000000"));

        holder.binding.teamText.setText(((ZoneItem)items.get(position)).team);
        holder.binding.teamText.setTextColor(Color.parseColor(hl ? "#FF0000" : "#000000"));

        holder.binding.cardText.setText(((ZoneItem) items.get(position)).card);
        holder.binding.cardText.setTextColor(Color.parseColor(hl ? "#FF0000" : "#000000"));

        holder.binding.sortText.setText(((ZoneItem) items.get(position)).sortKey);
        holder.binding.sortText.setTextColor(Color.parseColor(hl ? "#FF0000" : "#000000"));
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ZoneQueueItemBinding b = ZoneQueueItemBinding.inflate(inflater, parent, false);

        RowHolder holder = new RowHolder(b);
        return holder;
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller must refresh it.
     */
    public void setItems(ArrayList data, String selected) {
        items.clear();
        items.addAll(data);
        selectedId = selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only RowHolder, so this cast holds.
        this.bindItem((RowHolder)holder,position);
    }
}
