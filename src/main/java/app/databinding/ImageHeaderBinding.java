/*
 * Binds a LinearLayoutCompat-rooted layout that pairs an ImageView with two CornerButtons, a
 * ScrollView, two TextViews and a nested panel held as a ToolbarIncludeBinding. inflate produces
 * the tree, and bind resolves the children one at a time, stopping at the first one that is
 * absent. The panel is wrapped by ToolbarIncludeBinding.bind as soon as its view is found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;

public final class ImageHeaderBinding {
    private final LinearLayoutCompat rootView;

    public final CornerButton firstButton;

    public final CornerButton secondButton;

    public final ImageView imageView;

    /**
     * The panel is found under the same ID, 2131297031, that EditFormBinding,
     * ScrollButtonsBinding, ScrollLayoutBinding, ThreeTextBinding2 and ToggleButtonsBinding use
     * for theirs.
     */
    public final ToolbarIncludeBinding includedPanel;

    public final ScrollView scrollView;

    public final TextView titleText;

    public final TextView subtitleText;

    private ImageHeaderBinding(
        LinearLayoutCompat rootView,
        CornerButton firstButton,
        CornerButton secondButton,
        ImageView imageView,
        ToolbarIncludeBinding includedPanel,
        ScrollView scrollView,
        TextView titleText,
        TextView subtitleText
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.imageView = imageView;
        this.includedPanel = includedPanel;
        this.scrollView = scrollView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ImageHeaderBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296455;
            CornerButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296486;
            CornerButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296897;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = 2131297031;
            // Looked up as a plain View and wrapped below; a null here breaks out before
            // ToolbarIncludeBinding.bind is ever called.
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

            id = 2131297687;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297689;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ImageHeaderBinding((LinearLayoutCompat) rootView, firstButton, secondButton,
                    imageView, binding_includedPanel, scrollView, titleText, subtitleText);
        }
        // For example, when every lookup up to the ScrollView succeeds but the one for titleText
        // fails, id is 2131297687, and that ID's resource name ends up in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ImageHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the root's layout_ attributes become
        // LayoutParams for that parent without adding the root to it yet.
        View root = inflater.inflate(2131493016, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
