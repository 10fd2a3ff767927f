package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The "錯誤提示" box of ErrorDialogs for a message that comes without an error code (the car unit
 * switched off by the server, MainActivity.showMessage): one "知道了" button, not cancelable.
 */
public class ErrorDialog extends ErrorDialogs {

    public Dialog createDialog(Activity activity, String message) {
        Dialog dialog = showErrorDialog(activity, "", message);
        ((TextView) dialog.findViewById(R.id.msg)).setText(message);
        return dialog;
    }
}
