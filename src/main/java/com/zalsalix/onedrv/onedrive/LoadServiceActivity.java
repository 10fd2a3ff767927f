/*
 * A loading screen that opens MainActivity only after several independent jobs have finished: the
 * text-to-speech data check, the location permission prompts, binding to the task manager service
 * through MainApplication, and 19 init tasks. Each job sets its own flag and calls
 * launchMainIfReady, which forwards the intent's extras and starts MainActivity only when every
 * flag holds. All of these jobs start in onCreate and may finish in any order. Permission handling
 * follows this order: a rationale dialog, the basic request, one background-location request, and
 * then a settings dialog, which onResume can show again.
 */
package com.zalsalix.onedrv.onedrive;

import app.config.AppState;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import app.api.DisplayDensity;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.SocketMessages;
import app.api.TtsUtil;
import app.chat2.MqttManager;
import app.dialog.MessageDialogs;
import app.dialog.PermissionDialog;
import app.errors.CrashLog;
import events.EventMessage;
import loading.LoadingDialogFactory;
import app.task.MidLoginTask;
import app.task.ZoneFetchTask;
import app.ads.TopAdLoader;
import app.pay.promo.PayPromoLoadTask;
import preload.PreloadTask;
import bootstrap.BootstrapTask;
import warmup.WarmupTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.AnnouncementTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CustServicePhoneTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.DayNotifyTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.DiscountTableTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.GaiPaiTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.LoginTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.UpgradeScoreTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ZoneListTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ZoneLoadTask;
import com.zalsalix.onedrv.onedrive.services.SocketService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.greenrobot.eventbus.EventBus;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class LoadServiceActivity extends AppCompatActivity {
    private final String TAG = LoadServiceActivity.class.getSimpleName();
    private Context context;
    private Dialog progressDialog;
    private final int permissionRequestCode = 70;
    /**
     * Each of these flags is set by one completion path and read by launchMainIfReady; whichever
     * path sets the last one performs the launch.
     */
    private boolean serviceBound = false;
    private boolean ttsChecked = false;
    private boolean basicPermissionsGranted = false;
    private boolean fineLocationGranted = false;
    private boolean backgroundLocationGranted = false;
    private boolean audioGranted = false;
    /**
     * Ensures the background-location request is made at most once per activity instance.
     */
    private boolean backgroundRequested = false;
    /**
     * Set just before the result handler shows the settings dialog, so the onResume that follows
     * does not show a second one.
     */
    private boolean settingsDialogShown = false;

    /**
     * Intent's extras save
     * */
    private Bundle extras = null;

    /**
     * Holds the init AsyncTasks; its size is the number of finishes onTaskFinished waits for.
     */
    ArrayList initTasks = new ArrayList();
    Integer completedTaskCount = 0;
    boolean allTasksDone = false;
    /**
     * Given to bindDphTaskManager; when the service connects, onServiceReady sets serviceBound and
     * tries the launch.
     */
    LoadServiceActivity.ServiceReadyListener serviceReadyListener =
            ()->onServiceReady();
    private LoadServiceActivity.TaskFinishedListener taskFinishedListener =
            ()-> onTaskFinished();

    public interface ServiceReadyListener {
        void onReady();
    }

    public interface TaskFinishedListener {
        void onFinished();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashLog.logMessage("LoadService Creating");
        setContentView(2131492897);

        // Save extras from intent
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            this.extras = intent.getExtras();
        }

        if (this.extras != null) {
            // The empty default makes a missing page key behave like an empty one, leaving the
            // MainActivity flags and AppState untouched.
            String page = this.extras.getString("page", "");
            if (!page.isEmpty()) {
                MainActivity.rateShown = true;
                MainActivity.dialogShowing = true;
                MainActivity.dailyMessageShown = true;
                AppState.setBigDataEnabled(false);
            }
        }

        context = getApplicationContext();

        //check TTS data
        boolean installed = false;
        PackageManager pm = getPackageManager();
        Intent checkTtsIntent = new Intent();
        checkTtsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        List<ResolveInfo> list = pm.queryIntentActivities(checkTtsIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // If no activity handles the TTS check, ttsChecked is set at once so it does not hold up
        // the launch.
        if (list.size() != 0) {
            installed = true;
        }

        if (installed) {
            TtsUtil.checkTtsData(LoadServiceActivity.this, 1005);
        } else {
            ttsChecked = true;
        }

        // checkFineLocation always sets audioGranted to true, so the rationale appears only when
        // fine location is missing.
        checkFineLocation();
        if (!fineLocationGranted || !audioGranted) {
            showPermissionDialog();
        } else if (!backgroundLocationGranted) {
            requestBackgroundLocation();
        }
        ((MainApplication)context).setupNotifications();
        ((MainApplication)context).startDphTaskManager();
        ((MainApplication) context).startTaxiMeterBle();
        // Location updates start here only if already granted; otherwise the permission result
        // handler starts them.
        if (fineLocationGranted) {
            ((MainApplication) context).startLocationUpdates();
        }
        Log.d(TAG, "binding service");
        ((MainApplication)context).bindDphTaskManager(serviceReadyListener);

        DisplayDensity.initDensity(this);
        progressDialog = LoadingDialogFactory.create(LoadServiceActivity.this);
        // The dialog stays up until the activity finishes and is dismissed in onDestroy.
        progressDialog.show();

        startInitTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are read again because the user may have changed permissions in the settings
        // screen.
        checkFineLocation();
        // The settings dialog is shown only after a permission result has reached the final
        // branch. This keeps it from appearing over the first rationale dialog. It is skipped on
        // the resume right after that branch has already shown it.
        if((!fineLocationGranted || !audioGranted || !backgroundLocationGranted) && basicPermissionsGranted
                && !settingsDialogShown){
            showSettingsDialog();
        } else {
            launchMainIfReady();
        }
        // Cleared on every resume, so only the one resume straight after the result handler skips
        // the dialog.
        settingsDialogShown = false;
    }

    private void checkFineLocation() {
        fineLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Before Android Q there is no separate background permission, so it counts as granted.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            backgroundLocationGranted = true;
        } else {
            backgroundLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        audioGranted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 matches the request code passed to TtsUtil.checkTtsData in onCreate.
        if(requestCode == 1005) {
            TtsUtil.initTts(this, resultCode);
            ttsChecked = true;
            launchMainIfReady();
        }
    }

    private void onServiceReady() {
        serviceBound = true;
        launchMainIfReady();
    }

    private void launchMainIfReady() {
        // Called from every completion path. The first call that finds all six flags true
        // launches. For example, if the tasks finish before the service binds, it is
        // onServiceReady's call that starts MainActivity.
        if(ttsChecked
                && serviceBound
                && backgroundLocationGranted
                && fineLocationGranted
                && audioGranted
                && allTasksDone
        ) {

            // init mqttManager
            MqttManager.getInstance();
            EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "VIDEO_UPDATE", "")));

            Intent intent = new Intent(LoadServiceActivity.this, MainActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }

    private void startInitTasks() {
        // The counter and list are reset so that counting starts again from zero.
        completedTaskCount = 0;
        initTasks.clear();
        initTasks.add(new app.payment.LoadServiceTask(context, taskFinishedListener));
        initTasks.add(new TopAdLoader(context, taskFinishedListener));
        initTasks.add(new PreloadTask(context, taskFinishedListener));
        initTasks.add(new DayNotifyTask(context, taskFinishedListener));
        initTasks.add(new ZoneLoadTask(context, taskFinishedListener));
        initTasks.add(new ZoneListTask(context, taskFinishedListener));
        initTasks.add(new PayPromoLoadTask(context, taskFinishedListener));
        initTasks.add(new AnnouncementTask(context, taskFinishedListener));
        initTasks.add(new UpgradeScoreTask(context, taskFinishedListener));
        initTasks.add(new app.chat.LoadServiceTask(context, taskFinishedListener));
        initTasks.add(new CustServicePhoneTask(context, taskFinishedListener));
        initTasks.add(new DiscountTableTask(context, taskFinishedListener));
        initTasks.add(new MidLoginTask(context, taskFinishedListener));
        initTasks.add(new ZoneFetchTask(context, taskFinishedListener));
        initTasks.add(new GaiPaiTask(context, taskFinishedListener));
        initTasks.add(new BootstrapTask(context, taskFinishedListener));
        initTasks.add(new app.zone.LoadServiceTask(context, taskFinishedListener));
        initTasks.add(new WarmupTask(context, taskFinishedListener));
        // The login document: the HelpUrl that LoginTask saves is the help button's page.
        initTasks.add(new LoginTask(context, new TaskCallback() {
            @Override
            public void onSuccess(Object result) {
                AppState.listText = PrefsHelper.getString(context, PrefsHelper.loginHelpPref, "helpUrl", "");
                onTaskFinished();
            }

            @Override
            public void onError(Object result, String request, String response, Exception e) {
                onTaskFinished();
            }
        }));

        // This task is not in initTasks, so its completion plays no part in the launch.
        new app.driver.RemittanceRulesTask(context).execute();

        // Each task gets its own single-thread executor, so the 19 tasks run on 19 separate
        // threads instead of one after another.
        for (int i = 0; i < initTasks.size(); ++i) {
            // A new single-thread executor per task, so the tasks run at the same time; shutdown
            // still lets the one submitted task finish before its thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            ((AsyncTask) initTasks.get(i)).executeOnExecutor(executor, new String[0]);
            executor.shutdown();
        }
    }

    /**
     * Each task reports here once. With 19 tasks, the 19th call sets allTasksDone and tries the
     * launch.
     */
    private void onTaskFinished() {
        // completedTaskCount is an Integer, so the size comparison below unboxes it to an int.
        synchronized (completedTaskCount){
            completedTaskCount = completedTaskCount + 1;
            Log.d("LOAD_ASYNC_TASK", "TaskList size:"+initTasks.size() + "\tFinish Task:" + completedTaskCount);
            // all tasks finished
            if (initTasks.size() == completedTaskCount) {
                allTasksDone = true;
                launchMainIfReady();
            }
        }
    }

    private void requestBackgroundLocation() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                },
                permissionRequestCode
        );
    }

    private void onPermissionDialogAccepted() {
        requestBasicPermissions();
    }

    private void requestBasicPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        // audioGranted is always true by the time this runs, so the list holds only fine location,
        // and only when it is missing.
        if (!audioGranted) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!fineLocationGranted) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        ActivityCompat.requestPermissions(
                LoadServiceActivity.this,
                permissions.toArray(new String[permissions.size()]),
                permissionRequestCode
        );
    }

    private void showPermissionDialog() {
        Dialog dialog = MessageDialogs.showMessageWithButton(
                LoadServiceActivity.this,
                ResourceHelper.getString(this, 2131886334),
                ResourceHelper.getFormattedString(this, 2131886333, "示範出行"),
                "了解",
                () -> onPermissionDialogAccepted()
        );
        // Not cancelable, so the user can leave only through the button, which issues the
        // permission request.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showSettingsDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(
                this,
                fineLocationGranted,
                audioGranted
        );
        // The current flags are passed so the dialog can reflect what is still missing.
        permissionDialog.show();
    }

    private void handleFineLocationResult(String[] permissions, int[] grantResults) {
        // The arrays are empty when the request is interrupted, and the flag then stays unchanged.
        if (permissions.length == 0) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                fineLocationGranted = true;
            }
        }
    }

    private void handleAudioResult(String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                audioGranted = true;
            }
        }
    }

    private void handleBackgroundLocationResult(String[] permissions, int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                backgroundLocationGranted = true;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String permissions[],
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == permissionRequestCode) {
            handleFineLocationResult(permissions, grantResults);
            handleAudioResult(permissions, grantResults);
            // All three handlers run on each result because both requests share one code; each
            // looks only for its own permission and only ever sets its flag to true.
            handleBackgroundLocationResult(permissions, grantResults);

            // The first time fine location is granted without background location, background
            // location is requested once. If the user denies it again, backgroundRequested is
            // already set and the next branch shows the settings dialog.
            if(fineLocationGranted && !backgroundLocationGranted && !backgroundRequested){
                backgroundRequested = true;
                requestBackgroundLocation();
            } else if(fineLocationGranted && !backgroundLocationGranted) {
                showSettingsDialog();
            } else {
                // From now on onResume may show the settings dialog whenever a permission is still
                // missing.
                this.basicPermissionsGranted = true;
                if (fineLocationGranted && audioGranted) {
                    // The socket service is started only if its running flag is not already set;
                    // location updates are started in either case.
                    if (!SocketService.isRunning) {
                        ((MainApplication) context).startSocketService();
                    }
                    ((MainApplication) context).startLocationUpdates();
                } else {
                    // The dialog shown next is flagged so the resume after it does not stack a
                    // second one on top.
                    settingsDialogShown = true;
                    showSettingsDialog();
                }
            }
        }
    }
}
