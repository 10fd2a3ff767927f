/*
 * Runs a step-by-step team inspection screen. A scanned QR code or a typed team code looks up a
 * team, an inspection request loads its status, and an embedded web page does the car check and
 * reports back through a watched resource URL. Only one of several panels is visible at a time,
 * and each show method hides currentPanel before revealing its own. Every network step runs as a
 * task on a shared thread pool, and its listener dismisses the loading dialog and then either
 * moves to the next panel or shows an error. The lifecycle must run in order: onAttach sets the
 * activity, onCreate the dialog, onCreateView the binding and panels, and onViewCreated opens the
 * scanner.
 */
package app.inspection;

import app.databinding.FragmentInspectionBinding;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import app.api.ShapeStyler;
import app.api2.InspectionSubmitTask;
import app.api2.InspectionTask;
import app.api2.PairingTask;
import app.api2.QrVerifyTask;
import app.api2.TeamCodeQueryTask;
import app.api2.TeamQrQueryTask;
import app.api2.TeamQueryResult;
import app.config.AppState;
import app.dialog.MessageDialogs;
import loading.LoadingDialogFactory;
import app.ui.DataSyncFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.eclipse.paho.client.mqttv3.internal.websocket.Base64;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State passes between steps through instance fields rather than arguments. showTeamInfo and
 * showCarCheckWebView dereference inspection, so they may only run after a lookup has filled it.
 */
public class TeamInspectionFragment extends DataSyncFragment {

    FragmentInspectionBinding binding;
    MainActivity activity;

    /**
     * Cached references to the binding's panels, set in onCreateView; currentPanel always points
     * at the one now visible.
     */
    LinearLayoutCompat checkCarPanel;
    LinearLayoutCompat currentPanel;
    LinearLayoutCompat scanPanel;
    LinearLayoutCompat teamInfoPanel;
    LinearLayoutCompat teamInputPanel;
    LinearLayoutCompat pairPanel;
    LinearLayoutCompat checkResultPanel;

    /**
     * Shared by every request: showLoading runs before each task executes, and each listener calls
     * hideLoading first.
     */
    Dialog loadingDialog;
    /**
     * True while the camera is running for scanning; onPause reads it to decide whether the camera
     * must be stopped and later restarted.
     */
    boolean scanning = false;
    /**
     * Set by onPause only when it stopped an active scan, and cleared by onResume after the camera
     * restarts.
     */
    boolean resumeScan = false;
    /**
     * Team under inspection, built when a lookup finds a pin and reset to null by showScanner;
     * showTeamInputPanel reads its nullness to choose a title and back action.
     */
    TeamInfo inspection = null;
    private static final ExecutorService REQUEST_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * carId and result stay unset until startInspection's task succeeds; code keeps whatever value
     * later lookups and the edit button pass on.
     */
    class TeamInfo {
        String pin;
        String groupId;
        String teamName;
        String carId;
        String code;
        /**
         * Starts empty so the team info text never shows "null" before an inspection result
         * arrives.
         */
        String result = "";

        TeamInfo(String pin, String groupId, String teamName, String code) {
            this.pin = pin;
            this.groupId = groupId;
            this.teamName = teamName;
            this.code = code;
        }
    }

    /**
     * Only the checked state is used; the button argument exists to match the switch listener's
     * parameters.
     */
    private static void applyFlashSwitch(ZXingScannerView scanner, CompoundButton btn, boolean isChecked) {
        scanner.setFlash(isChecked);
    }

    /**
     * Run 500 ms after the camera restarts in onResume, because the flash can only be set once the
     * camera is open.
     */
    private void syncFlash() {
        binding.scannerView.setFlash(binding.flashSwitch.isChecked());
    }

    /**
     * Receives each decoded QR code; onViewCreated restricts the scanner to the QR format.
     */
    private ZXingScannerView.ResultHandler scanResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            Log.d("QR_SCANNER", rawResult.getText());

            // Flash, camera and flag are stopped before the request, so no second result arrives
            // while the lookup is in flight.
            binding.scannerView.setFlash(false);
            binding.scannerView.stopCamera();
            scanning = false;

            String qrCodeEnc = rawResult.getText();
            // The raw QR text is Base64 encoded and sent as the lookup key, and the same encoded
            // form is later stored as the team's code.
            String qrCode = Base64.encode(qrCodeEnc);
            // replace slash to underscore for a valid url parameter
            qrCode = qrCode.replaceAll("/", "_");
            queryTeamByQr(qrCode);
        }
    };

    /**
     * Looks a team up by encoded QR code. An empty pin in the result means no match and leads to
     * the team input panel, keyed by the same code; otherwise the team is recorded and its
     * inspection starts. On failure the camera and result handler are restarted so the user can
     * scan again.
     */
    private void queryTeamByQr(String qrCode) {
        TeamQrQueryTask task = new TeamQrQueryTask(
                qrCode, new CallbackTask.Listener<TeamQueryResult>() {
            @Override
            public void onSuccess(TeamQueryResult result) {
                hideLoading();
                Log.d("INSPECTION", result.getGroupId());
                if (result.getPin().equals("")) {
                    // no team found for scanned QR code, show team pin input panel
                    showTeamInputPanel(qrCode);
                } else {
                    // Must be set before startInspection, whose success callback writes into
                    // inspection.
                    inspection = new TeamInfo(result.getPin(), result.getGroupId(), result.getTeamName(), qrCode);
                    startInspection(qrCode, result);
                }
            }

            @Override
            public void onFail(String errorText) {
                hideLoading();
                // Dialogs cannot be shown on a finishing activity, so the error and camera restart
                // are skipped in that case.
                if (!activity.isFinishing()) {
                    MessageDialogs.showMessage(activity, "錯誤", errorText).show();
                    binding.scannerView.startCamera();
                    binding.scannerView.setResultHandler(scanResultHandler);
                    scanning = true;
                }
            }
        });
        showLoading();
        // All requests share a cached thread pool, so requests never queue behind
        // each other.
        task.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Looks a team up by a typed code. Unlike the QR path, a miss only shows a notice and leaves
     * the user on the scan panel with the camera still running.
     */
    private void queryTeamByCode(String teamCode) {
        TeamCodeQueryTask task = new TeamCodeQueryTask(teamCode, new
                CallbackTask.Listener<TeamQueryResult>() {
            @Override
            public void onSuccess(TeamQueryResult result) {
                hideLoading();
                Log.d("INSPECTION", result.getGroupId());
                if (result.getPin().equals("")) {
                    // no team found for team code, show alert and stay in team pin input panel
                    if (!activity.isFinishing())
                        MessageDialogs.showMessageWithTitle(activity, "提示", "該隊編查無資料", "確定").show();
                } else {
                    // An empty code is passed so startInspection skips the automatic QR
                    // verification, which only applies to scanned codes.
                    inspection = new TeamInfo(result.getPin(), result.getGroupId(), result.getTeamName(), result.getId());
                    startInspection("", result);
                    // The lookup started from the scan panel while the camera was live, so
                    // scanning is stopped here once a team is found.
                    binding.scannerView.setFlash(false);
                    binding.scannerView.stopCamera();
                    scanning = false;
                }
            }

            // Error handling matches queryTeamByQr: message, then camera and handler restarted.
            @Override
            public void onFail(String errorText) {
                hideLoading();
                if (!activity.isFinishing()) {
                    MessageDialogs.showMessage(activity, "錯誤", errorText).show();
                    binding.scannerView.startCamera();
                    binding.scannerView.setResultHandler(scanResultHandler);
                    scanning = true;
                }
            }
        });

        showLoading();
        task.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Fire-and-forget verification with no listener, so its outcome is never shown;
     * submitInspection uses it with the pair's group id as the validate code.
     */
    private void postRequest(String validateCode, String qrCode) {
        QrVerifyTask task = new QrVerifyTask(qrCode, validateCode, null);
        task.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Sends the pairing result to be submitted. On success it shows the server message, posts a
     * verification for the returned QR code, and then reruns the QR lookup with that code, which
     * reloads the team and starts its inspection again.
     */
    private void submitInspection(PairingTask.PairingResult pair) {
        InspectionSubmitTask task = new InspectionSubmitTask(pair.getPin(), pair.getPairPin(),
                pair.getGroupId(), pair.getCarId(), pair.getPairCarId(), pair.getPairGroupId(),
                new CallbackTask.Listener<InspectionSubmitTask.SubmitResult>() {
            @Override
            public void onSuccess(InspectionSubmitTask.SubmitResult result) {
                hideLoading();
                MessageDialogs.showMessage(activity, "成功", result.getMessage()).show();
                postRequest(pair.getGroupId(), result.getQrCode());
                // Because this lookup passes a non-empty QR code, startInspection also fires its
                // own automatic verification once the inspection loads.
                queryTeamByQr(result.getQrCode());
            }

            @Override
            public void onFail(String errorText) {
                hideLoading();
                MessageDialogs.showMessage(activity, "錯誤", errorText).show();
            }
        });
        showLoading();
        task.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Resolves the typed pair code against the current code; success leads straight to
     * submitInspection, and failure only shows the error, leaving the pair panel open.
     */
    private void queryPairing(String pair, String teamCode) {
        PairingTask pairingTask = new PairingTask(pair, teamCode, new CallbackTask.Listener<PairingTask.PairingResult>() {
            @Override
            public void onSuccess(PairingTask.PairingResult result) {
                hideLoading();
                // The dialog is dismissed and then shown again by submitInspection, so it stays
                // hidden only for a moment between the two requests.
                submitInspection(result);
            }

            @Override
            public void onFail(String errorText) {
                hideLoading();
                MessageDialogs.showMessage(activity, "錯誤", errorText).show();
            }
        });
        showLoading();
        pairingTask.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Requests the inspection status for the team's pin and name, copies the result text and car
     * id into inspection, and then shows the team info panel. The qrCode argument only controls
     * the automatic verification: queryTeamByQr passes the encoded QR, while queryTeamByCode
     * passes an empty string.
     */
    private void startInspection(String qrCode, TeamQueryResult result) {
        InspectionTask task = new InspectionTask(result.getPin(), result.getTeamName(), new CallbackTask.Listener<InspectionTask.InspectionResult>() {
            @Override
            public void onSuccess(InspectionTask.InspectionResult result) {
                hideLoading();
                // inspection was assigned by the caller just before this task started, so it is
                // non-null here unless the scanner was reopened in between.
                inspection.result = result.getResult();
                inspection.carId = result.getCarId();
                Log.d("INSPECTION", result.getResult());

                showTeamInfo();

                // Uses inspection.groupId as the validate code, the same role the pair's group id
                // plays in submitInspection.
                if (!qrCode.equals("")) {
                    // auto post with qr code
                    QrVerifyTask task = new QrVerifyTask(qrCode, inspection.groupId, null);
                    task.executeOnExecutor(REQUEST_EXECUTOR);
                }
            }

            // The inspection failed, so the user goes back to scanning rather than staying on a
            // team that has no status.
            @Override
            public void onFail(String errorText) {
                hideLoading();
                if (!activity.isFinishing()) {
                    MessageDialogs.showMessage(activity, "錯誤", errorText).show();
                    binding.scannerView.startCamera();
                    binding.scannerView.setResultHandler(scanResultHandler);
                    scanning = true;
                }
            }
        });

        showLoading();
        task.executeOnExecutor(REQUEST_EXECUTOR);
    }

    /**
     * Skips the dismiss when the activity is finishing, matching the isFinishing guards on the
     * error dialogs.
     */
    private void hideLoading() {
        if (!activity.isFinishing())
            loadingDialog.dismiss();
    }

    /**
     * The scan panel's back button leaves the fragment entirely instead of switching panels.
     */
    private void onScanRetryClicked(@SuppressWarnings("unused") View view) {
        activity.popBackStack();
    }

    /**
     * Only an empty field is rejected here; any non-empty text is sent to queryTeamByCode as
     * typed.
     */
    private void onTeamCodeSearchClicked(@SuppressWarnings("unused") View view) {
        // start request for check pass info for given team code
        if (binding.teamCodeInput.getText().toString().length() == 0) {
            if (!activity.isFinishing())
                MessageDialogs.showMessageWithTitle(activity, "提示",  "請輸入五碼隊編", "確認").show();
        } else {
            queryTeamByCode(binding.teamCodeInput.getText().toString());
        }
    }

    private void onCheckCarClicked(@SuppressWarnings("unused") View view) {
        showCarCheckWebView();
    }

    private void onEditTeamClicked(@SuppressWarnings("unused") View view) {
        // code holds the encoded scanned QR, or the found team's QR id when it was found by typed team code.
        showTeamInputPanel(inspection.code);
    }

    /**
     * Returns from the update form to the team info panel with the existing inspection unchanged.
     */
    private void onUpdateMemberClicked(@SuppressWarnings("unused") View view) {
        showTeamInfo();
    }

    /**
     * The pair code is read when search is clicked and is fixed into the pair panel's listeners
     * from then on.
     */
    private void onSearchTeamClicked(String teamCode, @SuppressWarnings("unused") View view) {
        // check if the pair team and queried team match.
        showPairPanel(binding.pairCodeInput.getText().toString(), teamCode);
    }

    /**
     * teamCode is carried unchanged through the input and pair panels, so going back restores the
     * same key.
     */
    private void onPairBackClicked(String teamCode, @SuppressWarnings("unused") View view) {
        showTeamInputPanel(teamCode);
    }

    private void onPairConfirmClicked(String pairTeam, String teamCode,  @SuppressWarnings("unused") View view) {
        queryPairing(pairTeam, teamCode);
    }

    /**
     * The back actions of the result, pair, info and member panels all funnel into showScanner,
     * which also discards the current inspection.
     */
    private void onWebBackClicked(@SuppressWarnings("unused") View view) {
        showScanner();
    }

    private void onPairPanelBackClicked(@SuppressWarnings("unused") View view) {
        showScanner();
    }

    private void onTeamInfoBackClicked(@SuppressWarnings("unused") View view) {
        showScanner();
    }

    private void onResultBackClicked(@SuppressWarnings("unused") View view) {
        showScanner();
    }

    private void onMemberBackClicked(@SuppressWarnings("unused") View view) {
        showScanner();
    }

    /**
     * Resets the flow: it clears inspection, swaps to the scan panel, starts the camera with the
     * result handler and sets scanning. It also rebinds the flash switch, toolbar and search
     * button on each call.
     */
    private void showScanner() {
        inspection = null;
        currentPanel.setVisibility(View.GONE);
        scanPanel.setVisibility(View.VISIBLE);
        currentPanel = scanPanel;

        ZXingScannerView scanner = binding.scannerView;
        scanner.setSquareViewFinder(true);
        scanner.startCamera();
        scanner.setResultHandler(scanResultHandler);
        // wait a bit for the scanner to start, then apply the flash switch state
        Handler handler = new Handler(Looper.getMainLooper());
        // The flash state is applied 500 ms later because the camera opens asynchronously after
        // startCamera.
        handler.postDelayed(this::syncFlashDelayed, 500);
        scanning = true;

        // The listener captures this scanner instance and toggles its flash whenever the switch
        // changes.
        binding.flashSwitch.setOnCheckedChangeListener((btn, isChecked) -> applyFlashSwitch(scanner, btn, isChecked));

        binding.scanToolbar.titleText.setText("掃司機QR碼");
        binding.scanToolbar.backButton.setOnClickListener(this::onScanRetryClicked);
        // Clears any team code left from an earlier search each time the scanner is reopened.
        binding.teamCodeInput.setText("");
        binding.teamCodeSearchButton.setOnClickListener(this::onTeamCodeSearchClicked);
    }

    /**
     * Same effect as syncFlash; this is the delayed step showScanner schedules.
     */
    private void syncFlashDelayed() {
        binding.scannerView.setFlash(binding.flashSwitch.isChecked());
    }

    /**
     * Opens the external car-check page for the current team, passing pin, car id and checker name
     * as query parameters. The page reports back when it loads a resource whose URL contains the
     * getData path; the handler below reads the JSON from that URL and shows the result panel.
     */
    private void showCarCheckWebView() {
        currentPanel.setVisibility(View.GONE);
        checkCarPanel.setVisibility(View.VISIBLE);
        currentPanel = checkCarPanel;

        Uri.Builder urlBuilder = Uri.parse("https://checkcar-api.fleet.example/checkcar/checkcar.aspx").buildUpon();
        urlBuilder.appendQueryParameter("pin12", inspection.pin);
        urlBuilder.appendQueryParameter("carid", inspection.carId);
        urlBuilder.appendQueryParameter("device", "resp2page");
        urlBuilder.appendQueryParameter("ck_name", AppState.checkerName);

        WebSettings webSettings = binding.webView.getSettings();
        String ua = webSettings.getUserAgentString();
        // Appended suffix has the form " name/variant/version", built from two string resources
        // and a fixed version string.
        String userAgentSuffix = String.format(" %s/%s/%s", getString(R.string.app_name),
                getString(R.string.app_variant), "1.10.94");
        // The WebView keeps its settings across visits, so the suffix is appended only if it is
        // not already there; otherwise it would repeat on every visit.
        if (!ua.endsWith(userAgentSuffix)) {
            webSettings.setUserAgentString(ua + userAgentSuffix);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // A new client replaces the previous one on each visit, so only one getData watcher is
        // active at a time.
        binding.webView.setWebViewClient(new WebViewClient() {

            private void postCheckResult(StringBuilder sb) {
                // ui operations requires being in the ui thread.
                TeamInspectionFragment.this.showCheckResult(sb.toString());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);

                // Only the page's getData resource carries the result; every other resource just
                // gets logged.
                if (url.contains("ios/use/getData")) {
                    // The car-check panel is hidden before parsing and shown again only if parsing
                    // throws.
                    currentPanel.setVisibility(View.GONE);

                    String json = Uri.parse(url).getQueryParameter("json");
                    try {
                        // getString throws JSONException for any missing key. The whole result is
                        // then dropped and the current panel is shown again.
                        JSONObject jsonObject = new JSONObject(json);
                        String r = jsonObject.getString("rt_car_ck_result");
                        String pin = jsonObject.getString("rt_mvpn");
                        String carId = jsonObject.getString("rt_carid");
                        String groupId = jsonObject.getString("rt_groupid");
                        String carNo = jsonObject.getString("rt_carno");
                        String applicant = jsonObject.getString("rt_applicant");
                        // A check result of "1" maps to the pass text; any other value maps to the
                        // fail text.
                        String result = r.equals("1") ? "通過" : "不通過";
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("五碼隊編: %s\n", pin));
                        sb.append(String.format("車牌: %s\n", carId));
                        sb.append(String.format("%s %s %s\n", groupId, carNo, applicant));
                        sb.append(String.format("驗車結果: %s\n", result));

                        // ui operations requires being in the ui thread.
                        Handler handler = new Handler(activity.getMainLooper());
                        handler.post(() -> postCheckResult(sb));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // currentPanel is still the car-check panel here, so the page becomes
                        // visible again for another try.
                        currentPanel.setVisibility(View.VISIBLE);
                    }
                }
                Log.d("WebView@@", "load url: " + url);
            }
        });

        // Listeners and settings are set up before loadUrl so the very first resource load is
        // already watched.
        binding.webView.loadUrl(urlBuilder.build().toString());

        binding.checkCarToolbar.titleText.setText("隊員資訊");
        binding.checkCarToolbar.backButton.setOnClickListener(this::onMemberBackClicked);
    }

    /**
     * Shows the formatted car-check summary; both the done button and the back button return to
     * the scanner.
     */
    private void showCheckResult(String message) {
        currentPanel.setVisibility(View.GONE);
        checkResultPanel.setVisibility(View.VISIBLE);
        currentPanel = checkResultPanel;

        binding.checkResultText.setText(message);
        binding.checkResultDoneButton.setOnClickListener(this::onWebBackClicked);

        binding.checkResultToolbar.titleText.setText("驗車結果");
        binding.checkResultToolbar.backButton.setOnClickListener(this::onResultBackClicked);
    }

    /**
     * Shows the pair confirmation for the typed pair code; confirming sends pair and teamCode to
     * queryPairing, and back returns to the team input panel with the same teamCode.
     */
    private void showPairPanel(String pair, String teamCode) {
        currentPanel.setVisibility(View.GONE);
        pairPanel.setVisibility(View.VISIBLE);
        currentPanel = pairPanel;

        binding.pairToolbar.backButton.setOnClickListener(view -> {
            onPairBackClicked(teamCode, view);
        });
        binding.pairMessageText.setText(String.format("您要配對的隊編五碼是%s", pair));

        binding.pairConfirmButton.setOnClickListener(view -> {
            onPairConfirmClicked(pair, teamCode, view);
        });
    }

    /**
     * Shows the team name and inspection result text, separated by a newline, with buttons to edit
     * the team or open the car check.
     */
    private void showTeamInfo() {
        currentPanel.setVisibility(View.GONE);
        teamInfoPanel.setVisibility(View.VISIBLE);
        currentPanel = teamInfoPanel;

        String info = String.format("%s: %s\n%s", "隊編", inspection.teamName, inspection.result);
        binding.teamInfoText.setText(info);
        binding.editTeamButton.setOnClickListener(this::onEditTeamClicked);
        binding.checkCarButton.setOnClickListener(this::onCheckCarClicked);

        binding.teamInfoToolbar.titleText.setText("隊員資訊");
        binding.teamInfoToolbar.backButton.setOnClickListener(this::onTeamInfoBackClicked);
    }

    /**
     * Shows the pair-code form. teamCode is whatever key the caller had: the encoded QR code after
     * a failed lookup, or inspection.code when editing.
     */
    private void showTeamInputPanel(String teamCode) {
        currentPanel.setVisibility(View.GONE);
        // Shown through the binding; it is the same view that teamInputPanel holds, so
        // currentPanel stays consistent.
        binding.teamInputPanel.setVisibility(View.VISIBLE);

        ShapeStyler.styleTextViewHex(activity, binding.pairCodeInput,
                "#F2F2F2", "#000000", 0x11, 30, "");
        binding.pairCodeInput.setTextColor(Color.parseColor("#000000"));
        currentPanel = teamInputPanel;

        // No inspection means the user came from an unmatched scan, so back returns to the
        // scanner; otherwise this is an update, and back returns to the team info.
        if (inspection == null) {
            binding.teamInputToolbar.titleText.setText("隊員資訊");
            binding.teamInputToolbar.backButton.setOnClickListener(this::onPairPanelBackClicked);
        } else {
            binding.teamInputToolbar.titleText.setText("更新隊員資訊");
            binding.teamInputToolbar.backButton.setOnClickListener(this::onUpdateMemberClicked);
        }
        binding.pairSearchButton.setOnClickListener(view -> {
            onSearchTeamClicked(teamCode, view);
        });
    }

    /**
     * Paired with hideLoading; each request method shows the dialog just before executing its
     * task.
     */
    private void showLoading() {
        loadingDialog.show();
    }

    /**
     * The cast requires the host to be MainActivity, and every later callback relies on activity
     * being set here.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    /**
     * Runs after onAttach, so activity is available for building the loading dialog.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = LoadingDialogFactory.create(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = FragmentInspectionBinding.inflate(inflater, container, false);
        // Panel fields are copied from the new binding each time the view is recreated.
        scanPanel = binding.scanPanel;
        checkCarPanel = binding.checkCarPanel;
        teamInfoPanel = binding.teamInfoPanel;
        teamInputPanel = binding.teamInputPanel;
        pairPanel = binding.pairPanel;
        checkResultPanel = binding.checkResultPanel;
        return binding.getRoot();
    }

    /**
     * Stops the camera only if a scan was active and remembers that with resumeScan; the bottom
     * bar is restored whenever the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (binding != null && scanning) {
            binding.scannerView.setFlash(false);
            binding.scannerView.stopCamera();
            resumeScan = true;
        }

        activity.showBottomBar();
    }

    /**
     * Restarts the camera only for a scan that onPause interrupted, and reapplies the flash after
     * the same 500 ms delay showScanner uses.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (binding != null && resumeScan) {
            binding.scannerView.startCamera();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::syncFlash, 500);
            resumeScan = false;
        }
        activity.hideBottomBar();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // showScanner first hides currentPanel, so it must be non-null here before the first call.
        currentPanel = scanPanel;
        showScanner();

        // Limits decoding to QR codes, so handleResult never receives other barcode formats.
        List<BarcodeFormat> formats = new ArrayList<>();
        formats.add(BarcodeFormat.QR_CODE);
        binding.scannerView.setFormats(formats);
    }
}
