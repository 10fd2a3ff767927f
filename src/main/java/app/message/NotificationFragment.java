/*
 * Shows the chat messages held by GpsManager in a RecyclerView and lets the user open an order
 * dialog or fetch a QR code for a chat session. While resumed the fragment is GpsManager's
 * listener: each onMessage appends to the list that TripInfoAdapter renders, then refreshUi
 * redraws on the UI thread. The static isResumed flag decides whether onMessage clears
 * AppState.unreadCount and whether refreshUi does anything. A LiveData boolean drives one reusable
 * loading dialog around the QR fetch. On success the fetch sends a FileItem, subscribes to the
 * payload's MQTT paths and shows a dialog with the QR image.
 */
package app.message;

import app.databinding.NotificationBinding;

import app.chat.ChatMessage;
import location.GpsManager;

import app.listener.MessageListener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.ButtonDialog;
import app.dialog.MessageDialogs;
import app.dialog.OrderDialogFactory;

import loading.LoadingDialogFactory;

import app.config.AppState;

import app.api.ResourceHelper;
import app.api.TripInfoAdapter;

import app.chat2.ChatUtils;
import app.chat2.MqttManager;

import app.chatdata.ChatSender;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.chatting.activity.ChatActivity;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import com.journeyapps.barcodescanner.BarcodeEncoder;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import app.qr.QrFetchTask;
import app.qr.QrPayload;

import java.util.ArrayList;
import java.util.List;

public class NotificationFragment extends Fragment implements MessageListener {
    private NotificationBinding binding;
    /**
     * setupRecyclerView replaces this with a copy of GpsManager's messages and gives it to
     * TripInfoAdapter; loadMessages and onMessage then clear, fill and append to that same
     * instance in place.
     */
    private List messages = new ArrayList<>();
    private TripInfoAdapter adapter;
    private LinearLayoutManager layoutManager;
    private DphTaskManager taskManager;
    /**
     * Static, so it is shared by every instance of this fragment; it turns true near the end of
     * onResume and false in onPause.
     */
    public static boolean isResumed = false;
    private Dialog dialog;
    /**
     * Whether the loading dialog should be visible; postValue lets the QR task callbacks update
     * it, and the observer registered in onViewCreated applies the change.
     */
    private final MutableLiveData loading = new MutableLiveData(false);
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host is MainActivity; any other host makes this cast throw
        // ClassCastException.
        taskManager = ((MainActivity) context).createTaskManager();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = NotificationBinding.inflate(inflater, container, false);
        // Listeners and the list are set up here, before the view is returned, because both depend
        // on binding.
        setupListeners();
        setupRecyclerView();
        return binding.getRoot();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the loading dialog if one was ever created, so it does not outlive the view.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        // Unregisters while paused so incoming messages no longer reach this fragment.
        GpsManager.getInstance(getContext()).setListener(null);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads first so messages that arrived while paused are in the list before the redraw
        // below.
        loadMessages();
        GpsManager.getInstance(getContext()).setListener(this);
        // Must be set before refreshUi, which does nothing while this flag is false.
        isResumed = true;
        AppState.unreadCount = 0;
        refreshUi();
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // show or hide the loading dialog whenever the loading state changes
        loading.observe(getViewLifecycleOwner(), (value) -> setDialogVisible((Boolean) value));
    }
    @Override
    public void onMessage(ChatMessage msg) {
        // The counter is cleared only while the list is on screen.
        if(isResumed) {
            AppState.unreadCount = 0;
        }
        messages.add(msg);
        // keep the list bounded by dropping the oldest entry
        if (200 <= messages.size()) {
            // The check runs after the add, so the list tops out at 199 entries: the add that
            // makes 200 is followed by removing index 0.
            messages.remove(0);
        }
        refreshUi();
    }
    private void setupListeners() {
        binding.showManagerButton.setOnClickListener((v)->onShowManagerClick(v));
        binding.scanButton.setOnClickListener((v)->onScanClick(v));
        // With the feature off the whole scan row is hidden, not just the button.
        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_MESSAGE_FUNCTION)) {
            binding.scanLayout.setVisibility(View.GONE);
        }
    }
    private void setupRecyclerView() {
        // Copies GpsManager's current messages into a fresh list, replacing the initial empty one,
        // before the adapter is built on it.
        messages = new ArrayList<>(GpsManager.getInstance(getContext()).getMessages());
        binding.recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getActivity());
        binding.recyclerView.setLayoutManager(layoutManager);
        adapter = new TripInfoAdapter(messages);
        // The empty view and the list are toggled as a pair so exactly one of them is visible.
        binding.emptyView.setVisibility(messages.size()==0?View.VISIBLE:View.GONE);
        binding.recyclerView.setVisibility(messages.size()==0?View.GONE:View.VISIBLE);
        binding.recyclerView.setAdapter(adapter);
    }
    public void loadMessages() {
        GpsManager manager = GpsManager.getInstance(getContext());
        messages.clear();
        messages.addAll(manager.getMessages());
    }
    public void scrollToBottom() {
        // Jumps to the newest entry, the last index of the list.
        layoutManager.scrollToPosition(messages.size() - 1);
    }
    public void refreshUi() {
        Activity activity = getActivity();
        if(isResumed && activity != null) {
            // The redraw is posted to the UI thread so refreshUi can be called from any thread.
            activity.runOnUiThread(() -> {
                refreshView();
            });
        }
    }
    private void refreshView() {
        // Toggles the empty view against the adapter's count, then redraws every row and scrolls
        // to the newest.
        binding.emptyView.setVisibility(adapter.getItemCount() == 0?View.VISIBLE:View.GONE);
        binding.recyclerView.setVisibility(adapter.getItemCount() == 0?View.GONE:View.VISIBLE);
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }
    private void onShowManagerClick(View v) {
        OrderDialogFactory.createOrderDialog(getContext(), taskManager).show();
    }
    private void onScanClick(View v) {
        loading.postValue(true);
        if(getActivity() == null){return;}
        // QrFetchTask reports through onSuccess or onFail; onFail and the full onSuccess path both
        // end by posting false so the loading dialog closes.
        QrFetchTask task = new QrFetchTask(getActivity(), new TaskCallback<QrPayload>() {
            @Override
            public void onSuccess(QrPayload qr) {
                if(getActivity() == null){return;}
                ChatSender sender = new ChatSender(getActivity());
                // The sender is opened with init and closed with close around the single send.
                sender.init();
                FileItem item = new FileItem();
                item.setOwner(qr.getWid());
                item.setEnabled(false);
                item.setTitle(qr.getTitle());
                item.setSize(System.currentTimeMillis());
                item.setHost(ChatUtils.joinCsv(qr.getHosts()));
                item.setToken("2");
                item.setPath(ChatUtils.joinCsv(qr.getPaths()));
                item.setMime("2");
                item.setHash(qr.getTitle());
                item.setType(4);
                item.setName("DrvCusSessionChat");
                // The modified time is the current millisecond clock plus the payload's expire
                // delay.
                item.setModified(System.currentTimeMillis() + qr.getExpireDelay());
                // Subscribes to every path in the payload before the item is sent.
                MqttManager.getInstance().subscribeAll(qr.getPaths());
                sender.send(item);
                sender.close();
                // This local variable shadows the loading-dialog field, so onDestroyView does not dismiss the
                // QR dialog. A null result, from a missing activity or an encoding failure, simply
                // shows nothing.
                Dialog dialog = NotificationFragment.this.buildQrDialog(qr);
                if (dialog != null) {
                    dialog.show();
                }
                loading.postValue(false);
            }
            @Override
            public void onFail(String errorMsg) {
                // Shows the task's error text in a message dialog.
                MessageDialogs.showMessage(getActivity(), "\u932f\u8aa4", errorMsg).show();
                loading.postValue(false);
            }
        });
        task.execute();
    }
    private Dialog buildQrDialog(QrPayload payload) {
        Activity activity = getActivity();
        if(activity == null){return null;}
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Uses the shorter screen side so the code fits in either orientation: a 1080 by 2340
        // screen gives 1080, and 60% of that is a 648-pixel square.
        int width = metrics.heightPixels < metrics.widthPixels ? metrics.heightPixels : metrics.widthPixels;
        int qrsize = (int)(width * 0.6);
        ButtonDialog alertDialog = new ButtonDialog(getActivity());
        alertDialog.setTitle(payload.getTitle());
        alertDialog.setCancelable(true);
        alertDialog.setCloseVisible(true);
        LinearLayout qrcontent = new LinearLayout(activity);
        qrcontent.setOrientation(LinearLayout.VERTICAL);
        qrcontent.setGravity(Gravity.CENTER);
        ImageView qrcode = new ImageView(getActivity());
        try {
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.encodeBitmap(payload.getContent(), BarcodeFormat.QR_CODE, qrsize, qrsize);
            qrcode.setImageBitmap(bitmap);
        } catch (WriterException e) {return null;}
        qrcontent.addView(qrcode);
        TextView msg = new TextView(activity);
        msg.setPadding(20, 0, 20, 10);
        msg.setText(payload.getMessage());
        // Text size is given in density-independent units, so it scales with screen density.
        msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        msg.setTextColor(ResourceHelper.getColor(activity, R.color.basic_text_color));
        qrcontent.addView(msg);
        alertDialog.addContentView(qrcontent);
        View action = ButtonDialog.createTextView(activity, "\u5ba2\u6383\u78bc\u5f8c\uff0c\u53f8\u6a5f\u9032\u804a\u5929", ResourceHelper.getColor(activity, R.color.hs_active_color));
        // open the chat with the scanned session once the driver confirms
        alertDialog.addButton(action, (d,v)->{
            // Closes the QR dialog first, then opens ChatActivity as a non-agent with the
            // payload's wid.
            d.dismiss();
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isAgent", false);
            args.putString("wid", payload.getWid());
            intent.putExtras(args);
            startActivity(intent);
        });
        // Returns the built Dialog so the caller decides whether to show it.
        return alertDialog.getDialog();
    }
    private void setDialogVisible(Boolean flag) {
        // The LiveData starts at false, so the first observation dismisses rather than shows.
        if(flag) {
            showDialog();
        } else {
            dismissDialog();
        }
    }
    private void showDialog() {
        if(getActivity() == null){return;}
        // Created lazily and then reused, so repeated fetches share one loading dialog.
        if(dialog == null) {
            dialog = LoadingDialogFactory.create(getActivity());
        }
        dialog.show();
    }
    private void dismissDialog() {
        if(getActivity() == null){return;}
        // There is nothing to dismiss if the dialog was never shown.
        if(dialog == null) {return;}
        dialog.dismiss();
    }

}
