/*
 * Scans a QR code with the ZXing camera view, looks up the team member linked to it, and lets the
 * user unlink and recycle that code. Two layouts, scanLayout and teamLayout, take turns on screen,
 * and currentLayout tracks the one shown. showScanner clears pending and starts the camera; a
 * successful lookup fills pending and shows the member page. The recycle button runs two
 * background tasks in a chain, and each outcome closes the shared loading dialog and returns
 * through showScanner. scanPaused and wasPaused let onPause stop the camera and onResume start it
 * again.
 */
package app.inspection;

import app.databinding.FragmentQrScanBinding;

import app.dialog.MessageDialogs;
import app.ui.DataSyncFragment;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.api2.QrIdDeleteTask;
import app.api2.QrLinkDeleteTask;
import app.api2.TeamQrQueryTask;
import app.api2.TeamQueryResult;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.concurrent.Executors;

import loading.LoadingDialogFactory;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.eclipse.paho.client.mqttv3.internal.websocket.Base64;

public class QrScanFragment extends DataSyncFragment {
    /**
     * Holds the member a scanned code is linked to. The constructor's code argument goes to
     * teamCode and its number argument goes to code; number is the encoded scan text, and both
     * delete tasks send it together with teamCode.
     */
    class ScanTarget {
        String id;
        String name;
        String teamCode;
        String code;
        String note;
        ScanTarget(String id, String name, String code, String number) {
            note = "";
            this.id = id;
            this.name = name;
            this.teamCode = code;
            this.code = number;
        }
    }
    /**
     * Set in onAttach from the host context and used for dialogs, back navigation and the bottom
     * bar.
     */
    MainActivity activity;
    FragmentQrScanBinding binding;
    LinearLayoutCompat scanLayout;
    LinearLayoutCompat teamLayout;
    /**
     * The layout now visible. Each page switch hides it before showing the next one, so it must be
     * set before showScanner first runs, which onViewCreated does.
     */
    LinearLayoutCompat currentLayout;
    /**
     * One loading dialog, created in onCreate and opened and closed around every request.
     */
    Dialog dialog;
    /**
     * Member from the last successful lookup. showScanner sets it back to null, and the member
     * page and both delete steps read it.
     */
    ScanTarget pending = null;
    /**
     * True after each startCamera() call here until handleResult clears it. onPause checks it before calling stopCamera()
     * and setting wasPaused.
     */
    boolean scanPaused = false;
    /**
     * Set by onPause only when it stopped the camera, and cleared by onResume after it restarts
     * the camera.
     */
    boolean wasPaused = false;
    /**
     * Receives each decoded code from the scanner view, stops the camera, and passes the encoded
     * text to fetchQrInfo, which restarts the camera itself if the lookup fails.
     */
    private ZXingScannerView.ResultHandler resultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(com.google.zxing.Result result) {
            Log.d("QR_SCANNER", result.getText());
            binding.scannerView.setFlash(false);
            binding.scannerView.stopCamera();
            // Cleared so that onPause leaves the scanner alone while the lookup runs.
            scanPaused = false;

            // The scanned text is Base64-encoded and made path-safe before lookup
            String encoded = Base64.encode(result.getText()).replaceAll("/", "_");
            fetchQrInfo(encoded);
        }
    };

    private void restoreFlash() {
        binding.scannerView.setFlash(binding.flashSwitch.isChecked());
    }

    /**
     * Returns to the scan page: drops pending, swaps layouts, starts the camera with
     * resultHandler, and sets up the flash switch and the back button. Runs on first view
     * creation, from the member page's back button, and after each finished delete chain, failed
     * delete or unlinked code.
     */
    private void showScanner()
    {
        pending = null;
        currentLayout.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        currentLayout = scanLayout;
        ZXingScannerView scannerView = binding.scannerView;
        scannerView.startCamera();

        scannerView.setResultHandler(resultHandler);
        scanPaused = true;
        // Applies the switch state to the flash 500 ms after startCamera above, posted on the main
        // thread.
        new Handler(Looper.getMainLooper()).postDelayed(() -> restoreFlash(), 500);

        // While scanning, the switch turns the flash on and off directly.
        binding.flashSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            scannerView.setFlash(isChecked);
        });

        binding.scanToolbar.titleText.setText("掃司機QR碼");

        // Back on the scan page leaves the fragment through popBackStack.
        binding.scanToolbar.backButton.setOnClickListener(view-> {
            onCancelClick(view);
        });
    }

    /**
     * Wired to the member page's back button, so back from that page returns to scanning rather
     * than leaving the fragment.
     */
    private void onUnbindClick(View view) {
        showScanner();
    }

    private void onCancelClick(View view) {
        activity.popBackStack();
    }

    /**
     * Two steps in order: QrIdDeleteTask, then QrLinkDeleteTask only after the first succeeds.
     * Each task runs on the shared AsyncTask thread pool, so the order comes only from this callback
     * chain. The loading dialog is closed between the steps and reopened by recycleQrCode. Any
     * failure returns to the scanner and clears pending.
     */
    private void unbindMember() {
        // pending must be set here. Its fields are read as the task is built, before any callback
        // can reach showScanner and clear it.
        new QrIdDeleteTask(pending.teamCode, pending.code, new CallbackTask.Listener() {

            @Override
            public void onSuccess(Object result) {
                String message = (String)result;
                dismissDialog();
                recycleQrCode();
            }

            @Override
            public void onFail(String message) {
                dismissDialog();
                MessageDialogs.showMessageWithButton(activity, "錯誤提示", message, "確定",()-> {
                    returnAfterError();
                }).show();
            }

            private void returnAfterError() {
                showScanner();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The loading dialog opens right after the task is queued. The success path closes it, and
        // recycleQrCode opens it again.
        showDialog();
    }

    /**
     * Second step of the chain: deletes the link for the same teamCode and code. On success the
     * returned string is shown in a message, and closing it returns to scanning.
     */
    private void recycleQrCode() {
        new QrLinkDeleteTask(pending.teamCode, pending.code, new CallbackTask.Listener() {

            @Override
            public void onSuccess(Object result) {
                String message = (String)result;
                showRecycled(message);
            }

            @Override
            public void onFail(String message) {
                dismissDialog();
                MessageDialogs.showMessageWithAction(activity, "錯誤提示", message, () -> {
                    returnAfterError();
                }).show();
            }

            public void showRecycled(String message) {
                dismissDialog();
                MessageDialogs.showMessageWithAction(activity, "回收QR碼", message, () -> {
                    returnAfterRecycle();
                }).show();
            }

            private void returnAfterError() {
                showScanner();
            }

            private void returnAfterRecycle() {
                showScanner();
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Reopens the loading dialog that unbindMember's success callback closed just before this
        // call.
        showDialog();
    }

    private void onRecycleClick(View view) {
        unbindMember();
    }

    /**
     * Shows teamLayout for pending and labels it with pending.teamCode. It wires the recycle
     * button to the delete chain and the back button to the scanner, so pending must be set first,
     * as showResult does.
     */
    private void showMemberInfoPage() {
        currentLayout.setVisibility(View.GONE);
        teamLayout.setVisibility(View.VISIBLE);
        currentLayout = teamLayout;

        // Example: a teamCode of A12 gives the fixed label text, a colon, a space, then A12.
        String teamLabel = String.format("%s: %s","隊編", pending.teamCode);
        binding.teamText.setText(teamLabel);

        binding.recycleButton.setOnClickListener(view -> onRecycleClick(view));

        binding.teamToolbar.titleText.setText("隊員資料");

        binding.teamToolbar.backButton.setOnClickListener(view -> onUnbindClick(view));
    }

    /**
     * qrCode is the encoded string. On failure, startCamera() is called again and the handler is re-set,
     * while the page and pending stay unchanged. An unlinked code shows a message and then returns
     * through showScanner.
     */
    private void fetchQrInfo(final String qrCode) {
        AsyncTask task = new TeamQrQueryTask(qrCode, new CallbackTask.Listener() {
            @Override
            public void onSuccess(Object result) {
                TeamQueryResult teamQueryResult = (TeamQueryResult)result;
                showResult(teamQueryResult);
            }

            @Override
            public void onFail(String message) {
                dismissDialog();

                // The error message is skipped while the activity is finishing, but the camera is
                // still restarted below.
                if (activity.isFinishing() == false) {
                    MessageDialogs.showMessage(activity, "錯誤", message)
                            .show();
                }

                // Resumes scanning on the same page without going through showScanner, so the
                // visible layout, its listeners and pending stay as they were.
                binding.scannerView.startCamera();
                binding.scannerView.setResultHandler(resultHandler);
                // Set again so that onPause treats this scanner like one started by showScanner.
                scanPaused = true;
                new Handler(Looper.getMainLooper()).postDelayed(() -> resetFlash(), 500);
            }

            public void showResult(TeamQueryResult result) {
                dismissDialog();

                Log.d("INSPECTION", result.getName());
                // An empty id means the code is not linked to anyone
                if (!result.getId().equals("")) {
                    // The encoded qrCode is stored as code, so both delete tasks send the same
                    // string the lookup used.
                    pending = new ScanTarget(result.getId(), result.getName(), result.getTeamCode(), qrCode);
                    showMemberInfoPage();
                } else {
                    MessageDialogs.showMessageWithAction(activity, "錯誤提示", "QR碼未配對", () -> {
                        showScannerAgain();
                    }).show();
                }
            }

            private void resetFlash() {
                binding.scannerView.setFlash(binding.flashSwitch.isChecked());
            }

            private void showScannerAgain() {
                showScanner();
            }
        });

        // The dialog opens before the task starts, so it is already showing when a callback
        // dismisses it.
        showDialog();

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Leaves the dialog alone while the activity is finishing. showDialog has no such check.
     */
    private void dismissDialog() {
        if (activity.isFinishing() == false) {
            dialog.dismiss();
        }
    }
    private void showDialog() {
        dialog.show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs activity, which onAttach sets before onCreate in the fragment lifecycle.
        dialog = LoadingDialogFactory.create(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentQrScanBinding.inflate(inflater, container, false);
        // These two views are what showScanner and showMemberInfoPage toggle between.
        scanLayout = binding.scanLayout;
        teamLayout = binding.teamLayout;
        return binding.getRoot();
    }

    /**
     * onPause and onResume pair up through wasPaused: onResume calls startCamera() and re-applies the flash only if onPause called
     * stopCamera() first. showBottomBar and hideBottomBar pair up the same way.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the camera while scanning is active and remember to restart it
        if (binding != null && scanPaused) {
            binding.scannerView.setFlash(false);
            binding.scannerView.stopCamera();
            wasPaused = true;
        }
        activity.showBottomBar();
    }

    private void restartFlash() {
        binding.scannerView.setFlash(binding.flashSwitch.isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only a camera that onPause stopped, then applies the flash switch 500 ms later,
        // as showScanner does.
        if (binding != null && wasPaused) {
            binding.scannerView.startCamera();
            new Handler(Looper.getMainLooper()).postDelayed(() -> restartFlash(), 500);
            wasPaused = false;
        }
        activity.hideBottomBar();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // currentLayout must be non-null before showScanner hides it. Setting it to scanLayout
        // here makes the first switch hide and reshow the same layout.
        scanLayout.setVisibility(View.VISIBLE);
        currentLayout = scanLayout;

        showScanner();
    }
}
