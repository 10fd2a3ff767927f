/*
 * Shows a confirmation dialog for releasing a fare deduction, built on the shared scroll panel
 * layout. The panel's action button and title are hidden, and two centred text options are added
 * side by side in its first layout, with a thin divider between them. The left option only
 * dismisses the dialog. The right one only calls the callback given to setConfirmListener, so that
 * callback must handle any dismissal. setupDialogWindow makes the window transparent and full
 * width before the content is filled in.
 */
package app.dialog2;

import app.api.DisplayDensity;
import app.api.ResourceHelper;
import app.config.AppState;
import app.databinding.ScrollPanelBinding;
import app.dialog.DialogBase;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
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

import com.zalsalix.onedrv.onedrive.R;

public class CancelDeductionDialog extends DialogFragment {
    /**
     * Set in onCreateView; every other method reaches views through it, so none of them may run
     * before the view exists.
     */
    private ScrollPanelBinding binding;

    private DialogBase.Callback confirmListener = null;

    /**
     * Builds one option cell, and its width rule depends on firstLayout's current orientation, so
     * configureLayout must run first. In a horizontal row each cell gets width 0 and weight 1, so
     * two cells split the row evenly; in a vertical layout each cell fills the width.
     */
    private TextView createOptionView() {
        LinearLayout.LayoutParams params;
        if (binding.firstLayout.getOrientation() == LinearLayout.HORIZONTAL) {
            params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        TextView result = new TextView(getContext());
        result.setLayoutParams(params);
        result.setGravity(Gravity.CENTER);

        result.setBackgroundColor(Color.parseColor("#00000000"));
        result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Vertical padding is 20 dp converted to pixels, e.g. 40 px at a density of 2.0.
        result.setPadding(0, (int) (20 * DisplayDensity.getDensity()), 0, (int) (20 * DisplayDensity.getDensity()));
        return result;
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    /**
     * Does not dismiss the dialog; with no listener set, a tap on confirm does nothing.
     */
    private void onConfirmClick(View v) {
        if (this.confirmListener != null) {
            this.confirmListener.onAction();
        }
    }

    /**
     * Static and protected so other dialogs can reuse it; it assumes the dialog already has a
     * window.
     */
    protected static void setupDialogWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.horizontalMargin = 0.2f;
        window.setAttributes(params);
    }

    /**
     * Only the horizontal branch installs its divider on the layout; an orientation other than the
     * two constants leaves the layout untouched.
     */
    private static void configureLayout(LinearLayout actionLayout, int orientation) {
        if (orientation == LinearLayout.HORIZONTAL) {
            actionLayout.setOrientation(LinearLayout.HORIZONTAL);
            actionLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

            GradientDrawable divider = new GradientDrawable();
            // Divider width is AppState.speedFactor truncated to whole pixels, e.g. 2.5 gives 2; a
            // height of -1 gives the drawable no intrinsic height.
            divider.setSize((int) (1.0f * AppState.speedFactor), -1);
            divider.setColor(Color.parseColor("#F3F3F3"));

            actionLayout.setDividerDrawable(divider);
        } else {
            if (orientation == LinearLayout.VERTICAL) {
                actionLayout.setOrientation(LinearLayout.VERTICAL);
                actionLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                GradientDrawable divider = new GradientDrawable();

                divider.setColor(Color.parseColor("#F3F3F3"));
                divider.setSize(-1, (int) (1.0f * AppState.speedFactor));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = ScrollPanelBinding.inflate(inflater, container, false);
        return this.binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        setupDialogWindow(dialog);

        binding.captionText.setText("解除折抵");
        binding.labelText.setText("確定要解除折抵嗎? 請注意強迫乘客解除折抵會被投訴。解除後，如要再折抵，需重新選擇。");
        binding.actionButton.setVisibility(View.INVISIBLE);
        binding.titleText.setVisibility(View.INVISIBLE);

        // Must come before createOptionView, which reads this orientation to choose weighted
        // widths.
        configureLayout(binding.firstLayout, LinearLayout.HORIZONTAL);

        TextView cancelBtn = createOptionView();
        cancelBtn.setText("不解除了");
        cancelBtn.setOnClickListener(this::onCancelClick);
        cancelBtn.setTextColor(ResourceHelper.getColor(getContext(), R.color.basic_blue));

        TextView confirmBtn = createOptionView();
        confirmBtn.setText("確認解除折抵");
        confirmBtn.setTextColor(ResourceHelper.getColor(getContext(), R.color.basic_blue));
        confirmBtn.setOnClickListener(this::onConfirmClick);

        // Added in this order, cancel sits to the left of confirm, with the divider between them.
        binding.firstLayout.addView(cancelBtn);
        binding.firstLayout.addView(confirmBtn);
    }

    public void setConfirmListener(DialogBase.Callback callback) {
        this.confirmListener = callback;
    }
}
