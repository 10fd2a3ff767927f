/*
 * Shows a modal picker: a titled dialog holding a search box above a 300 dp list of ListItem
 * names, plus a single back button. populateLayout connects the EditText to a FilterAdapter, so
 * each text change rebuilds the visible subset from the full item list. Tapping a row passes that
 * item to PickListener.onPick and closes the dialog. The back button closes it and calls onBack.
 */
package app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.DialogBase;

import app.ui.ItemPicker;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public abstract class SearchDialog extends DialogBase {

  public static Dialog show(Activity activity, String title, final ArrayList items,
      final ItemPicker.PickListener listener) {
    final Dialog dialog = createSimpleDialog(activity);
    TextView textTitle = dialog.findViewById(R.id.text_dialog_title);
    TextView textMessage = dialog.findViewById(R.id.dialog_message);
    LinearLayout layoutItems = dialog.findViewById(R.id.layout_items);
    LinearLayout buttons = dialog.findViewById(R.id.dialog_buttons);

    textMessage.setVisibility(View.GONE);

    styleTitle(textTitle, title);

    // Fills layout_items with the search box and the list; if there are no items, that whole area
    // is hidden.
    populateLayout(dialog, activity, layoutItems, items, listener);

    setOrientation(buttons, LinearLayout.VERTICAL);
    ArrayList created = new ArrayList();
    // Only one button is requested, and it becomes the back button below.
    createButtons(activity, created, 1, buttons.getOrientation());
    addViewsWithDividers(activity, buttons, created, buttons.getOrientation());
    buttons.setGravity(Gravity.CENTER);

    bindBackButton(dialog, (TextView) created.get(0), listener);

    dialog.setCancelable(true);
    return dialog;
  }

  private static EditText createSearchBox(Context context, final FilterAdapter filterAdapter) {
    float density = context.getResources().getDisplayMetrics().density;
    EditText editText = new EditText(context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    editText.setLayoutParams(params);
    editText.setHint("搜尋");
    editText.setTextColor(Color.parseColor("#000000"));
    editText.setBackgroundColor(Color.parseColor("#FFFFFF"));
    editText.setPadding((int) (15.0f * density), 0, 0, 0);
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
      // Filtering runs after every edit, so the list follows the text as it is typed or deleted.
      @Override public void afterTextChanged(Editable s) {
        filterAdapter.filter(s.toString());
      }
    });
    return editText;
  }

  private static void bindBackButton(final Dialog dialog, TextView btn, ItemPicker.PickListener listener) {
    btn.setText("返回");
    btn.setTextColor(Color.parseColor(accentColor));
    btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
    btn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
        listener.onBack();
      }
    });
  }

  private static void populateLayout(final Dialog dialog, Context context,
      LinearLayout layout, ArrayList items, ItemPicker.PickListener listener) {
    float density = context.getResources().getDisplayMetrics().density;
    ListView listView = new ListView(context);
    FilterAdapter adapter = new FilterAdapter(context, dialog, items, listener);
    EditText searchBox = createSearchBox(context, adapter);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    layout.addView(searchBox);
    layout.addView(listView);
    layout.setVisibility(View.VISIBLE);
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
    // The item area gets a fixed 300 dp height, scaled by screen density, so a long list scrolls
    // inside the dialog.
    params.setLayoutDirection(1);
    params.height = (int) (300.0f * density);
    // Checked only once at setup, so an empty result from later filtering leaves an empty list
    // visible rather than hiding it.
    if (adapter.getCount() == 0) {
      layout.setVisibility(View.GONE);
    }
  }

  /**
   * Holds two lists: allItems is the fixed source, and filteredItems is what getCount and getView
   * show. Every entry must be a ListItem, since both filter and getView cast to it.
   */
  private static class FilterAdapter extends BaseAdapter {
    Context context;
    Dialog dialog;
    ItemPicker.PickListener listener;

    ArrayList allItems = new ArrayList();
    ArrayList filteredItems = new ArrayList();
    String query = "";

    FilterAdapter(Context ctx, Dialog dlg, ArrayList items, ItemPicker.PickListener listener) {
      this.context = ctx;
      this.allItems.clear();
      this.allItems.addAll(items);
      this.filteredItems.addAll(items);
      this.dialog = dlg;
      this.listener = listener;
    }

    /**
     * Rebuilds from allItems each time, so removing characters widens the results again. The match
     * is a case-sensitive substring test: the query "ab" keeps "abc" and "xab" but not "b".
     */
    public void filter(String raw) {
      filteredItems.clear();
      for (int i = 0; i < allItems.size(); i++) {
        if (((ListItem) allItems.get(i)).name.contains(raw)) {
          filteredItems.add((ListItem) allItems.get(i));
        }
      }
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      View view;
      // New rows are built in code and their holder is stored as the tag, so recycled rows skip
      // building and only rebind the text and click handler.
      if (convertView == null) {
        float density = context.getResources().getDisplayMetrics().density;
        holder = new ViewHolder();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.layout = new LinearLayout(context);
        holder.label = new TextView(context);
        holder.label.setLayoutParams(params);
        holder.label.setPadding((int) (15.0f * density), (int) (18.0f * density), 0, (int) (18.0f * density));
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        holder.label.setGravity(Gravity.LEFT);
        holder.layout.addView(holder.label);
        view = holder.layout;
        view.setTag(holder);
      } else {
        view = convertView;
        holder = (ViewHolder) view.getTag();
      }
      holder.layout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
      holder.label.setText(((ListItem) filteredItems.get(position)).name);
      holder.label.setTextColor(Color.parseColor("#000000"));
      // The listener is set again on every bind so a recycled row picks the item now at this
      // position. The item is passed to onPick before the dialog is dismissed.
      holder.layout.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          listener.onPick((ListItem) filteredItems.get(position));
          dialog.dismiss();
        }
      });
      return view;
    }

    class ViewHolder {
      LinearLayout layout;
      TextView label;
    }
  }
}
