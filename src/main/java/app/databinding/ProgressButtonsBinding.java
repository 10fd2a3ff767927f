/*
 * Binds a LinearLayoutCompat-rooted layout with two MaterialButtons and a ProgressBar, exposing
 * each as a public final field. Both inflate overloads end in bind, which looks the three children
 * up in order and builds the holder only when all are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

public final class ProgressButtonsBinding {
    private final LinearLayoutCompat rootView;

    public final MaterialButton firstButton;

    public final MaterialButton secondButton;

    public final ProgressBar progressBar;

    private ProgressButtonsBinding(
        LinearLayoutCompat rootView,
        MaterialButton firstButton,
        MaterialButton secondButton,
        ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.progressBar = progressBar;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    /**
     * Returns a new holder on each call; binding the same root twice gives two objects that point
     * at the same views.
     */
    public static ProgressButtonsBinding bind(View rootView) {
        // Any missing child view breaks out to the error below with its resource name.
        int id;
        missingId: {
            id = 2131296440;
            MaterialButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131296444;
            MaterialButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131297197;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new ProgressButtonsBinding((LinearLayoutCompat) rootView, firstButton,
                    secondButton, progressBar);
        }
        // getResourceName throws Resources.NotFoundException if the ID is not in these resources,
        // in which case that exception is thrown instead of the NullPointerException below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Delegates with a null parent and no attaching, so the caller must add getRoot() to a
     * container.
     */
    public static ProgressButtonsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ProgressButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // parent may be null here as long as attachToParent is false.
        View root = inflater.inflate(2131493204, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
