/*
 * Turns the extras of an Intent into a map of ZXing decode hints, returning null when the Intent
 * has no extras or an empty bundle.
 */
package app.hardware;

import android.content.Intent;
import android.os.BaseBundle;
import android.util.Log;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class IntentHints {
    private static final String TAG = "g";
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static Map getHintsFromIntent(Intent intent) {
        BaseBundle extras = intent.getExtras();
        if (extras != null && !extras.isEmpty()) {
            Map hints = new EnumMap(DecodeHintType.class);
            for (DecodeHintType hint_key : DecodeHintType.values()) {
                // Character set, result point callback and possible formats are never read from
                // the extras, even when present.
                if (hint_key != DecodeHintType.CHARACTER_SET &&
                        hint_key != DecodeHintType.NEED_RESULT_POINT_CALLBACK &&
                        hint_key != DecodeHintType.POSSIBLE_FORMATS) {
                    String key_name = hint_key.name();
                    if (extras.containsKey(key_name)) {
                        // Hints typed as Void are flags: a present key enables them whatever its
                        // value, so for example any PURE_BARCODE extra maps to TRUE.
                        if (hint_key.getValueType().equals(Void.class)) {
                            hints.put(hint_key, Boolean.TRUE);
                        } else {
                            Object value = extras.get(key_name);
                            // A value of the wrong type is logged and dropped, so the map can end
                            // up empty but still non-null.
                            if (hint_key.getValueType().isInstance(value)) {
                                hints.put(hint_key, value);
                            } else {
                                Log.w(TAG, "Ignoring hint " + hint_key + " because it is not assignable from " + value);
                            }
                        }
                    }
                }
            }
            Log.i(TAG, "Hints from the Intent: " + hints);
            return hints;
        }
        return null;
    }
}
