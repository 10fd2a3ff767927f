package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

/**
 * MapDisabledDialog provides a dialog prompting users to check Google Maps settings.
 * <p>
 * Shown when Google Maps cannot be opened, providing a shortcut
 * to app settings and a back button to close the dialog.
 * </p>
 */
public abstract class MapDisabledDialog extends DialogBase {

    // region === Public Static Methods ===

    /**
     * Creates a dialog prompting users to check Google Maps settings.
     * Displays two buttons: "前往設定" (Go to Settings) and "返回" (Back).
     * The settings button opens the app settings page.
     * 
     * @param context the context for creating the dialog
     * @return the created dialog
     */
    public static Dialog createDialog2(Context context) {
        Dialog dialog = DialogBase.createSimpleDialog(context);
        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        TextView labelText = (TextView) dialog.findViewById(R.id.label_text);
        LinearLayout buttonsLayout = (LinearLayout) dialog.findViewById(R.id.buttons_layout);
        // The orientation is set before the buttons are built, because createButtons and
        // addViewsWithDividers both read it back from buttonsLayout.
        DialogBase.setOrientation(buttonsLayout, 0);

        ArrayList buttons = new ArrayList();
        // The list must end up holding at least two TextViews. Index 0 is wired as the settings
        // button and index 1 as the back button, so their order matters.
        DialogBase.createButtons(context, buttons, 2, buttonsLayout.getOrientation());
        DialogBase.addViewsWithDividers(context, buttonsLayout, buttons, buttonsLayout.getOrientation());
        // 17 is Gravity.CENTER, which is CENTER_HORIZONTAL | CENTER_VERTICAL.
        buttonsLayout.setGravity(17);

        setupMessages(titleText, "無法開啟Google 地圖", labelText, "請至設定查看\"Google 地圖\"是否已被停用");
        setupSettingsButton(dialog, (TextView) buttons.get(0), context);
        setupBackButton(dialog, (TextView) buttons.get(1));

        return dialog;
    }

    // endregion

    // region === Private Static Methods ===

    /**
     * Sets up the back button in the dialog.
     * Styles the button and sets it to close the dialog when clicked.
     * 
     * @param dialog the dialog instance
     * @param backButton the back button TextView
     */
    private static void setupBackButton(final Dialog dialog, TextView backButton) {
        backButton.setText("返回");
        backButton.setTextColor(Color.parseColor(DialogBase.dangerColor));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so this is 20sp.
        backButton.setTextSize(2, 20);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets up the title and message text for the dialog.
     * Styles both text elements with appropriate colors and sizes.
     * 
     * @param titleText the title TextView
     * @param title the title text content
     * @param labelText the message TextView
     * @param message the message text content
     */
    private static void setupMessages(TextView titleText, String title, TextView labelText, String message) {
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor(DialogBase.textColor));
        // The title is 24sp and the message 16sp, both in DialogBase.textColor.
        titleText.setTextSize(2, 24);

        labelText.setText(message);
        labelText.setTextColor(Color.parseColor(DialogBase.textColor));
        labelText.setTextSize(2, 16);
    }

    /**
     * Sets up the settings button in the dialog.
     * Styles the button and opens app settings when clicked, then dismisses the dialog.
     * 
     * @param dialog the dialog instance
     * @param settingsButton the settings button TextView
     * @param context the context for starting the settings activity
     */
    private static void setupSettingsButton(final Dialog dialog, TextView settingsButton, final Context context) {
        settingsButton.setText("前往設定");
        settingsButton.setTextColor(Color.parseColor(DialogBase.accentColor));
        settingsButton.setTextSize(2, 20);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This action opens the system application settings screen and names no package.
                // The intent carries no FLAG_ACTIVITY_NEW_TASK, so context is expected to be an
                // Activity.
                Intent intent = new Intent("android.settings.APPLICATION_SETTINGS");
                context.startActivity(intent);
                // The dialog closes only after the settings activity has been requested.
                dialog.dismiss();
            }
        });
    }

    // endregion
}
