package progress;

import android.app.Activity;
import android.app.Dialog;

import loading.LoadingDialogFactory;

/**
 * The busy dialog of a screen while its request runs; dismiss() closes it if it is showing.
 */
public class ProgressHelper {
    private final Dialog dialog;

    public ProgressHelper(Activity activity) {
        dialog = LoadingDialogFactory.create(activity);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
