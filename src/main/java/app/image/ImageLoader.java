/*
 * Downloads an image with Glide, sending a custom User-Agent, and waits on a new background thread
 * for up to five seconds. It then chooses a decoder from the URL's ending and delivers the
 * drawable to the callback on the main thread. A null or empty URL does nothing. A failed or
 * timed-out download only prints a stack trace, so the callback is never called.
 */
package app.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.FutureTarget;
import com.zalsalix.onedrv.onedrive.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.github.penfeizhou.animation.gif.GifDrawable;
import com.github.penfeizhou.animation.webp.WebPDrawable;

public abstract class ImageLoader {
    public interface DrawableCallback {
        void onLoaded(Drawable drawable);
    }

    public static void loadImage(Context context, String url, DrawableCallback callback) {
        if (url != null && url.length() != 0) {
            // The agent becomes the system http.agent followed by "/178". If the property is
            // unset, Java concatenation gives "null/178".
            final String property = System.getProperty("http.agent");
            LazyHeaders lazyHeaders = new LazyHeaders.Builder()
                    .addHeader("User-Agent", property + "/178")
                    .build();
            GlideUrl glideUrl = new GlideUrl(url, lazyHeaders);
            // Using the application context ties the request to the application rather than to an
            // activity.
            FutureTarget<File> futureTarget = Glide.with(context.getApplicationContext())
                    .downloadOnly()
                    .load(glideUrl)
                    .submit();

            // futureTarget.get blocks, so the wait runs on a separate thread per call instead of
            // on the caller's thread.
            new Thread(() -> loadAndDeliver(context, futureTarget, callback, url)).start();
        }
    }

    private static void loadAndDeliver(
            Context context,
            FutureTarget<File> futureTarget,
            DrawableCallback callback,
            String url
    ) {
        // A handler on the main looper makes every decode and callback run on the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        context.getResources().getDrawable(R.drawable.ic_mdt_document_foreground);

        try {
            // Waits at most 5000 ms. A timeout, interruption or failure lands in the catches
            // below, and the callback is not called.
            File file = futureTarget.get(5000, TimeUnit.MILLISECONDS);

            if (callback != null) {
                // The match is case-sensitive and checks the end of the whole URL. So "a.PNG",
                // "a.jpeg" or "a.png?x=1" all fall through to deliverOther.
                if (url.endsWith("png")) {
                    handler.post(() -> deliverPng(callback, file));
                } else if (url.endsWith("jpg")) {
                    handler.post(() -> deliverJpg(callback, file));
                } else if (url.endsWith("webp")) {
                    handler.post(() -> deliverWebp(callback, file));
                } else if (url.endsWith("gif")) {
                    handler.post(() -> deliverGif(callback, file));
                } else {
                    handler.post(() -> deliverOther(callback, file));
                }
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    private static void deliverPng(DrawableCallback callback, File file) {
        // PNG files go through the APNG decoder, which handles animated PNG.
        callback.onLoaded(APNGDrawable.fromFile(file.getAbsolutePath()));
    }

    private static void deliverJpg(DrawableCallback callback, File file) {
        callback.onLoaded(Drawable.createFromPath(file.getAbsolutePath()));
    }

    private static void deliverWebp(DrawableCallback callback, File file) {
        callback.onLoaded(WebPDrawable.fromFile(file.getAbsolutePath()));
    }

    private static void deliverGif(DrawableCallback callback, File file) {
        callback.onLoaded(GifDrawable.fromFile(file.getAbsolutePath()));
    }

    private static void deliverOther(DrawableCallback callback, File file) {
        // With no recognised ending, the file content decides between the WebP decoder and the
        // platform decoder.
        if (isWebP(file)) {
            callback.onLoaded(WebPDrawable.fromFile(file.getAbsolutePath()));
        } else {
            callback.onLoaded(Drawable.createFromPath(file.getAbsolutePath()));
        }
    }

    private static boolean isWebP(File file) {
        // A WebP file starts with "RIFF" in bytes 0 to 3 and "WEBP" in bytes 8 to 11, with a size
        // field between them. That is why 12 bytes are read.
        byte[] header = new byte[12];
        try (FileInputStream in = new FileInputStream(file)) {
            // Anything short of 12 bytes in one read, such as a tiny file, counts as not WebP and
            // uses the platform decoder.
            if (in.read(header) != header.length) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return new String(header, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                && new String(header, 8, 4, StandardCharsets.US_ASCII).equals("WEBP");
    }
}
