/*
 * Thin static wrappers that look up colors, drawables and strings by resource id from a Context.
 */
package app.api;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public abstract class ResourceHelper {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        // A null theme means the drawable is loaded without applying any theme.
        return ResourcesCompat.getDrawable(context.getResources(), id, null);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static String getFormattedString(Context context, int id, Object... formatArgs) {
        // formatArgs fill the string's format specifiers, such as %1$s.
        return context.getString(id, formatArgs);
    }
}
