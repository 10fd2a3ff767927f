/*
 * Shows the detail of one QR item found by the "qrId" argument in AppState.eventBus: its title,
 * description and a horizontal list of images. When the id does not resolve to a QrItem, an error
 * dialog is shown instead, and confirming it pops the back stack. The inner adapter loads each
 * image with Glide, and a tap on an image posts a jumpTab event with that image's id through
 * EventBus.
 */
package app.ui;

import app.databinding.QrDetailBinding;

import app.config.AppState;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MessageDialogs;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalsalix.onedrv.onedrive.MainActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.command.AppCommands;

import java.util.ArrayList;

import app.offset.OffsetItem;
import app.offset.QrItem;

public class QrDetailFragment extends BaseFragment {
    MainActivity activity;
    QrItem qrItem;
    QrDetailBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            String qrId = args.getString("qrId", "");
            OffsetItem item = AppState.eventBus.findById(qrId);
            // instanceof rejects both a null lookup and an item of another type, so qrItem stays
            // null in either case.
            if(item instanceof QrItem) {
                this.qrItem = (QrItem) item;
            }
        }
        // Taken in onCreate, so the dialogs, the layout manager and the adapter all use the host
        // activity.
        this.activity = (MainActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = QrDetailBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(this.qrItem != null) {
            binding.header.titleText.setText(this.qrItem.title);

            binding.header.backButton.setOnClickListener(this::onBackClicked);
            binding.header.actionButton.setVisibility(View.INVISIBLE);
            binding.descriptionText.setText(this.qrItem.description);
            QrImageAdapter adapter = new QrImageAdapter();
            // setItems copies the image list into the adapter's own list instead of keeping the
            // given one.
            adapter.setItems(this.qrItem.images);
            binding.imageList.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.HORIZONTAL, false));
            binding.imageList.setAdapter(adapter);
        } else {
            MessageDialogs.showMessageWithButton(activity, "錯誤", "資訊錯誤，請重開APP後再嘗試", "了解", this::onErrorConfirmed).show();
        }
    }

    private void onErrorConfirmed() {
        activity.popBackStack();
    }

    private void onBackClicked(View view) {
        activity.popBackStack();
    }

    class QrImageAdapter extends RecyclerView.Adapter {
        ArrayList<QrItem.QrImage> items = new ArrayList<>();
        @NonNull
        @Override
        public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Views are built in code: full height, width fitted to the image, with 10 pixels of
            // padding on the left and right.
            ImageView imageView = new ImageView(activity);

            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setPadding(10, 0, 10, 0);
            imageView.setLayoutParams(params);

            return new ImageViewHolder(imageView);
        }
        public void bindImage(@NonNull ImageViewHolder holder, int position) {
            ImageView imageView = holder.imageView;
            // Loading through the application context ties the request to the application rather
            // than to this fragment; DiskCacheStrategy.ALL keeps both the original and the resized
            // image on disk.
            Glide.with(activity.getApplicationContext())
                    .load(items.get(position).getImageUrl())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            imageView.setOnClickListener((view)->onItemClicked(holder, view));
        }
        private void onItemClicked(@NonNull ImageViewHolder holder, View view) {
            // The position is read when the tap happens, so it matches the current binding rather
            // than the position at bind time.
            EventMessage em = AppCommands.jumpTab("qr", items.get(holder.getAdapterPosition()).getId());
            EventBus.getDefault().post(em);
        }
        @Override
        public int getItemCount() {
            // The count comes from qrItem.images while bindImage reads the copied items list, so
            // the two lists must hold the same number of entries.
            return qrItem.images.size();
        }

        public void setItems(ArrayList<QrItem.QrImage> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates ImageViewHolder.
            bindImage((ImageViewHolder) holder, position);
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            public ImageViewHolder(@NonNull View itemView) {
                super(itemView);
                // The item view is itself the ImageView, so no findViewById lookup is needed.
                imageView = (ImageView)itemView;
            }
        }
    }
}
