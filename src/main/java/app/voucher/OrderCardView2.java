/*
 * Builds a card view for one order from a JSON object: a header row, then rows for each entry of
 * the "block" array, styled by that entry's "stop" value. Every row goes into contentLayout and is
 * recorded in rowViews, and topIndex marks the status row named by "topblock" so getContentHeight
 * can sum the rows above it. Row taps open the dialer, dialogs, chat, fragments or the reassign
 * flow run through DetailCallback. Voucher images from the camera or gallery land in
 * book_voucher.jpg and are resized into upload_book_voucher.jpg. ReceiptUploadTask then sends
 * them, and pendingImagePath allows one capture at a time.
 */
package app.voucher;

import app.config.AppState;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.dialog.AgentInfoDialog;
import app.dialog.MessageDialogs;

import app.ui.ImageGridFragment;

import app.signing.OrderFlowCallback;

import app.api.NavigationHelper;
import app.api.PlaceholderUtils;
import app.api.ResourceHelper;

import app.bookcall.BookPhoneCall;

import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.PayTalkTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ReceiptUploadTask;
import com.zalsalix.onedrv.onedrive.chatting.activity.ChatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Order card view: a header row with the create date on the left and the order WID on the right, followed by one block per stop

public class OrderCardView2 extends CallbackHolder implements ActivityResultListener {
    /**
     * Host activity, used for file paths, for starting intents and, cast to MainActivity, for the
     * upload status label.
     */
    Activity activity;

    /**
     * Returned by getRootView; holds contentLayout and, when its conditions hold, the reassign
     * button.
     */
    ConstraintLayout rootLayout;
    LinearLayout contentLayout;
    /**
     * From "svcId"; the value "bookCar" together with status group gpUncfm makes the completed
     * block anonymous.
     */
    String serviceId;
    /**
     * From "stGroup"; gpCfm and gpPick allow the reassign button, gpCfm is also needed for chat,
     * and gpUncfm is used for anonymity.
     */
    String statusGroup;
    /**
     * Set by addOrderHeader from "stName" and shown after the status prefix in the completed
     * block's header.
     */
    String statusName;
    /**
     * Full WID, set by addOrderHeader from order.wid; used by fee rows, chat, the phone detail
     * dialog, uploads and the reassign flow.
     */
    String orderWid;
    /**
     * Holds the stop status string of the upload row that started a capture. "" means idle, and
     * any other value makes both pickers ignore taps until it is cleared.
     */
    String pendingImagePath = "";
    /**
     * Replaced in the constructor by "topblock", or by "" when that key is absent; compared with
     * each block's status code.
     */
    String topBlock = "1";
    boolean chatEnabled = false;
    /**
     * When true, phone rows show a fixed label instead of the number, and a tap opens the detail
     * dialog instead of the dialer.
     */
    private boolean phoneText = true;

    /**
     * Every row added to contentLayout, in display order; getContentHeight indexes into it.
     */
    ArrayList rowViews = new ArrayList();
    /**
     * rowViews.size() just after the top status row was added, so that row sits at index topIndex
     * - 1; 0 when no row matched.
     */
    int topIndex = 0;


    public OrderCardView2(Activity context, JSONObject orderList) throws JSONException {

        activity = context;
        rootLayout = new ConstraintLayout(context);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutSetting = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(layoutSetting);
        contentLayout.setId(View.generateViewId());

        // These fields must be set before addOrderBlocks, because the block builders read
        // serviceId, statusGroup, topBlock, phoneText and chatEnabled.
        serviceId = orderList.getString("svcId");
        statusGroup = orderList.getString("stGroup");

        // With no "topblock" key this is "", which equals no status code and is not "0", so
        // topIndex stays 0 and getContentHeight returns 0.
        topBlock = orderList.optString("topblock", "");
        phoneText = orderList.optBoolean("phoneText", true);
        // optInt returns 0 for a missing key, so chat stays off unless the key is exactly 1.
        boolean chatroomFlag = orderList.optInt("chatroom_customer") == 1;
        chatEnabled = statusGroup.equals("gpCfm") && chatroomFlag;

        addOrderBlocks(context, orderList);
        rootLayout.addView(contentLayout);

        // The set is cloned after contentLayout is added so it includes that view, which is then
        // pinned to the parent's left, right and top.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);

        constraintSet.connect(contentLayout.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(contentLayout.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        constraintSet.connect(contentLayout.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);

        rootLayout.setConstraintSet(constraintSet);
        // This runs last because it clones the layout again, adding the button's constraints to
        // those already applied.
        addReassignButton(context, orderList);
    }

    public String getSubtitle() { return ""; }

    /**
     * Sums the heights of the rows above the top status row. Example: header at index 0, a
     * cancelled row at index 1 matching topblock "-1" → topIndex 2 → only index 0 is summed. Views
     * that have not been laid out report height 0.
     */
    public int getContentHeight() {
        int rawHeight = 0;
        for (int i = 0; i < topIndex - 1; i++) {
            View itemView = (View)rowViews.get(i);
            rawHeight += itemView.getHeight();
        }
        return rawHeight;
    }

    public View getRootView() {
        return rootLayout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 3001) { //take picture

            // The camera app has already written the full image to book_voucher.jpg through the
            // FileProvider URI, so only resizing and upload remain.
            if(resultCode == Activity.RESULT_OK) {
                try {
                    compressVoucherImage();
                    uploadVoucher();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // IOException covers a file that cannot be read or decoded; JSONException
                    // covers the upload setup.
                    pendingImagePath = "";
                }

            } else {
                pendingImagePath = "";
            }

        } else if (requestCode == 3002) { //from gallery
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Copies the picked content into book_voucher.jpg in 8 KB chunks, so gallery and
                // camera images reach compressVoucherImage through the same file.
                try (ParcelFileDescriptor parcelFileDescriptor = activity.getContentResolver().openFileDescriptor(data.getData(), "r");
                     FileInputStream fileInputStream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                     FileOutputStream outputStream = new FileOutputStream(new File(activity.getFilesDir() + "/book_voucher.jpg"))) {

                    byte[] buffer = new byte[8192];
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
                    int bytesRead;
                    //read in chunks and write on new file
                    while ((bytesRead = bufferedInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    fileInputStream.close();
                    outputStream.close();

                    compressVoucherImage();
                    uploadVoucher();
                } catch (Exception e) {
                    e.printStackTrace();
                    pendingImagePath = "";
                }

            } else {
                pendingImagePath = "";
            }

        } else {
            pendingImagePath = "";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            pendingImagePath = "";
            return;

        } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (permissions[0].equals(Manifest.permission.CAMERA)) {
                openCamera(activity);
            } else if (permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                openGallery(activity);
            }

        } else {
            pendingImagePath = "";
        }
    }

    /**
     * The header is built first because addOrderHeader sets orderWid and statusName, which the
     * block rows use. Without a "block" array only the header appears. A non-object element throws
     * JSONException out of the constructor.
     */
    private void addOrderBlocks(Activity context, JSONObject orderList) throws JSONException {
        addOrderHeader(context, orderList);

        JSONArray stopBlocks = orderList.optJSONArray("block");
        if(stopBlocks == null) { return; }
        for (int i = 0; i < stopBlocks.length(); i++) {
            JSONObject stopBlock = stopBlocks.getJSONObject(i);
            addStopBlock(context, stopBlock);
        }

    }

    private void addReassignButton(Activity context, JSONObject orderList) {
        JSONObject orderData = orderList.optJSONObject("order");
        if(orderData == null) { return; }

        // The button appears only when "order" exists, reassign_available is true or
        // AppState.isModeFlagSet() returns true, and the status group is gpCfm or gpPick.
        boolean hasReassignOption = orderData.optBoolean("reassign_available", false) || AppState.isModeFlagSet();
        if(!hasReassignOption) { return; }
        if(!statusGroup.equals("gpCfm") && !statusGroup.equals("gpPick")) { return; }

        ImageButton button = new ImageButton(context);
        button.setImageResource(R.drawable.dialog_ic_reassign);
        button.setBackgroundColor(ResourceHelper.getColor(context, R.color.reassign_button));
        button.setOnClickListener((view) -> {
            onUploadClick(button, context, view);
        });
        button.setId(View.generateViewId());

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The offsets are raw pixels. Example: heightPixels 2000 → verticalMiddle 1000 → top
        // margin 950, with a 10 px right margin.
        int verticalMiddle = metrics.heightPixels / 2;
        int buttonOffset = verticalMiddle - 50;

        rootLayout.addView(button);

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        constraintSet.connect(button.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, buttonOffset);
        constraintSet.connect(button.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 10);
        rootLayout.setConstraintSet(constraintSet);
    }

    private void onUploadClick(ImageButton button, Activity context, View view) {
        // The button is disabled before the query so another tap cannot start a second request;
        // DetailCallback re-enables it one second after either outcome.
        button.setEnabled(false);
        runInBackground(new DetailCallback(this, context, button));
    }

    private void runInBackground(TaskCallback callback) {
        new Thread(() -> queryReassign(callback)).start();
    }

    /**
     * Runs on the thread from runInBackground. Any exception reaches onFail with an empty message,
     * including a ClassCastException from DetailCallback.onSuccess's cast, and onFail then starts
     * the fee lookup.
     */
    private static void queryReassign(TaskCallback callback) {
        try {
            callback.onSuccess(new ReassignQueryApi().query());
        } catch (Exception e) {
            callback.onFail("");
        }
    }

    /**
     * Static entry point that lets DetailCallback reach the private dialog builder of a given
     * card.
     */
    static Dialog showDetailDialog(OrderCardView2 relatedView, Activity context, ReassignFeeApi.ReassignFeeResult orderDetail) {
        return relatedView.buildPaymentDialog(context, orderDetail);
    }

    private Dialog buildPaymentDialog(Activity context, ReassignFeeApi.ReassignFeeResult orderDetail) {
        BookInfoDialog dialogSetting = new BookInfoDialog(context, orderWid, orderDetail);
        return dialogSetting.build();
    }

    /**
     * An empty address adds no row. For a placeholder the text is passed through
     * PlaceholderUtils.maskDigits and the row gets no tap handler. Otherwise a tap passes the
     * unmasked text to dialNumber.
     */
    private void addAddressRow(
            Context context,
            String address,
            boolean isPlaceholder,
            int drawableId,
            String color) {
        if("".equals(address)) {
            return;
        }

        View row = createLabel(context, isPlaceholder ? PlaceholderUtils.maskDigits(address) : address, drawableId, color);
        if(!isPlaceholder) {
            row.setOnClickListener(view -> dialNumber(context, address, view));
        }

        contentLayout.addView(row);
        rowViews.add(row);
    }

    private void addIconRow(Context context, String text, int drawableId, String color) {
        if("".equals(text)) { return; }
        View label = createLabel(context, text, drawableId, color);
        contentLayout.addView(label);
        rowViews.add(label);
    }

    private static void dialNumber(Context context, String number, View view) {
        // Forwards the tapped text to NavigationHelper.navigateToAddress.
        NavigationHelper.navigateToAddress(context, number);
    }

    /**
     * Shared style for single-text rows: 20 dp bold text, with a start icon and 5 px padding only
     * when drawableId is non-zero. Color.parseColor throws IllegalArgumentException on a malformed
     * color string.
     */
    private TextView createLabel(Context context, String text, int drawableId, String textColor) {
        TextView subTitle = new TextView(context, null, 0, R.style.OrderTitleText);
        subTitle.setText(text);
        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        subTitle.setTypeface(null, Typeface.BOLD);
        if(drawableId != 0) {
            subTitle.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
            subTitle.setCompoundDrawablePadding(5);
        }
        subTitle.setTextColor(Color.parseColor(textColor));
        return subTitle;
    }

    /**
     * Builds no row when both numbers are empty. Otherwise the row has a phone icon, the phone
     * text with weight 1 filling the middle, and the cell text at the right with a scaled 10-unit
     * margin. Taps are attached only when isPlaceholder is false.
     */
    private void addPhoneRow(
            Activity context,
            String phone,
            String mobile,
            boolean isPlaceholder,
            String textColor) {
        final boolean noPhone = "".equals(phone);
        final boolean noCellphone = "".equals(mobile);

        if(noCellphone && noPhone) { return; }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowLayout);

        TextView phoneLabel = new TextView(context, null, 0, R.style.OrderTitleText);
        LinearLayout.LayoutParams phoneLabelLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        phoneLabelLayout.gravity = Gravity.CENTER;
        phoneLabel.setLayoutParams(phoneLabelLayout);
        phoneLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_phone, 0, 0, 0);
        phoneLabel.setGravity(Gravity.CENTER);
        row.addView(phoneLabel);

        if (!noPhone) {
            String dialText = phoneLabel(phone, phoneText, isPlaceholder);
            TextView phoneValue = new TextView(context, null, 0, R.style.OrderTitleText);
            phoneValue.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            phoneValue.setTextColor(Color.parseColor(textColor));
            phoneValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            phoneValue.setTypeface(null, Typeface.BOLD);
            phoneValue.setText(dialText);
            if(!isPlaceholder) {
                phoneValue.setOnClickListener(view -> onPhoneClick(phone, view));
            }
            row.addView(phoneValue);
        }

        if (!noCellphone) {
            String dialText = phoneLabel(mobile, phoneText, isPlaceholder);
            TextView cellLabel = new TextView(context, null, 0, R.style.OrderTitleText);
            LinearLayout.LayoutParams cellLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            cellLayout.rightMargin = (int) (10 * AppState.speedFactor);
            cellLabel.setLayoutParams(cellLayout);
            cellLabel.setTextColor(Color.parseColor(textColor));
            cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            cellLabel.setTypeface(null, Typeface.BOLD);
            cellLabel.setText(dialText);
            if(!isPlaceholder) {
                cellLabel.setOnClickListener(view -> onCellClick(mobile, view));
            }
            row.addView(cellLabel);
        }

        contentLayout.addView(row);
        rowViews.add(row);
    }

    /**
     * With defaultLabel false the raw number is shown, even for an anonymous order. With it true,
     * an anonymous order gets the "cannot dial" text and any other order gets the "tap to dial"
     * text.
     */
    private String phoneLabel(String phone, boolean defaultLabel, boolean anonymous) {
        if(!defaultLabel) { return phone; }
        if(anonymous) { return "未接單無法撥打"; }
        return "點擊撥打";
    }

    private void onPhoneClick(String phone, View view) {
        // In label mode the number is not dialed; the detail for orderWid is fetched and shown
        // instead.
        if(phoneText) {
            loadDetailDialog(orderWid);

        } else {
            dialPhone(phone);
        }
    }

    private void onCellClick(String mobile, View view) {
        if(phoneText) {
            loadDetailDialog(orderWid);

        } else {
            dialPhone(mobile);
        }
    }

    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call-phone permission
        // is needed.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + phone));
        activity.startActivity(callIntent);
    }

    /**
     * PayTalkTask fetches data for orderWid with the book WID type. On success the result is cast
     * to BookPhoneCallResult and shown in an AgentInfoDialog, and on failure a generic retry
     * message appears.
     */
    private void loadDetailDialog(String orderWid) {
        PayTalkTask phoneCall = new PayTalkTask(
                activity,
                orderWid,
                PayTalkTask.WidType.WID_TYPE_BOOK,
                new TaskCallback() {
                    public void showResult(BookPhoneCall.BookPhoneCallResult callResult) {
                        AgentInfoDialog payTalkDialog = new AgentInfoDialog(activity, callResult);
                        payTalkDialog.getDialog().show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        BookPhoneCall.BookPhoneCallResult callResult = (BookPhoneCall.BookPhoneCallResult)result;
                        showResult(callResult);
                    }

                    @Override
                    public void onFail(String apiError) {
                        MessageDialogs.showMessageWithTitle(activity, "錯誤提示", "請稍後再試", "確定").show();
                    }
                }
        );
        phoneCall.execute();
    }

    /**
     * Only "fee" and "QRpay" are displayed; the other keys read here are passed to
     * openOrderFragment when the row is tapped.
     */
    private void addFeeRow(Context context, JSONObject orderData, String orderWid) {
        LinearLayout feeRow = new LinearLayout(context);
        feeRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutSetting = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        feeRow.setLayoutParams(layoutSetting);

        String orderFee = orderData.optString("fee");
        String orderAmount = orderData.optString("amount");
        String accountName = orderData.optString("account");
        String stop = orderData.optString("stop");
        String storeId = orderData.optString("storeid");
        String storeWid = orderData.optString("storewid");
        String qrId = orderData.optString("QRpay");

        if(!"".equals(orderFee)) {
            TextView labelFee = new TextView(context, null, 0, R.style.OrderTitleText);
            labelFee.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    1));
            labelFee.setTextColor(Color.parseColor("#FF0000"));
            labelFee.setText(orderFee);
            feeRow.addView(labelFee);
        }

        if(!"".equals(qrId)) {
            TextView qrPay = new TextView(context, null, 0, R.style.OrderTitleText);
            LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            size.rightMargin = (int) (10 * AppState.speedFactor);

            // With no fee label, the QR label takes the full row width, and its right gravity
            // keeps the text at the right edge.
            if("".equals(orderFee)) {
                size.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            qrPay.setGravity(Gravity.RIGHT);
            qrPay.setLayoutParams(size);
            qrPay.setTextColor(Color.parseColor("#007AFF"));
            qrPay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            qrPay.setText(qrId);
            qrPay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dialog_qr_scanner_green2, 0);
            qrPay.setCompoundDrawablePadding(5);

            feeRow.addView(qrPay);
        }

        // The row is added, and made tappable, only when at least one of fee or QR text is
        // present.
        if(!("".equals(orderFee) && "".equals(qrId))) {
            feeRow.setOnClickListener((View view) -> {
                openOrderFragment(orderWid, storeId, storeWid, accountName, stop, orderAmount, context, view);
            });

            contentLayout.addView(feeRow);
            rowViews.add(feeRow);
        }
    }

    /**
     * Passes the picture array to ImageGridFragment as a JSON string under "array"; context must
     * be a MainActivity for the cast to succeed.
     */
    private static void openUploadImages(JSONArray uploadImages, Context context, View view) {
        Fragment imageFragment = new ImageGridFragment();
        Bundle bundleData = new Bundle();
        bundleData.putString("array", uploadImages.toString());
        imageFragment.setArguments(bundleData);
        ((MainActivity)context).showFragment(imageFragment);
    }

    /**
     * A null upload object or an empty "title" adds nothing. The view link appears only when a
     * "picture" array exists. The gallery and camera icons pass status on as the later
     * pendingImagePath and upload status; AppState.hasPendingTrip selects the split icon variants.
     */
    private void addUploadRow(Context context, JSONObject uploadData, String status) {
        if(uploadData == null) { return; }
        LinearLayout uploadRow = new LinearLayout(context);
        uploadRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutSetting = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        uploadRow.setLayoutParams(layoutSetting);

        String title = uploadData.optString("title");
        if("".equals(title)) { return; }
        TextView uploadTitle = new TextView(context, null, 0, R.style.OrderTitleText);
        uploadTitle.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1));
        uploadTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        uploadTitle.setText(title);
        uploadRow.addView(uploadTitle);

        JSONArray imgArray = uploadData.optJSONArray("picture");
        if(imgArray != null) {
            TextView uploadImage = new TextView(context);
            LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            size.gravity = Gravity.CENTER;

            uploadImage.setLayoutParams(size);
            uploadImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            uploadImage.setPadding(
                    (int) (5*AppState.speedFactor),
                    0,
                    (int) (10*AppState.speedFactor), 0);
            uploadImage.setGravity(Gravity.CENTER);
            uploadImage.setText("查看");
            uploadImage.setOnClickListener(view -> {
                openUploadImages(imgArray, context, view);
            });

            uploadRow.addView(uploadImage);
        }

        ImageView imageFile = new ImageView(context);
        LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageFile.setPadding(
                (int) (5*AppState.speedFactor),
                0,
                (int) (10*AppState.speedFactor),
                0);
        imageFile.setLayoutParams(size);
        imageFile.setImageResource(AppState.hasPendingTrip ? R.drawable.ic_file_output_split : R.drawable.ic_file_output);
        imageFile.setOnClickListener((View view) -> {
            pickVoucherFromGallery(status, context, view);
        });
        uploadRow.addView(imageFile);

        ImageView imageCamera = new ImageView(context);
        LinearLayout.LayoutParams size2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        imageCamera.setPadding(
                (int) (5*AppState.speedFactor),
                0,
                (int) (10*AppState.speedFactor),
                0);
        imageCamera.setLayoutParams(size2);
        imageCamera.setImageResource(AppState.hasPendingTrip ? R.drawable.ic_photo_camera_split : R.drawable.ic_photo_camera);
        imageCamera.setOnClickListener((View view) -> {
            takeVoucherPhoto(status, context, view);
        });
        uploadRow.addView(imageCamera);

        contentLayout.addView(uploadRow);
        rowViews.add(uploadRow);
    }

    /**
     * Reads all of book_voucher.jpg into a buffer sized by the file length and decodes it. A file
     * that cannot be decoded throws IOException, which onActivityResult catches to clear
     * pendingImagePath.
     */
    private void compressVoucherImage() throws IOException {
        File sourceFile = new File(activity.getFilesDir() + "/book_voucher.jpg");
        File destFile = new File(activity.getFilesDir() + "/upload_book_voucher.jpg");
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream outputStream = new FileOutputStream(destFile)) {

            int bytesAvailable = (int) sourceFile.length();
            byte[] buffer = new byte[bytesAvailable];
            BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
            bufferedInputStream.read(buffer, 0, buffer.length);

            //scale by max pixel size 1000
            Bitmap bmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
            if (bmp == null) {
                throw new IOException("Cannot decode image");
            }
            int image_width = bmp.getWidth();
            int image_height = bmp.getHeight();
            int max_ratio = 1000;
            int max_side = Math.max(image_height, image_width);
            // The bytes are copied unchanged only when the longest side is under 1000 px and the
            // file is under 1048576 bytes (1 MB).
            if (max_side < max_ratio && sourceFile.length() < 1048576) { //max pixel and max size 1MB
                outputStream.write(buffer);
            } else {
                // The scale maps the longest side to exactly 1000 px. Example: 4000×3000 → scale
                // 0.25 → 1000×750, re-encoded as JPEG at quality 100.
                float scale = max_ratio / (float)max_side;
                Matrix scaleFactor = new Matrix();
                scaleFactor.postScale(scale, scale);
                Bitmap targetFile = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), scaleFactor, true);

                targetFile.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        }
    }

    private void pickVoucherFromGallery(String status, Context context, View view) {
        // A non-empty pendingImagePath means a capture or upload is still in progress, so the tap
        // is ignored. The status is stored before any permission prompt so it survives until
        // onRequestPermissionsResult.
        if(!pendingImagePath.equals("")) { return; }
        pendingImagePath = status;
        if(this.hasStoragePermission(context)) {
            this.openGallery(context);
        } else {
            ActivityCompat.requestPermissions(
                    (Activity)context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    3000);
        }
    }

    private void takeVoucherPhoto(String status, Context context, View view) {
        // Same guard and ordering as the gallery path, with the camera permission.
        if(!pendingImagePath.equals("")) { return; }
        pendingImagePath = status;
        if(this.hasCameraPermission(context)) {
            this.openCamera(context);
        } else {
            ActivityCompat.requestPermissions(
                    (Activity)context,
                    new String[]{Manifest.permission.CAMERA},
                    3000);
        }
    }

    private boolean hasCameraPermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean hasStoragePermission(Context context) {
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The camera app writes the full-size image straight to book_voucher.jpg through a
     * FileProvider URI whose authority is the package name plus ".provider". The grant flags let
     * the camera app write to it.
     */
    private void openCamera(Context context) {
        String filePath = context.getFilesDir().toString();
        File imageFile = new File(filePath, "book_voucher.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".provider",
                imageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ((Activity)context).startActivityForResult(intent, 3001);
    }

    private void openGallery(Context context) {
        // Request code 3002 is matched in onActivityResult, where the selected content URI is
        // copied into the app's files directory.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity)context).startActivityForResult(Intent.createChooser(intent, ""), 3002);
    }

    /**
     * Without an "order" object no header is built and orderWid and statusName stay null. The
     * header shows only the last ten characters of the WID. Example: "AB123456789012" (14
     * characters) → "3456789012".
     */
    private void addOrderHeader(Context context, JSONObject orderData) {
        JSONObject detail = orderData.optJSONObject("order");
        if(detail == null) { return; }

        orderWid = detail.optString("wid");
        String shortWid = orderWid.length() > 10 ? orderWid.substring(orderWid.length() - 10) : orderWid;
        String orderCreate = detail.optString("create_date");
        statusName = detail.optString("stName");

        LinearLayout headerRow = new LinearLayout(context);
        LinearLayout.LayoutParams rowLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setLayoutParams(rowLayout);
        headerRow.setPadding(
                (int)(10* AppState.speedFactor),
                (int)(10* AppState.speedFactor),
                (int)(10* AppState.speedFactor),
                (int)(10* AppState.speedFactor));
        headerRow.setBackgroundColor(Color.parseColor("#E5E5E5"));

        TextView labelCreate = new TextView(context);
        labelCreate.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        labelCreate.setGravity(Gravity.LEFT);
        labelCreate.setText(orderCreate);
        labelCreate.setTextColor(Color.parseColor("#000000"));
        labelCreate.setLines(1);

        TextView labelWid = new TextView(context);
        labelWid.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1));
        labelWid.setGravity(Gravity.RIGHT);
        labelWid.setText(shortWid);
        labelWid.setTextColor(Color.parseColor("#000000"));
        labelWid.setLines(1);

        headerRow.addView(labelCreate);
        headerRow.addView(labelWid);

        contentLayout.addView(headerRow);
        rowViews.add(headerRow);
    }

    private void addStopBlock(Activity context, JSONObject orderDetail) throws JSONException {

        // getString throws JSONException when "stop" is missing, which escapes the constructor.
        // "-1" selects the cancelled block, "0" the completed one, and any other value is parsed
        // as a stop number. A value that cannot be parsed only prints the stack trace and adds no
        // rows.
        String orderStop = orderDetail.getString("stop");

        if ("-1".equals(orderStop)) {
            addCancelledBlock(context, orderDetail, "-1");

        } else if ("0".equals(orderStop)) {
            addCompletedBlock(context, orderDetail, statusName);

        } else {
            try {
                int i = Integer.valueOf(orderStop);
                addFinishedBlock(context, orderDetail, i);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private void addCompletedBlock(Activity context,
                                                    JSONObject orderDetail, String statusName) {
        if(orderDetail == null) { return; }
        // Only a bookCar order in status group gpUncfm is anonymous: its address is masked and
        // neither address nor phone rows react to taps.
        boolean isAnonymous = serviceId.equals("bookCar")
                && statusGroup.equals("gpUncfm");

        LinearLayout headerRow = addStatusHeader(context,
                orderDetail.optString("title"), statusName, "#F68A29", "#FFFFFF");

        addIconRow(context, orderDetail.optString("time"), R.drawable.ic_action_time, "#F68A29");
        addAddressRow(context, orderDetail.optString("addr"), isAnonymous, R.drawable.ic_action_location, "#007AFF");
        addPhoneRow(context, orderDetail.optString("tel"), orderDetail.optString("cell"), isAnonymous, "#007AFF");

        // The chat row sits between the phone and memo rows and appears only when chatEnabled is
        // set in the constructor.
        if(chatEnabled) {
            addChatButton(context);
        }

        addMemoRow(context, orderDetail.optString("memo"));
        addFeeRow(context, orderDetail, orderWid);
        // The completed block always passes upload status "0".
        addUploadRow(context, orderDetail.optJSONObject("upload"), "0");
    }

    private void addCancelledBlock(Context context, JSONObject orderDetail, String status) {
        // The status code "-1" lets a topblock of "-1" mark this row as the top one.
        addStatusRow(context, orderDetail.optString("title"), status, "#80FDFF", "#FF0000");
        addMemoRow(context, orderDetail.optString("memo"));
    }

    private void addFinishedBlock(Activity context, JSONObject orderDetail, int status) {
        // Stop 1 → #86BF85, stop 2 → #498F48, and any other number, including 3 or a negative
        // other than -1, → #0D7F0C.
        String backgroundColor = status == 1 ?
                        "#86BF85" : (status == 2 ? "#498F48" : "#0D7F0C");

        addStatusRow(context, orderDetail.optString("title"), String.valueOf(status), backgroundColor, "#FFFFFF");
        addIconRow(context, orderDetail.optString("time"), R.drawable.finished_ic_reserve, "#F68A29");
        addAddressRow(context, orderDetail.optString("addr"), false, R.drawable.ic_action_location, "#007AFF");
        addPhoneRow(context, orderDetail.optString("tel"), orderDetail.optString("cell"), false, "#007AFF");
        addMemoRow(context, orderDetail.optString("memo"));
        addFeeRow(context, orderDetail, orderWid);
        // The stop number, as a string, becomes the upload status for this block's voucher.
        addUploadRow(context, orderDetail.optJSONObject("upload"), String.valueOf(status));
    }

    /**
     * An empty remark adds no row; the text is selectable so it can be copied.
     */
    private void addMemoRow(Context context, String customerRemark) {
        if("".equals(customerRemark)) { return; }
        TextView memo = new TextView(context, null, 0, R.style.OrderTitleText);
        memo.setText(customerRemark);
        memo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        contentLayout.addView(memo);
        rowViews.add(memo);
        memo.setTextIsSelectable(true);
    }

    private void addChatButton(Context context) {
        View chatButton = createLabel(context, "乘客聊天室", R.drawable.ic_action_chat, "#007AFF");
        contentLayout.addView(chatButton);
        rowViews.add(chatButton);
        chatButton.setOnClickListener(view -> openChatRoom(context, view));
    }

    /**
     * Opens ChatActivity for this order's WID with isAgent set to false.
     */
    private void openChatRoom(Context context, View view) {
        Intent chatRoom = new Intent(context, ChatActivity.class);
        Bundle orderTarget = new Bundle();
        orderTarget.putBoolean("isAgent", false);
        orderTarget.putString("wid", orderWid);
        chatRoom.putExtras(orderTarget);
        context.startActivity(chatRoom);
    }

    private void addStatusRow(Context context, String title, String statusCode,
                              String backgroundColor, String textColor) {
        TextView orderTitle = new TextView(context, null, 0, R.style.OrderTitleText);
        orderTitle.setTextColor(Color.parseColor(textColor));
        orderTitle.setBackgroundColor(Color.parseColor(backgroundColor));
        orderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        orderTitle.setTypeface(null, Typeface.BOLD);
        orderTitle.setText(title);

        contentLayout.addView(orderTitle);
        rowViews.add(orderTitle);
        // Each match overwrites topIndex, so if several rows share the topBlock code, the last one
        // added wins.
        if(statusCode.equals(topBlock)) {
            topIndex = rowViews.size();
        }
    }

    /**
     * Used only by the completed block: the title takes the remaining width and the status text
     * sits at the right with a scaled 10-unit margin. A topBlock of "0" marks this header as the
     * top row.
     */
    private LinearLayout addStatusHeader(Context context,String title, String statusName,
                          String backgroundColor, String textColor) {
        LinearLayout headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutSetting = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        headerRow.setLayoutParams(layoutSetting);
        headerRow.setBackgroundColor(Color.parseColor(backgroundColor));

        TextView orderTitle = new TextView(context, null, 0, R.style.OrderTitleText);
        LinearLayout.LayoutParams titleLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1);
        orderTitle.setLayoutParams(titleLayout);
        orderTitle.setTextColor(Color.parseColor(textColor));
        orderTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        orderTitle.setTypeface(null, Typeface.BOLD);
        orderTitle.setText(title);

        TextView orderStatus = new TextView(context, null, 0, R.style.OrderTitleText);
        LinearLayout.LayoutParams statusLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        statusLayout.rightMargin = (int) (10 * AppState.speedFactor);
        orderStatus.setLayoutParams(statusLayout);
        orderStatus.setTextColor(Color.parseColor(textColor));
        orderStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        orderStatus.setTypeface(null, Typeface.BOLD);
        orderStatus.setText("狀態 : " + statusName);

        headerRow.addView(orderTitle);
        headerRow.addView(orderStatus);

        contentLayout.addView(headerRow);
        rowViews.add(headerRow);

        if(topBlock.equals("0")) {
            topIndex = rowViews.size();
        }

        return headerRow;
    }

    private void uploadVoucher() throws JSONException {
        // The resized copy is sent, not book_voucher.jpg.
        File imageFile = new File(activity.getFilesDir() + "/upload_book_voucher.jpg");
        // pendingImagePath, the stop status, is sent with the file. Once the upload has started, it
        // is cleared only in onUploadResult.
        ReceiptUploadTask receiptUpload = new ReceiptUploadTask(imageFile, result -> onUploadResult(result), this.orderWid, this.pendingImagePath);
        // Each upload runs on the shared AsyncTask thread pool.
        receiptUpload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The label is shown after the task has been queued and is hidden in onUploadResult.
        MainActivity mainActivity = (MainActivity)activity;
        mainActivity.showLabel("上傳中");
    }

    private void onUploadResult(Object result) {
        ((MainActivity)activity).hideLabel();
        pendingImagePath = "";
        try {
            JSONObject uploadResult = new JSONObject((String)result);
            String message = uploadResult.optString("rt_codemsg", "上傳失敗");
            if (uploadResult.optString("rt_id", "0").equals("1")) {
                if (listener != null) {
                    listener.onActionRequested();
                }
            }
            MessageDialogs.showMessage(activity, "提示", message).show();

        } catch (JSONException e) {
            e.printStackTrace();
            MessageDialogs.showMessage(activity, "提示", "上傳失敗").show();
        }
    }

    private void openOrderFragment(
            String orderWid,
            String storeId,
            String storeWid,
            String storeName,
            String stop,
            String orderAmount,
            Context context,
            View view) {
        // The store name parameter carries the "account" value. notifymid comes from
        // AppState.pageSix, and the fragment also receives the fixed qrId "agency_receipt" and the
        // order amount.
        HashMap hashMap = new HashMap();
        hashMap.put("sysid", serviceId);
        hashMap.put("syswid", orderWid);
        hashMap.put("storeId", storeId);
        hashMap.put("storeWid", storeWid);
        hashMap.put("account", storeName);
        hashMap.put("stop", stop);
        hashMap.put("notifymid", AppState.pageSix);
        Bundle bundle = new Bundle();
        bundle.putString("qrId", "agency_receipt");
        bundle.putString("amount", orderAmount);
        bundle.putSerializable("data", hashMap);
        OrderFlowCallback blockChain = new OrderFlowCallback();
        blockChain.setArguments(bundle);
        MainActivity mainActivity =(MainActivity)context;
        mainActivity.showFragment(blockChain);
    }

}
