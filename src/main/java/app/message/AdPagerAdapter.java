package app.message;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem;

import java.util.ArrayList;

/**
 * The pages of the ad and help pager: one picture each, filling the page.
 */
public class AdPagerAdapter extends RecyclerView.Adapter<AdPagerAdapter.PageHolder> {
    private final Context context;
    private final ArrayList items;

    public AdPagerAdapter(Context context, ArrayList items, ViewPager2 pager) {
        this.context = context;
        this.items = items;
    }

    static class PageHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        PageHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new PageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        ImageItem item = (ImageItem) items.get(position);
        Glide.with(context).load(item.getImageUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
