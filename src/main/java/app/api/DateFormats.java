package app.api;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateFormats {
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat mmssFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    private static SimpleDateFormat mdhmmFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    private static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static SimpleDateFormat hmmFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static String nowDateTime() {
        return datetimeFormat.format(new Date());
    }

    public static String currentTimestamp() {
        return timestampFormat.format(new Date());
    }

    public static String currentTime() {
        return timeFormat.format(new Date());
    }

    public static String currentMinuteSecond() {
        return mmssFormat.format(new Date());
    }

    public static String currentDateTime() {
        return datetimeFormat.format(new Date());
    }

    public static String formatTimestamp(long timestamp) {
        return timestampFormat.format(new Date(timestamp));
    }

    public static String formatDateTime(long timestamp) {
        return isoDateTimeFormat.format(new Date(timestamp));
    }

    public static Date parseDateTime(String dateTimeText) {
        Date date;
        try {
            date = isoDateTimeFormat.parse(dateTimeText);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }
}
