package com.zalsalix.onedrv.onedrive;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.command.AppCommands;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.services.SocketService;
import com.zalsalix.onedrv.onedrive.services.TaxiMeterBleService;

import events.StatusEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The application. It sets up the notification channels and the keep-alive notification of the
 * task manager, starts and binds the app's services, hands the bound task manager to the screens
 * and tells the services whether an activity, or the main activity, is there. Once the location
 * permission is granted it takes the device's GPS fixes for the whole application.
 */
public class MainApplication extends Application implements Application.ActivityLifecycleCallbacks, LocationListener {
    /**
     * The keep-alive notification DphTaskManager runs in the foreground with. Null until
     * setupNotifications and again after cancelKeepAliveNotification.
     */
    public static Notification notification;
    private static MainApplication instance;
    private DphTaskManager dphTaskManager;
    private ServiceConnection dphConnection;
    private MainActivity mainActivity;
    private int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * True while at least one activity of the app is started.
     */
    public static boolean isActivityVisible() {
        return instance != null && instance.startedActivities > 0;
    }

    /**
     * True from MainActivity's creation to its destruction.
     */
    public static boolean isMainActivityReady() {
        return instance != null && instance.mainActivity != null;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * The task manager once bindDphTaskManager has connected, else null.
     */
    public DphTaskManager getDphTaskManager() {
        return dphTaskManager;
    }

    /**
     * Creates the channels the app posts to ("getWork" for orders, "download" for the APK
     * download, "service" for the keep-alive) and builds the keep-alive notification, which opens
     * MainActivity.
     */
    public void setupNotifications() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("getWork", "派遣通知", NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("download", "下載", NotificationManager.IMPORTANCE_LOW));
            manager.createNotificationChannel(new NotificationChannel("service", "服務執行中", NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent openMain = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notification = new NotificationCompat.Builder(this, "service")
                .setContentTitle(getString(R.string.app_name))
                .setContentText("派遣服務執行中")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setOngoing(true)
                .setContentIntent(openMain)
                .build();
    }

    public void cancelKeepAliveNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DphTaskManager.NOTIFICATION_ID);
        notification = null;
    }

    public void startDphTaskManager() {
        startService(new Intent(this, DphTaskManager.class));
    }

    public void stopDphTaskManager() {
        stopService(new Intent(this, DphTaskManager.class));
    }

    /**
     * Binds the task manager for the whole application; the listener hears when it is there.
     */
    public void bindDphTaskManager(LoadServiceActivity.ServiceReadyListener listener) {
        dphConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                dphTaskManager = ((DphTaskManager.LocalBinder) service).getService();
                listener.onReady();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                dphTaskManager = null;
            }
        };
        bindService(new Intent(this, DphTaskManager.class), dphConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * After this getDphTaskManager is null, so a new MainActivity goes back to the start.
     */
    public void unbindDphTaskManager() {
        if (dphConnection != null) {
            unbindService(dphConnection);
            dphConnection = null;
        }
        dphTaskManager = null;
    }

    public void startSocketService() {
        startService(new Intent(this, SocketService.class));
    }

    public void stopSocketService() {
        stopService(new Intent(this, SocketService.class));
    }

    public void startTaxiMeterBle() {
        startService(new Intent(this, TaxiMeterBleService.class));
    }

    /**
     * GPS fixes, once a second, on the calling thread's looper; the location permission must be
     * granted. A second call replaces the first request.
     */
    public void startLocationUpdates() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this);
    }

    /**
     * Each fix is the car's position (AppState) and goes to the task manager as GPS_UPDATE; the GPS
     * state is told ok (sts_gps_ok 1, the task manager's GPS command) until the task manager has it.
     */
    @Override
    public void onLocationChanged(Location location) {
        AppState.latValue = location.getLatitude();
        AppState.lngValue = location.getLongitude();
        EventBus.getDefault().post(AppCommands.gpsUpdate(location));
        if (AppState.mapIndex != 1) {
            EventBus.getDefault().post(new StatusEvent("sts_gps_ok", 1));
        }
    }

    public void stopAllServices() {
        stopSocketService();
        stopService(new Intent(this, TaxiMeterBleService.class));
        stopDphTaskManager();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == mainActivity) {
            mainActivity = null;
        }
    }
}
