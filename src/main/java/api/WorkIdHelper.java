package api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Suffixes for the work ids the app makes itself (the payment dialog's selfWid): the time to the
 * millisecond, never the same twice in one run.
 */
public abstract class WorkIdHelper {
    private static long last;

    public static synchronized String newSuffix() {
        long now = Math.max(System.currentTimeMillis(), last + 1);
        last = now;
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
    }
}
