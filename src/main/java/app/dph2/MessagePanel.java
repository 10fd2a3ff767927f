/*
 * Shows a coloured banner and a scrolling chat message list inside the row4 container of the main
 * panel binding. A single int, state, packs a display mode (0 banner hidden, 1 single message, 2
 * expanded list with close control) and a connection condition (0 normal, 1 disconnected, 2 power
 * saving). Public entry points set the mode and call updateState, which re-reads AppState to
 * choose the condition and then renders one banner variant. List refreshes are posted to the UI
 * thread.
 */
package app.dph2;

import app.api.TripInfoAdapter;
import app.chat.ChatMessage;
import app.chat.MessageStore;
import app.command.CommandEvent;
import app.config.AppState;
import app.databinding.MainPanelBinding;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePanel {
    private static final String BG_BLUE = "#007AFF";
    private static final String BG_ORANGE = "#F68A29";
    private static final String BG_RED = "#FF0000";
    private static final String DISCONNECTED_TEXT = "目前斷線(請檢查連線能力)。";
    private static final String SAVE_POWER_TEXT = "關機省電中。";

    private static final int TEXT_SIZE = 30;
    private static final int TEXT_SIZE_2 = 20;

    private Activity activity;
    private LinearLayout banner;
    private TextView messageText;
    private TextView iconText;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private LinearLayout dismissArea;
    /**
     * Filled from MessageStore in initRecyclerView and passed to the adapter; addMessage keeps it
     * below 200 entries.
     */
    private ArrayList messages;
    /**
     * Holds the latest message from showMessage, rendered by showSelectedMessage in mode 1; the
     * close control clears it.
     */
    private ChatMessage selectedMessage;



    private final View.OnClickListener reconnectClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MessagePanel.this.onReconnectClicked(v);
        }
    };

    private final View.OnClickListener bannerClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MessagePanel.this.onBannerClicked(v);
        }
    };

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            MessagePanel.this.selectedMessage = null;

            MessagePanel.this.resetState();
        }
    };

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            MessagePanel.this.scrollToBottom();
        }
    };

    private final LinearLayout container;
    private final ImageView statusIcon;
    private final MainPanelBinding panelHost;

    /**
     * These are initial reads only; updateState recomputes both before each render.
     */
    private boolean featureEnabled = isFeatureEnabled();
    private boolean networkOnline = isNetworkOnline();
    private int state = 0;

    public MessagePanel(Activity act, MainPanelBinding binding) {
        activity = act;
        panelHost = binding;
        container = binding.row4;
        statusIcon = binding.icon6;
        // Order matters: initViews creates the banner and recyclerView that initBanner and
        // initRecyclerView then use.
        initViews();
        initBanner();
        initRecyclerView();
    }

    private void addMessage(ChatMessage newMessage) {
        messages.add(newMessage);
        // The oldest entry is dropped once the size reaches 200. For example, adding to 199
        // entries gives 200, then 199 again.
        if (200 <= messages.size()) {
            messages.remove(0);
        }
    }

    private void initBanner() {
        hideBanner();
    }

    private void initRecyclerView() {
        messages = MessageStore.getInstance(activity).getMessages();
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TripInfoAdapter(messages);
        recyclerView.setAdapter(adapter);
    }

    private void showDisconnectedWithClose(boolean scrollToBottom){
        showBanner(Color.parseColor(BG_RED), DISCONNECTED_TEXT, TEXT_SIZE_2, scrollToBottom);
    }

    private void showPowerSavingWithClose(boolean scrollToBottom) {
        showBanner(Color.parseColor(BG_ORANGE), SAVE_POWER_TEXT, TEXT_SIZE_2, scrollToBottom);
    }

    private void initViews() {
        View view = View.inflate(activity, R.layout.right_row4, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.addView(view);
        banner = (LinearLayout) view.findViewById(R.id.row4);
        dismissArea = (LinearLayout) view.findViewById(R.id.dismissArea);
        messageText = (TextView) view.findViewById(R.id.textView_message);
        iconText = (TextView) view.findViewById(R.id.textView_icon);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Both the status icon and the inflated row switch to mode 2 through setAlertState.
        statusIcon.setOnClickListener(reconnectClickListener);
        view.setOnClickListener(bannerClickListener);
    }

    private void scrollToBottom() {
        adapter.notifyDataSetChanged();
        scrollToLatest();
    }

    private void onBannerClicked(View view) {
        setAlertState();
    }

    private void onReconnectClicked(View view) {
        setAlertState();
    }

    private void postScrollToBottom() {
        // Adapter refresh and scrolling run on the UI thread, and are skipped when there is no
        // activity.
        if (activity != null) {
            activity.runOnUiThread(refreshRunnable);
        }
    }

    private void updateOnNormal(boolean scrollToBottom) {
        // The mode is read into isScrollToBottom and the condition is reset to 0. Mode 0 hides the
        // banner, 1 shows the selected message, and 2 shows the blue close banner with the list.
        int isScrollToBottom = (state & 240) >> 4;

        state = packState(isScrollToBottom, 0);


        if (isScrollToBottom == 0) {
            refreshBanner();
        } else if (isScrollToBottom == 1) {
            showSelectedMessage();
        } else if (isScrollToBottom == 2) {
            showCloseMessageBanner(scrollToBottom);
        }
    }

    private void scrollToLatest() {
        layoutManager.scrollToPosition(messages.size() - 1);
    }

    /**
     * updateState treats any mapState other than 1 as the disconnected case.
     */
    private boolean isFeatureEnabled() {
        return AppState.mapState != 1;
    }

    /**
     * updateState renders power saving whenever this is true, that is, whenever alarmEnabled is
     * false.
     */
    private boolean isNetworkOnline() {
        return !AppState.alarmEnabled;
    }

    // 高位元存顯示模式，低4位元存連線狀態
    private int packState(int val, int old) {
        // Example: packState(2, 1) = 1 | (2 << 4) = 33 (0x21). Reading it back gives mode (33 &
        // 0xF0) >> 4 = 2 and condition 33 & 0xF = 1. Callers pass the old condition already masked
        // to its low bits.
        return (65535 & old) | ((val & 65535) << 4);
    }


    /**
     * Expanded layout: row4's bottom (4) is constrained to taskMarquee's top (3), so the list gets
     * the height between them. The close icon area returns to mode 0, and the list is scrolled to
     * the end only when asked.
     */
    private void showBanner(int bgColor, String text, int textSize, boolean scrollToBottom) {
        statusIcon.setVisibility(4);
        banner.setVisibility(0);
        banner.setBackgroundColor(bgColor);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelHost.getRoot());
        constraintSet.connect(panelHost.row4.getId(), 4, panelHost.taskMarquee.getId(), 3);
        constraintSet.applyTo(panelHost.getRoot());
        dismissArea.setOnClickListener(closeClickListener);
        messageText.setText(text);
        // Unit 2 is scaled pixels (SP).
        messageText.setTextSize(2, textSize);
        iconText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_white_24dp, 0);
        recyclerView.setVisibility(0);
        if (scrollToBottom) {
            scrollToLatest();
        }
    }

    private void showCloseMessageBanner(boolean scrollToBottom) {
        showBanner(Color.parseColor("#007AFF"), "關閉訊息", 30, scrollToBottom);
    }

    private void showPowerSavingBanner() {

        showStaticBanner(Color.parseColor(BG_ORANGE), SAVE_POWER_TEXT, 20);
    }

    /**
     * Compact layout: clearing row4's bottom constraint lets it wrap its text, and the list is
     * hidden with GONE. The check icon area expands it through setAlertState.
     */
    private void showStaticBanner(int bgColor, String text, int textSize) {

        statusIcon.setVisibility(4);
        banner.setVisibility(0);
        banner.setBackgroundColor(bgColor);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(panelHost.getRoot());
        constraintSet.clear(panelHost.row4.getId(), 4);
        constraintSet.applyTo(panelHost.getRoot());
        messageText.setText(text);
        messageText.setTextSize(2, textSize);
        iconText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_white_24dp, 0);
        dismissArea.setOnClickListener(bannerClickListener);
        recyclerView.setVisibility(8);
    }

    private void showSelectedMessage() {
        // Mode 1 is set only by showMessage, which stores selectedMessage before rendering.
        showStaticBanner(Color.parseColor(BG_BLUE), selectedMessage.getText(), TEXT_SIZE);
    }

    private void hideBanner() {
        // The visibility codes used in this class are 0 VISIBLE, 4 INVISIBLE and 8 GONE.
        statusIcon.setVisibility(0);
        banner.setVisibility(8);
    }

    private void refreshBanner() {
        hideBanner();
    }

    /**
     * Runs on the main thread for each CommandEvent once this object is registered with EventBus,
     * re-rendering without scrolling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uiRefresh(CommandEvent event) {
        updateState(false);
    }

    private void resetState() {
        // Keeps the condition bits and sets mode 0. The next render then hides the banner in the
        // normal case, or shows the compact banner otherwise.
        int resetState = state & 0xF;
        state = packState(0, resetState);
        updateState(false);
    }

    public void setAlertState() {
        int resetState = state & 0xF;
        // Mode 2 with scrolling: the next render shows the list pinned to the newest message.
        state = packState(2, resetState);
        updateState(true);
    }

    public void showMessageStatus(String id, int status) {
        // Every entry with a matching id is updated, so duplicates all change. A refresh is still
        // posted when nothing matches.
        for (int i = 0; i < messages.size(); i++) {
            if (((ChatMessage) messages.get(i)).getId().equals(id)) {
                ((ChatMessage) messages.get(i)).setStatus(status);
            }
        }
        postScrollToBottom();
    }

    public void showMessage(ChatMessage message) {
        // 取得顯示模式的位移參數
        int tempHPosition = (state & 0xF0) >> 4;
        // 取得錯誤狀況的位移參數
        int tempVPosition = state & 0xF;
        selectedMessage = message;
        addMessage(message);
        postScrollToBottom();

        // Modes 0 and 1 become 1, so the new message text is shown; mode 2 stays expanded and
        // scrolls to the newest entry. Example: state 0x00 becomes 0x10.
        if (tempHPosition == 0 || tempHPosition == 1) {
            tempHPosition = 1;
        } else if (tempHPosition == 2) {
            tempHPosition = 2;
        }
        state = packState(tempHPosition, tempVPosition);
        updateState(true);
    }

    public void updateState(boolean temp) {
        featureEnabled = isFeatureEnabled();
        networkOnline = isNetworkOnline();
        // The alarmEnabled check wins over mapState, and the normal renderer runs only when
        // neither applies.
        if (networkOnline) {
            updateOnPowerSaving(temp);
        } else if (featureEnabled) {
            updateOnDisconnected(temp);
        } else {
            updateOnNormal(temp);
        }
    }

    private void updateOnPowerSaving(boolean scrollToBottom) {
        // The condition becomes 2. Modes 0 and 1 both show the compact orange banner, so a
        // selected message is not displayed while this applies.
        int privateState = (state & 240) >> 4;
        state = packState(privateState, 2);
        if (privateState == 0) {
            showPowerSavingBanner();
        } else if (privateState == 1) {
            showPowerSavingBanner();
        } else if (privateState == 2) {
            showPowerSavingWithClose(scrollToBottom);
        }
    }

    private void updateOnDisconnected(boolean scrollToBottom) {
        // Mirrors power saving, but with condition 1 and the red disconnected text.
        int privateState = (state & 240) >> 4;
        state = packState(privateState, 1);
        if (privateState == 0) {
            showDisconnectedBanner();
        } else if (privateState == 1) {
            showDisconnectedBanner();
        } else if (privateState == 2) {
            showDisconnectedWithClose(scrollToBottom);
        }
    }

    private void showDisconnectedBanner() {
        showStaticBanner(Color.parseColor(BG_RED), DISCONNECTED_TEXT, 20);
    }
}
