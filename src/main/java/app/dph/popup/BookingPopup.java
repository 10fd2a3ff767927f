package app.dph.popup;

import app.config.AppState;
import app.config.EventReporter;
import app.api.ResourceHelper;
import app.api.SocketMessages;
import app.errors.CrashLog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Popup for a booked job. Options 1 and 6 send a bid command and then post a "PP" event. The popup
 * counts as finished once it is closed or its booking time failed the check made in the
 * constructor.
 */
public class BookingPopup extends DphPopupBase implements PopupCallback {
    private final String onCarMsg;
    private final String offCarMsg;
    private final boolean bookTimeValid;
    private final String extData;
    private final String key1Text;
    private final String bookTime;
    private final String showTime;
    private final String fareText;
    private final String workId;

    public BookingPopup(DphPopupActivity activity, DphTaskManager taskManager, JSONObject json) {
        super(activity, taskManager, json);
        title = json.optString("title");
        this.workId = json.optString("workid");
        gpsX = json.optDouble("gpsx", 0.0D);
        gpsY = json.optDouble("gpsy", 0.0D);
        svcId = json.optString("svcid", "book");
        onCarMsg = json.optString("onCarMsg");
        offCarMsg = json.optString("offCarMsg");
        showTime = json.optString("showTime");
        bookTime = json.optString("bookTime");
        fareText = json.optString("fareText");
        key1Text = json.optString("key1Text");
        giveUpText = json.optString("giveUpKey", "放棄");
        type = json.optString("type");
        extData = json.optString("ext_data", "{}");
        timeout = json.optInt("timeout", -1);
        expirationTime = json.optLong("expiration_time");
        closed = false;
        lastBid = "";
        lastBidCode = -1;
        showTitle = false;
        showSecondary = false;

        // bookTimeValid is computed once, here. isFinished never re-checks it, so a popup that
        // passed stays valid for its whole life.
        LocalDateTime bookTimeDateTime = LocalDateTime.of(LocalDate.now(), org.threeten.bp.LocalTime.now()).plusMinutes(30L);
        // bookTime is parsed as "yyyy-MM-dd HH:mm:ss"; a mismatch counts as invalid. Otherwise it is
        // compared with the offset-by-30 value from the line above.
        boolean valid;
        try {
            LocalDateTime bookTimeDateTime2 = LocalDateTime.parse(bookTime, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            valid = bookTimeDateTime2.isAfter(bookTimeDateTime);
        } catch (DateTimeParseException e) {
            valid = false;
        }
        bookTimeValid = valid;
    }

    private void onKey1Click(View view) {
        selectOption(1);
    }

    private void onGiveUpClick(View view) {
        selectOption(6);
    }

    /**
     * Maps a numeric option to the bid code sent to the server: "0".."4" give "1", "5" gives "q_3"
     * when isReread is set and "0" otherwise, "6" gives "b", and "7" stays "7".
     */
    private String normalizeBid(String bid) {
        // Non-numeric input leaves n at -1 and is returned unchanged, as is a literal "-1". Any
        // other negative number falls into the "1" branch.
        int n = -1;
        try {
            n = Integer.parseInt(bid);
        } catch (Exception e) {
        }
        if (n == -1) return bid;
        if (n <= 4) {
            return "1";
        } else if (n == 5 && isReread) {
            return "q_3";
        } else if (n == 5) {
            return "0";
        } else {
            return n == 6 ? "b" : bid;
        }
    }

    /**
     * Returns a new object on every call. A malformed ext_data string gives an empty object
     * instead of an exception.
     */
    private JSONObject buildExtDataJson() {
        try {
            return new JSONObject(extData);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Only options 1 and 6 have button labels. Any other option reports an empty key text.
     */
    private String keyTextFor(int option) {
        if (option == 1) return key1Text;
        if (option == 6) return giveUpText;
        return "";
    }

    private void sendBidCommand(String bid, boolean reread) {
        JSONObject data = new JSONObject();
        try {
            data.put("wid", workId);
            data.put("mid", AppState.pageSix);
            data.put("cmd", "bAt");
            // "1" only while AppState reports state zero or eight.
            data.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            data.put("key_mins", "-1");
            data.put("ext_dat", buildExtDataJson());
            data.put("bid", normalizeBid(bid));
            data.put("app_distance", -1);
            data.put("app_duration", -1);
            // gpsy carries latitude and gpsx carries longitude, matching the gpsx/gpsy fields read
            // in the constructor.
            data.put("gpsy", AppState.getMapLat());
            data.put("gpsx", AppState.getMapLng());
            data.put("mvpn", AppState.pageFourteen);
            data.put("carno", AppState.pageTwelve);
            data.put("pin12", AppState.pageSixteen);
            data.put("carid", AppState.pageThirteen);
            data.put("autobid", "");
            data.put("reread", reread ? "1" : "0");
            data.put("single", "1");
            data.put("way", "");
        } catch (JSONException e) {
        }
        EventReporter.report(taskManager, svcId, data);
    }

    private void showPopupText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The space is a one-character placeholder that the ImageSpan replaces at index 0..1.
        ssb.append(" ");
        ssb.setSpan(new ImageSpan(activity, 2131231110), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = ssb.length();
        // Each span runs from the length before the append to start + text length, so it colors
        // exactly the appended text.
        ssb.append(showTime).setSpan(new ForegroundColorSpan(ResourceHelper.getColor(activity, 2131099774)), start, start + showTime.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\n\n");
        start = ssb.length();
        ssb.append(onCarMsg).setSpan(new ForegroundColorSpan(ResourceHelper.getColor(activity, 2131099773)), start, start + onCarMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append("\n\n");
        // onCarMsg is always shown, even when empty. offCarMsg and its blank line are skipped when
        // empty.
        if (!offCarMsg.isEmpty()) {
            start = ssb.length();
            ssb.append(offCarMsg).setSpan(new ForegroundColorSpan(ResourceHelper.getColor(activity, 2131099773)), start, start + offCarMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append("\n\n");
        }
        // Without a popupView the text is built but never displayed.
        if (null != popupView) {
            TextView textView = popupView.findViewById(2131297079);
            textView.setText(ssb);
            textView.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    @Override
    public boolean isFinished() {
        return closed || !bookTimeValid;
    }

    @Override
    public void onPrepare(Context context) {
    }

    @Override
    protected void reportScreenShown() {
        // Nothing is reported when the popup has no task manager.
        if (taskManager == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("cmd", "bid_scr");
            json.put("state", "pop_up");
            json.put("wid", getDisplayId());
            // The screen report sends distance and duration as 0; the bid command sends -1.
            json.put("app_distance", 0);
            json.put("app_duration", 0);
            json.put("type", type);
            json.put("ext_dat", buildExtDataJson());
            taskManager.sendBaseUpJson(svcId, "ggs", false, json.toString());
        } catch (JSONException e) {
            CrashLog.logMessage("buildBidScrException");
            CrashLog.logException(e);
        }
    }

    @Override
    public void setupViews() {
        // The screen report goes out before any view is touched. Only the two buttons are
        // null-checked, so the other ids must exist in the layout.
        reportScreenShown();
        MaterialButton key1Btn = popupView.findViewById(2131296471);
        if (key1Btn != null) {
            key1Btn.setIcon(null);
            key1Btn.setBackgroundTintList(ColorStateList.valueOf(ResourceHelper.getColor(activity, 2131099744)));
            key1Btn.setText(key1Text);
            // Unit 1 is dip. Both buttons use the same 30dip size.
            key1Btn.setTextSize(1, 30.0F);
            key1Btn.setTextColor(ResourceHelper.getColor(activity, 2131099749));
            key1Btn.setOnClickListener((v) -> {
                onKey1Click(v);
            });
        }

        MaterialButton giveUpBtn = popupView.findViewById(2131296472);
        if (giveUpBtn != null) {
            giveUpBtn.setIcon(null);
            giveUpBtn.setBackgroundTintList(ColorStateList.valueOf(ResourceHelper.getColor(activity, 2131099748)));
            giveUpBtn.setText(giveUpText);
            giveUpBtn.setTextSize(1, 30.0F);
            giveUpBtn.setTextColor(ResourceHelper.getColor(activity, 2131099749));
            giveUpBtn.setOnClickListener((v) -> {
                onGiveUpClick(v);
            });
        }

        popupView.findViewById(2131297805).setBackgroundColor(ResourceHelper.getColor(activity, 2131099772));
        popupView.findViewById(2131297806).setBackgroundColor(ResourceHelper.getColor(activity, 2131099772));
        popupView.findViewById(2131296994).setBackgroundColor(ResourceHelper.getColor(activity, 2131099772));
        popupView.findViewById(2131296416).setBackgroundColor(ResourceHelper.getColor(activity, 2131099772));

        // 4, 0 and 8 are View.INVISIBLE, VISIBLE and GONE.
        popupView.findViewById(2131297505).setVisibility(4);
        popupView.findViewById(2131296994).setVisibility(0);
        popupView.findViewById(2131296945).setVisibility(8);
        LinearLayout extraPanel = popupView.findViewById(2131296947);
        if (extraPanel != null) {
            extraPanel.setVisibility(8);
        }
        popupView.findViewById(2131296416).setVisibility(0);

        showPopupText();
        timerView = popupView.findViewById(2131296506);
        statusView = popupView.findViewById(2131297796);
        bindLayout();
        // The check is on secondaryInfo, but the view hidden is secondaryView.
        if (secondaryInfo != null) {
            secondaryView.setVisibility(8);
        }

        if (!fareText.isEmpty()) {
            // This is the same view given a background color above. It only gets text, and is only
            // shown, when fareText is non-empty.
            TextView fareView = popupView.findViewById(2131297805);
            fareView.setText(fareText);
            fareView.setVisibility(0);
        }
    }

    @Override
    public void sendRecord(String bid, boolean isReread) {
        sendBidCommand(bid, isReread);
    }

    @Override
    public boolean isSpecialCode(String title) {
        // Exact, case-sensitive match. A null title throws.
        return title.equals("BP");
    }

    @Override
    public void onOptionSelected(int option) {
        // Timers are stopped inside the select bracket. The bid command goes out before the "PP"
        // event is posted.
        beginSelect();
        stopTimers();
        endSelect();
        String optStr = String.valueOf(option);
        sendBidCommand(optStr, isReread);
        EventBus eventBus = EventBus.getDefault();
        JSONObject data = new JSONObject();
        try {
            data.put("cmd", "PP");
            data.put("argStr", optStr);
            data.put("type", type);
            data.put("keyText", keyTextFor(option));
            EventMessage msg = new EventMessage(SocketMessages.wrapInfoData(data));
            eventBus.post(msg);
        } catch (JSONException e) {
        }
    }
}
