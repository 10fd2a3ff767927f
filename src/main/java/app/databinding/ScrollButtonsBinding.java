/*
 * Binds a LinearLayoutCompat-rooted layout with two CornerButtons, a ScrollView, a TextView and a
 * nested panel wrapped in a ToolbarIncludeBinding. bind resolves the children in a fixed order and
 * wraps the panel as soon as its view is found. It then returns a complete holder or throws,
 * naming the first absent ID. Only the three-argument inflate exists.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;

public final class ScrollButtonsBinding {
    private final LinearLayoutCompat rootView;

    public final CornerButton firstButton;

    public final CornerButton secondButton;

    /**
     * Holds the binding object for the panel rather than the panel view itself.
     */
    public final ToolbarIncludeBinding includedPanel;

    public final ScrollView scrollView;

    public final TextView titleText;

    private ScrollButtonsBinding(
        LinearLayoutCompat rootView,
        CornerButton firstButton,
        CornerButton secondButton,
        ToolbarIncludeBinding includedPanel,
        ScrollView scrollView,
        TextView titleText
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.includedPanel = includedPanel;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ScrollButtonsBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296446;
            CornerButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296457;
            CornerButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131297031;
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel == null) {
                break missingId;
            }
            // The nested bind runs before the ScrollView and TextView are checked. If one of those
            // is missing, the nested holder is discarded when the error is thrown.
            ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

            id = 2131297283;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131297687;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Reached only on the path where all five lookups passed; the success path returns
            // here and never falls through to the error code.
            return new ScrollButtonsBinding((LinearLayoutCompat) rootView, firstButton, secondButton,
                    binding_includedPanel, scrollView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131493013, parent, false);
        // addView keeps the LayoutParams the root received from being inflated against parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
