/*
 * Builds a menu dialog of contact actions for the current order. The title and content come from
 * phoneDataPref, and the standard button row is hidden in favour of a scrolling container of
 * labelled groups. The groups are chat rooms, a passenger call started through PayTalkTask with
 * ReassignCallback, reassignment, and agent numbers read from a stored JSON list. Reassignment
 * either queries a fee on a worker thread and then shows BookInfoDialog, or sends a request and
 * then shows WorkFormDialog. Results come back to the UI thread through runOnUiThread. The chat
 * and reassign groups are kept in fields so setChatEnabled, updateReassignState and
 * disableReassign can dim them after construction.
 */
package app.dialog;

import app.config.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.PayTalkTask;

import app.api.PrefsHelper;
import app.reassign.ReassignFeeRequest;
import app.reassign.WorkFormDialog;
import app.voucher.BookInfoDialog;
import app.voucher.ReassignFeeApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchDialog extends DialogBase {
    /**
     * Built once by the constructor; the public methods below rely on it and the group fields
     * already being set.
     */
    Dialog dialog = null;
    LinearLayout container = null; 
    /**
     * Label above the chat buttons; chatButtons holds those buttons so setChatEnabled can dim the
     * label and buttons together.
     */
    TextView chatButton=null;
    ArrayList chatButtons=null;
    /**
     * Label and buttons for reassignment, kept for updateReassignState and disableReassign.
     */
    TextView reassignButton=null;
    ArrayList reassignButtons=null;
    TextView serviceHint=null;
    ArrayList agentButtons=null;
    /**
     * Must be a MainActivity for the chat buttons, which cast it.
     */
    Activity activity = null;
    public DispatchDialog( Activity ac ) {
        activity = ac;
        buildDialog();
    }
    
    /**
     * Reuses DialogBase's simple layout: the yes button is hidden but keeps its space, and the
     * close button becomes an icon only. The standard button row and divider are hidden, so only
     * the scrolling container of actions remains.
     */
    private Dialog buildDialog() {

        dialog = DialogBase.createSimpleDialog(activity);

        TextView title = dialog.findViewById(R.id.title); 
        TextView content = dialog.findViewById(R.id.content);
        TextView yesButton = dialog.findViewById(R.id.yesButton);
        TextView noButton = dialog.findViewById(R.id.closeButton);
        View divider = (View) dialog.findViewById(R.id.horizontal_divider);
        LinearLayout buttonWrapper = (LinearLayout) dialog.findViewById(R.id.buttonWrapper);
        container = (LinearLayout) dialog.findViewById(R.id.container);

        String titleString = PrefsHelper.getString2 (
            activity,
            PrefsHelper.phoneDataPref,
            "title",
            "撥打555000接通乘客"
        );

        String contentString = PrefsHelper.getString2 (
            activity,
            PrefsHelper.phoneDataPref,
            "content",
            ""
        );

        title.setText(titleString);
        title.setTextColor(Color.parseColor(DialogBase.textColor));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        content.setText(contentString);
        content.setTextColor(Color.parseColor(DialogBase.textColor));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        yesButton.setVisibility(View.INVISIBLE);

        noButton.setOnClickListener(this::dismissOnClick);
        noButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_q_delete, 0, 0, 0);
        noButton.setText("");
        noButton.setVisibility(View.VISIBLE);

        DialogBase.setOrientation(buttonWrapper, LinearLayout.VERTICAL);
        ScrollView scrollView = (ScrollView) dialog.findViewById(R.id.scrollView);
        // Height 0 with weight 1 lets this scroll view take the remaining height of its
        // LinearLayout parent; the cast requires that parent type.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1.0f;
        ScrollView scrollView2 = (ScrollView) dialog.findViewById(R.id.scrollView2);
        scrollView2.setVisibility(View.GONE);

        populateContainer();

        buttonWrapper.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        new ArrayList();

        DialogBase.setKeyDismissListener(dialog);

        return dialog;
    }

    /**
     * Padding is in raw pixels: 20 above and below, 30 on the right, none on the left.
     */
    private TextView createButton(String text, View.OnClickListener onClick) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setPadding ( 
            0,
            20 ,
            30 ,
            20 
        );
        button.setTextColor(Color.parseColor("#007AFF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(onClick);
        return button;
    }

    /**
     * Each chat button appears only when its AppState code is exactly "1", and both codes must be
     * non-null. With neither code set, the list is empty but its label is still shown.
     */
    private ArrayList createChatButtons() {
        ArrayList list = new ArrayList();
        if (AppState.endCode.equals("1")) {
            list.add( this.createButton( "乘客聊天室", (v) -> this.onPassengerChatClick(v)) );
        }
        if (AppState.startCode.equals("1")) {
            list.add( this.createButton( "客服聊天室", (v) -> this.onServiceChatClick(v)) );
        }
        return list;
    }

    private ArrayList createReassignButtons() {
        ArrayList list = new ArrayList();
        list.add(
            this.createButton( "請求派另一輛車", (v) -> this.onReassignClick(v))
        );
        return list;
    }

    /**
     * Builds every group and stores the chat and reassign ones in fields, then adds them in
     * display order: chat, call, reassign, agents. The display order differs from the build order,
     * so moving a group means editing the addView blocks.
     */
    private void populateContainer() {
        container.setVisibility(View.VISIBLE);

        TextView label_1 = this.createLabel("撥通乘客電話");
        ArrayList dispatchButtons = this.createCallButtons();

        chatButton = this.createLabel("聊天室聯絡乘客");
        chatButtons = this.createChatButtons();

        reassignButton = this.createLabel("改派");
        reassignButtons = this.createReassignButtons();

        serviceHint = this.createLabel("客服協助:忙線時請等候");

        agentButtons = this.createAgentButtons("agentList", "[]");

        container.addView(chatButton);
        for (int i=0; i<chatButtons.size(); i++) {
            container.addView((View) chatButtons.get(i));
        }

        container.addView  ( label_1 ) ;
        for (int i=0; i<dispatchButtons.size(); i++) {
            container.addView(  (View)  dispatchButtons.get(i) )  ;
        }

        container.addView(reassignButton);
        for (int i=0; i<reassignButtons.size(); i++) {
            container.addView((View) reassignButtons.get(i));
        }

        container.addView(serviceHint);
        for (int i=0; i<agentButtons.size(); i++) {
            container.addView((View) agentButtons.get(i));
        }
    }

    private ArrayList createCallButtons() {
        ArrayList buttons = new ArrayList();
        buttons.add ( this.createButton("撥給乘客", (v) -> this.onDispatchClick(v)) );
        return buttons;
    }
    /**
     * The preference holds a JSON array of objects. btnTitle labels each button, and each lambda
     * captures its own object so that object's phone is dialed on tap. The default "[]" gives no
     * buttons; malformed JSON is printed, and the buttons built before the error are kept.
     */
    private ArrayList createAgentButtons(String key, String defalutString) {
        ArrayList buttons = new ArrayList();
        String listString = PrefsHelper.getString2(activity, PrefsHelper.phoneDataPref, key, defalutString);
        try {
            JSONArray list = new JSONArray(listString);
            for (int i=0; i<list.length(); i++) {
                JSONObject agent = list.getJSONObject(i);
                buttons.add(this.createButton(agent.optString("btnTitle", ""), (v) -> this.onAgentCallClick(agent, v)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buttons;
    }

    /**
     * Section label with a 20 px top margin, left aligned, in 22 dp black text.
     */
    private TextView createLabel( String text ) {
        TextView header = new TextView(activity);
        LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        headerLayoutParams.topMargin = 20;
        header.setLayoutParams(headerLayoutParams);
        header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        header.setTextColor(Color.parseColor("#000000"));
        header.setGravity(Gravity.LEFT);
        header.setText(text);
        return header;
    }

    private void dismissOnClick( View v) {
        dialog.dismiss();
    }

    /**
     * Same as onServiceChatClick except that it passes false as openChat's second argument.
     */
    private void onPassengerChatClick(View v) {
        dialog.dismiss();
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.openChat( AppState.flagText, false );
    }

    private void onServiceChatClick(View v) {
        dialog.dismiss();
        MainActivity mainActivity = (MainActivity) activity;
        mainActivity.openChat( AppState.flagText, true );
    }

    /**
     * Runs on the UI thread. The local dialog shadows the field: the menu is closed first, then
     * the booking info dialog is built from the current book id and the fee result and shown.
     */
    private void showQueryResult(ReassignFeeApi.ReassignFeeResult  reassignFeeResult) {
        dialog.dismiss();
        BookInfoDialog bookInfoDialog = new BookInfoDialog( activity, AppState.networkHelper.getBookWid(), reassignFeeResult);
        Dialog dialog = bookInfoDialog.build();
        dialog.show();
    }

    /**
     * Runs on a worker thread, so getResult blocks off the UI thread. Both paths hop to the UI
     * thread to show their dialog.
     */
    private void handleQueryTask(ReassignFeeApi apiTask) {
        try {
            final ReassignFeeApi.ReassignFeeResult reassignFeeResult  = ( ReassignFeeApi.ReassignFeeResult ) apiTask.getResult();
            activity.runOnUiThread(() -> this.showQueryResult(reassignFeeResult));
        } catch (ApiErrorException e) {
            // The error text here is fixed, while handleReassignTask shows the exception's own
            // message.
            activity.runOnUiThread(() -> MessageDialogs.showMessage(activity, "錯誤", "取得資訊失敗").show());
        }
    }

    /**
     * Runs on the UI thread after onReassignClick has already dismissed the menu; shows the work
     * form built from the fee result.
     */
    private void showReassignResult(ReassignFeeRequest.ReassignFeeResult reassignFeeResult ) {
        dialog.dismiss();
        Dialog dialog = new WorkFormDialog(activity, AppState.flagText, reassignFeeResult).getDialog();
        dialog.show();
    }

    /**
     * Runs on a worker thread, where getResult blocks; both outcomes are posted to the UI thread.
     */
    private void handleReassignTask( ReassignFeeRequest reassignFeeRequest ) {
        try {
            final ReassignFeeRequest.ReassignFeeResult reassignFeeResult  = ( ReassignFeeRequest.ReassignFeeResult ) reassignFeeRequest.getResult();
            activity.runOnUiThread(() -> this.showReassignResult(reassignFeeResult));
        } catch (ApiErrorException e) {
            activity.runOnUiThread(() -> MessageDialogs.showMessage(activity, "錯誤", e.getMessage()).show());
        }
    }

    /**
     * With book work, the fee is queried for the current book id, and the menu stays open until
     * showQueryResult closes it. Otherwise a reassign request for AppState.flagText starts and the
     * menu closes at once, so its result or error appears after the menu is gone. Each click
     * starts a new thread.
     */
    private void onReassignClick(View v) {
        if ( AppState.networkHelper.hasBookWork() ) {
            ReassignFeeApi apiTask = new ReassignFeeApi(AppState.networkHelper.getBookWid());
            Thread t1 = new Thread(() -> this.handleQueryTask(apiTask));
            t1.start();
        }
        else {
            final ReassignFeeRequest reassignFeeRequest = new ReassignFeeRequest(AppState.flagText);
            Thread t1 = new Thread(() -> handleReassignTask(reassignFeeRequest));
            t1.start();
            dialog.dismiss();
        }
    }

    /**
     * Starts the call-setup task for AppState.flagText and leaves the menu open; ReassignCallback
     * gets this dialog so it can reach the activity.
     */
    private void onDispatchClick(View v) {
        new PayTalkTask(
            activity,
            AppState.flagText,
            PayTalkTask.WidType.WID_TYPE_DPH,
            new ReassignCallback ( this )
        ).execute();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; a
     * missing phone yields just "tel:".
     */
    private void onAgentCallClick(JSONObject obj, View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+obj.optString("phone", "")));
        activity.startActivity(intent);
        dialog.dismiss();
    }

    public Dialog getDialog () {
        return dialog;
    }

    /**
     * Sets 35% opacity when disabled; the label and each chat button change together.
     */
    public void setChatEnabled ( boolean shouldEnable ) {
        this.chatButton.setEnabled(shouldEnable);
        this.chatButton.setAlpha(shouldEnable ? 1f : 0.35f);
        for (int i=0; i<chatButtons.size(); i++) {
            ((TextView) this.chatButtons.get(i)).setEnabled(shouldEnable);
            ((TextView) this.chatButtons.get(i)).setAlpha(shouldEnable ? 1f : 0.35f);
        }
    }

    /**
     * Reassign stays enabled unless there is book work, the mode flag is unset and
     * bookReassignEnabled is false. For example, book work with the flag unset and the preference
     * true still enables it. The label only changes opacity.
     */
    public void updateReassignState () {
        boolean enable = true;
        if ( AppState.networkHelper.hasBookWork() ) {
            boolean reassignEnabled = false;
            reassignEnabled = PrefsHelper.getBoolean2(this.activity, PrefsHelper.dphVarsPref, "bookReassignEnabled", false);
            if (!AppState.isModeFlagSet() && !reassignEnabled) {
                enable = false;
            }
        }

        this.reassignButton.setAlpha(enable ? 1f : 0.35f);
        for (int i=0; i<reassignButtons.size(); i++) {
            ((TextView) this.reassignButtons.get(i)).setEnabled(enable);
            ((TextView) this.reassignButtons.get(i)).setAlpha(enable ? 1f : 0.35f);
        }
    }

    /**
     * Unlike updateReassignState, this disables the buttons whatever the current state is.
     */
    public void disableReassign () {
        this.reassignButton.setAlpha(0.35f);
        for (int i=0; i<reassignButtons.size(); i++) {
            ((TextView) this.reassignButtons.get(i)).setEnabled(false);
            ((TextView) this.reassignButtons.get(i)).setAlpha(0.35f);
        }
    }
}
