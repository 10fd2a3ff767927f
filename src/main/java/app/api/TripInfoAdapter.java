/*
 * Shows chat-style messages in a RecyclerView, one row per item with coloured text, an optional
 * action button and alternating backgrounds. onCreateViewHolder inflates each row and records the
 * parent's context. bindItem uses that context for colours and preferences, so binding depends on
 * a holder having been created first. Depending on the message's text type, the text may be shown
 * as is, masked or replaced. Text size and background follow shared AppState values.
 */
package app.api;

import app.api.ResourceHelper;
import app.databinding.TripItemBinding;

import app.config.AppState;

import app.command.AppCommands;

import org.greenrobot.eventbus.EventBus;

import app.chat.ChatMessage;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TripInfoAdapter extends RecyclerView.Adapter {
    /**
     * Every element must be a ChatMessage, since bindItem casts each one.
     */
    private final List items;

    /**
     * Set in onCreateViewHolder and null until the first holder is created.
     */
    private Context context;

    public TripInfoAdapter(List items) {
        this.items = items;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TripItemBinding binding;

        ItemViewHolder(TripItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Posts a jumpTab command with the message's link and link parameter.
     */
    private static void onItemClick(ChatMessage item, View view) {
        EventBus.getDefault().post(AppCommands.jumpTab(item.getLink(), item.getLinkParam()));
    }

    /**
     * 將第一組大括號內的數字替換為 $。
     */
    private String formatPlaceholders(String text) {
        // Each digit run becomes a single $. "Pay {120}" gives "Pay {$}", and an unclosed "Fare
        // {120" gives "Fare {$". Text with no { comes back unchanged.
        int position  = text.indexOf("{");
        int position2 = text.indexOf("}");

        String d;

        if (position < 0) {
            d = text;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (position2 < 0){
                stringBuilder.append(text.substring(0, position));
                d = text.substring(position);
                stringBuilder.append(d.replaceAll("\\d+", "\\$"));
            } else {
                stringBuilder.append(text.substring(0, position));
                stringBuilder.append(text.substring(position, position2 + 1).replaceAll("\\d+", "\\$"));
            }

            d = stringBuilder.toString();
        }
        return d;
    }

    public void bindItem(ItemViewHolder itemViewHolder, int i) {
        ChatMessage listItem = (ChatMessage) items.get(i);
        String markDown = listItem.getText();
        int dynamicTextType = listItem.getTextType();

        // 文本顏色
        int textColor;
        int level = listItem.getLevel();
        // Levels 1 to 4 each map to their own colour resource; any other level uses the default
        // one.
        switch (level) {
            case 1:
                textColor = ResourceHelper.getColor(context, 2131099730);
                break;
            case 3:
                textColor = ResourceHelper.getColor(context, 2131099731);
                break;
            case 4:
                textColor = ResourceHelper.getColor(context, 2131099732);
                break;
            case 2:
                textColor = ResourceHelper.getColor(context, 2131099733);
                break;
            default:
                textColor = ResourceHelper.getColor(context, 2131099734);
                break;
        }
        itemViewHolder.binding.textView.setTextColor(textColor);

        // Type 1 masks the numbers in the first braces, and type 2 swaps the whole text for a
        // fixed notice. Other types show the text unchanged.
        switch (dynamicTextType) {
            case 1:
                markDown = formatPlaceholders(markDown);
                break;
            case 2:
                markDown = "搶答未按鍵不顯示派遣地址。";
                break;
            default:
                break;
        }

        itemViewHolder.binding.textView.setText(markDown);
        // Size grows with orderStatusAlt, but goes back to a plain 16 when the mode flag and the
        // lwidTest preference are both set.
        itemViewHolder.binding.textView.setTextSize(16 + AppState.orderStatusAlt);
        boolean lwidTest = PrefsHelper.getBoolean2(context, PrefsHelper.dphVarsPref, "lwidTest", false);
        if (AppState.isModeFlagSet() && lwidTest) {
            itemViewHolder.binding.textView.setTextSize(16f);
        }
        // A recycled holder may still carry a listener from an earlier row, so the else branch
        // hides the button and clears its listener.
        if (listItem.getLink().length() != 0) {
            ShapeStyler.setHexRounded(itemViewHolder.binding.actionButton, "#C0C0C0", 3, "#C0C0C0", 20);
            itemViewHolder.binding.actionButton.setVisibility(View.VISIBLE);
            itemViewHolder.binding.actionButton.setOnClickListener(
                    view -> onItemClick(listItem, view)
            );
        } else {
            itemViewHolder.binding.actionButton.setVisibility(View.GONE);
            itemViewHolder.binding.actionButton.setOnClickListener(null);
        }

        int estimatedColor = Color.argb(0, 255, 255, 255);

        // Backgrounds alternate by row parity. Without a pending trip, even rows are transparent
        // and odd rows get a light dark tint. With one, both use opaque dark greys, slightly
        // darker on odd rows.
        if (i % 2 == 0 && !AppState.hasPendingTrip) {
            itemViewHolder.binding.itemLayout.setBackgroundColor(estimatedColor);
        } else if (i % 2 == 1 && !AppState.hasPendingTrip) {
            int base = Color.argb(30, 0, 0, 0);
            itemViewHolder.binding.itemLayout.setBackgroundColor(base);
        } else if (i % 2 == 0 && AppState.hasPendingTrip) {
            int baseColor = Color.rgb(45, 46, 51);
            itemViewHolder.binding.itemLayout.setBackgroundColor(baseColor);
        } else {
            int palette = Color.rgb(35, 36, 41);
            itemViewHolder.binding.itemLayout.setBackgroundColor(palette);
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ItemViewHolder(TripItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        bindItem(itemViewHolder, position);
    }
}
