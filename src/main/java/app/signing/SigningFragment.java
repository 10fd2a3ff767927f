/*
 * Runs a multi-step electronic signing payment inside one fragment, where the integer field step
 * picks the page that updateStep puts into contentFrame: 7 phone authorization, 2 confirmation, 0
 * amount entry, 4 company list, 5 route list, 6 task list, and 3 the waiting dialog. The
 * authorization page asks GetPhoneTask for the passenger's bound number, and after the driver
 * confirms it, GetSigning loads the companies that the confirmation page chooses from. Choosing a
 * company may load negotiated routes and preselect a task. Confirming an amount optionally sends
 * UpdateSigningTask, then StartTrans, and pollTransRunnable then queries GetTransResult every 5
 * seconds until a final code arrives or the driver cancels. All pages are inflated once in
 * onViewCreated and reused, and every selection lives in fields the pages share, so no page method
 * may run before onViewCreated.
 */
package app.signing;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;

import app.config.AppState;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DialogBase;
import app.dialog.MessageDialogs;

import app.ui.MainActivityFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;
import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.AVLoadingIndicatorView;
import com.zalsalix.onedrv.onedrive.Utils.Signing.DelMvpnBindPhoneTask;
import com.zalsalix.onedrv.onedrive.Utils.Signing.GetPhoneTask;
import com.zalsalix.onedrv.onedrive.Utils.Signing.GetSigning;
import com.zalsalix.onedrv.onedrive.Utils.Signing.GetSigningNego;
import com.zalsalix.onedrv.onedrive.Utils.Signing.GetTransResult;
import com.zalsalix.onedrv.onedrive.Utils.Signing.SigningBean;
import com.zalsalix.onedrv.onedrive.Utils.Signing.SigningNegoBean;
import com.zalsalix.onedrv.onedrive.Utils.Signing.StartTrans;
import com.zalsalix.onedrv.onedrive.Utils.Signing.UpdateSigningTask;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;

import indicator.LoadingIndicator;

import loading.LoadingDialogFactory;

import app.api.KeyboardUtils;
import app.api.ListAdapterBase;
import app.api.ShapeStyler;

import app.offset.SignItem;

import util.ResultPair;

public class SigningFragment extends MainActivityFragment {

    private final String TAG = SigningFragment.class.getSimpleName();

    private MainActivity mainActivity;

    private DphTaskManager taskManager;

    private GetPhoneTask phoneTask;

    private TextView backButton;

    private TextView titleText;

    private TextView hintText;

    private TextView nextButton;

    private TextView subtitleText;

    private FrameLayout contentFrame;

    private View amountPage;

    private TextView cashTitle;

    private TextView cashSubtitle;

    private EditText amountInput;

    private TextView feeHint;

    private TextView payTypeText;

    private TextView payTypeHint;

    private View authPage;

    private View confirmPage;

    private EditText phoneInput;

    private View companyPage;

    private ClickableRecyclerView companyList;

    private CompanyAdapter companyAdapter;

    private TextView stepLabel;

    private TextView companyNameText;

    private TextView memoText;

    private RadioGroup paymentGroup;

    private RadioButton cashRadio;

    private RadioButton negoRadio;

    private TextView addressText;

    private TextView taskLabel;

    private TextView taskNameText;

    private View routePage;

    private ClickableRecyclerView routeList;

    private RouteAdapter routeAdapter;

    private View taskPage;

    private ClickableRecyclerView taskList;

    private TaskAdapter taskAdapter;

    private TextView cancelButton;

    private Dialog resultDialog;

    private TextView resultCompany;

    private TextView resultPhone;

    private TextView resultAmount;

    private Dialog loadingDialog;

    /**
     * Latest non-empty SigningBean list from GetSigning; showPhonePage reads its size and scans
     * it, so it must be set before step 2 is shown.
     */
    private ArrayList companies;

    /**
     * Negotiated routes from the last successful GetSigningNego call for a negotiable company; the
     * route radio's listener takes the entry at index 0 as its default.
     */
    private ArrayList routes;

    /**
     * Counts as the chosen route only while the route radio is checked; code that needs the
     * effective route reads it through getCheckedRoute.
     */
    private SigningNegoBean selectedRoute;

    /**
     * Looked up in onViewCreated from the "qrId" argument; the amount page takes its payment-type
     * texts from it.
     */
    private SignItem request;

    /**
     * Reset to null on each company reload, which makes showPhonePage pick the first usable
     * company by itself.
     */
    private SigningBean selectedCompany;

    /**
     * Amount parsed when the driver confirms the amount page; it stays 0 until then, and once
     * positive it replaces any preset amount whenever the amount page is shown again.
     */
    private int cashAmount;

    /**
     * Upper bound enforced by amountWatcher: 9999 passes, 10000 disables the confirm button and
     * shows the fee hint.
     */
    private int maxAmount = 9999;

    private int counter = 0;

    /**
     * Transaction id returned by StartTrans; every poll of GetTransResult sends it.
     */
    private String transId;

    private String phoneNumber;

    /**
     * Seeded from AppState.flagText in onAttach, passed to GetPhoneTask and StartTrans, and set to
     * "" when the bound number is unusable so the next authorization round starts without it.
     */
    private String deviceId;

    private SigningBean.SigningTask selectedTask;

    /**
     * Starts at 7, so the first refreshStep from onResume shows the authorization page.
     */
    private int step = 7;

    /**
     * Set by the cancel button; once true, a non-final poll result no longer schedules another
     * poll, so polling stops quietly.
     */
    private boolean cancelled = false;

    /**
     * Carries the transaction poll; onDestroyView removes pollTransRunnable from it.
     */
    private Handler mainHandler = new Handler();

    /**
     * Carries the delayed GetPhoneTask retries; onDestroyView clears all its pending messages so
     * no retry fires after the view is gone.
     */
    private Handler resultHandler = new Handler();

    private boolean isLoading = false;

    /**
     * Picks lighter or darker colors for the amount page's subtitle and hint from
     * AppState.hasPendingTrip; the same flag drives the list cell colors below.
     */
    private void applyTextColors() {
        cashSubtitle.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF" : "#000000"));
        amountInput.setHintTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4" : "#D4D4D4"));
    }

    /**
     * The qr id is later used as the key into AppState.eventBus, and the cash Integer is read back
     * with getInt, so a missing or null value falls to the -1 default in showAmountPage.
     */
    public static SigningFragment newInstance(String param1, Integer param2) {
        SigningFragment fragment = new SigningFragment();
        Bundle args = new Bundle();
        args.putString("qrId", param1);
        args.putSerializable("cash", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns without doing anything when the fragment is detached; otherwise posts updateStep to
     * the UI thread, so it can be called from task callbacks and handler runnables alike.
     */
    private void refreshStep() {
        Activity activity = getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> updateStep());
    }

    /**
     * Every step change first dismisses the result dialog, which is how cancelling or a failed
     * payment leaves the waiting screen; a step value with no case only does that dismissal.
     */
    private void updateStep() {
        resultDialog.dismiss();
        switch(step) {
            case 0:
                contentFrame.removeAllViews();
                showAmountPage();
                break;
            case 2:
                contentFrame.removeAllViews();
                showPhonePage();
                break;
            // The waiting dialog opens over the page already in the frame, so this case leaves the
            // frame's views in place.
            case 3:
                showResultDialog();;
                break;
            case 4:
                contentFrame.removeAllViews();
                showCompanyPage();
                break;
            case 5:
                contentFrame.removeAllViews();
                showRoutePage();
                break;
            case 6:
                contentFrame.removeAllViews();
                showTaskPage();
                break;
            case 7:
                contentFrame.removeAllViews();
                showAuthPage();
                break;
        }
    }

    /**
     * The next button is hidden here, so the page advances through the GetPhoneTask callback
     * rather than through a tap.
     */
    private void showAuthPage() {
        titleText.setText("企業乘客手機號授權畫面");
        subtitleText.setVisibility(View.GONE);
        contentFrame.addView(authPage);

        backButton.setOnClickListener(this::onCloseClicked);
        ShapeStyler.styleTextView(mainActivity, nextButton, 3, 17, 24, "下一步");
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(loadCompaniesListener);

        // Detaching the previous task's callbacks before starting a new one means a late answer
        // from an earlier round cannot act on this round.
        if(phoneTask != null) phoneTask.setCallbacks(null);
        phoneTask = new GetPhoneTask(mainActivity, deviceId, new ResultCallback() {
            @Override
            public void onResult(Object value) {
                handleGetPhone((GetPhoneTask.GetPhoneBean)value);
            }

            // When both wid and widPhone are present, widPhone is the number to confirm; otherwise
            // bean.phone is used, and if that is empty too the page restarts itself after 500 ms.
            // POLLING retries the same lookup after 5 s. ERR and ERR_E show a dialog whose button
            // leaves the fragment. Any other status does nothing.
            public void handleGetPhone(GetPhoneTask.GetPhoneBean bean) {
                if(bean.status.equals("OK")) {
                    if(bean.wid.length() == 0 || bean.widPhone.length() == 0){
                        if(bean.phone.length() == 0) {
                            // Going through onUnbound clears deviceId and re-enters step 7, which
                            // builds a new GetPhoneTask, so an unbound passenger makes the lookup
                            // repeat every half second until a number appears.
                            resultHandler.postDelayed(() -> onUnbound(), 500);
                        } else {
                            phoneNumber = bean.phone;
                            String ss = lastFourDigits(phoneNumber);
                            Dialog d = MessageDialogs.buildMessageDialog(mainActivity, "請確認乘客門號", "叫車後4碼"+ss+"，請問乘客，用簽單手機號是否相同。如相同，可不必授權，直接按下方按鍵。", "確認乘客手機號用簽單",() -> onPhoneSame(), "不同手機",() -> onPhoneDifferent());
                            // Not cancelable, so the driver must pick one of the two answers to
                            // move on.
                            d.setCancelable(false);
                            d.show();
                        }
                    } else {
                        phoneNumber = bean.widPhone;
                        String ss = lastFourDigits(phoneNumber);
                        Dialog d = MessageDialogs.buildMessageDialog(mainActivity, "提示", "叫車後4碼"+ss+"，請問乘客，用簽單手機號是否相同。如相同，可不必授權，直接按下方按鍵。", "確認乘客手機號用簽單",() -> onWidSame(), "不同手機",() -> onWidDifferent());
                        d.setCancelable(false);
                        d.show();
                    }
                } else if(bean.status.equals("POLLING")) {
                    // Re-entering step 7 rebuilds the page and starts a fresh GetPhoneTask, giving
                    // a 5 second poll for as long as the server answers POLLING.
                    resultHandler.postDelayed(() -> onPollingRetry(), 5000);
                } else if(bean.status.equals("ERR")){
                    MessageDialogs.showMessageWithButton(mainActivity, "錯誤", "授權未成功", "確定", () -> onErrorExit()).show();
                } else if(bean.status.equals("ERR_E")) {
                    MessageDialogs.showMessageWithButton(mainActivity, "錯誤", "伺服器未回應，請稍後再嘗試", "確定", () -> onServerErrorExit()).show();
                }
            }

            private void onWidSame() {
                reloadCompanies();
            }

            // Clears deviceId before unbinding, unlike onPhoneDifferent, so the authorization
            // round that follows runs without the wid-based id.
            private void onWidDifferent() {
                deviceId = "";
                deleteBindPhone();
            }

            private void onPhoneSame(){
                reloadCompanies();
            }

            // Unbinds without touching deviceId; handleBindResult then brings the driver back to
            // the authorization page if the unbind succeeds.
            private void onPhoneDifferent() {
                deleteBindPhone();
            }

            private void onUnbound() { // user has to authorize
                deviceId = "";
                step = 7;
                refreshStep();
            }

            private void onPollingRetry() { // retry getPhone
                step = 7;
                refreshStep();
            }

            private void onErrorExit() {
                mainActivity.popBackStack();
            }

            private void onServerErrorExit() { // system error
                mainActivity.popBackStack();
            }
        });
        phoneTask.execute();
    }

    /**
     * Keeps only the last four characters, for example "123456" becomes "3456"; a string of four
     * characters or fewer is returned as it is.
     */
    private String lastFourDigits(String phoneNumber) {
        if (phoneNumber.length() <= 4) return phoneNumber;
        return phoneNumber.substring((phoneNumber.length() - 4));
    }

    /**
     * Builds the amount page each time step 0 is shown; the amount preset, the button state and
     * the focus are all recomputed from the current fields.
     */
    private void showAmountPage() {
        titleText.setText("手機門號使用電子簽單");
        subtitleText.setVisibility(View.GONE);

        ShapeStyler.styleTextViewHex(mainActivity, amountInput, "#F2F2F2", "#000000", 17, 20, "");

        cashTitle.setVisibility(View.INVISIBLE);
        cashSubtitle.setVisibility(View.GONE);
        payTypeHint.setVisibility(View.GONE);
        // Removing the watcher before adding it keeps a single registration, although this method
        // runs each time the page is shown.
        amountInput.removeTextChangedListener(amountWatcher);
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.requestFocus();

        // Later lines override earlier ones: the cash argument, then a digits-only "amount"
        // argument, then the checked route's price. For example, cash 150 with a checked route
        // priced 300 gives 300.
        int cash = getArguments().getInt("cash", -1);
        // The server's "qr" page jump (DphTaskManager) gives the amount as the string "amount".
        String amount = getArguments().getString("amount", "");
        if (amount.matches("\\d+")) cash = Integer.parseInt(amount);
        if(getCheckedRoute() != null) cash = selectedRoute.getPrice();
        // The payment-type text follows the preset amount only; an amount the driver typed earlier
        // (cashAmount) does not change which text is shown.
        if(cash > 0) {
            payTypeText.setText(request.cashText);
        } else {
            payTypeText.setText(request.noCashText);
        }
        if(cash > 0) amountInput.setText(""+cash);
        // A previously confirmed amount wins over every preset, so returning to this page shows
        // what the driver last entered.
        if(cashAmount > 0) amountInput.setText(""+cashAmount);
        // An empty or "0" field starts with the confirm button dimmed and disabled; any other text
        // goes through the watcher's rules so the button matches the value.
        if(amountInput.getText().toString().length() == 0 || amountInput.getText().toString().equals("0")) {
            nextButton.setAlpha(0.2f);
            nextButton.setEnabled(false);
        } else {
            amountWatcher.afterTextChanged(amountInput.getText());
        }
        amountInput.setHint("輸入金額");

        contentFrame.addView(amountPage);
        // On this page the back button returns to the confirmation page (step 2) rather than
        // closing the fragment.
        backButton.setOnClickListener(this::onAmountNext);
        ShapeStyler.styleTextView(mainActivity, nextButton, 3, 17, 24, "已確認金額");
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setOnClickListener(amountConfirmListener);

        applyTextColors();
        KeyboardUtils.showKeyboard(requireContext(), amountInput);
    }

    /**
     * Lists the loaded companies with a check mark on the current one; tapping a usable entry
     * selects it and returns to the confirmation page.
     */
    private void showCompanyPage() {
        titleText.setText("請乘客選擇公司");
        subtitleText.setVisibility(View.GONE);
        contentFrame.addView(companyPage);
        companyList.setOnItemClickListener((v, position) -> {
            SigningBean bean = (SigningBean)companyAdapter.getItem(position);
            // Entries with no signing id, or outside their allowed ride time, only show an error
            // dialog and leave the selection unchanged.
            if(bean.getId().isEmpty()) {
                MessageDialogs.showMessage(mainActivity, "錯誤提示", "該公司無簽單可用").show();
                return;
            }
            if(!bean.isRideTime()) {
                MessageDialogs.showMessage(mainActivity, "錯誤提示", bean.getNoRideTimeMsg()).show();
                return;
            }
            selectCompany(bean);
            step = 2;
            refreshStep();
        });
        companyAdapter.setItems(companies);
        // selectedCompany must be non-null here; the confirmation page sets it before it offers
        // the company row.
        companyAdapter.setSelectedId(selectedCompany.getCompanyId());
        backButton.setOnClickListener(v -> {
            step = 2;
            refreshStep();
        });
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(null);
    }

    /**
     * Shows the company and its signing id, clears any chosen route, and sets up the route and
     * task choices that belong to this company.
     */
    private void selectCompany(SigningBean bean) {
        selectedCompany = bean;
        companyNameText.setText(bean.getCompanyName()+" - 單號 "+bean.getId());

        // Clearing the route checks the cash radio, so a route from the previous company can never
        // stay selected.
        selectRoute(null);
        // For negotiable companies the route radio is enabled only if GetSigningNego returns at
        // least one route; on failure the loading dialog closes and routes keeps its previous
        // value.
        if(bean.isNego()) {
            loadingDialog.show();
            new GetSigningNego(phoneNumber, bean.getId(), new CallbackTask.Listener(){
                @Override
                public void onSuccess(Object result) {

                    ArrayList arr = (ArrayList) result;

                    if (arr == null || arr.isEmpty()) {
                        negoRadio.setEnabled(false);
                        negoRadio.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4": "#D4D4D4"));
                    } else {
                        negoRadio.setEnabled(true);
                        negoRadio.setTextColor(Color.parseColor("#000000"));
                    }
                    onNegoLoaded((ArrayList) result);
                    loadingDialog.dismiss();
                }

                public void onNegoLoaded(ArrayList arrayList) {
                    routes = arrayList;
                }

                @Override
                public void onFail(String message) {
                    loadingDialog.dismiss();
                }

            }).start();
        } else {
            negoRadio.setEnabled(false);
            negoRadio.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4": "#D4D4D4"));
        }

        // Shows the task row only for task-based companies that have tasks, and preselects the
        // first one; every other company hides the row and clears selectedTask.
        if(bean.isTask() && bean.getTask() != null && !bean.getTask().isEmpty()) {
            taskLabel.setVisibility(View.VISIBLE);
            taskNameText.setVisibility(View.VISIBLE);
            // Inside this branch the task list is non-empty, so the arrow icon is always set here.
            taskNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, bean.getTask().size() > 0 ? R.drawable.arrow_right : 0, 0);
            selectTask(bean.getTask(0));
        } else {
            taskLabel.setVisibility(View.GONE);
            taskNameText.setVisibility(View.GONE);
            selectTask(null);
        }
    }

    /**
     * Lists the routes from the last GetSigningNego call; a tap selects one and returns to the
     * confirmation page, as does the back button.
     */
    private void showRoutePage() {
        titleText.setText("請乘客選擇固定報價路線");
        subtitleText.setVisibility(View.GONE);
        contentFrame.addView(routePage);
        routeList.setOnItemClickListener((v, position) -> onRouteSelected(v, position));
        routeAdapter.setItems(routes);
        backButton.setOnClickListener((v) -> onRouteBackClick(v));
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(null);
    }

    /**
     * Passing null checks the cash radio; a route checks the route radio and shows its pickup,
     * drop-off and price in the address row.
     */
    private void selectRoute(SigningNegoBean bean) {
        selectedRoute = bean;
        if(bean == null) {
            paymentGroup.check(R.id.cash_radio);
        } else {
            paymentGroup.check(R.id.route_radio);
            addressText.setText(bean.getOnAddr()+" → "+bean.getOffAddr()+"，$"+bean.getPrice());
        }
    }

    /**
     * Lists the selected company's tasks; a tap selects one and returns to the confirmation page.
     */
    private void showTaskPage() {
        titleText.setText("請乘客選擇勤務");
        subtitleText.setVisibility(View.GONE);
        contentFrame.addView(taskPage);
        taskList.setOnItemClickListener((v, position) -> onTaskSelected(v, position));
        taskAdapter.setItems(selectedCompany.getTask());
        backButton.setOnClickListener((v) -> onTaskBackClick(v));
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(null);
    }

    /**
     * A null task only clears the selection and leaves the label text as it was.
     */
    private void selectTask(SigningBean.SigningTask task) {
        selectedTask = task;
        if(task == null) return;
        taskNameText.setText(task.getName());
    }

    /**
     * Confirmation page: shows the chosen company, payment type, route and task, and its next
     * button opens the amount page. On first entry after a company reload it picks a company on
     * its own.
     */
    private void showPhonePage() {
        titleText.setText("手機門號使用電子簽單");
        subtitleText.setVisibility(View.VISIBLE);

        ShapeStyler.setViewBackground(mainActivity, companyNameText, "#F2F2F2", "#000000", 17);
        ShapeStyler.setViewBackground(mainActivity, cashRadio, "#F2F2F2", "#000000", 17);
        ShapeStyler.setViewBackground(mainActivity, negoRadio, "#F2F2F2", "#000000", 17);
        ShapeStyler.setViewBackground(mainActivity, addressText, "#F2F2F2", "#000000", 17);
        ShapeStyler.setViewBackground(mainActivity, taskNameText, "#F2F2F2", "#000000", 17);

        contentFrame.addView(confirmPage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 7;
                refreshStep();
            }
        });
        // The arrow that invites opening the company list appears only when at least one company
        // was loaded.
        companyNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, companies.size() > 0 ? R.drawable.arrow_right : 0, 0);;
        companyNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step = 4;
                refreshStep();
            }
        });
        // Checking the route radio shows the address row, and if no route was chosen yet the first
        // loaded route is taken; checking cash hides the row but keeps selectedRoute, which
        // getCheckedRoute then ignores.
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                addressText.setVisibility(i == R.id.route_radio ? View.VISIBLE : View.GONE);
                if(i == R.id.route_radio && selectedRoute == null) selectRoute((SigningNegoBean) routes.get(0));
            }
        });
        addressText.setOnClickListener((v) -> onPickRouteClick(v));
        taskNameText.setOnClickListener((v) -> onPickTaskClick(v));

        ShapeStyler.styleTextView(mainActivity, nextButton, 3, 17, 24, "進行簽單扣款");
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setAlpha(1f);
        nextButton.setEnabled(true);
        // Unlike the amount page, this button is always enabled here; the amount checks happen on
        // the next page.
        nextButton.setOnClickListener(amountScreenListener);

        if(selectedCompany == null) {
            // pick the first company that has a signing id and is usable at this time
            for(Object item : companies) {
                SigningBean bean = (SigningBean) item;
                if(bean.getId().isEmpty()) continue;
                if(bean.isRideTime()) {
                    selectCompany(bean);
                    return;
                }
            }
            // Reached only when no company has both a signing id and an allowed ride time; the
            // dialog's action returns to the authorization page.
            MessageDialogs.showMessageWithAction(mainActivity, "錯誤提示", "無簽單可用，請檢查乘客手機門號是否正確。", new DialogBase.Callback(){
                @Override
                public void onAction() {
                    step = 7;
                    refreshStep();
                }
            }).show();
        }
    }

    /**
     * Fills the waiting dialog with the company, phone and the amount that was sent: the checked
     * route's price, or cashAmount when cash is checked.
     */
    private void showResultDialog() {
        titleText.setText("手機門號使用電子簽單");

        resultCompany.setText(selectedCompany.getCompanyName());
        resultPhone.setText(phoneNumber);
        resultAmount.setText(String.valueOf(getCheckedRoute() != null ? selectedRoute.getPrice() : cashAmount));

        resultDialog.show();
    }

    /**
     * The instruction text embeds AppState.driverCode and AppState.tripNo, read once when the view
     * is created.
     */
    private void initAuthView() {
        authPage = View.inflate(mainActivity, R.layout.page_signing_auth, null);
        TextView desc = (TextView)authPage.findViewById(R.id.desc);
        desc.setText("請乘客撥打 02-12345678 授權電話，輸入車機隊員編號五碼\n"+AppState.driverCode + "\n或發送簡訊到"+AppState.tripNo+"\nSMS內容： 1*"+AppState.driverCode +"*");
    }

    /**
     * Amount page: holds the amount field, the fee hint that amountWatcher toggles and the
     * payment-type text that showAmountPage fills.
     */
    private void initAmountView(){
        amountPage = View.inflate(mainActivity, R.layout.page_signing_amount, null);
        amountPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = amountPage.findViewById(R.id.main);
        // The right padding is 10 dp converted to pixels, for example 20 px at density 2.0; the
        // list and confirmation pages use the same padding.
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        layout.setPadding(0,0, (int)(scale * 10), 0);

        cashTitle = (TextView)amountPage.findViewById(R.id.title);
        cashSubtitle = (TextView)amountPage.findViewById(R.id.subtitle);
        amountInput = (EditText)amountPage.findViewById(R.id.money);
        feeHint = (TextView)amountPage.findViewById(R.id.hint);
        payTypeText = (TextView)amountPage.findViewById(R.id.paytype);
        payTypeHint = (TextView)amountPage.findViewById(R.id.paytype_hint);
    }

    /**
     * The company, route and task pages each inflate their own copy of page_signing_list, so the
     * three lists never share a view.
     */
    private void initCompanyView() {
        companyPage = View.inflate(mainActivity, R.layout.page_signing_list, null);
        companyPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = companyPage.findViewById(R.id.main);
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        layout.setPadding(0,0, (int)(scale * 10), 0);

        companyList = (ClickableRecyclerView)companyPage.findViewById(R.id.companies);
        companyAdapter = new CompanyAdapter(getContext());
        companyList.setAdapter(companyAdapter);
    }

    private void initRouteView() {
        routePage = View.inflate(mainActivity, R.layout.page_signing_list, null);
        routePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = routePage.findViewById(R.id.main);
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        layout.setPadding(0,0, (int)(scale * 10), 0);

        routeList = (ClickableRecyclerView)routePage.findViewById(R.id.companies);
        routeAdapter = new RouteAdapter(getContext());
        routeList.setAdapter(routeAdapter);
    }

    private void initTaskView() {
        taskPage = View.inflate(mainActivity, R.layout.page_signing_list, null);
        taskPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = taskPage.findViewById(R.id.main);
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        layout.setPadding(0,0, (int)(scale * 10), 0);
        taskList = (ClickableRecyclerView)taskPage.findViewById(R.id.companies);
        taskAdapter = new TaskAdapter(getContext());
        taskList.setAdapter(taskAdapter);
    }

    /**
     * Looks up all views of the confirmation page; paymentGroup, cashRadio and negoRadio must
     * exist before selectCompany or getCheckedRoute run.
     */
    private void initPaymentView(){
        confirmPage = View.inflate(mainActivity, R.layout.page_signing_confirm, null);
        confirmPage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout layout = confirmPage.findViewById(R.id.main);
        float scale = mainActivity.getResources().getDisplayMetrics().density;
        layout.setPadding(0,0, (int)(scale * 10), 0);

        stepLabel = (TextView)confirmPage.findViewById(R.id.steptext);
        companyNameText = (TextView)confirmPage.findViewById(R.id.company);
        memoText = (TextView)confirmPage.findViewById(R.id.memo);
        paymentGroup = (RadioGroup)confirmPage.findViewById(R.id.payment);
        cashRadio = (RadioButton)confirmPage.findViewById(R.id.cash_radio);
        negoRadio = (RadioButton)confirmPage.findViewById(R.id.route_radio);
        addressText = (TextView)confirmPage.findViewById(R.id.address);
        taskLabel = (TextView)confirmPage.findViewById(R.id.task_label);
        taskNameText = (TextView)confirmPage.findViewById(R.id.task_name);

        // initTaskView runs after this in onViewCreated and replaces this adapter, so the one
        // attached to taskList is the instance used by showTaskPage.
        taskAdapter = new TaskAdapter(getContext());
    }

    /**
     * Returns the chosen route only while the route radio is checked, otherwise null, so the
     * displayed amount, StartTrans and the amount preset all treat cash as "no route".
     */
    private SigningNegoBean getCheckedRoute() {
        int i = paymentGroup.getCheckedRadioButtonId();
        return i == R.id.route_radio ? selectedRoute : null;
    }

    /**
     * The waiting dialog cannot be dismissed with the back key; it closes only through updateStep
     * or onStop.
     */
    private void initResultDialog(){
        resultDialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar);
        resultDialog.setContentView(R.layout.page_signing_result);

        resultCompany = (TextView)resultDialog.findViewById(R.id.result_company);
        resultPhone = (TextView)resultDialog.findViewById(R.id.phone_no);
        resultAmount = (TextView)resultDialog.findViewById(R.id.amount);
        cancelButton = (TextView) resultDialog.findViewById(R.id.cancel_btn);

        ShapeStyler.styleTextView(mainActivity, cancelButton, 3, 17, 24, "取消");
        cancelButton.setOnClickListener(cancelListener);
        // Kept invisible here; onStarted shows it 30 seconds after a transaction starts.
        cancelButton.setVisibility(View.INVISIBLE);

        ((AVLoadingIndicatorView)resultDialog.findViewById(R.id.result_dialog_loading_anim))
                .setIndicator(new LoadingIndicator());

        resultDialog.setCancelable(false);
    }

    /**
     * Shows the loading dialog, then starts the signing transaction with the current phone,
     * amount, company and checked route.
     */
    private void startTransaction() {
        loadingDialog.show();
        // In these meter states two METER commands with a message between them are sent before the
        // transaction request starts.
        if(AppState.isStateOneOrNine()) {
            taskManager.sendCommand("METER", "8");
            taskManager.showDownMessage("載客除班");
            taskManager.sendCommand("METER", "9");
        }
        new StartTrans(deviceId, phoneNumber, cashAmount, selectedCompany, getCheckedRoute(), new CallbackTask.Listener(){
            @Override
            public void onSuccess(Object result) {
                onStarted((String) result);
            }

            // Resets cancelled for the new transaction, hides the cancel button for 30 seconds,
            // opens the waiting dialog and schedules the first poll 5 seconds later.
            public void onStarted(String tid){

                transId = tid;
                cancelled = false;
                cancelButton.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                }, 30000);
                step = 3;
                refreshStep();
                loadingDialog.dismiss();
                scheduleTransPoll();
            }

            @Override
            public void onFail(String message){
                MessageDialogs.showMessage(mainActivity, "錯誤提示", "無簽單可用，請檢查乘客手機門號是否正確。").show();
                loadingDialog.dismiss();
            }
        }).start();
    }

    /**
     * Loads companies for the typed phone number; a non-empty result resets the selection and
     * opens the confirmation page, while an empty result only shows a dialog and stays on this
     * page.
     */
    View.OnClickListener loadCompaniesListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            loadingDialog.show();
            phoneNumber = phoneInput.getText().toString();
            new GetSigning(phoneNumber, new CallbackTask.Listener(){
                @Override
                public void onSuccess(Object result) {
                    onCompaniesLoaded((ArrayList) result);
                }

                public void onCompaniesLoaded(ArrayList arrayList) {
                    if(arrayList.size() == 0) {
                        MessageDialogs.showMessageWithAction(mainActivity, "錯誤提示", "無簽單企業，請檢查乘客手機門號是否正確。",  new DialogBase.Callback(){
                            @Override
                            public void onAction() {

                            }
                        }).show();
                    } else {
                        companies = arrayList;
                        selectedCompany = null;
                        step = 2;
                        refreshStep();
                    }
                    loadingDialog.dismiss();
                }


                @Override
                public void onFail(String message) {
                    MessageDialogs.showMessage(mainActivity, "錯誤提示", "後台無法取得資料").show();
                    loadingDialog.dismiss();
                }
            }).start();
        }
    };

    private void onTransactionDone() {
        mainActivity.hideAll();
    }

    /**
     * Opens the amount page from the confirmation page.
     */
    View.OnClickListener amountScreenListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            step = 0;
            refreshStep();
        }
    };

    /**
     * Stores the typed amount and starts the transaction; if a task is chosen or the company is
     * task-based, UpdateSigningTask must succeed first with the task and payment type.
     */
    View.OnClickListener amountConfirmListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // The field is only parsed once the watcher has enabled the button, so it holds digits
            // at this point.
            cashAmount = Integer.parseInt(amountInput.getText().toString());
            if(selectedTask == null && !selectedCompany.isTask()) {
                startTransaction();
            } else {
                new UpdateSigningTask(phoneNumber, selectedCompany, paymentGroup.getCheckedRadioButtonId() == R.id.route_radio, selectedTask, new CallbackTask.Listener() {
                    public void onUpdated(Boolean result) {
                        // Only an explicit TRUE proceeds; FALSE or null shows an error and the
                        // transaction is not started.
                        if(Boolean.TRUE.equals(result)) {
                            startTransaction();
                        } else {
                            MessageDialogs.showMessage(mainActivity, "錯誤提示", "後台無法取得資料").show();
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onUpdated((Boolean)result);
                    }

                    @Override
                    public void onFail(String message) {
                        MessageDialogs.showMessage(mainActivity, "錯誤提示", message).show();
                        loadingDialog.dismiss();
                    }
                }).start();
            }
        }
    };

    /**
     * Back button of the authorization page: leaves the signing flow.
     */
    private void onCloseClicked(View view) {
        mainActivity.popBackStack();
    }

    private void onAmountNext(View view) {
        step = 2;
        refreshStep();
    }

    private void onRouteSelected(View v, int position) {
        selectRoute((SigningNegoBean)routeAdapter.getItem(position));
        step = 2;
        refreshStep();
    }

    private void onRouteBackClick(View v) {
        step = 2;
        refreshStep();
    }

    private void onTaskSelected(View v, int position) {
        selectTask((SigningBean.SigningTask)taskAdapter.getItem(position));
        step = 2;
        refreshStep();
    }

    private void onTaskBackClick(View v) {
        step = 2;
        refreshStep();
    }

    /**
     * Called through the task manager's pay listener. Message id "1" shows a non-cancelable
     * success dialog that hides all pages when acknowledged; any other id shows the message and
     * returns to the confirmation page, which also closes the waiting dialog.
     */
    private void onPaymentResult(String msgId, String msg, boolean ignore) {
        if(msgId.equals("1")) {
            Dialog d = MessageDialogs.showMessageWithAction(mainActivity, "交易成功", msg, () -> onTransactionDone());
            d.setCancelable(false);
            d.show();
        } else {
            MessageDialogs.showMessage(mainActivity, "交易失敗", msg).show();
            step = 2;
            refreshStep();
        }
    }

    private void onPickRouteClick(View v) {
        step = 5;
        refreshStep();
    }

    private void onPickTaskClick(View v) {
        step = 6;
        refreshStep();
    }

    /**
     * Validates the amount on every edit. Empty disables the button. A lone "0" is accepted only
     * when AppState.maxRetry is 0. Without the mode flag a leading zero is stripped. Otherwise the
     * value must be at most maxAmount and, without the mode flag, at least AppState.maxRetry.
     */
    TextWatcher amountWatcher = new TextWatcher(){
        @Override
        public void afterTextChanged(Editable s){
            if (s.length() == 0){
                nextButton.setAlpha(0.2f);
                nextButton.setEnabled(false);
            }else{
                if (AppState.maxRetry ==0 && s.length() == 1 && s.charAt(0) == '0'){
                    nextButton.setAlpha(1f);
                    nextButton.setEnabled(true);
                    ShapeStyler.styleTextViewColors(mainActivity, amountInput, "#F2F2F2", "#F2F2F2", "#000000", 17, 20);
                    feeHint.setVisibility(View.GONE);
                }else if (s.charAt(0) == '0' && !AppState.isModeFlagSet()){
                    // Deleting from the Editable fires afterTextChanged again, so "0150" is cut to
                    // "150" and then checked as 150.
                    s.delete(0, 1);
                }else{
                    int jm = Integer.valueOf(s.toString());
                    // Over the upper bound the field gets a red border and the fee hint appears,
                    // for example 12000 against 9999.
                    if (jm > maxAmount){
                        nextButton.setAlpha(0.2f);
                        nextButton.setEnabled(false);
                        ShapeStyler.styleTextViewColors(mainActivity, amountInput, "#F2F2F2", "#FF0000", "#000000", 17, 20);
                        feeHint.setVisibility(View.VISIBLE);
                    }else{
                        // Below the lower bound the button is disabled without the red border, for
                        // example 50 against a bound of 100; with the mode flag set the lower
                        // bound is skipped.
                        if (jm < AppState.maxRetry && !AppState.isModeFlagSet()){
                            nextButton.setAlpha(0.2f);
                            nextButton.setEnabled(false);
                            ShapeStyler.styleTextViewColors(mainActivity, amountInput, "#F2F2F2", "#F2F2F2", "#000000", 17, 20);
                            feeHint.setVisibility(View.GONE);
                        }else{
                            nextButton.setAlpha(1f);
                            nextButton.setEnabled(true);
                            ShapeStyler.styleTextViewColors(mainActivity, amountInput, "#F2F2F2", "#F2F2F2", "#000000", 17, 20);
                            feeHint.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){

        }
    };

    /**
     * Marks the transaction cancelled so the next poll stops, and returns to the confirmation
     * page, which also closes the waiting dialog.
     */
    View.OnClickListener cancelListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            cancelled = true;
            step = 2;
            refreshStep();
        }
    };

    /**
     * Removes the passenger's phone binding; handleBindResult decides whether the flow restarts at
     * authorization or ends.
     */
    private void deleteBindPhone() {
        new DelMvpnBindPhoneTask(mainActivity, result -> handleBindResult((String)result)).execute();
    }

    /**
     * Same company lookup as loadCompaniesListener but for a number the driver confirmed; an empty
     * result forces an unbind through a non-cancelable dialog, and a failed call goes back to the
     * authorization page.
     */
    private void reloadCompanies() {
        loadingDialog.show();
        new GetSigning(phoneNumber, new CallbackTask.Listener(){
            @Override
            public void onSuccess(Object result) {
                onCompaniesLoaded((ArrayList) result);
            }

            public void onCompaniesLoaded(ArrayList arrayList) {
                if(arrayList.size() == 0) {
                    Dialog d = MessageDialogs.showMessageWithAction(mainActivity, "錯誤提示", "無簽單企業，請檢查乘客手機門號是否正確。",  new DialogBase.Callback(){
                        @Override
                        public void onAction() {
                            deleteBindPhone();
                        }
                    });
                    d.setCancelable(false);
                    d.show();
                } else {
                    companies = arrayList;
                    selectedCompany = null;
                    step = 2;
                    refreshStep();
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                MessageDialogs.showMessage(mainActivity, "錯誤提示", "後台無法取得資料").show();
                loadingDialog.dismiss();
                step = 7;
                refreshStep();
            }
        }).start();
    }

    private void closeActivity() {
        mainActivity.popBackStack();
    }
    /**
     * "OK" restarts authorization; any other status shows an error whose button leaves the
     * fragment.
     */
    private void handleBindResult(String status) {
        if(status.equals("OK"))  {
            step = 7;
            refreshStep();
        } else {
            MessageDialogs.showMessageWithAction(mainActivity, "提示", "發生錯誤，請重新嘗試", () -> closeActivity()).show();
        }
    }

    /**
     * Company list adapter; the check mark follows selectedId, which showCompanyPage sets from the
     * current company.
     */
    public class CompanyAdapter extends ListAdapterBase {

        private String selectedId;

        class CompanyViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            private TextView companyIdView;

            private ImageView checkIcon;

            CompanyViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.company_name);
                companyIdView = itemView.findViewById(R.id.company_id);
                checkIcon = itemView.findViewById(R.id.b_icon);
            }
        }

        public CompanyAdapter(Context context) {
            super(context);
        }

        public void setSelectedId(String selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CompanyViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.cell_company, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindItem((CompanyViewHolder) vh, position);
        }

        public void bindItem(CompanyViewHolder vh, int position) {
            SigningBean p = (SigningBean) getItem(position);
            vh.nameView.setText(p.getCompanyName());
            vh.nameView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF": "#000000"));
            vh.companyIdView.setText(p.getCompanyId());
            vh.companyIdView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4": "#D4D4D4"));
            // Compares company ids, so several entries sharing the selected id would all show the
            // check mark.
            vh.checkIcon.setVisibility(p.getCompanyId().equals(selectedId) ? View.VISIBLE : View.INVISIBLE);
        }
    }


    /**
     * Route list adapter; rows show pickup and drop-off, the price with thousands separators, the
     * company id and the memo.
     */
    public class RouteAdapter extends ListAdapterBase {

        class RouteViewHolder extends RecyclerView.ViewHolder {
            private TextView routeText;

            private TextView priceView;

            private TextView companyIdView;

            private TextView memoView;

            private ImageView checkIcon;

            RouteViewHolder(View itemView) {
                super(itemView);
                routeText = itemView.findViewById(R.id.route_name);
                priceView = itemView.findViewById(R.id.price);
                companyIdView = itemView.findViewById(R.id.route_company_id);
                memoView = itemView.findViewById(R.id.route_memo);
                checkIcon = itemView.findViewById(R.id.b_icon);
            }
        }

        public RouteAdapter(Context context) {
            super(context);
        }

        @Override
        public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RouteViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.cell_route, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindItem((RouteViewHolder) vh, position);
        }

        public void bindItem(RouteViewHolder vh, int position) {
            SigningNegoBean p = (SigningNegoBean) getItem(position);
            vh.routeText.setText(p.getOnAddr()+" → "+p.getOffAddr());
            vh.routeText.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF": "#000000"));
            vh.priceView.setText("$"+formatPrice(String.valueOf(p.getPrice())));
            vh.priceView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF": "#000000"));
            vh.companyIdView.setText("單號："+p.getCompanyId());
            vh.companyIdView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4": "#D4D4D4"));
            vh.memoView.setText("備註："+p.getMemo());
            vh.memoView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#A4A4A4": "#D4D4D4"));
        }

        // inserts a comma every three digits from the right
        private String formatPrice(String str) {
            String s = str.replace("\\s+", "");
            StringBuilder stringBuilder = new StringBuilder(s);
            // For "1234567", i starts at 4 giving "1234,567", then 1 giving "1,234,567"; inserting
            // from the right leaves earlier positions valid, and strings of three characters or
            // fewer get no comma.
            int i = str.length() -3;
            while (i > 0) {
                stringBuilder.insert(i, ",");
                i = i - 3;
            }
            return stringBuilder.toString();
        }
    }

    /**
     * Task list adapter; each row shows only the task name.
     */
    public class TaskAdapter extends ListAdapterBase {

        class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView nameView;

            TaskViewHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
            }
        }

        public TaskAdapter(Context context) {
            super(context);
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.cell_task, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            bindItem((TaskViewHolder) vh, position);
        }

        public void bindItem(TaskViewHolder vh, int position) {
            SigningBean.SigningTask p = (SigningBean.SigningTask) getItem(position);
            vh.nameView.setText(p.getName());
            vh.nameView.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF": "#000000"));
        }
    }

    /**
     * Gets the task manager, loading dialog and initial deviceId here, before any view exists,
     * because the page and task code relies on them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
        taskManager = mainActivity.createTaskManager();
        loadingDialog = LoadingDialogFactory.create(context);
        deviceId = AppState.flagText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_signing, container, false);
    }

    /**
     * Resolves the signing request, finds the header views and inflates every page and the waiting
     * dialog once; refreshStep in onResume depends on all of them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String qrId = getArguments().getString("qrId");
        request = (SignItem) AppState.eventBus.getItem(qrId);

        backButton = (TextView)view.findViewById(R.id.back_button);
        titleText = (TextView)view.findViewById(R.id.header_title);
        hintText = (TextView)view.findViewById(R.id.header_hint);
        nextButton = (TextView)view.findViewById(R.id.next_button);
        subtitleText = (TextView)view.findViewById(R.id.header_subtitle);
        contentFrame = (FrameLayout)view.findViewById(R.id.page_frame);

        ShapeStyler.styleTextView(mainActivity, nextButton, 3, 17, 24, "下一步");
        initAuthView();
        initAmountView();
        initPaymentView();
        initCompanyView();
        initRouteView();
        initTaskView();
        initResultDialog();

        hintText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Payment results are only handled while the fragment is started; onStop removes the
        // listener again.
        taskManager.setPayListener((msgId, msg, ignore) -> onPaymentResult(msgId, msg, ignore));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume rebuilds the page for the current step, so returning to the fragment
        // restarts whatever that page starts, such as a new GetPhoneTask at step 7.
        refreshStep();
    }

    @Override
    public void onStop() {
        super.onStop();
        resultDialog.dismiss();
        taskManager.setPayListener(null);
    }

    /**
     * Stops GetPhoneTask callbacks, pending phone retries and the pending transaction poll so none
     * of them touches the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(phoneTask != null){
            phoneTask.setCallbacks(null);
        }
        resultHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacks(pollTransRunnable);
    }

    /**
     * Each call schedules one poll 5 seconds ahead; pollTransRunnable calls it again only while
     * the result stays pending.
     */
    private void scheduleTransPoll() {
        mainHandler.postDelayed(pollTransRunnable, 5000);
    }

    /**
     * Polls the transaction with transId. Code 1 shows the message and leaves the fragment when
     * acknowledged. Code 0 polls again unless cancelled. Any other code shows an error and stops,
     * and a failed request shows its message and also stops polling.
     */
    Runnable pollTransRunnable = new Runnable() {
        public void run() {
            new GetTransResult(transId, new CallbackTask.Listener(){

                @Override
                public void onSuccess(Object result) {
                    onResult((ResultPair) result);
                }

                public void onResult(ResultPair pair){
                    // The code is cast to Integer, so GetTransResult must return a ResultPair
                    // whose code is an Integer.
                    int v = (Integer)pair.code;
                    if(v == 1) {

                        MessageDialogs.showMessageWithAction(mainActivity, "提示", (String)pair.message, new DialogBase.Callback(){
                            @Override
                            public void onAction() {
                                mainActivity.popBackStack();
                            }
                        }).show();
                    } else {
                        if(!cancelled) {
                            if(v == 0) {
                                scheduleTransPoll();
                            } else {
                                MessageDialogs.showMessage(mainActivity, "錯誤提示", (String)pair.message).show();
                            }
                        }

                    }
                }

                @Override
                public void onFail(String message){
                    MessageDialogs.showMessage(mainActivity, "錯誤提示", message).show();
                }
            }).start();
        }
    };
}
