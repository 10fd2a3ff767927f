/*
 * Holds typed references into a layout rooted in a plain LinearLayout: a CornerEditText, a
 * ScrollView, three CornerButtons, two TextViews and a nested panel wrapped as a
 * ToolbarIncludeBinding. bind resolves each child in a fixed order. For the panel it first finds
 * the included view and then hands it to ToolbarIncludeBinding.bind, so the nested holder is built
 * before the remaining lookups. Only the three-argument inflate is offered, so callers always
 * state a parent, which may be null, and whether to attach.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.CornerEditText;

public final class EditFormBinding {
    private final LinearLayout rootView;

    public final CornerEditText inputField;

    /**
     * Unlike the other fields, this holds a binding object, not a view.
     */
    public final ToolbarIncludeBinding includedPanel;

    public final ScrollView scrollView;

    public final CornerButton firstButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public final CornerButton secondButton;

    public final CornerButton thirdButton;

    private EditFormBinding(
        LinearLayout rootView,
        CornerEditText inputField,
        ToolbarIncludeBinding includedPanel,
        ScrollView scrollView,
        CornerButton firstButton,
        TextView titleText,
        TextView subtitleText,
        CornerButton secondButton,
        CornerButton thirdButton
    ) {
        this.rootView = rootView;
        this.inputField = inputField;
        this.includedPanel = includedPanel;
        this.scrollView = scrollView;
        this.firstButton = firstButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static EditFormBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296684;
            CornerEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = 2131297031;
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel == null) {
                break missingId;
            }
            // Runs only after the panel view was found. Nothing here catches exceptions, so any
            // exception from the nested bind propagates as is rather than through the missing-view
            // message below.
            ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

            id = 2131297283;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131297656;
            CornerButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131297677;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297683;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297813;
            CornerButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131297814;
            CornerButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            // The cast to LinearLayout happens last, after all eight lookups have succeeded.
            return new EditFormBinding((LinearLayout) rootView, inputField, binding_includedPanel, scrollView, firstButton, titleText, subtitleText, secondButton, thirdButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The same exception type is thrown whatever kind of view is missing; the message carries
        // the resource name, not the number.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EditFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(2131493009, parent, false);
        // With attachToParent true, a null parent causes a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
