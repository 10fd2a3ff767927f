/*
 * Shows one reservation's details in a scroll view, with a title, a subtitle banner, up to three
 * action buttons and a share button. The JSON handed to newInstance is parsed in onCreate by
 * setupFromJson, which uses the "format" field to build one of three content views and records the
 * work, service and state ids. onCreateView attaches that content and builds the buttons from the
 * service map's actions for the current state. An action click may first show a menu or confirm
 * dialog, then posts a request: a "list" response goes to the DetailListener and closes the
 * screen, and a "detail" response is reparsed to rebuild the same screen. onAttach must run before
 * onCreate, because the content views are built with the stored context and activity.
 */
package app.ui;

import app.model.OrderItem;
import app.model.ReserveServiceMap;
import app.model.GroupBean;

import app.config.AppState;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import app.dialog.AlertDialogHelper;
import app.dialog.MultiChoiceDialog;
import app.errors.CrashLog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.AsyncCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.PostTask;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import android.os.AsyncTask;

import app.api.ShapeStyler;

import org.json.JSONException;
import org.json.JSONObject;

import app.voucher.ActivityResultListener;
import app.voucher.ActionListener;
import app.voucher.CallbackHolder;
import app.voucher.OrderCardView;
import app.voucher.OrderCardView2;
import app.voucher.TripDetailView;

/**
 * Implements ActionListener so that a taxiCourier content view can ask, through onActionRequested,
 * for the detail to be fetched again.
 */
public class ReserveDetailFragment extends BaseFragment implements ActionListener {
    private LinearLayout containerLayout;
    private ScrollView scrollView;
    private TextView handleView;
    private View contentView;
    private TextView closeButton;
    private TextView titleView;
    private TextView shareButton;
    /**
     * bindViews fills these slots, and populateButtons matches them by index to the current
     * state's action list.
     */
    private Button[] actionButtons = new Button[3];
    /**
     * Shown in handleView by attachContent; an empty value hides the banner.
     */
    private String subtitle="";//要顯示在bottomsheet的文字

    private Context context;
    private MainActivity activity;
    private DphTaskManager taskManager;
    private DetailListener listener;
    /**
     * The object behind the current content view. It is replaced on every reparse, and activity
     * and permission results are forwarded to it when it implements ActivityResultListener.
     */
    private CallbackHolder reserveHandler;
    /** Runs the bottom-sheet check; stopped with the view. */
    private Handler sheetHandler;

    private String title;
    private String workId;
    /**
     * Set by setupFromJson. The taxiCourier branch takes stId and stName from a nested object and
     * leaves serviceName unchanged.
     */
    private String serviceId, stateId, stateGroup, serviceName, stateName;
    /**
     * Keeps the last map that was parsed; a response without svcJson does not clear it.
     */
    private ReserveServiceMap serviceMap;

    public void setListener(DetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host activity is not MainActivity.
        activity=(MainActivity) context;
        taskManager = activity.createTaskManager();
    }

    /**
     * The JSON is stored as a string under "param1" so it survives fragment recreation. onCreate
     * parses it back, so the fragment must be created here for getArguments to be non-null.
     */
    public static ReserveDetailFragment newInstance(JSONObject json) {
        ReserveDetailFragment fragment = new ReserveDetailFragment();
        Bundle b = new Bundle();
        b.putString("param1", json.toString());
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String json = getArguments().getString("param1");
        setupFromJson(json);
    }

    /**
     * Any format other than "", "courier" or "taxiCourier" changes none of the fields. A missing
     * required key makes getString throw, and the exception is caught and printed. Fields assigned
     * before that key keep their new values and later ones keep the old values.
     */
    private void setupFromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            String format = obj.optString("format", "");
            // Runs on each reparse of a "detail" response as well as on first creation, so the
            // outgoing handler is released before the new one takes its place.
            if(reserveHandler!=null) reserveHandler.clearListener();

            // optString returns "" when format is absent, so a plain trip detail is the default.
            if (format.equals("")) {
                TripDetailView p = new TripDetailView(context, obj);
                reserveHandler = p;
                contentView = p.getRootView();
                subtitle = "";
                title = obj.optString("title", "詳細資料");
                workId = obj.getString("wid");
                serviceId = obj.getString("svcId");
                stateId = obj.getString("stId");
                stateGroup = obj.getString("stGroup");
                serviceName = obj.getString("svcName");
                stateName = obj.getString("stName");
            } else if (format.equals("courier")) {
                OrderCardView c = new OrderCardView(context, obj);
                reserveHandler = c;
                contentView = c.getRootView();
                subtitle = c.getMemoValue();
                title = obj.optString("title", "詳細資料");
                workId = obj.getString("wid");
                serviceId = obj.getString("svcId");
                stateId = obj.getString("stId");
                stateGroup = obj.getString("stGroup");
                serviceName = obj.getString("svcName");
                stateName = obj.getString("stName");
            }
            else if (format.equals("taxiCourier")) {
                // Built with the activity rather than the plain context, and it reads its ids from
                // the nested "order" object.
                OrderCardView2 c = new OrderCardView2(activity, obj);
                reserveHandler = c;
                contentView = c.getRootView();
                subtitle = c.getSubtitle();
                JSONObject order = obj.getJSONObject("order");
                title = obj.optString("title", "詳細資料");
                serviceId = obj.getString("svcId");
                stateGroup = obj.getString("stGroup");
                workId = order.getString("wid");
                stateId= order.getString("stId");
                stateName=order.getString("stName");
                // Lets this card call onActionRequested.
                c.setListener(this);
                // The listener removes itself after the first layout pass, so the scroll happens
                // once for each content build. That pass comes after attachContent in
                // onCreateView, and by then scrollView is bound.
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // scroll to the position reported by the content once it is laid out
                        final int position=c.getContentHeight();
                        scrollView.smoothScrollTo(0, position);
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
            // serviceMap is replaced only when svcJson is present, so a response without it keeps
            // the previous map. populateButtons treats a missing map as a state with no actions.
            if (obj.has("svcJson")) {
                //svcJson是可選的
                serviceMap = new ReserveServiceMap(obj.getJSONObject("svcJson"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void populateButtons() {
        // actionButtons has three slots, so at most the first three actions are shown. Buttons past
        // the action count are cleared and hidden.
        GroupBean state = serviceMap == null ? null : serviceMap.getStates().get(stateId);
        closeButton.setOnClickListener(this::onCloseClick);
        if (state != null && state.getActions() != null) {

            for (int i = 0; i < actionButtons.length; i++) {
                // Every slot is reset first because the same buttons are refilled after a "detail"
                // response. Without the reset, old labels and listeners would stay on slots the
                // new state does not use.
                actionButtons[i].setText("");
                actionButtons[i].setVisibility(View.VISIBLE);
                actionButtons[i].setOnClickListener(null);

                if (i >= state.getActions().size()) {
                    actionButtons[i].setVisibility(View.INVISIBLE);//隱藏掉不需要顯示的部份
                    continue;
                }
                OrderItem a = state.getActions().get(i);
                String style = a.getStyle();
                String label = a.getLabel();

                // A slot whose action has an empty label stays hidden and has no listener.
                if (label.equals("")) {
                    actionButtons[i].setVisibility(View.INVISIBLE);
                    continue;
                }

                actionButtons[i].setText(label);

                styleButton(actionButtons[i], style);

                // The listener captures the current map and workId, so an existing button keeps
                // its target until populateButtons rebinds it.
                actionButtons[i].setOnClickListener(createActionClickListener(serviceMap, workId, a));
            }
        } else {
            // The current state has no entry or no actions, so the ids are logged and all three
            // buttons are cleared and hidden.
            CrashLog.logMessage("Cur Detail Reserve Work ID: "+workId);
            CrashLog.logMessage("Cur Detail Reserve State Id: "+stateId);
            for (Button button : actionButtons) {
                button.setText("");
                button.setOnClickListener(null);
                button.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing while contentView is null, for example when no known format was parsed.
     */
    private void attachContent() {
        if (contentView != null) {
            // Removing the view from its previous parent is needed because addView throws
            // IllegalStateException for a view that already has a parent. That happens when the
            // fragment's view is recreated with the same contentView.
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            scrollView.removeAllViews();
            // The right padding is in raw pixels, not dp.
            contentView.setPadding(0, 0, 12, 0);
            scrollView.addView(contentView);
            ShapeStyler.setStrokedBackground(handleView, "#FFFFFF", 6, "#007AFF" ,15);
            handleView.setText(subtitle);
            handleView.setVisibility("".equals(subtitle)?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Maps style codes "1" to "6" to fill, stroke and text colours. Any other code keeps the
     * button's current background and text colour, but the text size is still set to 24sp. A null
     * style throws NullPointerException in the string switch.
     */
    void styleButton(Button button, String style) {
        switch (style) {
            case "1":
                ShapeStyler.setHexRounded(button, "#007AFF", 3, "#007AFF", 20);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case "2":
                ShapeStyler.setHexRounded(button, "#999999", 3, "#000000", 20);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case "3":
                ShapeStyler.setHexRounded(button, "#FFFFFF", 3, "#000000", 20);
                button.setTextColor(Color.parseColor("#000000"));
                break;
            case "4":
                ShapeStyler.setHexRounded(button, "#82D72D", 3, "#82D72D", 20);
                button.setTextColor(Color.parseColor("#000000"));
                break;
            case "5":
                ShapeStyler.setHexRounded(button, "#D2050B", 3, "#D2050B", 20);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            case "6":
                ShapeStyler.setHexRounded(button, "#99D9EA", 3, "#99D9EA", 20);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The order of the next four calls matters: views are bound before content is attached and
        // buttons are filled, since both use the bound views.
        final View v = inflater.inflate(R.layout.reserve_detail_layout, container, false);

        bindViews(v);
        attachContent();
        populateButtons();
        titleView.setText(title);

        // BottomSheetBehavior.from throws IllegalArgumentException unless handleView is a direct
        // child of a CoordinatorLayout that has this behaviour.
        BottomSheetBehavior b = BottomSheetBehavior.from(handleView);

        b.setHideable(true);
        b.setSkipCollapsed(true);
        b.setState(BottomSheetBehavior.STATE_EXPANDED);
        // The handler is kept in sheetHandler so that onDestroyView can cancel the repeating
        // runnable below.
        final Handler uiHandler = sheetHandler = new Handler(getActivity().getMainLooper());
        // keep the bottom sheet shown near the top and hide it once scrolled down
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                // Polls every 100 ms. A scroll offset below 30 × AppState.speedFactor pixels
                // expands the sheet, and anything else hides it. For example, a factor of 2 gives
                // a 60-pixel threshold, so scrollY 59 shows the banner and scrollY 60 hides it.
                if (scrollView.getScrollY() < 30.0f * AppState.speedFactor) {
                    b.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    b.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
                // Reposts itself, so the loop runs until onDestroyView removes it.
                uiHandler.postDelayed(this, 100);
            }

        });

        shareButton.setOnClickListener(this::shareScreenshot);

        return v;
    }

    /**
     * Draws contentView at its current laid-out size into an RGB_565 bitmap and writes it as a
     * JPEG at quality 95 under a fixed cache file name, overwriting the previous shot. It then
     * offers the file through a FileProvider URI in a share chooser. Only IOException is caught.
     */
    private void shareScreenshot(View v) {
        if (contentView != null) {
            Uri fileUri;
            try {
                contentView.setDrawingCacheEnabled(true);
                Bitmap screenShot = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.RGB_565);
                Canvas c=new Canvas(screenShot);
                // RGB_565 has no alpha channel, so the theme colour is painted first. Transparent
                // parts of the content then show the theme colour rather than black.
                c.drawColor(activity.getResources().getColor(R.color.bg_theme));
                contentView.draw(c);
                String path = activity.getCacheDir()+ "/"+ "reserveScreenShot.jpg";
                OutputStream outputStream = null;
                File imageFile = new File(path);
                outputStream = new FileOutputStream(imageFile);
                int quality = 95;
                screenShot.compress(Bitmap.CompressFormat.JPEG, quality,
                        outputStream);
                outputStream.close();
                fileUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", imageFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The ids come from reserve_detail_layout; the three action slots map in order to btn1, btn2
     * and btn3.
     */
    private void bindViews(View v) {
        containerLayout = v.findViewById(R.id.container_layout);
        scrollView = v.findViewById(R.id.scroll_view);
        handleView = v.findViewById(R.id.handle_view);

        actionButtons[0] = v.findViewById(R.id.btn1);
        actionButtons[1] = v.findViewById(R.id.btn2);
        actionButtons[2] = v.findViewById(R.id.btn3);
        closeButton = v.findViewById(R.id.close_button);
        titleView = v.findViewById(R.id.title_view);
        shareButton = v.findViewById(R.id.share_button);
    }

    private void onCloseClick(View v) {

        closeScreen();
    }

    /**
     * The null check covers calls made after the fragment is detached, such as a late network
     * response.
     */
    private void closeScreen() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).popBackStack();
        }
    }

    private View.OnClickListener createActionClickListener(ReserveServiceMap serviceMap, String workId, OrderItem action) {
        return v -> {
            onActionClicked(action, serviceMap, workId, v);
        };
    }

    /**
     * A non-null menu takes precedence and opens a multi-choice dialog. Otherwise a non-empty
     * confirm text opens a yes/no dialog. Otherwise the action is submitted at once with an empty
     * selection.
     */
    private void onActionClicked(OrderItem action, ReserveServiceMap serviceMap, String workId, View v) {
        if (action.getMenu() != null) {
            Dialog dialog = createConfirmDialog(serviceMap, workId, action);
            dialog.show();
        } else if (!action.getConfirm().equals("")) {
            androidx.appcompat.app.AlertDialog.Builder b = createConfirmBuilder(serviceMap, workId, action);
            b.show();
        } else {

            submitAction(serviceMap, workId, action, "");
        }
    }

    /**
     * When confirmed, the dialog's selected items string is sent as the menu selection.
     */
    private Dialog createConfirmDialog(ReserveServiceMap serviceMap, String workId, OrderItem action) {
        MultiChoiceDialog dialog = new MultiChoiceDialog(context, action.getMenu());
        dialog.setConfirmCallback(() -> {
            submitAfterConfirm(dialog, serviceMap, workId, action);
        });
        return dialog.getDialog();
    }

    private androidx.appcompat.app.AlertDialog.Builder createConfirmBuilder(ReserveServiceMap serviceMap, String workId, OrderItem action) {
        androidx.appcompat.app.AlertDialog.Builder confirmBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
        confirmBuilder.setTitle("確認訊息");
        confirmBuilder.setMessage(action.getConfirm());
        confirmBuilder.setPositiveButton("確定", (dialog, id) -> {
            onConfirmed(serviceMap, workId, action, dialog, id);
        });
        // Cancelling only dismisses the dialog; no request is sent.
        confirmBuilder.setNegativeButton("取消", (dialog, id) -> {
            dismissDialog(dialog, id);
        });
        return confirmBuilder;
    }

    private void submitAfterConfirm(MultiChoiceDialog dialog, ReserveServiceMap serviceMap, String workId, OrderItem action) {
        String in = dialog.getSelectedItems();
        submitAction(serviceMap, workId, action, in);
    }

    private void onConfirmed(ReserveServiceMap serviceMap, String workId, OrderItem action, DialogInterface dialog, int id) {

        submitAction(serviceMap, workId, action, "");
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * The action supplies the target view, the next state group and the update command; string is
     * the menu selection, which is empty when there is none.
     */
    void submitAction(ReserveServiceMap serviceMap, String workId, OrderItem action, String string) {
        postRequest(serviceMap, workId, action.getView(), action.getStGroup(), action.getUpdCmd(), string);
    }

    /**
     * The location comes from the map coordinates when AppState.useMapOffset is set, and from
     * latValue and lngValue otherwise. The "menu" object is added only for a non-empty selection.
     * If a put fails, the exception is printed and the request is still sent with whatever fields
     * were already added.
     */
    void postRequest(ReserveServiceMap serviceMap, String workId, String view, String nextStateGroup, String updCmd, String menuSelectedItem) {
        JSONObject body = new JSONObject();
        try {
            body.put("wid", workId);
            body.put("svcId", serviceMap.getSvcId());
            body.put("mid", AppState.pageSix);
            body.put("updCmd", updCmd);
            body.put("stGroup", nextStateGroup);
            body.put("view", view);
            body.put("last_wid", "");
            body.put("list_cnt", "20");
            body.put("lat", AppState.useMapOffset ? AppState.mapLat : AppState.latValue);
            body.put("lng", AppState.useMapOffset ? AppState.mapLng : AppState.lngValue);
            body.put("chatroom", 1);
            if (menuSelectedItem.length() != 0) {
                JSONObject menu = new JSONObject();
                menu.put("Item_selected_str", menuSelectedItem);
                body.put("menu", menu);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response is handled in onComplete, which interprets the status and then routes on
        // the view name captured from this call.
        PostTask task = new PostTask(serviceMap.getUrl(), body, new AsyncCallback() {
            @Override
            public void onComplete(Object data) {

                handleResponse((String) data);
            }

            public void handleResponse(String response) {

                JSONObject obj;
                String stGroup = "";
                try {

                    obj = new JSONObject(response);
                    // "FAIL" shows status_msg when it is non-empty and then still routes by view
                    // with the returned stGroup; a FAIL response without stGroup throws and
                    // returns. "ERR" and any unknown status return without routing. "OK" reads
                    // stGroup with optString, so a missing value becomes "".
                    if ("FAIL".equals(obj.getString("status"))) {
                        String message = obj.getString("status_msg");
                        stGroup = obj.getString("stGroup");
                        if (!message.equals("")) {
                            AlertDialog.Builder b = new AlertDialog.Builder(context);
                            b.setMessage(message);
                            b.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog errDialog = b.create();
                            AlertDialogHelper.apply(errDialog).show();
                        }
                    } else if ("ERR".equals(obj.getString("status"))) {
                        return;
                    } else if("OK".equals(obj.getString("status"))) {
                        stGroup = obj.optString("stGroup");
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // "list" passes the fragment's serviceId, the returned stGroup and the raw
                // response to the listener, so setListener must have been called, and then closes
                // the screen. "detail" rebuilds this screen in place. Any other view name does
                // nothing.
                if (view.equals("list")) {
                    listener.setServiceId(serviceId);
                    listener.setStateGroup(stGroup);
                    listener.setResponse(response);

                    closeScreen();
                } else if (view.equals("detail")) {
                    // The response must have the same shape as the JSON given to newInstance,
                    // since it goes through the same parser and rebuilds content, buttons and
                    // title.
                    setupFromJson(response);
                    attachContent();
                    populateButtons();
                    titleView.setText(title);
                }
            }
        });

        // Each request runs on the shared AsyncTask thread pool.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the polling runnable so it no longer touches the destroyed view's scroll view and
        // bottom sheet.
        if (sheetHandler != null) sheetHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the current content object implements
        // ActivityResultListener; they are logged either way.
        if (reserveHandler instanceof ActivityResultListener)
        ((ActivityResultListener) reserveHandler).onActivityResult(requestCode, resultCode, data);
        Log.d("RESERVE DETAIL FRAGMENT","For Result :" + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results follow the same rule as activity results.
        if (reserveHandler instanceof ActivityResultListener)
        ((ActivityResultListener) reserveHandler).onRequestPermissionsResult(requestCode, permissions , grantResults);
        Log.d("RESERVE DETAIL FRAGMENT","Permission Result :" + requestCode);
    }

    @Override
    public void onActionRequested() {
        // Asks for a fresh detail view in the current state group, with no update command and no
        // menu selection.
        postRequest(serviceMap, workId, "detail", stateGroup, "", "");
    }

    // Receives the result of an update whose view returns to the list.
    public interface DetailListener {
        /**
         * Receives the service id of the screen that sent the request.
         */
        void setServiceId(String serviceId);

        /**
         * Receives the state group from the response, or "" when an OK response has none.
         */
        void setStateGroup(String stateGroup);

        /**
         * Receives the raw response text, unparsed.
         */
        void setResponse(String response);

    }
}
