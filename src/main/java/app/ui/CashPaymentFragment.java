/*
 * Shows a grid of payment options for a cash amount and reports payment and scan results in
 * dialogs. onCreate reads the arguments: amount, popToRoot, showTitle and a JSON list of item ids.
 * onCreateView builds the grid once and keeps the view, taking the listed items from
 * AppState.eventBus, or all of its items when the list is empty. The pay listener is set on the
 * task manager in onStart and cleared in onStop. Results come in through onPayResult, which moves
 * them to the UI thread, and through onActivityResult, which shows dialogs or posts an event.
 */
package app.ui;

import app.api.RecyclerHintSheet;
import app.command.AppCommands;
import app.config.AppState;
import app.dialog.MessageDialogs;
import app.payment.PaymentAdapter;
import app.offset.OffsetItem;
import app.scanner.ScanParser;
import app.scan.ScanResult;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class CashPaymentFragment extends BaseFragment implements DphTaskManager.PayListener {
    private LinearLayout container;
    /**
     * Amount text handed unchanged to the adapter; it stays empty when no "cash" argument is
     * given.
     */
    private String cashAmount = "";
    private boolean showTitle = false;
    private View rootView;
    private boolean popToRoot = false;
    private TextView payButton;
    private TextView titleView;
    private TextView backButton;
    private CashPaymentFragment selfRef;
    private DphTaskManager taskManager;
    private MainActivity activity;
    private PaymentAdapter qrAdapter;
    private RecyclerHintSheet recyclerPanel;
    /**
     * JSON array of item ids to show; an empty array means every item from AppState.eventBus is
     * listed.
     */
    private JSONArray qrList = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the activity field already being set by onAttach; a null activity here throws.
        taskManager = activity.createTaskManager();
        selfRef = this;
        Bundle args = getArguments();
        if(args != null){
            cashAmount = args.getString("cash", "");
            popToRoot = args.getBoolean("popToRoot",false);
            // newInstance puts only popToRoot, so fragments made by it fall back to true here and
            // show the title bar.
            showTitle = args.getBoolean("showTitle", true);
            try {
                // If the text is not a JSON array, qrList keeps its empty initial value and the
                // grid later lists all items.
                qrList = new JSONArray(args.getString("qrList", "[]"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates the fragment with only popToRoot set; cash and qrList then take their defaults in
     * onCreate.
     */
    public static CashPaymentFragment newInstance(boolean popToRoot) {
        CashPaymentFragment fragment = new CashPaymentFragment();
        Bundle args = new Bundle();
        args.putBoolean("popToRoot",popToRoot);
        fragment.setArguments(args);
        return fragment;
    }
    private View.OnClickListener onPayClick = (v)->onPayClicked(v);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment comes back from the back stack the
        // same view is returned; without this check each call would add another recycler panel to
        // the container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_cash_payment_method, container, false);
            this.container = rootView.findViewById(R.id.container);
            LinearLayout topView = rootView.findViewById(R.id.top_bar);
            topView.setVisibility(showTitle ? View.VISIBLE : View.GONE);

            payButton = rootView.findViewById(R.id.btn_redraw);

            payButton.setOnClickListener(onPayClick);
            titleView = rootView.findViewById(R.id.title);
            backButton = rootView.findViewById(R.id.redraw);
            backButton.setOnClickListener(this::onResetClicked);
            ArrayList<OffsetItem> paymentList = new ArrayList<>();
            if(qrList.length() != 0){
                for(int i = 0; i < qrList.length(); i++){
                    try {
                        // Ids that findById cannot resolve are skipped, so the grid can hold fewer
                        // items than qrList has ids.
                        String mapId = (String) qrList.getString(i);
                        if(AppState.eventBus.findById(mapId) != null)
                            paymentList.add(AppState.eventBus.findById(mapId));
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
            }else{
                paymentList.addAll(AppState.eventBus.getAll());
            }
            // Three columns, matching the width of 3 that spanSizeAt gives title rows.
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return spanSizeAt(position, paymentList);
                }
            });
            // Each adapter is built around this fragment and the list gathered above, and is then
            // given the amount text.
            qrAdapter = new PaymentAdapter(this, paymentList);
            qrAdapter.setAmount(this.cashAmount);
            recyclerPanel = new RecyclerHintSheet(getActivity(), layoutManager);
            recyclerPanel.setAdapter(qrAdapter);
            this.container.addView(recyclerPanel.getView());
        }
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (MainActivity)context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this is null, onStart no longer registers the pay listener.
        taskManager = null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The title turns white while a trip is pending and black otherwise.
        titleView.setTextColor(Color.parseColor(AppState.hasPendingTrip?"#FFFFFF":"#000000"));
        payButton.setCompoundDrawablesWithIntrinsicBounds(2131231137,0,0,0);
    }
    /** Set DphTaskManagerListener to receive pay result */
    @Override
    public void onStart() {
        super.onStart();
        // Register only when a task manager exists; onDestroy sets it to null.
        if(taskManager!=null)
            taskManager.setPayListener(this);
    }

    /** Clears the pay result listener */
    @Override
    public void onStop() {
        super.onStop();
        taskManager.setPayListener(null);
    }

    /** Handles the results of the scanner and payment requests */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 carries a scan result; codes 101 to 103 carry a transaction result.
        if (requestCode == 100) {
            ScanResult result = ScanParser.parse(data);
            if(result.isSuccess()) {
                MessageDialogs.showMessage(requireContext(), "", result.getMessage()).show();
            } else {
                MessageDialogs.showMessage(requireContext(), "錯誤訊息", result.getMessage()).show();
            }
        } else if(requestCode==101
                || requestCode==102
                || requestCode==103){
            String err = "交易失敗！";
            if(data!=null){
                // A missing "state" extra defaults to 1, so it is handled as a failure.
                int state = data.getIntExtra("state", 1);
                String msg = data.getStringExtra("msg");
                int amount = data.getIntExtra("amount", -1);
                if(state==0){
                    // On state 0 no dialog is shown; a status event with the returned message is
                    // posted instead.
                    EventBus.getDefault().post(AppCommands.bh5Status(true, msg));
                } else {
                    // A failure that comes without a message shows the generic failure text.
                    msg = msg==null?err:msg;
                    MessageDialogs.showMessage(requireContext(), "錯誤訊息", msg).show();
                }
            }else{
                // A result with no Intent at all is treated as a failed transaction.
                MessageDialogs.showMessage(requireContext(), "錯誤訊息", "交易失敗！").show();
            }
        }
    }
    /** Title rows span the whole grid width, other items one column. */
    private int spanSizeAt(int position, ArrayList<OffsetItem> paymentList) {
        // For items [title, a, b, c, d] the spans are 3,1,1,1,1: the title fills one row, a, b and
        // c share the next, and d starts a third row.
        return paymentList.get(position).type.equals("title")?3:1;
    }
    private void onPayClicked(View view) {
        // When logged in with shiftState 0, all fragments are hidden whatever popToRoot says;
        // otherwise popToRoot chooses between hiding all and popping one level.
        if(AppState.isLoggedIn() && AppState.shiftState == 0)
            activity.hideAll();
        else
            if(popToRoot) {
                activity.hideAll();
            } else {
                activity.popBackStack();
            }
    }
    private void onResetClicked(View view) {
        activity.hideAll();
        // The "METER" "8" command and the counterU reset happen only in those states, but the
        // collection timer is started in every case.
        if(AppState.isStateOneOrNine()) {
            taskManager.sendCommand("METER", "8");
            AppState.counterU = 0;
        }
        taskManager.startCollectionTimer();
    }
    private void goBack(){
        activity.hideAll();
    }
    private void showPaymentResult(String errorCode, String message){
        // Only error code "1" counts as success; the success dialog's action calls goBack, which
        // hides all fragments.
        if(errorCode.equals("1")) {
            MessageDialogs.showMessageWithAction(activity, "收款成功", message, this::goBack).show();
        } else {
            MessageDialogs.showMessage(activity, "收款失敗", message).show();
        }
    }
    @Override
    public void onPayResult(String errorCode, final String message, boolean checkOrderState) {
        // Dialogs must be built on the UI thread, so the result is passed through runOnUiThread
        // whatever thread calls this listener.
        activity.runOnUiThread(()->showPaymentResult(errorCode, message));
    }
}
