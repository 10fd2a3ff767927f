/*
 * Wraps an inflated layout whose root is a LinearLayoutCompat and gives typed, final references to
 * seven of its children: two MaterialButtons, a CornerEditText, a RadioGroup and three TextViews.
 * Either inflate method builds the view tree and passes its root to bind. bind looks each child up
 * by resource ID in a fixed order and either returns a fully populated instance or throws. The
 * constructor is private, so every instance comes from bind and all its public fields are
 * non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalsalix.onedrv.onedrive.CornerEditText;

public final class ButtonRadioBinding {
    private final LinearLayoutCompat rootView;

    public final MaterialButton firstButton;

    public final MaterialButton secondButton;

    public final CornerEditText inputField;

    public final RadioGroup optionGroup;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView footerText;

    private ButtonRadioBinding(
        LinearLayoutCompat rootView,
        MaterialButton firstButton,
        MaterialButton secondButton,
        CornerEditText inputField,
        RadioGroup optionGroup,
        TextView titleText,
        TextView subtitleText,
        TextView footerText
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.inputField = inputField;
        this.optionGroup = optionGroup;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static ButtonRadioBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            // id is set before each lookup, so on a break it still holds the ID that failed. For
            // example, if firstButton is found but the lookup for 2131296483 returns null, that is
            // the ID reported.
            id = 2131296445;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296483;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131296694;
            CornerEditText inputField = ViewBindings.findChildViewById(rootView, id);
            if (inputField == null) {
                break missingId;
            }

            id = 2131297255;
            RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }

            id = 2131297524;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131297630;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131297662;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The cast runs only after all seven children were found, so a root of the wrong class
            // surfaces as ClassCastException rather than as the missing-view error.
            return new ButtonRadioBinding((LinearLayoutCompat) rootView, firstButton, secondButton,
                    inputField, optionGroup, titleText, subtitleText, footerText);
        }
        // getResourceName turns the ID into its package:type/name form; if the ID is unknown to
        // these resources it throws Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static ButtonRadioBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ButtonRadioBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(2131493203, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws. The view is
        // added before bind runs, so a bind failure leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
