/*
 * Fills a RecyclerView with payment and offset options. Items of type "title" get a plain heading
 * row; other items get a row with a title, a Glide-loaded image and a click handler chosen by the
 * item's type string. Depending on the type, a click opens a fragment on MainActivity, posts a tab
 * jump on the EventBus, hands off to a listener, or launches an external payment app, several of
 * them using the amount from setAmount. While attached, the adapter binds to TaxiMeterBleService,
 * runs the stored function on the UI thread whenever a device is reported, and unbinds on detach.
 */
package app.payment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ResourceHelper;
import app.ble.BleScanService;
import app.command.AppCommands;
import app.device.BleDeviceInfo;
import app.dialog.MessageDialogs;
import app.offset.DirectOffsetItem;
import app.offset.OffsetItem;
import app.offset.PollingOffsetItem;
import app.offset.QrSignItem;
import app.offset.QrTitleItem;
import app.offset.SignItem;
import app.offset.ThirdPayItem;
import app.offset.WebItem;
import app.signing.QrSigningFragment;
import app.signing.SigningFragment;
import app.ui.PaymentDetailFragment;
import app.ui.WebFragment;

import com.bumptech.glide.RequestBuilder;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.TaxiMeterBleService;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import androidx.arch.core.util.Function;

public class PaymentAdapter extends RecyclerView.Adapter {
    private Fragment fragment;
    /**
     * Held as given, so the adapter shares the caller's list; each element must be an OffsetItem,
     * whose type string picks both the view type and the binder.
     */
    private List items;
    private Context context;
    /**
     * Kept as text and parsed only on click; the empty default fails to parse, giving null for
     * signing rows and 0 for QR signing and third-party pay.
     */
    private String amount = "";
    /**
     * When set, it replaces the EventBus jump for generator clicks.
     */
    private OnPaymentClickListener listener;

    private TaxiMeterBleService bleService;

    /**
     * Bound in onAttachedToRecyclerView. On connect it casts the binder to
     * BleScanService.LocalBinder, casts its service to TaxiMeterBleService and registers
     * bleCallback.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleScanService.LocalBinder binder = (BleScanService.LocalBinder) service;
            bleService = (TaxiMeterBleService) binder.getService();
            bleService.setBleCallback(bleCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // do nothing
        }
    };

    private final TaxiMeterBleService.BleCallback bleCallback = new TaxiMeterBleService.BleCallback() {
        @Override
        public void onProgress(int progress, int total) {
        }

        // Posts to the UI thread before invoking the callback, which requires context to be an
        // Activity.
        @Override
        public void onDevice(BleDeviceInfo info) {
            ((Activity) context).runOnUiThread(() -> invokeCallback());
        }

        // Applies the function with null as its argument; skipped while callback is null.
        private void invokeCallback() {
            if (callback != null) { callback.apply(null); }
        }
    };

    private Function callback = null;

    /**
     * context is not set here; it comes from onAttachedToRecyclerView and onCreateViewHolder, so
     * binding and clicks rely on those having run first.
     */
    public PaymentAdapter(Fragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Casts to PollingOffsetItem, so a generator-typed item of another class throws
     * ClassCastException. The binders below repeat the same title, image and click pattern.
     */
    private void bindGeneratorItem(ItemViewHolder holder, OffsetItem item) {
        PollingOffsetItem generatorItem = (PollingOffsetItem) item;

        String imageUrl = generatorItem.imageUrl;

        holder.titleText.setText(generatorItem.title);
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk, so rebinding
        // a recycled row can reuse the cached file.
        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);

        holder.container.setOnClickListener(v -> onGeneratorClick(generatorItem, v));
    }

    private void bindTitleItem(TitleViewHolder holder, OffsetItem item) {
        QrTitleItem titleItem = (QrTitleItem) item;

        holder.titleView.setText(titleItem.title);
        holder.titleView.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));
    }

    /**
     * Dispatches on the exact type string. A type that matches none of these leaves the holder
     * untouched, so a recycled holder keeps the previous row's title, image and click handler.
     */
    private void bindItem(ItemViewHolder holder, OffsetItem item) {
        if (item.type.equals("generator")) {
            bindGeneratorItem(holder, (OffsetItem) item);
        } else if (item.type.equals("web")) {
            bindWebItem(holder, item);
        } else if (item.type.equals("paper")) {
            bindPaperItem(holder, item);
        } else if (item.type.equals("taishin")) {
            bindTaishinItem(holder, item);
        } else if (item.type.equals("signing")) {
            bindSigningItem(holder, item);
        } else if (item.type.equals("qr_signing")) {
            bindQrSigningItem(holder, item);
        } else if (item.type.equals("third_pay")) {
            bindThirdPayItem(holder, item);
        }
    }

    private void bindWebItem(ItemViewHolder holder, OffsetItem item) {
        WebItem webItem = (WebItem) item;

        String imageUrl = webItem.imageUrl;

        holder.titleText.setText(webItem.title);
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);

        holder.container.setOnClickListener(v -> onWebClick(webItem, v));
    }

    private void bindPaperItem(ItemViewHolder holder, OffsetItem item) {
        DirectOffsetItem paperItem = (DirectOffsetItem) item;

        String imageUrl = paperItem.imageUrl;

        holder.titleText.setText(paperItem.title);
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);

        holder.container.setOnClickListener(v -> onPaperClick(paperItem, v));
    }

    private void bindTaishinItem(ItemViewHolder holder, OffsetItem item) {
        // no item class exists for this type, so binding always fails
        throw new NullPointerException();
    }

    private void bindSigningItem(ItemViewHolder holder, OffsetItem item) {
        SignItem signItem = (SignItem) item;

        String imageUrl = signItem.getImageUrl();

        holder.titleText.setText(signItem.getTitle());
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);
        // On tap the current amount is parsed: "120" passes 120, while "" or "12.5" passes null to
        // SigningFragment rather than 0.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer cash = null;
                try {
                    cash = Integer.parseInt(amount);
                } catch (Exception e) {
                    // skip
                }
                ((MainActivity) context).showFragment(SigningFragment.newInstance(signItem.id, cash));
            }
        });
    }

    private void bindQrSigningItem(ItemViewHolder holder, OffsetItem item) {
        QrSignItem qrSignItem = (QrSignItem) item;

        String imageUrl = qrSignItem.getImageUrl();

        holder.titleText.setText(qrSignItem.getTitle());
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);

        holder.container.setOnClickListener(v -> onQrSigningClick(qrSignItem, v));
    }

    private void bindThirdPayItem(ItemViewHolder holder, OffsetItem item) {
        ThirdPayItem thirdPayItem = (ThirdPayItem) item;

        String imageUrl = thirdPayItem.getImageUrl();

        holder.titleText.setText(thirdPayItem.getTitle());
        holder.titleText.setTextColor(ResourceHelper.getColor(fragment.getContext(), R.color.font_default));

        RequestBuilder requestBuilder = Glide.with(this.context)
            .load(imageUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        requestBuilder.into(holder.imageView);

        holder.container.setOnClickListener(v -> onThirdPartyClick(thirdPayItem, v));
    }

    /**
     * A listener takes precedence and receives the raw amount string. Otherwise the item id and
     * the unparsed amount go into a JSON payload for a jump to the "qr" tab; a failed put is only
     * printed, and the jump is still posted.
     */
    private void onGeneratorClick(PollingOffsetItem item, View v) {
        if (listener != null) {
            listener.onPayment(item, amount);
            return;
        }

        JSONObject data = new JSONObject();
        try {
            data.put("Id", item.id);
            data.put("cash", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(AppCommands.jumpTab("qr", data));
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    private void onPaperClick(DirectOffsetItem item, View v) {
        ((MainActivity) this.context).showFragment(PaymentDetailFragment.newInstance(item.id));
    }

    /**
     * An unparsable amount falls back to 0 here, unlike the signing row, which passes null.
     */
    private void onQrSigningClick(QrSignItem qrSignItem, View v) {
        Integer cash = 0;
        try {
            cash = Integer.parseInt(amount);
        } catch (Exception e) {
            // do nothing
        }
        ((MainActivity) this.context).showFragment(QrSigningFragment.newInstance(qrSignItem.id, cash));
    }

    public void setListener(OnPaymentClickListener listener) {
        this.listener = listener;
    }

    private void onThirdPartyClick(ThirdPayItem thirdPayItem, View v) {
        Integer payment = 0;
        try {
            payment = Integer.parseInt(amount);
        } catch (Exception e) {
            // do nothing
        }
        // E.g. an amount of "300" pays 300, and "abc" pays 0.
        payByProvider(thirdPayItem, payment);
    }

    /**
     * Each known provider returns after launching its app; any other provider value reaches the
     * message saying this version does not support that payment method.
     */
    private void payByProvider(ThirdPayItem item, int payment) {
        String provider = item.getProvider();
        switch (provider) {
            case "credit":
                payCredit(payment);
                return;
            case "ezcard":
                payEzcard(payment);
                return;
            case "ipass":
                payIpass(payment);
                return;
        }

        MessageDialogs.showMessage(this.context, "提示", "此版本不支援該支付方式。").show();
    }

    private void onWebClick(WebItem webItem, View v) {
        ((MainActivity) this.context).showFragment(WebFragment.newInstance(webItem.id));
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * The values 0 and 1 must match the branches in onCreateViewHolder; every type other than
     * title uses the offset row layout.
     */
    @Override
    public int getItemViewType(int position) {
        OffsetItem item = (OffsetItem) this.items.get(position);
        if (item.type.equals("title")) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Bind bt service
        Context context = recyclerView.getContext();
        this.context = context;
        Intent intent = new Intent(context, TaxiMeterBleService.class);
        // BIND_AUTO_CREATE starts the service if needed; the matching unbind is in
        // onDetachedFromRecyclerView and uses the same RecyclerView context.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row, title rows included, must be an OffsetItem, or this cast throws.
        OffsetItem item = (OffsetItem) this.items.get(position);

        if (holder instanceof TitleViewHolder) {
            bindTitleItem((TitleViewHolder) holder, item);
        } else {
            bindItem((ItemViewHolder) holder, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // context is set when the adapter is attached and again here. The click handlers and pay methods
        // depend on it being a MainActivity.
        context = parent.getContext();

        if (viewType == 0) {
            View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_title, parent, false);
            return new TitleViewHolder(titleView);
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qr_offset, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        Context context = recyclerView.getContext();
        // The callback is removed before unbinding so the service stops reporting to this adapter;
        // bleService itself stays set.
        if (bleService != null) bleService.removeCallback(bleCallback);
        context.unbindService(serviceConnection);
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TitleViewHolder(View view) {
            super(view);
            // The title layout reuses the same title id as the offset row.
            this.titleView = view.findViewById(R.id.qr_offset_title);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;

        TextView titleText;

        ImageView imageView;

        ItemViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.qr_offset_title);
            this.imageView = view.findViewById(R.id.qr_offset_image);
            this.container = view.findViewById(R.id.qr_offset_container);
        }
    }

    public interface OnPaymentClickListener {
        void onPayment(PollingOffsetItem item, String amount);
    }

    /**
     * getPackageInfo throws when the payment app is not installed. That, or any failure to start
     * the app, falls into the catch, which opens the app's Play Store listing instead. The amount
     * is appended to the launch URI, e.g. 250 ends it with amount=250, and the result returns to
     * the fragment under request code 103.
     */
    public void payCredit(int amount) {
        String componentName = "com.tmc.creditpay";

        try {
            PackageManager pm = this.context.getPackageManager();
            pm.getPackageInfo(componentName, 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("creditpay://launch/?amount=" + amount));
            fragment.startActivityForResult(intent, 103);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + componentName));
            fragment.startActivity(intent);
        }
    }

    /**
     * Uses the same install check and store fallback as payCredit; the launch URI targets ezcard
     * with this amount, and the result returns under request code 101.
     */
    public void payEzcard(int amount) {
        String componentName = "icerapi.testaar";

        try {
            PackageManager pm = this.context.getPackageManager();
            pm.getPackageInfo(componentName, 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mtaxiezcard://launch/?target=ezcard&amount=" + amount));
            fragment.startActivityForResult(intent, 101);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + componentName));
            fragment.startActivity(intent);
        }
    }

    /**
     * Uses the same package and URI scheme as payEzcard but targets ipass with request code 102,
     * so only the target and the code tell the two flows apart.
     */
    public void payIpass(int amount) {
        String componentName = "icerapi.testaar";

        try {
            PackageManager pm = this.context.getPackageManager();
            pm.getPackageInfo(componentName, 0);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mtaxiezcard://launch/?target=ipass&amount=" + amount));
            fragment.startActivityForResult(intent, 102);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + componentName));
            fragment.startActivity(intent);
        }
    }
}
