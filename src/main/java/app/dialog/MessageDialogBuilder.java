package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DisplayDensity;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

/**
 * MessageDialogBuilder provides a flexible dialog builder for message-based dialogs.
 * <p>
 * Supports customizable title, message, buttons, and custom views with horizontal/vertical layouts.
 * </p>
 *
 * <p>
 * <b>Typical usage:</b>
 * <pre>
 * MessageDialogBuilder dialog = new MessageDialogBuilder(context);
 * dialog.setTitle("Info");
 * dialog.setMessage("Message content");
 * dialog.addButton(button, callback);
 * dialog.setCancelable(false);
 * dialog.getDialog().show();
 * </pre>
 * </p>
 *
 */
public class MessageDialogBuilder extends DialogBase {

    // region === Protected Fields (for subclass access) ===

    /**
     * Close button
     */
    protected TextView closeButton;

    /**
     * Message text display area
     */
    protected TextView messageView;

    /**
     * Custom views container
     */
    protected LinearLayout customContainer;

    /**
     * Title text display area
     */
    protected TextView titleView;

    // endregion

    // region === Private Fields ===

    /**
     * List of action buttons
     */
    private ArrayList buttons;

    /**
     * The underlying Android dialog instance
     */
    private Dialog dialog;

    /**
     * Layout mode for buttons (horizontal/vertical)
     */
    private Mode mode;

    /**
     * Container for action buttons
     */
    private LinearLayout buttonGroup;

    // endregion

    // region === Enums ===

    /**
     * Button layout mode enum.
     * MODE_DEFAULT: Horizontal for 2 or fewer buttons, vertical for more than 2
     * MODE_VERTICAL: Always vertical
     * MODE_HORIZONTAL: Always horizontal
     */
    public enum Mode {
        MODE_DEFAULT,       // Horizontal for <=2 buttons, vertical for >2 buttons
        MODE_VERTICAL,      // Always vertical
        MODE_HORIZONTAL     // Always horizontal
    }

    // endregion

    // region === Interfaces ===

    /**
     * Interface for button click events.
     * Implement this interface to handle button interactions.
     */
    public interface ButtonClickListener {
        /**
         * Called when a button is clicked
         * 
         * @param dialog the dialog containing the button
         * @param view the clicked button view
         */
        void onClick(Dialog dialog, View view);
    }

    // endregion

    // region === Public Constructor ===

    /**
     * Creates a new MessageDialogBuilder with default settings.
     * Initializes the dialog with hidden title and message and sets up the close button.
     * 
     * @param context the application or activity context
     */
    public MessageDialogBuilder(Context context) {
        this.buttons = new ArrayList();
        this.mode = Mode.MODE_DEFAULT;

        dialog = DialogBase.createSimpleDialog(context);
        titleView = (TextView) dialog.findViewById(R.id.title_text);
        messageView = (TextView) dialog.findViewById(R.id.label_text);
        buttonGroup = (LinearLayout) dialog.findViewById(R.id.buttons_layout);
        // 17 is Gravity.CENTER.
        buttonGroup.setGravity(17);

        customContainer = (LinearLayout) dialog.findViewById(R.id.custom_container);
        // Starts horizontal (0); addButton and setMode recompute the orientation afterwards.
        DialogBase.setOrientation(buttonGroup, 0);
        // Title and message stay hidden until setTitle or setMessage makes them visible, so an
        // unused one takes no space.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        closeButton = (TextView) dialog.findViewById(R.id.close_image_size);
        // The close button only dismisses the dialog and runs no button listener.
        closeButton.setOnClickListener(v -> onCloseClicked(v));
    }

    // endregion

    // region === Public Static Methods ===

    /**
     * Creates a styled TextView for use in dialogs.
     * The TextView is centered, has transparent background, and uses the given color at a fixed size.
     * 
     * @param context the application or activity context
     * @param text the text to display
     * @param color the text color
     * @return configured TextView
     */
    public static TextView createTextView(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setGravity(17);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setBackgroundColor(Color.parseColor("#00000000"));
        // Unit 2 is sp, and 2.0f * 12.0f gives 24sp. The padding is 20 scaled by
        // DisplayDensity.getDensity(); for example, a factor of 3 gives 60 px above and below.
        textView.setTextSize(2, 2.0f * 12.0f);
        textView.setPadding(0, (int) (DisplayDensity.getDensity() * 20.0f), 0, (int) (DisplayDensity.getDensity() * 20.0f));
        return textView;
    }

    /**
     * Creates a styled TextView for use in dialogs with a color specified as a hex string.
     * The TextView is centered, has transparent background, and uses the given color at a fixed size.
     * 
     * @param context the application or activity context
     * @param text the text to display
     * @param colorStr the text color as a hex string (e.g., "#FF0000")
     * @return configured TextView
     */
    public static TextView createColoredTextView(Context context, String text, String colorStr) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        return createTextView(context, text, Color.parseColor(colorStr));
    }

    // endregion

    // region === Private Methods ===

    /**
     * Called when a button was clicked.
     * Delegates to the provided button click listener.
     * 
     * @param listener the button click listener to invoke
     * @param view the clicked view
     */
    private void onActionClicked(ButtonClickListener listener, View view) {
        // The dialog is not dismissed here. A listener that should close it must call dismiss() on
        // the dialog it receives.
        listener.onClick(dialog, view);
    }

    /**
     * Called when the close button is clicked.
     * Dismisses the dialog.
     * 
     * @param view the clicked view
     */
    private void onCloseClicked(View view) {
        dialog.dismiss();
    }

    // endregion

    // region === Public Methods ===

    /**
     * Adds a custom view to the dialog's custom views container and shows the container.
     * 
     * @param view the view to add
     */
    public void addCustomView(View view) {
        customContainer.addView(view);
        // The container is shown on the first add, and views stack in call order.
        customContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Adds a button to the dialog with an associated click listener.
     * The button is styled and positioned according to the current mode.
     * 
     * @param button the button to add
     * @param listener the listener to invoke when the button is clicked
     */
    public void addButton(View button, ButtonClickListener listener) {
        // The listener is wrapped so it receives this builder's dialog together with the clicked
        // view.
        button.setOnClickListener(v -> onActionClicked(listener, v));
        buttons.add(button);

        // Recomputed on every add. Under MODE_DEFAULT two buttons sit side by side, and adding a
        // third switches all of them to stacked rows.
        boolean verticalOrientation = (buttons.size() > 2 && mode.equals(Mode.MODE_DEFAULT)) || mode.equals(Mode.MODE_VERTICAL);
        buttonGroup.setOrientation(verticalOrientation ? 1 : 0);

        LinearLayout.LayoutParams params;
        if (verticalOrientation) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // Width 0 with weight 1 gives each button an equal share; with two buttons, each gets
            // half.
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        }

        // Clear the button group and re-add all buttons with updated params
        buttonGroup.removeAllViews();
        // Every button is removed and re-added so earlier ones take the new params. A single
        // LayoutParams instance is shared by all of them.
        for (int i = 0; i < buttons.size(); i++) {
            buttonGroup.addView((View) buttons.get(i));
            ((View) buttons.get(i)).setLayoutParams(params);
            // Every TextView button is reset to 24sp, overriding any size set before addButton;
            // other views keep theirs. Padding is then forced to 0 left and right.
            if (buttons.get(i) instanceof TextView) {
                TextView tv = (TextView) buttons.get(i);
                tv.setTextSize(2, 2.0f * 12.0f);
            }
            ((View) buttons.get(i)).setPadding(0, (int) (DisplayDensity.getDensity() * 20.0f), 0, (int) (DisplayDensity.getDensity() * 20.0f));
        }
    }

    /**
     * Returns the underlying Android dialog.
     * 
     * @return the Dialog instance
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Gets the action button TextView (if it exists in the layout).
     * 
     * @return the action button TextView
     */
    public TextView getActionButton() {
        // findViewById returns null when the layout has no view with id text_size.
        return (TextView) dialog.findViewById(R.id.text_size);
    }

    /**
     * Hides the message TextView.
     */
    public void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    /**
     * Sets whether the dialog can be cancelled.
     * 
     * @param cancelable true if the dialog can be cancelled, false otherwise
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        DialogBase.setKeyDismissListenerIf(dialog, cancelable);
    }

    /**
     * Sets the visibility of the dialog header.
     * 
     * @param visible true to show the header, false to hide it
     */
    public void setHeaderVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // This toggles caption_text, a different view from titleView (title_text), which setTitle
        // shows.
        dialog.findViewById(R.id.caption_text).setVisibility(visibility);
    }

    /**
     * Sets the button layout mode.
     * Controls whether buttons are displayed horizontally or vertically.
     * 
     * @param mode the mode to set
     */
    public void setMode(Mode mode) {
        this.mode = mode;
        // Same rule as addButton, but only the layout params change here; the text size and
        // padding set by addButton stay.
        boolean verticalOrientation = (buttons.size() > 2 && mode.equals(Mode.MODE_DEFAULT)) || mode.equals(Mode.MODE_VERTICAL);
        buttonGroup.setOrientation(verticalOrientation ? 1 : 0);

        for (int i = 0; i < buttons.size(); i++) {
            View button = (View) buttons.get(i);
            if (verticalOrientation) {
                // Each button gets its own LayoutParams here, unlike the shared instance in
                // addButton.
                button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            }
        }
    }

    /**
     * Sets the visibility of the close button.
     * 
     * @param visible true to show the close button, false to hide it
     */
    public void setCloseButtonVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Same id that closeButton was bound to in the constructor.
        dialog.findViewById(R.id.close_image_size).setVisibility(visibility);
    }

    /**
     * Sets the message text to display in the dialog.
     * The message is displayed with the text color from DialogBase.
     * 
     * @param message the message to display
     */
    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setTextColor(Color.parseColor(DialogBase.textColor));
        // 2.0f * 8.0f gives 16sp, smaller than the 24sp title.
        messageView.setTextSize(2, 2.0f * 8.0f);
        // Setting a message undoes an earlier hideMessage().
        messageView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title to display in the dialog.
     * The title is displayed with the text color from DialogBase.
     * 
     * @param title the title to display
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(DialogBase.textColor));
        titleView.setTextSize(2, 2.0f * 12.0f);
        // The title stays visible from here on; calling setTitle again only replaces the text and
        // style.
        titleView.setVisibility(View.VISIBLE);
    }

    // endregion
}
