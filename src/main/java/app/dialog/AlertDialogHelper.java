package app.dialog;

import android.app.Dialog;

/**
 * Prepares a message dialog before it is shown: it closes only through its own buttons (or the
 * back key), not by a touch outside it, so the driver sees the message.
 */
public abstract class AlertDialogHelper {
    public static <T extends Dialog> T apply(T dialog) {
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
