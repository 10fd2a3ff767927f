package com.zalsalix.onedrv.onedrive.Utils.LoginAd;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The pages of a picture dialog: one ImageItem picture each, filling the page. Tapping a picture
 * that has a page (its link) opens that page and closes the dialog (DismissCallback).
 */
public class ImagePagerAdapter extends RecyclerView.Adapter<ImagePagerAdapter.PageHolder> {
    public interface DismissCallback {
        void onDismiss();
    }

    private final Context context;
    private final ArrayList items;
    private final DismissCallback dismissCallback;

    public ImagePagerAdapter(Dialog dialog, Context context, ArrayList items, ViewPager2 pager, DismissCallback dismissCallback) {
        this.context = context;
        this.items = items;
        this.dismissCallback = dismissCallback;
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
        String link = item.getLinkUrl();
        holder.imageView.setOnClickListener(link.isEmpty() ? null : v -> {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            dismissCallback.onDismiss();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
