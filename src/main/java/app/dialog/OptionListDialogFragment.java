package app.dialog;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.api.DisplayDensity;
import app.databinding.ScrollPanelBinding;

import java.util.ArrayList;

/**
 * OptionListDialogFragment displays a modal dialog with a title, subtitle, and a list of clickable options.
 * <p>
 * Supports both horizontal and vertical layout orientations for option items. Handles automatic layout
 * based on number of items and allows custom callbacks for each option. Dialog width is set to 85% of
 * device screen width. Uses ViewBinding for view management.
 * </p>
 */
public class OptionListDialogFragment extends DialogFragment {

    // region === Fields ===

    /**
     * List of option items
     */
    private ArrayList items = new ArrayList();

    /**
     * ViewBinding for the dialog layout
     */
    private ScrollPanelBinding binding;

    /**
     * Layout orientation for option items
     */
    private Orientation orientation = Orientation.ORIENTATION_DEFAULT;

    /**
     * Dialog title
     */
    private String title;

    /**
     * Dialog subtitle/description
     */
    private String subtitle;

    // endregion

    // region === Enums ===

    /**
     * Enum defining layout orientation for option items.
     * ORIENTATION_DEFAULT: Horizontal for <=2 items, vertical for >2 items
     * ORIENTATION_VERTICAL: Always vertical layout
     * ORIENTATION_HORIZONTAL: Always horizontal layout
     */
    enum Orientation {
        /**
         * Under ORIENTATION_DEFAULT the item count decides the layout: 1 or 2 items share one row,
         * and 3 or more are stacked.
         */
        ORIENTATION_DEFAULT,    // Horizontal for <=2 items, vertical for >2 items
        ORIENTATION_VERTICAL,   // Always vertical
        ORIENTATION_HORIZONTAL  // Always horizontal
    }

    // endregion

    // region === Inner Classes ===

    /**
     * OptionItem represents a single option in the dialog.
     * Contains button text, text color, and click callback.
     */
    class OptionItem {
        /**
         * The text label for the option button
         */
        public String text;

        /**
         * The color of the option text
         */
        public int textColor;

        /**
         * The callback to execute when the option is clicked
         */
        public DialogBase.Callback callback;

        /**
         * Constructor for OptionItem
         * 
         * @param text The text label for the option button
         * @param callback The callback to execute when the option is clicked
         */
        OptionItem(String text, DialogBase.Callback callback) {
            this.text = text;
            // Every item starts with this blue. No shown code changes textColor after
            // construction.
            this.textColor = Color.parseColor("#007AFF");
            this.callback = callback;
        }
    }

    // endregion

    // region === Public Constructors ===

    /**
     * Used by the system when it re-creates the dialog (rotation, process restart): title and
     * callback are not kept, so it shows only a "關閉" option.
     */
    public OptionListDialogFragment() {
        this("", "");
    }

    /**
     * Creates an option list dialog with title, subtitle and a single "關閉" option without callback.
     * 
     * @param title the dialog title
     * @param subtitle the dialog subtitle/description
     */
    public OptionListDialogFragment(String title, String subtitle) {
        // Passing null makes the button only close the dialog, because both click handlers skip a
        // null callback.
        this(title, subtitle, "關閉", null);
    }

    /**
     * Creates an option list dialog with title, subtitle, and a single option.
     * 
     * @param title the dialog title
     * @param subtitle the dialog subtitle/description
     * @param buttonText the option button text
     * @param callback callback executed when button is clicked
     */
    public OptionListDialogFragment(String title, String subtitle, String buttonText, DialogBase.Callback callback) {
        this.title = title;
        this.subtitle = subtitle;
        // Each constructor adds exactly one item and items is private. The list therefore always
        // holds one entry, and under ORIENTATION_DEFAULT the horizontal branch is the one taken.
        items.add(new OptionItem(buttonText, callback));
    }

    // endregion

    // region === Private Methods ===

    /**
     * Dynamically adds option views to the layout based on orientation and items.
     * Automatically positions items horizontally if <=2 items (or ORIENTATION_HORIZONTAL),
     * or vertically if >2 items (or ORIENTATION_VERTICAL). Creates clickable TextView for each
     * item with click handlers that invoke callbacks. A divider view is built between items
     * but not attached to the layout.
     */
    private void addItemViews() {
        for (int i = 0 ; i < items.size() ; i++) {
            // Determine layout based on orientation and number of items
            if ((orientation == Orientation.ORIENTATION_DEFAULT && items.size() <= 2) || 
                orientation == Orientation.ORIENTATION_HORIZONTAL) {
                // Horizontal layout: display items side by side
                OptionItem item = (OptionItem) items.get(i);
                // Width 0 with weight 1 splits the row evenly, so two items each get half the
                // width of firstLayout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        1);

                TextView button = new TextView(getContext());
                button.setLayoutParams(layoutParams);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundColor(Color.parseColor("#00000000"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // The 20 is scaled by DisplayDensity.getDensity() and truncated to int. For
                // example, a factor of 2.625 gives 52 px above and below.
                button.setPadding(0, (int) (DisplayDensity.getDensity() * 20), 0, (int) (DisplayDensity.getDensity() * 20));
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setOnClickListener(v -> onHorizontalItemClick(item, v));

                // Items are appended in list order: index 0 is leftmost here and topmost in the
                // vertical branch.
                binding.firstLayout.addView(button);

                // Build horizontal divider between items
                if (i != items.size()-1) {
                    // A line one unit wide and full height, with a bottom margin of one unit.
                    ViewGroup.MarginLayoutParams divider2LayoutParams = new LinearLayout.LayoutParams(
                            (int) (DisplayDensity.getDensity() * 1),
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    divider2LayoutParams.setMargins(0, 0, 0, (int) (DisplayDensity.getDensity() * 1));

                    View divider2View = new View(getContext());
                    divider2View.setBackgroundColor(Color.parseColor("#F3F3F3"));
                    divider2View.setLayoutParams(divider2LayoutParams);
                }
            } else {
                // Vertical layout: display items stacked
                OptionItem item = (OptionItem) items.get(i);
                // Full width with no weight, so each item takes its own row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView button = new TextView(getContext());
                button.setLayoutParams(layoutParams);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundColor(Color.parseColor("#00000000"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                button.setPadding(0, (int) (DisplayDensity.getDensity() * 20), 0, (int) (DisplayDensity.getDensity() * 20));
                button.setText(item.text);
                button.setTextColor(item.textColor);
                button.setOnClickListener(v -> onVerticalItemClick(item, v));

                binding.firstLayout.addView(button);

                // Build vertical divider between items
                if (i != items.size()-1) {
                    // A full-width line one unit tall, inset one unit on the left and right.
                    ViewGroup.MarginLayoutParams divider2LayoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (int) (DisplayDensity.getDensity() * 1));
                    divider2LayoutParams.setMargins((int) (DisplayDensity.getDensity() * 1), 0, (int) (DisplayDensity.getDensity() * 1), 0);

                    View divider2View = new View(getContext());
                    divider2View.setBackgroundColor(Color.parseColor("#F3F3F3"));
                    divider2View.setLayoutParams(divider2LayoutParams);
                }
            }
        }
    }

    /**
     * Called when an option item is clicked in horizontal layout.
     * Dismisses the dialog and invokes the item's callback if one exists.
     *
     * @param item the OptionItem that was clicked
     * @param v the View that was clicked
     */
    private void onHorizontalItemClick(OptionItem item, View v) {
        // The dialog is dismissed whether or not a callback exists, so an item without a callback
        // still closes it. The callback runs after dismiss() has been requested.
        dismiss();
        if (item.callback != null) {
            item.callback.onAction();
        }
    }

    /**
     * Called when an option item is clicked in vertical layout.
     * Dismisses the dialog and invokes the item's callback if one exists.
     *
     * @param item the OptionItem that was clicked
     * @param v the View that was clicked
     */
    private void onVerticalItemClick(OptionItem item, View v) {
        // Same order as the horizontal handler: dismiss first, then the optional callback.
        dismiss();
        if (item.callback != null) {
            item.callback.onAction();
        }
    }

    // endregion

    // region === Lifecycle Methods ===

    /**
     * Inflates the dialog layout.
     * Initializes ViewBinding if needed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept until onDestroyView, so a dialog shown again inflates a new one.
        if (binding == null) {
            binding = ScrollPanelBinding.inflate(inflater, container, false);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Sets the dialog window size when the fragment resumes.
     * Sets width to 85% of screen width and height to wrap content.
     * Sets transparent background for the window.
     */
    @Override
    public void onResume() {
        // Sizing runs on every resume, so the width is recomputed each time the fragment comes
        // back, for example after a rotation.
        super.onResume();
        // These are the system-wide display metrics rather than the activity's, so 85% is taken of
        // the full display width. For example, 1080 px gives 918 px.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Set width to 85% of screen
                window.setLayout((int) (displayMetrics.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
                // Replaces the window's default background with a transparent one, so only the
                // inflated layout is drawn.
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }
    }

    /**
     * Called after the view is created.
     * Sets up title and subtitle text, hides elements if empty, and adds option item views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // title and subtitle must be non-null because length() is called on them directly. An
        // empty title hides the whole frameLayout, not just captionText.
        if (title.length() != 0) {
            binding.captionText.setText(title);
        } else {
            binding.frameLayout.setVisibility(View.GONE);
        }

        if (subtitle.length() != 0) {
            binding.labelText.setText(subtitle);
        } else {
            // An empty subtitle hides only labelText.
            binding.labelText.setVisibility(View.GONE);
        }

        // dividerView is hidden only when there are no items at all.
        if (items.size() == 0) {
            binding.dividerView.setVisibility(View.GONE);
        }

        // addItemViews only appends to firstLayout and never removes views already there.
        addItemViews();
    }

    // endregion
}
