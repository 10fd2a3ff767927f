/*
 * RecyclerView adapter that shows ZoneInfo rows. Each row has a bold name, a flex row of styled
 * label and text tags, an optional action button and an optional navigation button. setItems
 * copies the given list and bindSection fills a row from it. The action button reports the zone id
 * to the listener from setListener. The navigation button opens the point that AppState.findDriver
 * returns for that id.
 */
package app.zone2;

import app.databinding.ZoneInfoItemBinding;

import app.api.NavigationHelper;
import app.api.TripPoint;
import app.config.AppState;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;

public class ZoneInfoAdapter extends RecyclerView.Adapter {


    Context context;
    /**
     * Raw list whose entries bindSection casts to ZoneInfo, so setItems must be given only
     * ZoneInfo objects.
     */
    ArrayList items = new ArrayList();
    /**
     * Called by onZoneClick with no null check, so it must be set before any action button is
     * pressed.
     */
    ZoneSelectListener listener;
    public ZoneInfoAdapter(Context context) {

        this.context = context;
    }

    class SectionHolder extends RecyclerView.ViewHolder {
        private final ZoneInfoItemBinding binding;

        public SectionHolder(ZoneInfoItemBinding b) {
            super(b.getRoot());

            binding = b;

        }

        static ZoneInfoItemBinding getBinding(SectionHolder holder) {
            return holder.binding;
        }
    }

    public void bindSection(SectionHolder holder, int position) {
        ZoneInfo zoneInfo = (ZoneInfo)items.get(position);
        SectionHolder.getBinding(holder).nameText.setText(zoneInfo.name);
        SectionHolder.getBinding(holder).nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        SectionHolder.getBinding(holder).nameText.setTypeface(null, Typeface.BOLD);

        // Clears tags left from the item this recycled view showed before, then adds one tag per
        // description.
        SectionHolder.getBinding(holder).tagLayout.removeAllViews();
        for(int i = 0; i < zoneInfo.descriptions.size(); i++) {
            TextView tagView = createTagView(zoneInfo.descriptions.get(i));

            SectionHolder.getBinding(holder).tagLayout.addView(tagView);
        }

        // Rows built with the name-only constructor are highlighted grey; others get white, which
        // also resets recycled views.
        if (zoneInfo.highlighted) {
            SectionHolder.getBinding(holder).rowLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));
        } else {
            SectionHolder.getBinding(holder).rowLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Both branches set the icon and the visibility, so a recycled view never keeps the other
        // state.
        if(zoneInfo.showAction) {
            SectionHolder.getBinding(holder).actionButton.setImageResource(2131231089);
            SectionHolder.getBinding(holder).actionButton.setVisibility(View.VISIBLE);
        } else {
            SectionHolder.getBinding(holder).actionButton.setImageResource(2131231097);
            SectionHolder.getBinding(holder).actionButton.setVisibility(View.GONE);
        }

        // Navigation is offered only when a point is known for the zone
        TripPoint driver = AppState.findDriver(zoneInfo.id);
        // The click lambda captures this row's driver, so each row navigates to its own point.
        if (driver != null) {
            SectionHolder.getBinding(holder).navigateButton.setVisibility(View.VISIBLE);
            SectionHolder.getBinding(holder).navigateButton.setOnClickListener(view -> {
                onShareClick(driver,view);
            });
        } else {
            SectionHolder.getBinding(holder).navigateButton.setVisibility(View.GONE);
        }

        // Attached on every bind, even when the button is hidden.
        SectionHolder.getBinding(holder).actionButton.setOnClickListener(view -> {
            onZoneClick(zoneInfo,view);
        });
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ZoneInfoItemBinding b = ZoneInfoItemBinding.inflate(inflater, parent, false);

        SectionHolder holder = new SectionHolder(b);
        return holder;
    }

    // Appends the key in black 20dp and the value in bold blue 26dp
    private SpannableStringBuilder appendStyledText(final SpannableStringBuilder builder,
                                                    String key, String value) {
        // Spans are placed by offset from the builder's current length, so text can be appended to
        // a non-empty builder. Example: on an empty builder, a 5-character key and a 1-character
        // value put the key spans on 0 to 5 and the value spans on 5 to 6.
        int source = builder.length();
        final int keylen = key.length();
        final int valueLength = value.length();

        ForegroundColorSpan blackFg = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan blueFg = new ForegroundColorSpan(Color.parseColor("#007AFF"));
        AbsoluteSizeSpan minSize = new AbsoluteSizeSpan(20,true);

        AbsoluteSizeSpan maxSize = new AbsoluteSizeSpan(26,true);
        StyleSpan strong = new StyleSpan(Typeface.BOLD);

        builder.append(key).append(value);
        builder.setSpan(blackFg, source, source + keylen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(minSize, source, source + keylen, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(blueFg, source + keylen, source + keylen + valueLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(maxSize, source + keylen, source + keylen + valueLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(strong, source + keylen, source + keylen + valueLength,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return builder;
    }

    private TextView createTagView(ZoneInfo.ZoneDesc d) {
        // The trailing space separates the label from its value in the styled text.
        String key = d.label + " ";
        String value = d.text;
        SpannableStringBuilder builder = appendStyledText(new SpannableStringBuilder(), key, value);
        TextView textView = new TextView(context);
        textView.setText(builder);

        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels: 7 on the left and 12 on the right.
        layoutParams.setMargins(7, 0, 7 + 5, 0);
        textView.setLayoutParams(layoutParams);
        // A tag is one line tall, so only the first line of a long tag shows.
        textView.setLines(1);

        return textView;
    }

    public interface ZoneSelectListener {
        public void onZoneSelected(String zoneid);
    }

    private void onShareClick(TripPoint user, View view) {
        NavigationHelper.navigateToLatLng(this.context, user.latLng);
    }

    private void onZoneClick(ZoneInfo zone, View view) {
        this.listener.onZoneSelected(zone.id);
    }

    public void setListener(ZoneSelectListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList data) {
        // Replaces the contents without notifying the RecyclerView, so the caller must refresh it.
        items.clear();
        items.addAll(data);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder builds only SectionHolder, so this cast holds for every row.
        this.bindSection((SectionHolder)holder,position);
    }
}
