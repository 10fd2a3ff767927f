package app.task;

import app.config.AppState;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * rows[0] is an empty placeholder for the header, so the item count is the number of data rows
 * plus one.
 */
public class TableAdapter extends RecyclerView.Adapter {

    MvpnData data;
    ArrayList rows = new ArrayList();
    Context context;

    public TableAdapter(Context context) {
        this.context = context;
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        LinearLayout row;

        public RowViewHolder(View row) {
            super(row);

            // The item view must be a LinearLayout or this cast fails. The zero bottom padding
            // lets consecutive rows sit flush.
            this.row = (LinearLayout)row;
            this.row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(params);
            this.row.setPadding(10,10,10,0);
        }
    }

    /**
     * Every holder gets a fresh LinearLayout; bindRow fills in the cells.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowViewHolder(new LinearLayout(context));
    }

    public void setData(MvpnData data) {
        // This must run before any bind, because bindRow reads data for the column list.
        this.data = data;
        this.rows.clear();
        // Row 0 is the header row
        this.rows.add(new JSONObject());
        // Data rows start at index 1, after the header placeholder.
        this.rows.addAll(data.getTable().rows);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowViewHolder cellCon = (RowViewHolder) holder;
        bindRow(cellCon, position);
    }


    public void bindRow(RowViewHolder holder, int row_index) {
        // Holders are recycled, so cells from the previous binding are removed first.
        holder.row.removeAllViews();

        if(row_index == 0) {
            holder.row.setBackgroundColor(Color.parseColor("#D8D8D8"));
            ArrayList columns = data.getTable().columns;
            // The rank column has weight 0.3 against 1.0 per data column. With 3 columns it gets
            // 0.3/3.3, about 9% of the width.
            holder.row.addView(makeCell(context, "排序", 0.3f));
            for(int i=0;i<columns.size();i++) {
                MvpnData.Column column = (MvpnData.Column)columns.get(i);
                TextView textView = makeCell(context, column.getTitle(), 1.0f);
                holder.row.addView(textView);
            }
        } else {
            String mvpn_color;

            // A missing or unmatched state falls through to white, so a recycled row never keeps
            // an old color.
            String state = ((JSONObject)rows.get(row_index)).optString("state", "");

            if(state.equals("wait1")) {
                holder.row.setBackgroundColor(Color.parseColor("#FFAEC9"));
            } else if(state.equals("ready")) {
                holder.row.setBackgroundColor(Color.parseColor("#B3E61B"));
            } else if(state.equals("wait")) {
                holder.row.setBackgroundColor(Color.parseColor("#81FFFF"));
            } else if(state.equals("stand")) {
                holder.row.setBackgroundColor(Color.parseColor("#fffa3c"));
            } else if(state.equals("to_wait1")) {
                holder.row.setBackgroundColor(Color.parseColor("#ffae00"));
            } else {
                holder.row.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            // Highlight the row of the current driver's mvpn
            if(AppState.pageFourteen.equals(((JSONObject)rows.get(row_index)).optString("mvpn", ""))) {
                // Red text marks rows whose mvpn equals AppState.pageFourteen; all others are
                // black.
                mvpn_color = "#FF0000";
            }
            else {
                mvpn_color = "#000000";
            }

            // The header offset makes row_index the 1-based rank, so the first data row shows "1".
            TextView row_no_col = makeStyledCell(context, String.valueOf(row_index), 0.3f, mvpn_color);
            holder.row.addView(row_no_col);
            ArrayList columns = data.getTable().columns;
            for(int i=0;i<columns.size();i++) {
                MvpnData.Column column = (MvpnData.Column)columns.get(i);
                // A missing key shows as an empty cell.
                String cellValue = ((JSONObject)rows.get(row_index)).optString(column.key, "");
                TextView textView = makeStyledCell(context, cellValue, 1.0f, mvpn_color);
                holder.row.addView(textView);
            }

        }
    }

    private TextView makeCell(Context context, String text, float weight) {
        String textColor = "#000000";
        return makeStyledCell(context, text, weight, textColor);
    }

    private TextView makeStyledCell(Context context, String text, float weight, String textColor) {
        TextView textView = new TextView(context);
        textView.setText(text);

        // Zero width plus weight splits the row width among cells in proportion to their weights.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.parseColor(textColor));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        return textView;
    }
}
