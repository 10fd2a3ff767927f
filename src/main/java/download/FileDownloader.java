package download;

import android.content.Context;

import app.api.HttpClients;
import app.errors.CrashLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * Downloads files (the ad videos) one after another into filesDir/download/, named by the last
 * segment of their URL; the callback gets the saved file's path.
 */
public class FileDownloader {
    public interface Callback {
        void onDownloaded(String path);
    }

    private static FileDownloader instance;

    private final File folder;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private FileDownloader(Context context) {
        folder = new File(context.getFilesDir(), "download");
    }

    public static synchronized FileDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new FileDownloader(context);
        }
        return instance;
    }

    public void download(String url, Callback callback) {
        executor.execute(() -> {
            File target = new File(folder, url.substring(url.lastIndexOf("/") + 1));
            File part = new File(folder, target.getName() + ".part");
            folder.mkdirs();
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(url)).execute()) {
                if (!response.isSuccessful()) return;
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) != -1; ) out.write(buffer, 0, read);
                }
                if (part.renameTo(target) && callback != null) callback.onDownloaded(target.getPath());
            } catch (Exception e) {
                part.delete();
                CrashLog.logException(e);
            }
        });
    }
}
