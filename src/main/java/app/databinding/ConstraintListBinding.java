/*
 * Holds the views of the constraint_list layout, a ConstraintLayout root with one RecyclerView;
 * inflate produces the root, and bind verifies that the RecyclerView exists and stores it with the
 * root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ConstraintListBinding {

	private final ConstraintLayout rootView;

	@NonNull
	public final RecyclerView recyclerView;

	private ConstraintListBinding(@NonNull ConstraintLayout rootView,
	                              @NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ConstraintListBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// Inflating against parent without attaching gives the view layout params from parent
		// while still returning the layout's own root, which bind casts to ConstraintLayout.
		View root = inflater.inflate(R.layout.constraint_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ConstraintListBinding bind(@NonNull View rootView) {
		int id = R.id.recyclerView;
		RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
		// A missing recyclerView ends binding with a NullPointerException whose message carries
		// the id's resource name.
		if (recyclerView == null) {
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		return new ConstraintListBinding((ConstraintLayout) rootView, recyclerView);
	}
}
