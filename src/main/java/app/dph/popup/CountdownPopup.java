package app.dph.popup;

import app.config.AppState;
import app.api.ResourceHelper;
import app.api.SocketMessages;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import tasks.AnnouncementTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Countdown popup. It offers either one accept button, whose option is chosen from a fare, or four
 * option cells built from timeLimit1..timeLimit4.
 */
public class CountdownPopup extends DphPopupBase {
    private LinearLayout mainPanel;
    private View rejectButton;
    private LinearLayout extraPanel;
    private boolean collapsed = false;
    private String buttonLabel = "";
    private int actionType = -1;
    private int distanceValue = -1;
    private int durationValue = -1;
    private View acceptButton;
    private LinearLayout altPanel;
    private String secondMessage;

    public CountdownPopup(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        super(activity, manager, json);
        // Starts an async load from the constructor. Its callback writes into popupView whenever
        // it returns.
        loadAnnouncement();
        secondMessage = json.optString("msg2");
    }

    /**
     * Reads the number before "分" and multiplies by 60, so "15分鐘" gives 900. An empty string gives
     * -1. Text without "分", or with a non-number before it, throws.
     */
    private int parseMinutes(String timeStr) {
        if (timeStr.equals("")) return -1;
        return Integer.valueOf(timeStr.substring(0, timeStr.indexOf("分"))) * 60;
    }

    private void loadAnnouncement() {
        new AnnouncementTask(activity, AppState.flagText, new TaskCallback() {
            public void onSuccess(String result) {
                if (result.length() == 0) return;
                TextView announcementView = popupView.findViewById(2131297805);
                // Segments split on "&" alternate plain and struck-through. "a&b&c" shows b
                // struck.
                String[] segments = result.split("&");
                SpannableStringBuilder sb = new SpannableStringBuilder();
                for (int i = 0; i < segments.length; i++) {
                    int start = sb.length();
                    sb.append(segments[i]);
                    if (i % 2 == 1) {
                        sb.setSpan(new StrikethroughSpan(), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                announcementView.setText(sb);
                announcementView.setVisibility(View.VISIBLE);
                announcementView.setBackgroundColor(Color.parseColor("#000000"));
            }

            @Override
            public void onSuccess(Object o) {
                this.onSuccess((String) o);
            }

            @Override
            public void onFail(String s) {
            }
        }).execute();
    }

    /**
     * -1 on either end propagates as -1. For example, low 300, high 900, ratio 0.5 gives 600; the
     * fraction is truncated toward zero.
     */
    private int interpolate(int low, int high, double ratio) {
        if (low == -1 || high == -1) return -1;
        return low + (int)((high - low) * ratio);
    }

    private void onPrimaryClick(View v) {
        selectOption(actionType);
    }

    private void onSecondaryClick(View v) {
        selectOption(6);
    }

    private void onDetailClick(View v) {
        selectOption(6);
    }

    private void onActionClick(int option, View view) {
        selectOption(option);
    }

    private void onOption1Click(View v) {
        selectOption(1);
    }

    private void onOption2Click(View v) {
        selectOption(2);
    }

    private void onOption3Click(View v) {
        selectOption(3);
    }

    private void onOption4Click(View v) {
        selectOption(4);
    }

    private void refreshMessages() {
        String text1 = "▲" + message;
        String text2 = "\n▼" + secondMessage;
        // With no second message, messageView keeps whatever text was set before.
        if (secondMessage.length() == 0) return;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(text1);
        sb.append(text2);
        // 18 is SPAN_INCLUSIVE_INCLUSIVE. Only the "▼" line gets the color.
        sb.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(activity, 2131099782)), text1.length(), text1.length() + text2.length(), 18);
        messageView.setText(sb);
    }

    @Override
    public void onPrepare(Context context) {
    }

    @Override
    public void setupViews() {
        super.setupViews();
        refreshMessages();
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public boolean exceedsLimit(int pickupTime) {
        // An empty timeLimit4 gives -1 before it is scaled by zoomLevel.
        return pickupTime > (int)(parseMinutes(timeLimit4) * AppState.zoomLevel);
    }

    @Override
    public synchronized void onOptionSelected(int option) {
        beginSelect();
        stopTimers();
        try {
            JSONObject data = new JSONObject();
            data.put("cmd", "PP");
            data.put("argStr", String.valueOf(option));
            // The type is always "B1" here, not the type field. Distance and duration stay -1
            // unless the setters ran first.
            data.put("type", "B1");
            data.put("distance", distanceValue);
            data.put("duration", durationValue);
            data.put("auto_bid", 0);
            EventMessage msg = new EventMessage(SocketMessages.wrapInfoData(data));
            EventBus.getDefault().post(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // endSelect runs even when building the message failed.
        endSelect();
    }

    /**
     * Must run before updateFare or setupOptionViews, which use mainPanel and altPanel without
     * null checks.
     */
    public void setupLayout() {
        reportScreenShown();
        backgroundView.setBackgroundColor(Color.parseColor("#000000"));
        mainPanel = popupView.findViewById(2131296994);
        altPanel = popupView.findViewById(2131296945);
        extraPanel = popupView.findViewById(2131296946);
        mainPanel.setVisibility(4);
        altPanel.setVisibility(8);
        if (null != extraPanel) {
            extraPanel.setVisibility(8);
        }
        acceptButton = popupView.findViewById(2131296471);
        rejectButton = popupView.findViewById(2131296472);
        LinearLayout bottomPanel = popupView.findViewById(2131296947);
        if (bottomPanel != null) {
            bottomPanel.setVisibility(8);
        }
        // The accept panel only appears once updateFare has set actionType.
        if (actionType != -1) {
            acceptButton.setOnClickListener((v) -> {
                onPrimaryClick(v);
            });
            mainPanel.setVisibility(0);
        }
        if (rejectButton != null) {
            rejectButton.setOnClickListener((v) -> {
                onSecondaryClick(v);
            });
        }
        // Collapsed state wins over the accept panel shown just above.
        if (collapsed) {
            mainPanel.setVisibility(View.GONE);
            altPanel.setVisibility(View.VISIBLE);
        }
        timerView = popupView.findViewById(2131296506);
        popupView.findViewById(2131296506).setVisibility(View.GONE);
        detailButton = popupView.findViewById(2131296507);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        detailButton.setVisibility(!giveUpText.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        detailButton.setOnClickListener((v) -> {
            onDetailClick(v);
        });
        messageView.setText(message);
        if (hasValidGps(gpsX, gpsY)) {
            messageView.setLines(5);
        } else {
            detailView.setVisibility(8);
        }
        messageView.setMovementMethod(new ScrollingMovementMethod());
        if (null != secondaryInfo) {
            secondaryView.setVisibility(View.VISIBLE);
            if (!showSecondary) {
                secondaryView.setVisibility(8);
            }
        }
        titleView.setVisibility(0);
        if (!showTitle) {
            titleView.setVisibility(8);
        } else {
            titleView.setText(title);
            titleView.setTextSize(AppState.orderStatusAlt + 16);
        }
        if (AppState.listTextAlt.length() == 0) {
            TextView listTextView = popupView.findViewById(2131297505);
            listTextView.setVisibility(8);
        } else {
            popupView.findViewById(2131296416).setVisibility(0);
            TextView listTextView = popupView.findViewById(2131297505);
            listTextView.setText(AppState.listTextAlt);
        }
        bindLayout();
        refreshMessages();
    }

    /**
     * Thresholds are checked from highest to lowest. For example, with timeLimit3 "15分" and
     * timeLimit4 "20分" at ratio 0.5, interp3 is 1050, so a fare of 1100 selects option 4.
     */
    public void updateFare(int fare, double ratio) {
        int t1 = parseMinutes(timeLimit1);
        int t2 = parseMinutes(timeLimit2);
        int t3 = parseMinutes(timeLimit3);
        int t4 = parseMinutes(timeLimit4);
        int interp1 = interpolate(t1, t2, ratio);
        int interp2 = interpolate(t2, t3, ratio);
        int interp3 = interpolate(t3, t4, ratio);
        String label;
        int action;
        // A fare of -1 with the one-button flag always gives option 2. Every path that misses a
        // threshold also ends at option 2.
        if (fare == -1 && FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
            label = timeLimit2;
            action = 2;
        } else if (interp3 != -1 && fare > interp3) {
            label = timeLimit4;
            action = 4;
        } else if (interp2 != -1 && fare > interp2) {
            label = timeLimit3;
            action = 3;
        } else if (interp1 != -1 && fare > interp1) {
            label = timeLimit2;
            action = 2;
        } else {
            label = timeLimit2;
            action = 2;
        }
        buttonLabel = "接單 (" + label + ")";
        actionType = action;
        if (acceptButton != null) {
            acceptButton.setOnClickListener((v) -> {
                // The listener captures the local action, so a later change to actionType does not
                // affect it.
                onActionClick(action, v);
            });
        }
        mainPanel.setVisibility(View.VISIBLE);
        altPanel.setVisibility(View.GONE);
        // From here on, extraPanel refers to 2131296947 rather than the panel bound in
        // setupLayout.
        extraPanel = popupView.findViewById(2131296947);
        if (extraPanel != null) {
            extraPanel.setVisibility(8);
        }
        popupView.findViewById(2131296416).setVisibility(0);
        if (AppState.listTextAlt.length() == 0) {
            TextView listTextView = popupView.findViewById(2131297505);
            listTextView.setVisibility(8);
        } else {
            popupView.findViewById(2131296416).setVisibility(0);
            TextView listTextView = popupView.findViewById(2131297505);
            listTextView.setText(AppState.listTextAlt);
        }
        refreshMessages();
    }

    public void setDistance(int distance) {
        distanceValue = distance;
    }

    public void setDuration(int duration) {
        durationValue = duration;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    /**
     * Each CountCell replaces all children of its parent view, so calling this again rebuilds the
     * cells.
     */
    public void setupOptionViews() {
        option1Cell = new CountCell(activity, popupView.findViewById(2131296501), timeLimit1, 0);
        option2Cell = new CountCell(activity, popupView.findViewById(2131296503), timeLimit2, 0);
        option3Cell = new CountCell(activity, popupView.findViewById(2131296504), timeLimit3, 0);
        option4Cell = new CountCell(activity, popupView.findViewById(2131296505), timeLimit4, 0);
        popupView.findViewById(2131296506).setVisibility(0);
        if (popupView.findViewById(2131296946) != null) {
            popupView.findViewById(2131296946).setVisibility(0);
        }
        option1Cell.setOnClick((v) -> {
            onOption1Click(v);
        });
        option2Cell.setOnClick((v) -> {
            onOption2Click(v);
        });
        option3Cell.setOnClick((v) -> {
            onOption3Click(v);
        });
        option4Cell.setOnClick((v) -> {
            onOption4Click(v);
        });
        mainPanel.setVisibility(8);
        altPanel.setVisibility(0);
        TextView statusView = popupView.findViewById(2131297796);
        statusView.setVisibility(8);
        extraPanel = popupView.findViewById(2131296947);
        if (extraPanel != null) {
            // With the one-button flag on, the bottom panel stays hidden even in option-cell mode.
            extraPanel.setVisibility(FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP) ? View.GONE : View.VISIBLE);
        }
    }
}
