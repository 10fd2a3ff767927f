package app.api;

import app.R;
import app.config.AppState;
import app.errors.CrashLog;
import events.StatusEvent;
import app.resources.NotificationChannels;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ApkDownloader {
    static String logTag = "q0";
    static ApkDownloader instance;
    static int installPermissionRequestCode = 3000;
    static int notificationId = 3100;

    Thread downloadThread;

    boolean downloading = false;
    boolean progressRunning = false;

    int bytesDownloaded = 0;
    int totalBytes = 0;

    private void cancelProgressNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    public static ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public static synchronized void openUpdateUrl(Activity activity) {
        if ("".equals(AppState.gpsProvider)) {
            return;
        } else if ("[market]".equals(AppState.gpsProvider)) {
            String packageName = activity.getPackageName();
            Intent intent =
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            activity.startActivity(intent);
        } else {
            String apkUrl = AppState.gpsProvider;
            String apkFileName = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
            ApkDownloader.getInstance().startDownload(activity, AppState.gpsProvider, apkFileName);
        }
    }

    private void showProgressNotification(Context context) {
        int percentageDone = totalBytes > 0 ? bytesDownloaded * 100 / totalBytes : 0;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getString(R.string.downloading_apk))
                .setOngoing(true)
                .setContentText(percentageDone + "%")
                .setSmallIcon(R.drawable.icon_download)
                .setAutoCancel(true)
                .setDefaults(0)
                .setColor(context.getResources().getColor(R.color.amber))
                .build();

        notificationManager.notify(notificationId, notification);
    }

    private void showProgressNotificationChannel(Context context) {
        int percentageDone = totalBytes > 0 ? bytesDownloaded * 100 / totalBytes : 0;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = NotificationChannels.newBuilder(context, "download")
                .setContentTitle(context.getResources().getString(R.string.downloading_apk))
                .setOngoing(true)
                .setContentText(percentageDone + "%")
                .setSmallIcon(R.drawable.icon_download)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setColor(context.getResources().getColor(R.color.amber))
                .setChannelId("download")
                .build();

        notificationManager.notify(notificationId,notification);
    }

    public synchronized void startDownload(
            Activity activity,
            String downloadUrl,
            String filename) {

        if (downloading) {
            Log.d(logTag, "下載中");
            Toast.makeText(activity, "下載中", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.d(logTag, "準備下載");
        Toast.makeText(activity, "準備下載", Toast.LENGTH_SHORT).show();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), installPermissionRequestCode);
        } else {
            new Thread(new Runnable() {
                public void run() {
                    downloading = true;
                    progressRunning = true;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StatusEvent("SHOW_TOAST", 1).withMessage("下載中"));
                    ApkDownloader.this.downloadApk(activity, downloadUrl, filename);
                }
            }).start();
        }
    }

    public void downloadApk(Context context, String downloadUrl, String filename) {
        try {
            String apkStorageDir = context.getFilesDir().toString();
            File file = new File(apkStorageDir + File.separator + filename);

            URL url = new URL(downloadUrl);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            totalBytes = urlConnection.getContentLength();

            // periodic repost of notification
            bytesDownloaded = 0;
            downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (progressRunning) {
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                postProgressChannel(ApkDownloader.this,context);
                            } else {
                                postProgressLegacy(ApkDownloader.this,context);
                            }
                            Thread.sleep(2000);
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            downloadThread.start();

            InputStream inputStream = urlConnection.getInputStream();
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            byte[] buffer = new byte[4096];
            int bufferSize;
            FileOutputStream f = new FileOutputStream(file);

            while ((bufferSize = dataInputStream.read(buffer)) > 0) {
                f.write(buffer, 0, bufferSize);
                bytesDownloaded += bufferSize;
            }

            f.close();

            progressRunning = false;

            Uri apkUri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider",new File(apkStorageDir + File.separator + filename));
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } catch (IOException | SecurityException e) {
            CrashLog.logException(e);
        } finally {
            downloading = false;
            // stop the progress loop also when the download failed
            progressRunning = false;
            if (downloadThread != null) {
                downloadThread.interrupt();
            }
            cancelProgressNotification(context);
        }
    }

    static void postProgressLegacy(ApkDownloader downloader, Context context) {
        downloader.showProgressNotification(context);
    }

    static void postProgressChannel( ApkDownloader downloader, Context context) {
        downloader.showProgressNotificationChannel(context);
    }
}
