/*
 * Builds a blocking alert for an urgent message, showing only a title in dangerColor and one
 * button. The button tells the DphTaskManager to clear its urgent message and then closes the
 * dialog. Since the dialog is not cancelable, pressing that button is the path that clears the
 * message.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;

public abstract class UrgentMessageDialogs extends DialogBase {

    /**
     * clearUrgentMessage runs before dismiss, so the manager's urgent state is cleared at the
     * moment the user leaves the alert.
     */
    private static void bindViewNowButton(final Dialog dialog, TextView button, final DphTaskManager manager) {
        button.setText("馬上查看");
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                manager.clearUrgentMessage();
                dialog.dismiss();
            }
        });
    }

    /**
     * The message view is hidden, so the title alone carries the alert text.
     */
    private static void fillUrgentText(TextView titleView, String title, TextView messageView) {
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(dangerColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        messageView.setVisibility(View.GONE);
    }

    public static Dialog showUrgentMessage(Activity activity, final DphTaskManager manager) {
        Dialog dialog = createSimpleDialog(activity);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.msg);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);

        // Orientation is set before createButtons and addViewsWithDividers because both read it
        // back from the layout.
        setOrientation(buttonLayout, LinearLayout.VERTICAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        createButtons(activity, buttons, 1, buttonLayout.getOrientation());
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        fillUrgentText(titleView, "你有緊急訊息!", messageView);
        bindViewNowButton(dialog, buttons.get(0), manager);

        // Back presses and outside touches are ignored, so the alert cannot close without clearing
        // the urgent message.
        dialog.setCancelable(false);
        return dialog;
    }
}
