/*
 * Gates entry to LoadServiceActivity behind a chain of permission prompts and passes the launching
 * intent's extras on to it. onCreate first starts the text-to-speech data check; the first
 * onResume reads the permission state and calls proceedWithPermissions. That method issues one
 * prompt for the first missing item in a fixed order: fine location and audio, then background
 * location, then notifications, then exact alarms. Each result callback calls
 * proceedWithPermissions again to move to the next step, and a denial opens a settings dialog. The
 * TTS and exact-alarm results separately try launchLoadService, which starts the next screen once
 * the location, audio and notification flags all hold.
 */
package com.zalsalix.onedrv.onedrive;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ResourceHelper;
import app.api.TtsUtil;
import app.dialog.MessageDialogs;
import app.dialog.PermissionDialog;
import loading.LoadingDialogFactory;

import java.util.ArrayList;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

public class LoadPermissionActivity extends AppCompatActivity {
    private Dialog progressDialog;
    /**
     * Request codes tell apart the results in onRequestPermissionsResult and onActivityResult;
     * exactAlarmRequestCode is used on both paths.
     */
    private final int locationRequestCode = 70;
    private final int backgroundLocationRequestCode = 80;
    private final int notificationRequestCode = 90;
    private final int exactAlarmRequestCode = 100;

    private boolean fineLocationGranted = false;
    private boolean backgroundLocationGranted = false;
    private boolean exactAlarmGranted = false;
    private boolean audioGranted = false;
    private boolean permissionsChecked = false;
    private boolean notificationGranted = false;

    /**
     * onResume starts the permission chain only once. Coming back from a dialog or a system screen
     * would otherwise start the sequence again; later resumes continue it only when a location
     * permission has been newly granted.
     */
    private boolean resumeHandled = false;


    /**
     * Intent's extras save
     * */
    private Bundle extras = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save extras from intent
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // Kept so that both launch paths can forward the same extras to LoadServiceActivity.
            this.extras = intent.getExtras();
        }

        // The TTS check runs in parallel with the permission chain, and its result can start the
        // next screen on its own through launchLoadService.
        checkTtsData();

        progressDialog = LoadingDialogFactory.create(LoadPermissionActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.resumeHandled) {
            boolean wasFine = fineLocationGranted;
            boolean wasBackground = backgroundLocationGranted;
            checkPermissionStates();
            // Only a change from false to true restarts the chain. For example, coming back from
            // the settings screen with fine location now granted advances to the next step, while
            // coming back with nothing changed does nothing, so dialogs do not pile up.
            if ((!wasFine && fineLocationGranted) || (!wasBackground && backgroundLocationGranted)) {
                proceedWithPermissions();
            }
            return;
        }
        this.resumeHandled = true;
        checkPermissionStates();
        proceedWithPermissions();
    }

    private void checkTtsData() {
        Intent intent = new Intent();
        intent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);

        // When no activity answers the TTS check intent, the check is skipped and the launch is
        // tried at once.
        if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            this.startActivityForResult(intent, 1005);
        } else {
            launchLoadService();
        }
    }

    private void checkPermissionStates() {
        fineLocationGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // Before Android Q, background location is not a separate permission, so it counts as
        // granted.
        backgroundLocationGranted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
                : true;
        // These three are fixed to true here, so after this method only the two location flags can
        // hold up the chain.
        audioGranted = true;
        exactAlarmGranted = true;
        permissionsChecked = true;
        notificationGranted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005 is the request code passed in checkTtsData; TtsUtil gets the result code before the
        // launch is tried.
        if (requestCode == 1005) {
            TtsUtil.initTts(this, resultCode);
            launchLoadService();
        } else if (requestCode == exactAlarmRequestCode) {
            // The settings screen reports no grant result, so any return from it is taken as
            // granted.
            exactAlarmGranted = true;
            launchLoadService();
        }
    }

    private void proceedWithPermissions() {
        // The order of these branches sets the order of the prompts. Each branch starts a single
        // request, and the matching result handler calls back here to take the next step.
        if (!fineLocationGranted || !audioGranted) {
            showPermissionRationale();
        } else if (!backgroundLocationGranted) {
            requestBackgroundLocation();
        } else if (!notificationGranted) {
            showNotificationRationale();
        } else if (!exactAlarmGranted) {
            requestExactAlarmPermission();
        } else {
            Intent intent = new Intent(LoadPermissionActivity.this, LoadServiceActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }

    private void retryBasicPermissions() {
        requestBasicPermissions();
    }

    private void onNotificationDialogAccepted() {
        // The flag is set before the system prompt is answered, so the chain moves on whatever the
        // user chooses.
        notificationGranted = true;
        requestNotificationPermission();
    }

    private void launchLoadService() {
        // Unlike the last branch of proceedWithPermissions, this gate does not check
        // exactAlarmGranted; if any flag is false, nothing happens.
        if (backgroundLocationGranted && fineLocationGranted && audioGranted && notificationGranted) {
            Intent intent = new Intent(LoadPermissionActivity.this, LoadServiceActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            startActivity(intent);
            finish();
        }
    }

    private void requestBackgroundLocation() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                },
                backgroundLocationRequestCode
        );
    }

    private void requestBasicPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        // Only permissions still missing are requested; since checkPermissionStates fixes
        // audioGranted to true, this normally asks for fine location alone.
        if (!audioGranted) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (!fineLocationGranted) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        ActivityCompat.requestPermissions(
                this,
                permissions.toArray(new String[permissions.size()]),
                locationRequestCode
        );
    }

    private void requestNotificationPermission() {
        ActivityCompat.requestPermissions(
                this,
                new String[]{
                        Manifest.permission.POST_NOTIFICATIONS
                },
                notificationRequestCode
        );
    }

    private void requestExactAlarmPermission() {
        Intent intent = new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM");
        // The package URI points the settings screen at this app's own entry.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, exactAlarmRequestCode);
    }

    private void showPermissionRationale () {
        Dialog dialog = MessageDialogs.showMessageWithButton(
                LoadPermissionActivity.this,
                ResourceHelper.getString(this, 2131886334),
                ResourceHelper.getFormattedString(this, 2131886333, "示範出行"),
                "了解",
                () -> retryBasicPermissions()
        );
        // Not cancelable, so the only way out is the button, which issues the permission request.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showNotificationRationale() {
        Dialog dialog = MessageDialogs.showMessageWithButton(
                LoadPermissionActivity.this,
                "接收通知",
                "示範出行為了即時通知您，可以開啟通知接收訊息。",
                "了解",
                () -> onNotificationDialogAccepted()
        );
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showSettingsDialog() {
        PermissionDialog permissionDialog = new PermissionDialog(
                this,
                fineLocationGranted,
                audioGranted
        );
        permissionDialog.show();
    }

    private void handleFineLocationResult(String[] permissions, int[] grantResults) {
        // The permission and result arrays are empty when a request is interrupted; the flags are
        // then left as they were.
        if (permissions.length == 0) {
            return;
        }

        // Flags only ever change from false to true here; a denial never clears one set earlier.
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

    private void handleBackgroundLocationResult(String permissions[], int[] grantResults) {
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

    private void handleExactAlarmResult(String permissions[], int[] grantResults) {
        if (permissions.length == 0) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.SCHEDULE_EXACT_ALARM)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                exactAlarmGranted = true;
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
        if (requestCode == locationRequestCode) {
            handleFineLocationResult(permissions, grantResults);
            handleAudioResult(permissions, grantResults);

            // Both flags must hold to continue; otherwise the settings dialog is shown and the
            // chain resumes in onResume once a location flag turns true.
            if (fineLocationGranted && audioGranted) {
                proceedWithPermissions();
            } else {
                showSettingsDialog();
            }
        } else if (requestCode == backgroundLocationRequestCode) {
            handleBackgroundLocationResult(permissions, grantResults);

            // The background prompt works the same way: continue on a grant, or send the user to
            // the settings dialog.
            if (backgroundLocationGranted) {
                proceedWithPermissions();
            } else {
                showSettingsDialog();
            }
        } else if (requestCode == notificationRequestCode) {
            // The notification result is not inspected; the chain continues whether or not the
            // user allowed it.
            notificationGranted = true;
            proceedWithPermissions();
        } else if (requestCode == exactAlarmRequestCode) {
            handleExactAlarmResult(permissions, grantResults);

            if (exactAlarmGranted) {
                launchLoadService();
            }
        }
    }
}
