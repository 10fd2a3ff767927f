/*
 * Binds a layout rooted in a plain LinearLayout that holds three TextViews and a nested panel
 * wrapped as a ToolbarIncludeBinding. bind checks the panel first and wraps it, then resolves the
 * three text views. Any absent child stops construction with a NullPointerException naming it.
 * inflate only supplies the tree to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

public final class ThreeTextBinding2 {
    private final LinearLayout rootView;

    public final ToolbarIncludeBinding includedPanel;

    public final TextView firstText;

    public final TextView secondText;

    public final TextView thirdText;

    private ThreeTextBinding2(
        LinearLayout rootView,
        ToolbarIncludeBinding includedPanel,
        TextView firstText,
        TextView secondText,
        TextView thirdText
    ) {
        this.rootView = rootView;
        this.includedPanel = includedPanel;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ThreeTextBinding2 bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131297031;
            // The panel is checked first here, so a tree missing both the panel and a text view
            // reports the panel's ID.
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel == null) {
                break missingId;
            }
            ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

            id = 2131297176;
            TextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = 2131297698;
            TextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = 2131297699;
            TextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            // Cast to LinearLayout, not LinearLayoutCompat, to match the root field; a root of
            // another class fails at this cast.
            return new ThreeTextBinding2((LinearLayout) rootView, binding_includedPanel, firstText,
                    secondText, thirdText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ThreeTextBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflates the layout detached and, if asked, adds the root afterwards; bind runs on the
        // root either way.
        View root = inflater.inflate(2131493011, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
