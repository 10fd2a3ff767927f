/*
 * Builds the app-update prompt in one of two modes: forced, with a single update button, or
 * optional, which adds cancel. A string flag decides the mode, the title and the button count. The
 * update button opens the update URL through ApkDownloader without closing the dialog. Its label
 * depends on whether the provider setting marks a store build.
 */
package app.dialog;

import app.config.AppState;
import app.api.ApkDownloader;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdateDialogFactory extends DialogBase {
    public static Dialog createUpdateDialog(Activity activity, String forceUpdate, String message) {
        boolean isForceUpdate = isForceUpdate(forceUpdate);
        Dialog dialog = createDialog(activity);

        TextView titleView = (TextView) dialog.findViewById(R.id.title_dialog);
        TextView messageView = (TextView) dialog.findViewById(R.id.TextMessage);
        LinearLayout buttonContainer = (LinearLayout) dialog.findViewById(R.id.buttonContainer);

        setOrientation(buttonContainer, LinearLayout.HORIZONTAL);

        List<TextView> buttons = new ArrayList<>();
        // A forced update gets one button and an optional one gets two, so buttons.get(1) is read
        // only in the optional branch.
        createButtons(activity, buttons, isForceUpdate ? 1 : 2, buttonContainer.getOrientation());
        addViewsWithDividers(activity, buttonContainer, buttons, buttonContainer.getOrientation());
        buttonContainer.setGravity(Gravity.CENTER);

        String title = getUpdateTitle(isForceUpdate);

        setHeader(titleView, title,messageView, message);

        // In forced mode nothing in this dialog closes it: the update button leaves it open and no
        // key listener is attached.
        if(isForceUpdate) {
            // 渲染按鈕
            setupUpdateButton(activity, buttons.get(0));
        } else {
            // 渲染按鈕
            setupUpdateButton(activity, buttons.get(0));
            // Cancel and the key listener set next give the optional prompt its way out, since the
            // dialog is made non-cancelable below in both modes.
            setupCancelButton(dialog, buttons.get(1));
            setKeyDismissListener(dialog);
        }


        // 設置對話框不可取消
        dialog.setCancelable(false);

        return dialog;
    }

    private static boolean isForceUpdate(String isForceUpdate) {
        // Only the exact string "2" means forced; null or any other value gives the optional
        // update. Calling equals on the literal makes null safe here.
        return "2".equals(isForceUpdate);
    }

    private static String getUpdateTitle(boolean isForceUpdate) {
        return isForceUpdate ? "強制更新" : "建議更新";
    }

    private static String getUpdateActionText() {
        // Uses the store label when the provider setting equals "[market]", and the
        // direct-download label otherwise.
        return "[market]".equals(AppState.gpsProvider) ? "前往商店" : "點擊下載";
    }

    private static void setupCancelButton(Dialog dialog, TextView button) {
        setTextWithColor(button, "取消", dangerColor);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private static void setHeader(TextView titleView, String title, TextView messageView, String message) {
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Title and message are drawn in plain black here rather than the shared text colour.
        titleView.setTextColor(Color.parseColor("#000000"));

        messageView.setText(message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setTextColor(Color.parseColor("#000000"));
    }

    private static void setupUpdateButton(Activity activity, TextView button) {
        setTextWithColor(button, getUpdateActionText(), accentColor);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkDownloader.openUpdateUrl(activity);
            }
        });
    }
}
