/*
 * Binds the linear_text_pair layout, a LinearLayout with a title and a value TextView found by ids
 * pair_title and pair_value. A one-argument inflate delegates with no parent and no attaching, and
 * both paths end in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class LinearTextPairBinding {

	private final LinearLayout rootView;

	@NonNull
	public final TextView title;

	@NonNull
	public final TextView value;

	private LinearTextPairBinding(
			@NonNull LinearLayout rootView,
			@NonNull TextView title,
			@NonNull TextView value
	) {
		this.rootView = rootView;
		this.title = title;
		this.value = value;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LinearTextPairBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent the inflater has no parent to build layout params from, so the root's
		// own layout attributes from XML are not applied until it is added somewhere.
		return inflate(inflater, null, false);
	}

	@NonNull
	public static LinearTextPairBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.linear_text_pair, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LinearTextPairBinding bind(@NonNull View rootView) {
		// title comes from pair_title and value from pair_value; a missing pair_title is reported
		// before pair_value is checked.
		int id = R.id.pair_title;
		TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (title != null) {
			id = R.id.pair_value;
			TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (value != null) {
				return new LinearTextPairBinding((LinearLayout) rootView, title, value);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
