/*
 * Binds a LinearLayoutCompat-rooted layout with a CornerButton, an inner LinearLayout, a
 * ScrollView, a TextView and a nested panel wrapped as a ToolbarIncludeBinding. inflate builds the
 * tree and passes its root to bind. bind checks the five children in a fixed order and either
 * returns a full holder or throws on the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;

public final class ScrollLayoutBinding {
    private final LinearLayoutCompat rootView;

    public final CornerButton actionButton;

    public final LinearLayout contentLayout;

    public final ToolbarIncludeBinding includedPanel;

    public final ScrollView scrollView;

    public final TextView titleText;

    private ScrollLayoutBinding(
        LinearLayoutCompat rootView,
        CornerButton actionButton,
        LinearLayout contentLayout,
        ToolbarIncludeBinding includedPanel,
        ScrollView scrollView,
        TextView titleText
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.contentLayout = contentLayout;
        this.includedPanel = includedPanel;
        this.scrollView = scrollView;
        this.titleText = titleText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ScrollLayoutBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296466;
            CornerButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131297019;
            // findChildViewById has a generic return type, so a child of another class fails with
            // ClassCastException at this assignment, not with the missing-view error.
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = 2131297031;
            View includedPanel = ViewBindings.findChildViewById(rootView, id);
            if (includedPanel == null) {
                break missingId;
            }
            ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

            id = 2131297283;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = 2131297688;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new ScrollLayoutBinding((LinearLayoutCompat) rootView, actionButton, contentLayout,
                    binding_includedPanel, scrollView, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // For example, if every lookup passes except the ScrollView's, id is 2131297283, and the
        // thrown message carries that ID's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ScrollLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent supplies only LayoutParams here. If attachToParent is true and parent is null,
        // the call fails at addView with a NullPointerException.
        View root = inflater.inflate(2131493015, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
