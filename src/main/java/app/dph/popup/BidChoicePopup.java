package app.dph.popup;

import app.config.AppState;
import app.config.EventReporter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import events.EventMessage;

import app.api.ResourceHelper;
import app.api.SocketMessages;
import app.errors.CrashLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bid popup with up to four tiers. Codes 1–4 pick a tier, 5 means the countdown ran out and 6
 * means cancel; mapBidCode turns them into server codes.
 */
public class BidChoicePopup extends DphPopupBase implements PopupCallback {

    private String extData;
    private int m1;
    private int m2;
    private int m3;
    private int m4;

    private String k1;
    private String k2;
    private String k3;
    private String k4;

    private String tipMessage;

    /**
     * -1 means no route data. It stays -1 unless the popup has hasDirectionApi or a setter changes
     * it.
     */
    private int appDistance = -1;
    private int appDuration = -1;
    private String way = "";

    private String message2 = "";

    private boolean isSingleButton = false;

    /**
     * Tier chosen by showCountdownPrice. It is -1 until then, and showDefaultLayout wires the
     * regular button only once it is set.
     */
    private int regularRecord = -1;

    private String altText = "";

    public BidChoicePopup(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
        // optInt gives 0 for a missing key, so an absent tier has price 0, not -1.
        m1 = popupObject.optInt("key1");
        m2 = popupObject.optInt("key2");
        m3 = popupObject.optInt("key3");
        m4 = popupObject.optInt("key4");

        k1 = popupObject.optString("key1Text");
        k2 = popupObject.optString("key2Text");
        k3 = popupObject.optString("key3Text");
        k4 = popupObject.optString("key4Text");

        tipMessage = popupObject.optString("tipMsg");
        message2 = popupObject.optString("msg2");

        boolean hasDirectionApi = popupObject.optBoolean("hasDirectionApi", false);

        if (hasDirectionApi) {
            appDistance = popupObject.optInt("distance", -1);
            appDuration = popupObject.optInt("duration", -1);
            way = popupObject.optString("directionWay");
        }

        // Kept as raw text and parsed for each record, so malformed input only empties ext_dat.
        extData = popupObject.optString("ext_data", "{}");
    }

    private void sendBidRecord(String argStr, boolean isReread) {
        JSONObject object = new JSONObject();
        try {
            object.put("mid", AppState.pageSix);
            object.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            object.put("wid", wid);
            // The price is sent only in single-button mode; otherwise "-1" is sent. Non-tier codes
            // such as "d" give "".
            object.put("key_mins", isSingleButton ? priceForCode(argStr) : "-1");
            object.put("bid", mapBidCode(argStr));
            object.put("app_distance", appDistance);
            object.put("app_duration", appDuration);
            object.put("gpsy", AppState.getMapLat());
            object.put("gpsx", AppState.getMapLng());
            object.put("ext_dat", parseExtData());
            object.put("mvpn", AppState.pageFourteen);
            object.put("carno", AppState.pageTwelve);
            object.put("pin12", AppState.pageSixteen);
            object.put("carid", AppState.pageThirteen);
            object.put("autobid", "");
            object.put("reread", isReread ? "1" : "0");
            object.put("single", !isSingleButton ? "1" : "0");
            object.put("way", way);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.report(dphTaskManager, object);
    }

    private void updateMessageText() {
        String message1 = "▲" + messageText;
        String message2Text = "\n▼" + message2;
        // The title is rewritten only when there is a second line; otherwise it keeps its existing
        // text.
        if (message2.length() != 0) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(message1);
            builder.append(message2Text);
            // The colour covers the whole second line, including "\n▼". For example, messageText
            // "AB" gives message1 "▲AB", so the span starts at 3.
            builder.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(context, 2131099782)),
                    message1.length(), message1.length() + message2Text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (rootView != null) {
                TextView title = rootView.findViewById(2131297079);
                title.setText(builder);
            }
        }
    }

    private void onKey1Click(View v) {
        finishWithCode(1);
    }

    private void onKey2Click(View v) {
        finishWithCode(2);
    }

    private void onKey3Click(View v) {
        finishWithCode(3);
    }

    private void onKey4Click(View v) {
        finishWithCode(4);
    }

    private void onCancelClick(View v) {
        finishWithCode(6);
    }

    private void onRegularClick(View v) {
        finishWithCode(regularRecord);
    }

    private void onSelectedClick(int selectedType, View v) {
        finishWithCode(selectedType);
    }

    /**
     * 將 bidCode 轉換成可傳給 Server 的字串
     */
    private String mapBidCode(String bidCode) {
        // -1 also means "not a number", so non-numeric codes like "d" and the literal "-1" are
        // returned unchanged.
        int bid = -1;
        try {
            bid = Integer.parseInt(bidCode);
        } catch (Exception e) {
        }

        if (bid == -1) {
            return bidCode;
        }

        // All tier codes, and any value below 1 other than -1, map to "1".
        if (bid <= 4) {
            return "1";
        } else if (bid == 5 && useAltTimeoutCode) {
            return "q_3";
        } else if (bid == 5) {
            return "0";
        } else if (bid == 6) {
            return "b";
        } else {
            return bidCode;
        }
    }

    /**
     * Never returns null: malformed extData gives an empty object.
     */
    private JSONObject parseExtData() {
        try {
            return new JSONObject(extData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }

    /**
     * Linear step between two bounds, truncated toward zero. For example, 120 and 300 with factor
     * 0.5 give 210. A -1 in either bound returns -1.
     */
    private int getAnimatedMinutes(int min1, int min2, double factor) {
        if (min1 == -1 || min2 == -1) {
            return -1;
        }
        return min1 + (int) ((min2 - min1) * factor);
    }

    /**
     * Only codes 1–4 have a price. Anything else, including unparsable text, yields "".
     */
    private String priceForCode(String code) {
        int bid = -1;

        try {
            bid = Integer.parseInt(code);
        } catch (Exception e) {
        }

        if (bid == 1) {
            return String.valueOf(m1);
        }

        if (bid == 2) {
            return String.valueOf(m2);
        }

        if (bid == 3) {
            return String.valueOf(m3);
        }

        if (bid == 4) {
            return String.valueOf(m4);
        }

        return "";
    }

    /** The route-timed layout DphPopupActivity asks for under auto-accept. */
    @Override
    public void setupViews() {
        showDefaultLayout();
    }

    /** Closing sends the "d" record and PP 10 (onDismiss). */
    @Override
    public boolean hasCloseButton() {
        return true;
    }

    public void showDefaultLayout() {
        sendStatusLog();
        backgroundView.setBackgroundColor(Color.parseColor("#000000"));
        LinearLayout buttonPanel = rootView.findViewById(2131296946);
        if (buttonPanel != null) {
            buttonPanel.setVisibility(View.GONE);
        }
        View regularButton = rootView.findViewById(2131296471);
        View cancelButton = rootView.findViewById(2131296472);
        LinearLayout altButton = rootView.findViewById(2131296947);
        if (altButton != null) {
            altButton.setVisibility(View.GONE);
        }
        // The regular button gets a listener only after showCountdownPrice has chosen a tier.
        if (regularRecord != -1) {
            regularButton.setOnClickListener((v) -> onRegularClick(v));
            rootView.findViewById(2131296994).setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener((v) -> onCancelClick(v));
        }
        // Runs after the regular check, so single-button mode hides that row even when a tier is
        // set.
        if (isSingleButton) {
            rootView.findViewById(2131296994).setVisibility(View.GONE);
            rootView.findViewById(2131296945).setVisibility(View.VISIBLE);
        }
        countdownView = rootView.findViewById(2131296506);
        rootView.findViewById(2131296506).setVisibility(View.GONE);
        confirmButton = (Button) rootView.findViewById(2131296507);
        // INVISIBLE rather than GONE keeps the button's space in the layout. Tapping it cancels
        // with code 6.
        confirmButton.setVisibility(buttonText.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        confirmButton.setOnClickListener((v) -> onCancelClick(v));
        messageView.setText(messageText);
        if (needsExpand(contentText, contentExtra)) {
            messageView.setLines(5);
        } else {
            expandView.setVisibility(View.GONE);
        }
        messageView.setMovementMethod(new ScrollingMovementMethod());
        if (extraInfo != null) {
            moreView.setVisibility(View.VISIBLE);
            if (!showMore) {
                moreView.setVisibility(View.GONE);
            }
        }
        txtNotice.setVisibility(View.VISIBLE);
        if (!showNotice) {
            txtNotice.setVisibility(View.GONE);
        } else {
            txtNotice.setText(noticeText);
            // Text size grows with currentOrderStatusAlt from a base of 16.
            txtNotice.setTextSize(AppState.orderStatusAlt + 16);
        }
        TextView bc = rootView.findViewById(2131297505);
        bc.setText(AppState.texaStringId);
        if (tipMessage.length() != 0) {
            TextView tipView = rootView.findViewById(2131297805);
            tipView.setText(tipMessage);
            tipView.setVisibility(View.VISIBLE);
        }
        // If the deadline has passed, this finishes with code 5 and dismisses at once;
        // updateMessageText still runs afterwards.
        startCountdown();
        updateMessageText();
    }

    /**
     * 倒數結束按鈕文字，依時間計算應該呈現的按鈕
     */
    public void showCountdownPrice(int timeTillDeadline, double ztra) {
        // Tier prices are in minutes, but thresholds are compared with seconds left, hence * 60.
        int m11 = m1 * 60;
        int m22 = m2 * 60;
        int m33 = m3 * 60;
        int m44 = m4 * 60;

        int minutesTo2 = getAnimatedMinutes(m11, m22, ztra);
        int minutesTo3 = getAnimatedMinutes(m22, m33, ztra);
        int minutesTo4 = getAnimatedMinutes(m33, m44, ztra);

        // Tier 2 is the fallback whenever no higher threshold is passed.
        int selectedType = 2;
        String bcText;
        // A timeTillDeadline of -1 with the one-button flag on forces tier 2.
        if (timeTillDeadline == -1 && FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
            bcText = k2;
        } else if (minutesTo4 != -1 && timeTillDeadline > minutesTo4) {
            bcText = k4;
            selectedType = 4;
        } else if (minutesTo3 != -1 && timeTillDeadline > minutesTo3) {
            bcText = k3;
            selectedType = 3;
        } else if (minutesTo2 != -1 && timeTillDeadline > minutesTo2) {
            bcText = k2;
        } else {
            bcText = k2;
        }
        altText = "接單 (" + bcText + ")";
        // Stored so that a later showDefaultLayout regular button sends the same tier.
        regularRecord = selectedType;
        View buttonView = rootView.findViewById(2131296471);
        if (buttonView != null) {
            final int selectedFinal = selectedType;
            buttonView.setOnClickListener((v) -> onSelectedClick(selectedFinal, v));
        }
        rootView.findViewById(2131296994).setVisibility(View.VISIBLE);
        rootView.findViewById(2131296945).setVisibility(View.GONE);
        LinearLayout altButton = rootView.findViewById(2131296947);
        if (altButton != null) {
            altButton.setVisibility(View.GONE);
        }
        TextView bc = rootView.findViewById(2131297505);
        bc.setText(AppState.texaStringId);

        updateMessageText();
    }

    @Override
    public boolean isSingleButtonPopup() {
        // Always true, whatever isSingleButton holds.
        return true;
    }

    public void setDirectionWay(String way) {
        this.way = way;
    }

    public void setAppDistance(int appDistance) {
        this.appDistance = appDistance;
    }

    public void setAppDuration(int appDuration) {
        this.appDuration = appDuration;
    }

    public void setSingleButton(boolean singleButton) {
        this.isSingleButton = singleButton;
    }

    /**
     * 初始化倒計時按鈕的位置
     */
    public void initTaskViews() {
        cell1 = new CountCell(context, rootView.findViewById(2131296501), k1, 0);
        cell2 = new CountCell(context, rootView.findViewById(2131296503), k2, 0);
        cell3 = new CountCell(context, rootView.findViewById(2131296504), k3, 0);
        cell4 = new CountCell(context, rootView.findViewById(2131296505), k4, 0);
        rootView.findViewById(2131296506).setVisibility(View.VISIBLE);
        if (rootView.findViewById(2131296946) != null)
            rootView.findViewById(2131296946).setVisibility(View.VISIBLE);
        cell1.setOnClick((v) -> onKey1Click(v));
        cell2.setOnClick((v) -> onKey2Click(v));
        cell3.setOnClick((v) -> onKey3Click(v));
        cell4.setOnClick((v) -> onKey4Click(v));

        rootView.findViewById(2131296994).setVisibility(View.VISIBLE);
        rootView.findViewById(2131296945).setVisibility(View.GONE);

        rootView.findViewById(2131296994).setVisibility(View.GONE);
        rootView.findViewById(2131296945).setVisibility(View.VISIBLE);

        rootView.findViewById(2131297796).setVisibility(View.GONE);
        LinearLayout altButton = rootView.findViewById(2131296947);
        if (altButton != null) {
            int visibility = View.VISIBLE;
            // The alternate button row is hidden when the one-button feature is on.
            if (FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
                visibility = View.GONE;
            }
            altButton.setVisibility(visibility);
        }

        TextView bc = rootView.findViewById(2131297505);
        bc.setText(AppState.texaStringId);
    }

    @Override
    public void onDismiss() {
        // "d" is not a number, so mapBidCode passes it through as the bid. It is sent with reread
        // "1".
        sendBidRecord("d", true);
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "10", orderType)));
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    protected void sendStatusLog() {
        // Nothing is logged without a task manager.
        if (dphTaskManager == null) {
            return;
        }

        try {
            JSONObject ret = new JSONObject();
            ret.put("cmd", "bid_scr");
            ret.put("state", "pop_up");
            ret.put("wid", getWid());
            ret.put("app_distance", appDistance);
            ret.put("app_duration", appDuration);
            ret.put("type", orderType);
            dphTaskManager.sendBaseUpJson("dph", "ggs", false, ret.toString());
        } catch (JSONException e) {
            // JSON failures go to the crash log instead of propagating.
            CrashLog.logMessage("buildBidScrException");
            CrashLog.logException(e);
        }
    }

    @Override
    protected void startCountdown() {
        // A deadline already past finishes as a timeout (code 5) without showing a countdown. A
        // deadline equal to now still starts it.
        if (deadlineSeconds - (System.currentTimeMillis() / 1000L) < 0L) {
            finishWithCode(5);
            dismiss();
        } else if (!countdownRunning) {
            countdownRunning = true;
            uiHandler.post(countdownTask);
        }
    }

    @Override
    public void showOneButtonLayout() {
        // Set first so bid records from this layout carry the tier price in key_mins.
        isSingleButton = true;
        cell1 = new CountCell(context, rootView.findViewById(2131296501), k1, 0);
        cell2 = new CountCell(context, rootView.findViewById(2131296503), k2, 0);
        cell3 = new CountCell(context, rootView.findViewById(2131296504), k3, 0);
        cell4 = new CountCell(context, rootView.findViewById(2131296505), k4, 0);

        countdownView = rootView.findViewById(2131296506);
        confirmButton = rootView.findViewById(2131296507);
        confirmButton.setVisibility(buttonText.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        rootView.findViewById(2131296501).setOnClickListener((v) -> onKey1Click(v));
        rootView.findViewById(2131296503).setOnClickListener((v) -> onKey2Click(v));
        rootView.findViewById(2131296504).setOnClickListener((v) -> onKey3Click(v));
        rootView.findViewById(2131296505).setOnClickListener((v) -> onKey4Click(v));
        // The confirm button cancels with code 6, as in the default layout.
        rootView.findViewById(2131296507).setOnClickListener((v) -> onCancelClick(v));
        countdownView.setTextColor(ResourceHelper.getColor(context, 2131099743));

        TextView titleView = rootView.findViewById(2131297079);
        updateMessageText();

        if (tipMessage.length() != 0) {
            TextView tipView = rootView.findViewById(2131297805);
            tipView.setText(tipMessage);
            tipView.setVisibility(View.VISIBLE);
        }

        boolean needsExpand = needsExpand(contentText, contentExtra);
        if (needsExpand) {
            messageView.setLines(5);
        } else {
            rootView.findViewById(2131297806).setVisibility(View.GONE);
        }
        titleView.setMovementMethod(new ScrollingMovementMethod());

        if (extraInfo != null) {
            moreView.setVisibility(View.VISIBLE);
            if (!showMore) {
                moreView.setVisibility(View.GONE);
            }
        }

        txtNotice.setVisibility(showNotice ? View.VISIBLE : View.GONE);
        if (showNotice) {
            txtNotice.setText(noticeText);
            // Fixed size here, unlike the state-based size in showDefaultLayout.
            txtNotice.setTextSize(32.0F);
        }

        startCountdown();

        // Without a task manager the popup still shows, but the event goes to the crash log
        // instead.
        if (dphTaskManager != null) {
            String debugMessage = "POP/" + wid + "/" + formatText(k1) +
                    "/" + formatText(k2) + "/" + formatText(k3) + "/" + formatText(k4);
            dphTaskManager.sendBaseUpStr("dbg", "ggs", false, debugMessage);
            sendStatusLog();
        } else {
            CrashLog.logMessage("Someone popup when DphTaskManager is null.");
            CrashLog.logException(new Exception("Dph is null when Popup"));
        }

        TextView bc = rootView.findViewById(2131297505);
        bc.setText(AppState.texaStringId);
        rootView.findViewById(2131297796).setVisibility(View.INVISIBLE);
    }

    @Override
    public void sendRecord(String argStr, boolean isReread) {
        sendBidRecord(argStr, isReread);
    }

    @Override
    public boolean isSpecialCode(String text) {
        // Exact, case-sensitive match; a null text throws.
        return text.equals("BP") || text.equals("M1") || text.equals("Bx") || text.equals("Mx");
    }

    @Override
    public void submitChoice(int index) {
        // The popup closes before the bid record and the PP event are sent. The record uses reread
        // "0".
        hideViews();
        stopTimers();
        dismiss();
        sendBidRecord(String.valueOf(index), false);
        EventBus eventHub = EventBus.getDefault();
        JSONObject object = new JSONObject();
        // If any put fails, the PP event is not posted, although the bid record has already gone
        // out.
        try {
            object.put("cmd", "PP");
            object.put("argStr", String.valueOf(index));
            object.put("type", orderType);
            object.put("duration", appDuration);
            object.put("distance", appDistance);
            eventHub.post(new EventMessage(SocketMessages.wrapInfoData(object)));
        } catch (JSONException e) {
        }
    }

    public boolean isSingleButton() {
        return this.isSingleButton;
    }

    public boolean isOverLimit(int timeTillDeadline) {
        // m4 minutes in seconds, scaled and truncated. For example, m4 5 with zoomLevel2 1.5 gives
        // 450. Only strictly more time counts as over the limit.
        return timeTillDeadline > (int) (m4 * 60 * AppState.zoomLevel2);
    }

    Runnable countdownTask = new Runnable() {

        @Override
        public void run() {
            // Stops rescheduling once countdownRunning is cleared.
            if (!countdownRunning) {
                return;
            }

            // Whole seconds, truncated.
            int timeTillDeadline = (int) (deadlineSeconds - (System.currentTimeMillis() / 1000L));
            if (timeTillDeadline >= 0) {
                String timeNumber = String.valueOf(timeTillDeadline);
                SpannableString spannableTimeNumber = new SpannableString(timeNumber);
                spannableTimeNumber.setSpan(new UnderlineSpan(), 0,
                        timeNumber.length(), 0);
                countdownView.setText(spannableTimeNumber);

                if (countdownViewAlt != null) {
                    countdownViewAlt.setText(spannableTimeNumber);
                }

                // Half-second ticks keep the shown number within half a second of each change.
                uiHandler.postDelayed(countdownTask, 500L);
            } else {
                // Not reposted, so the task ends after reporting the timeout.
                finishWithCode(5);
            }
        }
    };
}
