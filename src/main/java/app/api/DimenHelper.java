package app.api;

import android.content.Context;

public abstract class DimenHelper {

    /**
     * Converts dp to whole pixels with the context's display density, rounding to the nearest
     * pixel: 10 dp at density 2.0 gives 20.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
