/*
 * Builds a cancelable destination-change notice dialog on the shared simple-dialog layout with
 * fixed texts and one acknowledge button. showDestinationChanged looks up the title, message and
 * button-strip views, styles the texts through the two fill helpers, then creates the button and
 * wires it to dismiss. The dialog is returned to the caller rather than shown here.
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

import java.util.ArrayList;

public abstract class ChangedDestinationDialogs extends DialogBase {

    public static Dialog showDestinationChanged(Activity activity) {
        Dialog dialog = createSimpleDialog(activity);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.msg);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);

        fillChangedTitle(titleView);
        fillChangedMessage(messageView);


        // Orientation must be set before createButtons and addViewsWithDividers, because both
        // receive it back through buttonLayout.getOrientation().
        setOrientation(buttonLayout, LinearLayout.VERTICAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        // One button is requested, so the buttons.get(0) call below relies on createButtons having
        // put exactly that view into the list.
        createButtons(activity, buttons, 1, buttonLayout.getOrientation());
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        bindOkButton(dialog, buttons.get(0));
        // With setCancelable(true), the back key and outside touches close the notice, as well as
        // the button.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The button's only action is to close the dialog; no callback is run.
     */
    private static void bindOkButton(final Dialog dialog, TextView button) {
        button.setText("知道了");
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                dialog.dismiss();
            }
        });
    }

    private static void fillChangedMessage(TextView messageView) {
        messageView.setText("客人已更改目的地，請查看行程");
        messageView.setVisibility(View.VISIBLE);
        // Capping at three lines keeps the fixed message from stretching the dialog on narrow
        // screens.
        messageView.setMaxLines(3);
        messageView.setTextColor(Color.parseColor(textColor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        messageView.setGravity(Gravity.CENTER);
    }

    private static void fillChangedTitle(TextView titleView) {
        titleView.setText("行程更動");
        titleView.setTextColor(Color.parseColor(accentColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }
}
