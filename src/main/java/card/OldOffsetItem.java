package card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.ui.fragments.NavPaymentFragment.DphPaymentOldOffsetFragment.PayCardType;

import java.util.ArrayList;

/**
 * The tiles of the card grid (DphPaymentOldOffsetFragment); a tapped tile hands its card type to
 * the listener.
 */
public class OldOffsetItem extends RecyclerView.Adapter {
    private final ArrayList cards;
    private OnCardClickListener listener;

    public OldOffsetItem(ArrayList cards) {
        this.cards = cards;
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_offset, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OldOffsetCard card = (OldOffsetCard) cards.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.qr_offset_image)).setImageResource(card.imageRes);
        ((TextView) holder.itemView.findViewById(R.id.qr_offset_title)).setText(card.name);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCardClick(card.type);
        });
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    public interface OnCardClickListener {
        void onCardClick(PayCardType type);
    }
}
