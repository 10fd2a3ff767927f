/*
 * Binds a LinearLayoutCompat-rooted layout with a RadioGroup, a RadioButton and a SwitchCompat.
 * bind finds the three children in a fixed order and constructs the holder only once all are
 * found. inflate inflates the tree and then calls bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

public final class RadioSwitchBinding {
    private final LinearLayoutCompat rootView;

    public final RadioGroup optionGroup;

    /**
     * Looked up from the root like every other field, so bind does not check that this button sits
     * inside optionGroup.
     */
    public final RadioButton optionButton;

    public final SwitchCompat toggleSwitch;

    private RadioSwitchBinding(
        LinearLayoutCompat rootView,
        RadioGroup optionGroup,
        RadioButton optionButton,
        SwitchCompat toggleSwitch
    ) {
        this.rootView = rootView;
        this.optionGroup = optionGroup;
        this.optionButton = optionButton;
        this.toggleSwitch = toggleSwitch;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    public static RadioSwitchBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            // id is set before each lookup, so after a break it names exactly the view that
            // returned null. For example, it holds 2131297208 if the RadioGroup was found but the
            // RadioButton was not.
            id = 2131297205;
            RadioGroup optionGroup = ViewBindings.findChildViewById(rootView, id);
            if (optionGroup == null) {
                break missingId;
            }

            id = 2131297208;
            RadioButton optionButton = ViewBindings.findChildViewById(rootView, id);
            if (optionButton == null) {
                break missingId;
            }

            id = 2131297376;
            SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            return new RadioSwitchBinding((LinearLayoutCompat) rootView, optionGroup, optionButton,
                    toggleSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RadioSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // There is no one-argument inflate here; callers pass null and false to inflate the layout
        // detached.
        View root = inflater.inflate(2131493208, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
