/*
 * Static checks used around dispatch: whether the last recorded update is over a minute old,
 * whether a time limit fits a distance-scaled bound, and whether a discount code passes a filter
 * stored in preferences. The only shared state is the update time, which is set from outside
 * through setLastUpdateTime.
 */
package app.api;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import app.errors.CrashLog;

public abstract class DispatchHelper {
    private static volatile long lastUpdateTime;

    public static boolean isStale() {
        // Stale once more than 60000 ms have passed. Before any update is recorded the time is 0,
        // so this returns true.
        long elapsedMillis = System.currentTimeMillis() - lastUpdateTime;
        return elapsedMillis > 60 * 1000;
    }

    public static boolean isWithinLimit(int timeLimit, float distance, double mpsFactor) {

        // -1 means no distance limit. Otherwise, for example, distance 2 and factor 1.5 give 3000,
        // so a limit of 2500 passes.
        if (distance == -1) return true;

        double millisMax = distance * 1000.0F * mpsFactor;
        return timeLimit <= millisMax;
    }

    public static boolean isDiscountEligible(Context context, String discountCode) {
        boolean filterEnabled = PrefsHelper.getBoolean2(context, PrefsHelper.dphVarsPref, "enableFilterDiscount", false);
        String discountFlagList = PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "autoBidDiscountFlag", "[P7,P8,Y7,Y8]");

        // Returns false only when the filter is enabled and the code equals an entry of the stored
        // list. A null or empty code, or an unparsable list, yields true.
        if (discountCode != null && !discountCode.isEmpty()) {
            if (!filterEnabled) return true;

            try {
                JSONArray flags = new JSONArray(discountFlagList);
                for (int i = 0; i < flags.length(); i++) {
                    String flag = flags.optString(i);
                    if (flag.equals(discountCode)) return false;
                }
            } catch (JSONException e) {
                CrashLog.logMessage("Parser dFlag Data Failed.");
                CrashLog.logException(e);
            }
        }

        return true;
    }

    public static void setLastUpdateTime(long lastUpdateTime) {
        DispatchHelper.lastUpdateTime = lastUpdateTime;
    }
}
