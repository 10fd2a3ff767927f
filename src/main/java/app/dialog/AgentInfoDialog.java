package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import app.bookcall.BookPhoneCall;

/**
 * The numbers the call service gives for reaching the passenger of a work (BookPhoneCall): its hint
 * and one button per number, which opens the dialer with that number.
 */
public class AgentInfoDialog extends DialogBase {
    private final ButtonDialog builder;

    public AgentInfoDialog(Activity activity, BookPhoneCall.BookPhoneCallResult result) {
        builder = new ButtonDialog(activity);
        builder.setMode(ButtonDialog.Mode.MODE_VERTICAL);
        builder.setTitle("撥給乘客");
        builder.setMessage(result.getHint());
        for (BookPhoneCall.BookPhoneData number : result.getDialNumbers()) {
            builder.addButton(ButtonDialog.createTextView(activity, number.getMsg(), Color.parseColor(accentColor)), (dialog, view) -> {
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number.getPhone())));
            });
        }
    }

    public Dialog getDialog() {
        return builder.getDialog();
    }
}
