/*
 * Builds a dispatch-order card from a JSON order. The constructor inflates content_layout, then
 * bindJson copies the call, pick, dest and notice sections into string fields, and bindViews
 * pushes those fields into TextViews. The binding helpers set size, colour, icon and visibility on
 * each view and attach tap handlers. Taps on an address go to NavigationHelper.navigateToAddress,
 * and taps on a phone number open the dialer. The caller places the result by taking getRootView,
 * and it reads the notice memo through getMemoValue.
 */
package app.voucher;

import app.R;
import app.databinding.ContentLayoutBinding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.NavigationHelper;

import org.json.JSONObject;

/**
 * 派車單卡片 View
 */
public class OrderCardView extends CallbackHolder {
  private final View rootView;
  private final Context context;
  private final ContentLayoutBinding viewBinder;

  // JSON 欄位
  private String wid, createDate, stationName, customerCode;
  private String callTitle, callPhone, callCellphone, callAddress, callShortContent;
  private String pickTitle, pickupPhone, pickupCellphone, pickupAddress, pickShortContent;
  private String reservationDate;
  private String destTitle, deliverPhone, deliverCellphone, deliverAddress, destShortContent;
  private String noticeTitle, memo;
  /**
   * Copy of memo set at the end of bindJson; getMemoValue returns it.
   */
  private String memoValue;

  /**
   * bindJson must run before bindViews because every helper reads the fields that bindJson fills.
   * A null data argument throws NullPointerException at the first optJSONObject call.
   */
  public OrderCardView(Context context, JSONObject data) {
    this.context = context;
    // With a null parent the inflated view is returned unattached; the caller adds it through
    // getRootView.
    rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.content_layout, null);
    viewBinder = ContentLayoutBinding.bind(rootView);

    bindJson(data);
    bindViews();
  }

  /**
   * The id and creation date get a fixed 14dp black style. The remaining rows go section by
   * section, each starting with a bold heading.
   */
  private void bindViews() {
    TextView el;

    el = rootView.findViewById(R.id.content_wid);
    el.setText(wid);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    el.setTextColor(Color.parseColor("#000000"));

    el = rootView.findViewById(R.id.content_datetime);
    el.setText(createDate);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    el.setTextColor(Color.parseColor("#000000"));

    bindHeadingText(R.id.content_call_title, callTitle);
    // The label prefix is always prepended, so an empty customer code still shows a visible "會編："
    // heading, because bindHeadingText never hides its view.
    bindHeadingText(R.id.content_custcode, "會編：" + customerCode);
    bindClickableText(R.id.content_call_address, callAddress, R.drawable.address, "#007AFF");
    bindPhonePair(R.id.content_call_phone_icon, R.id.content_call,
            R.id.content_call_cellphone, callPhone, callCellphone);
    bindSmallText(R.id.content_call_short_content, callShortContent);

    bindHeadingText(R.id.content_pick_title, pickTitle);
    bindHeadingText(R.id.content_stationname, "貨態 : " + stationName);
    bindClickableText(R.id.content_pick_address, pickupAddress, R.drawable.address, "#007AFF");
    // Uses bindTextView rather than bindClickableText, so the reservation date is orange with a
    // clock icon, is hidden when empty, and has no tap handler.
    bindTextView(R.id.content_reservation_date, reservationDate, R.drawable.clock, "#F68A29");
    bindPhonePair(R.id.content_pickup_phone_icon, R.id.content_pick,
            R.id.content_pickup_cellphone, pickupPhone, pickupCellphone);
    bindSmallText(R.id.content_pick_short_content, pickShortContent);

    bindHeadingText(R.id.content_dest_title, destTitle);
    bindClickableText(R.id.content_dest_address, deliverAddress, R.drawable.address, "#007AFF");
    bindPhonePair(R.id.content_deliver_phone_icon, R.id.content_dest,
            R.id.content_deliver_cellphone, deliverPhone, deliverCellphone);
    bindSmallText(R.id.content_dest_short_content, destShortContent);

    bindHeadingText(R.id.content_notice_title, noticeTitle);
    // bindTitleText never hides its view, so an empty memo still leaves the notice row visible.
    bindTitleText(R.id.content_notice_content, memo);
  }

  /**
   * Hands the tapped address text to NavigationHelper.navigateToAddress; the view argument is not
   * used by this body.
   */
  private void copyText(String text, View v) {
    NavigationHelper.navigateToAddress(context, text);
  }

  /**
   * ACTION_DIAL opens the dialer with the number prefilled and places no call itself.
   * bindPhonePair uses this method for the landline of all three sections, not only the call
   * section.
   */
  private void dialCallPhone(String phone, View v) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse("tel:" + phone));
    context.startActivity(intent);
  }

  /**
   * Builds the same dial intent as dialCallPhone. bindPhonePair uses it for the cellphone of every
   * section.
   */
  private void dialDeliverPhone(String cellphone, View v) {
    Intent intent = new Intent(Intent.ACTION_DIAL);
    intent.setData(Uri.parse("tel:" + cellphone));
    context.startActivity(intent);
  }

  /**
   * optJSONObject yields null for a missing or non-object section. optString yields "" for a
   * missing key, and a JSON null value comes back as the text "null". The view helpers test for ""
   * to decide visibility.
   */
  private void bindJson(JSONObject data) {
    JSONObject jsonCall = data.optJSONObject("call");
    JSONObject jsonPick = data.optJSONObject("pick");
    JSONObject jsonDest = data.optJSONObject("dest");
    JSONObject jsonNotice = data.optJSONObject("notice");

    wid = data.optString("wid");
    stationName = data.optString("stName");
    createDate = data.optString("create_date");

    // A missing section becomes an empty object, so each of its fields reads as "" instead of
    // failing. The same substitution follows for pick, dest and notice.
    if (jsonCall == null) jsonCall = new JSONObject();
    callTitle = jsonCall.optString("title");
    customerCode = jsonCall.optString("customer_code");
    callPhone = jsonCall.optString("call_phone");
    callCellphone = jsonCall.optString("call_cellphone");
    callAddress = jsonCall.optString("call_address");
    callShortContent = jsonCall.optString("short_content");

    if (jsonPick == null) jsonPick = new JSONObject();
    pickTitle = jsonPick.optString("title");
    pickupPhone = jsonPick.optString("pickup_phone");
    pickupCellphone = jsonPick.optString("pickup_cellphone");
    pickupAddress = jsonPick.optString("pickup_address");
    pickShortContent = jsonPick.optString("short_content");
    reservationDate = jsonPick.optString("reservation_date");

    if (jsonDest == null) jsonDest = new JSONObject();
    destTitle = jsonDest.optString("title");
    deliverPhone = jsonDest.optString("deliver_phone");
    deliverCellphone = jsonDest.optString("deliver_cellphone");
    deliverAddress = jsonDest.optString("deliver_address");
    destShortContent = jsonDest.optString("short_content");

    if (jsonNotice == null) jsonNotice = new JSONObject();
    noticeTitle = jsonNotice.optString("title");
    memo = jsonNotice.optString("memo");
    memoValue = memo;
  }

  // ---- Helper methods ----

  private void bindTextView(int viewId, String text, int drawableRes, String color) {
    // An empty text sets the view to GONE, while the size, icon and colour are still applied.
    // Non-empty text never forces VISIBLE, so the layout's own visibility stands. A drawableRes of
    // 0 skips the icon, and an empty colour keeps the layout's colour. The padding value is in
    // pixels.
    TextView el = rootView.findViewById(viewId);
    el.setText(text);
    if (text.equals("")) el.setVisibility(View.GONE);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    if (drawableRes != 0) {
      el.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
      el.setCompoundDrawablePadding(10);
    }
    if (!color.equals("")) el.setTextColor(Color.parseColor(color));
  }

  /**
   * The tap listener is attached even when bindTextView has hidden the view for empty text; the
   * lambda captures this call's text.
   */
  private void bindClickableText(int viewId, String text, int drawableRes, String color) {
    bindTextView(viewId, text, drawableRes, color);
    TextView el = rootView.findViewById(viewId);
    el.setOnClickListener(v -> copyText(text, v));
  }

  /**
   * Sets text and an 18dp size only; unlike bindSmallText it never hides the view.
   */
  private void bindTitleText(int viewId, String text) {
    TextView el = rootView.findViewById(viewId);
    el.setText(text);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
  }

  /**
   * All three views start GONE and are revealed only for non-empty numbers. For example, an empty
   * phone with a non-empty cellphone shows the icon and the cellphone row, while the phone row
   * stays hidden. The icon appears when either number is present.
   */
  private void bindPhonePair(int iconId, int phoneId, int cellphoneId,
                              String phone, String cellphone) {
    TextView elIcon = rootView.findViewById(iconId);
    TextView elPhone = rootView.findViewById(phoneId);
    TextView elCell = rootView.findViewById(cellphoneId);

    elIcon.setVisibility(View.GONE);
    elPhone.setVisibility(View.GONE);
    elCell.setVisibility(View.GONE);

    if (!"".equals(phone) || !"".equals(cellphone)) {
      elIcon.setVisibility(View.VISIBLE);
      elIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.phone, 0, 0, 0);
    }

    if (!"".equals(phone)) {
      elPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
      elPhone.setVisibility(View.VISIBLE);
      elPhone.setText(phone);
      elPhone.setTextColor(Color.parseColor("#007AFF"));
      elPhone.setOnClickListener(v -> dialCallPhone(phone, v));
    }

    if (!"".equals(cellphone)) {
      elCell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
      elCell.setVisibility(View.VISIBLE);
      elCell.setText(cellphone);
      elCell.setTextColor(Color.parseColor("#007AFF"));
      elCell.setOnClickListener(v -> dialDeliverPhone(cellphone, v));
    }
  }

  /**
   * Hides the view when the text is empty; the 18dp size is still set either way.
   */
  private void bindSmallText(int viewId, String text) {
    TextView el = rootView.findViewById(viewId);
    el.setText(text);
    if (text.equals("")) el.setVisibility(View.GONE);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
  }

  /**
   * Headings are 24dp bold and always stay visible, even when empty.
   */
  private void bindHeadingText(int viewId, String text) {
    TextView el = rootView.findViewById(viewId);
    el.setText(text);
    el.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    el.setTypeface(Typeface.DEFAULT_BOLD);
  }

  public String getMemoValue() {
    return memoValue;
  }

  public View getRootView() {
    return rootView;
  }
}
