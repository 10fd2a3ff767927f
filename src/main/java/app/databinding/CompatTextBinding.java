/*
 * Wraps the compat_text layout, whose root is a LinearLayoutCompat holding one TextView with id
 * value; inflate builds the layout and bind checks for that view before creating the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class CompatTextBinding {

	private final LinearLayoutCompat rootView;

	@NonNull
	public final TextView value;

	private CompatTextBinding(@NonNull LinearLayoutCompat rootView, @NonNull TextView value) {
		this.rootView = rootView;
		this.value = value;
	}

	@NonNull
	public LinearLayoutCompat getRoot() {
		return rootView;
	}

	@NonNull
	public static CompatTextBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToParent is applied after inflation, so a true value with a null parent fails in
		// addView.
		View root = inflater.inflate(R.layout.compat_text, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CompatTextBinding bind(@NonNull View rootView) {
		int id = R.id.value;
		TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (value == null) {
			String missingId = rootView.getResources().getResourceName(id);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}

		// The root cast throws ClassCastException if bind is given a view that is not a
		// LinearLayoutCompat.
		return new CompatTextBinding((LinearLayoutCompat) rootView, value);
	}
}
