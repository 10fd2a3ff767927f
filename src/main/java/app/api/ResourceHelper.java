package app.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

public abstract class ResourceHelper {

    public static int getColor(Context context, int id) {
        return C.a_2.c(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return D.h_2.e(context.getResources(), id, null);
    }

    /**
     * Formats through the resource's format specifiers, so the number and types of formatArgs must
     * match that string.
     */
    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String getFormattedString(Context context, int id, Object... formatArgs) {
        return context.getString(id, formatArgs);
    }
}
