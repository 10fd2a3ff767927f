/*
 * Binds a LinearLayoutCompat-rooted layout holding a CornerButton, an AVLoadingIndicatorView and
 * two TextViews. inflate creates the tree, and bind resolves the four children in a fixed order.
 * bind either returns a complete holder or throws with the name of the first missing child.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.AVLoadingIndicatorView;

public final class LoadingBinding {
    private final LinearLayoutCompat rootView;

    public final CornerButton actionButton;

    public final AVLoadingIndicatorView loadingIndicator;

    public final TextView titleText;

    public final TextView subtitleText;

    private LoadingBinding(
        LinearLayoutCompat rootView,
        CornerButton actionButton,
        AVLoadingIndicatorView loadingIndicator,
        TextView titleText,
        TextView subtitleText
    ) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.loadingIndicator = loadingIndicator;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * The order of lookups decides which missing view is reported. If both the indicator and a
     * text view are absent, only the indicator's ID reaches the message, since the break happens
     * at the first null.
     */
    public static LoadingBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296458;
            CornerButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131297041;
            AVLoadingIndicatorView loadingIndicator = ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            id = 2131297567;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297731;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // rootView is cast to LinearLayoutCompat here, so any other root class throws
            // ClassCastException at this point and not earlier.
            return new LoadingBinding((LinearLayoutCompat) rootView, actionButton, loadingIndicator,
                    titleText, subtitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LoadingBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131493014, parent, false);
        // If bind later throws, the root has already been added to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
