package app.dph.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.api.SocketMessages;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One dispatch popup shown by DphPopupActivity: the popup JSON (type, workid, msg, key1..key4,
 * giveUpKey, gpsx/gpsy, expiration_time in epoch seconds, timeout, svcid, notifyMsg and the route
 * fields hasDirectionApi, boundNE/SW, tripInfo, duration), its views in the activity's layout, the
 * countdown to expiration_time and the choice. Option 1..4 is a key, 5 the timeout, 6 giving up.
 * The popups are written in two vocabularies for the same members (onOptionSelected/submitChoice,
 * selectOption/finishWithCode, beginSelect/hideViews, endSelect/dismiss, onPrepare/onAttach,
 * reportScreenShown/sendStatusLog, popupView/rootView, timerView/countdownView, ...); both are kept
 * here and stand for one another.
 */
public abstract class DphPopupBase {
    protected final JSONObject json;

    protected DphTaskManager taskManager;
    protected DphTaskManager dphTaskManager;
    protected Activity activity;
    protected Activity context;
    protected DphPopupActivity host;

    protected String type;
    protected String orderType;
    protected String svcId;
    protected String wid;
    protected String title;
    protected String noticeText;
    protected String message;
    protected String messageText;
    protected String giveUpText;
    protected String buttonText;
    protected String beepType;
    protected String timeLimit1;
    protected String timeLimit2;
    protected String timeLimit3;
    protected String timeLimit4;
    protected String contentText;
    protected String contentExtra;
    protected String lastBid = "";
    protected int lastBidCode = -1;
    protected int timeout;
    protected double gpsX;
    protected double gpsY;
    protected long expirationTime;
    protected long deadlineSeconds;
    protected boolean closed;
    protected boolean showTitle;
    protected boolean showNotice;
    protected boolean showSecondary;
    protected boolean showMore;
    protected boolean isReread;
    protected boolean useAltTimeoutCode;
    protected boolean countdownRunning;
    protected Object secondaryInfo;
    protected Object extraInfo;

    protected View popupView;
    protected View rootView;
    protected View backgroundView;
    protected View detailButton;
    protected Button confirmButton;
    protected View detailView;
    protected View expandView;
    protected View secondaryView;
    protected View moreView;
    protected TextView titleView;
    protected TextView txtNotice;
    protected TextView messageView;
    protected TextView timerView;
    protected TextView countdownView;
    protected TextView countdownViewAlt;
    protected TextView statusView;
    protected TextView summaryView;
    protected CountCell option1Cell;
    protected CountCell option2Cell;
    protected CountCell option3Cell;
    protected CountCell option4Cell;
    protected CountCell cell1;
    protected CountCell cell2;
    protected CountCell cell3;
    protected CountCell cell4;
    protected final Handler uiHandler = new Handler(Looper.getMainLooper());

    public DphPopupBase(DphPopupActivity activity, DphTaskManager manager, JSONObject json) {
        this.json = json;
        this.activity = this.context = this.host = activity;
        this.taskManager = this.dphTaskManager = manager;
        type = orderType = json.optString("type");
        svcId = json.optString("svcid", "dph");
        wid = json.optString("workid");
        title = noticeText = json.optString("notifyMsg");
        showTitle = showNotice = !title.isEmpty();
        message = messageText = json.optString("msg");
        giveUpText = buttonText = json.optString("giveUpKey", "放棄");
        beepType = json.optString("beepType", "0");
        timeLimit1 = json.optString("key1");
        timeLimit2 = json.optString("key2");
        timeLimit3 = json.optString("key3");
        timeLimit4 = json.optString("key4");
        contentText = json.optString("gpsx");
        contentExtra = json.optString("gpsy");
        timeout = json.optInt("timeout", -1);
        gpsX = json.optDouble("gpsx", 0.0);
        gpsY = json.optDouble("gpsy", 0.0);
        expirationTime = deadlineSeconds = json.optLong("expiration_time");
    }

    // ------------------------------------------------------------------ host (DphPopupActivity)

    public void attachView(View view) {
        popupView = rootView = backgroundView = view;
        titleView = txtNotice = view.findViewById(R.id.popup_label);
        summaryView = view.findViewById(R.id.popup_sub_label);
        messageView = view.findViewById(R.id.popup_title);
        timerView = countdownView = view.findViewById(R.id.popup_countdown_text);
        statusView = view.findViewById(R.id.popup_hint_text);
        detailButton = confirmButton = view.findViewById(R.id.popup_confirm_button);
        detailView = expandView = view.findViewById(R.id.popup_extra_text);
        secondaryView = moreView = view.findViewById(R.id.popup_map_area);
    }

    public void attachManager(DphTaskManager manager) {
        taskManager = dphTaskManager = manager;
    }

    public void attachListener(DphPopupActivity listener) {
        host = listener;
    }

    public void bindHost(Activity activity) {
        this.activity = this.context = activity;
    }

    public void init() {
        onPrepare(activity);
    }

    /** The layout without the route-timed accept button: the key cells, or the one-button row. */
    public void setupPlain() {
        if (isSingleButtonPopup()) {
            showOneButtonLayout();
        } else {
            setupViews();
        }
    }

    public void onLayoutReady() {
        onReady();
    }

    public boolean hasCloseButton() {
        return false;
    }

    /** Stops the countdown. */
    public void release() {
        stopTimers();
    }

    /** Whether an offer of this type arriving now concerns this popup (see PopupCallback). */
    public boolean accepts(String type) {
        return this instanceof PopupCallback && ((PopupCallback) this).isSpecialCode(type);
    }

    // ------------------------------------------------------------------ what the popup carries

    public String getWorkId() {
        return wid;
    }

    public String getOrderId() {
        return wid;
    }

    public String getWid() {
        return wid;
    }

    public String getDisplayId() {
        return wid;
    }

    public String getBidType() {
        return type;
    }

    /** expiration_time, in epoch seconds. */
    public long getExpireTime() {
        return expirationTime;
    }

    public double getTargetLat() {
        return gpsY;
    }

    public double getTargetLng() {
        return gpsX;
    }

    /** The offer came with its route worked out (its bounds, summary and duration). */
    public boolean hasRouteCoords() {
        return json.optBoolean("hasDirectionApi", false);
    }

    public double getStartLat() {
        return json.optDouble("boundSWLat", gpsY);
    }

    public double getStartLng() {
        return json.optDouble("boundSWLng", gpsX);
    }

    public double getEndLat() {
        return json.optDouble("boundNELat", gpsY);
    }

    public double getEndLng() {
        return json.optDouble("boundNELng", gpsX);
    }

    public String getSummaryText() {
        return json.optString("tripInfo");
    }

    /** The route's points when the popup carries them, as "route": [[lat, lng], ...]. */
    public List getRoutePoints() {
        ArrayList<LatLng> points = new ArrayList<>();
        JSONArray route = json.optJSONArray("route");
        for (int i = 0; route != null && i < route.length(); i++) {
            JSONArray point = route.optJSONArray(i);
            points.add(new LatLng(point.optDouble(0), point.optDouble(1)));
        }
        return points;
    }

    /** The route duration (s) the offer came with, -1 without one. */
    public int getDefaultChoice() {
        return json.optInt("duration", -1);
    }

    public TextView getTitleView() {
        return summaryView;
    }

    public boolean hasVoiceText() {
        return isVoiceEnabled() && !message.isEmpty();
    }

    public String getVoiceText() {
        return message;
    }

    // ------------------------------------------------------------------ overridables

    public void onReady() {
    }

    public void onPrepare(Context context) {
        onAttach(context);
    }

    public void onAttach(Context context) {
    }

    public boolean isVoiceEnabled() {
        return true;
    }

    public boolean isFinished() {
        return closed;
    }

    public boolean isSingleButtonPopup() {
        return false;
    }

    public void showOneButtonLayout() {
        setupViews();
    }

    public void onHide() {
        if (popupView != null) {
            popupView.setVisibility(View.INVISIBLE);
        }
    }

    public void onDismiss() {
    }

    protected void reportScreenShown() {
        sendStatusLog();
    }

    protected void sendStatusLog() {
    }

    public void onOptionSelected(int option) {
        submitChoice(option);
    }

    /** Posts the choice as a typed "PP" command, which DphTaskManager hands to the type's handler. */
    public void submitChoice(int index) {
        hideViews();
        stopTimers();
        EventBus.getDefault().post(new EventMessage(SocketMessages.buildTypedMessage("PP", "" + index, orderType, svcId)));
        dismiss();
    }

    /**
     * The plain layout: the message, the title line, one cell per key (an empty key leaves its cell
     * hidden) and the give-up button, then the countdown.
     */
    public void setupViews() {
        reportScreenShown();
        messageView.setText(message);
        messageView.setMovementMethod(new ScrollingMovementMethod());
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        popupView.findViewById(R.id.popup_bid_row).setVisibility(View.GONE);
        popupView.findViewById(R.id.popup_single_row).setVisibility(View.GONE);
        option1Cell = new CountCell(activity, popupView.findViewById(R.id.popup_key_row1), timeLimit1, 0);
        option2Cell = new CountCell(activity, popupView.findViewById(R.id.popup_key_row2), timeLimit2, 0);
        option3Cell = new CountCell(activity, popupView.findViewById(R.id.popup_key_row3), timeLimit3, 0);
        option4Cell = new CountCell(activity, popupView.findViewById(R.id.popup_key_row4), timeLimit4, 0);
        option1Cell.setOnClick(v -> selectOption(1));
        option2Cell.setOnClick(v -> selectOption(2));
        option3Cell.setOnClick(v -> selectOption(3));
        option4Cell.setOnClick(v -> selectOption(4));
        detailButton.setVisibility(giveUpText.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        ((TextView) detailButton).setText(giveUpText);
        detailButton.setOnClickListener(v -> selectOption(6));
        if (!hasValidGps(gpsX, gpsY)) {
            detailView.setVisibility(View.GONE);
        }
        bindLayout();
    }

    // ------------------------------------------------------------------ choice and countdown

    /** Takes one choice: an answered popup ignores further ones. */
    public synchronized void selectOption(int option) {
        if (closed) {
            return;
        }
        lastBidCode = option;
        lastBid = String.valueOf(option);
        onOptionSelected(option);
    }

    public void finishWithCode(int code) {
        selectOption(code);
    }

    public void beginSelect() {
        closed = true;
        onHide();
    }

    public void hideViews() {
        beginSelect();
    }

    /** Closes the popup screen. */
    public void endSelect() {
        release();
        if (host != null && !host.isFinishing()) {
            host.finishAndReturn();
        }
    }

    public void dismiss() {
        endSelect();
    }

    public void stopTimers() {
        countdownRunning = false;
        uiHandler.removeCallbacksAndMessages(null);
    }

    public void bindLayout() {
        startCountdown();
    }

    /** Counts down to expiration_time in timerView; at the end (or once finished) the choice is 5. */
    protected void startCountdown() {
        if (!countdownRunning) {
            countdownRunning = true;
            uiHandler.post(countdownTick);
        }
    }

    private final Runnable countdownTick = new Runnable() {
        @Override
        public void run() {
            if (!countdownRunning) {
                return;
            }
            long left = expirationTime - System.currentTimeMillis() / 1000L;
            if (left < 0 || isFinished()) {
                countdownRunning = false;
                selectOption(5);
                return;
            }
            if (timerView != null) {
                timerView.setText(String.valueOf(left));
            }
            uiHandler.postDelayed(this, 500L);
        }
    };

    public boolean hasValidGps(double x, double y) {
        return x != 0.0 && y != 0.0;
    }

    public boolean needsExpand(String x, String y) {
        try {
            return hasValidGps(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** A key text as one field of a "/"-separated log line. */
    public String formatText(String text) {
        return text == null ? "" : text.replace("/", "");
    }
}
