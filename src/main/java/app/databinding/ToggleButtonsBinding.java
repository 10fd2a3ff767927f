/*
 * Binds a LinearLayout-rooted layout with two MaterialButtons and a nested panel held as a
 * ToolbarIncludeBinding. bind resolves the panel first and then the buttons, returning a holder
 * only when all three are present. inflate creates the view tree and passes its root to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ToggleButtonsBinding {
    private final LinearLayout rootView;

    public final ToolbarIncludeBinding includedPanel;

    public final MaterialButton firstButton;

    public final MaterialButton secondButton;

    private ToggleButtonsBinding(
        LinearLayout rootView,
        ToolbarIncludeBinding includedPanel,
        MaterialButton firstButton,
        MaterialButton secondButton
    ) {
        this.rootView = rootView;
        this.includedPanel = includedPanel;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ToggleButtonsBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131297031;
            // A null result leaves id at 2131297031, so the message names the panel rather than
            // either button.
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel == null) {
                break missingId;
            }
            // Any exception from the nested bind escapes this bind unchanged, since nothing here
            // catches it.
            ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

            id = 2131297681;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131297749;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            return new ToggleButtonsBinding((LinearLayout) rootView, binding_includedPanel,
                    firstButton, secondButton);
        }
        // Runs only after a break; the successful path has already returned inside the labelled
        // block.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ToggleButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attachToParent false, parent may be null, and the root is returned unattached.
        View root = inflater.inflate(2131493010, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
