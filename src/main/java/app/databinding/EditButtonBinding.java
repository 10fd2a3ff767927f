/*
 * Gives typed access to a LinearLayoutCompat-rooted layout with a CornerButton, a CornerEditText
 * and a TextView. bind checks the three children in a fixed order and builds the holder only when
 * all exist, so callers never see a partly filled instance. The inflate overloads are thin
 * wrappers that inflate and then bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.CornerEditText;

public final class EditButtonBinding {
    private final LinearLayoutCompat rootView;

    public final CornerButton actionButton;

    public final CornerEditText inputField;

    public final TextView statusText;

    private EditButtonBinding(
        LinearLayoutCompat rootView,
        CornerButton actionButton,
        CornerEditText inputField,
        TextView statusText
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.inputField = inputField;
        this.statusText = statusText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Works on any already-inflated view. A tree without all three IDs among its children ends in
     * a NullPointerException rather than a null result.
     */
    public static EditButtonBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296487;
            CornerButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131296698;
            CornerEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = 2131297769;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            return new EditButtonBinding((LinearLayoutCompat) rootView, actionButton, inputField,
                    statusText);
        }
        // id still holds the value from its last assignment, for example 2131297769 if only
        // statusText was absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EditButtonBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static EditButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false, so parent contributes only LayoutParams; attaching,
        // when asked for, is left to the addView below.
        View root = inflater.inflate(2131493206, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
