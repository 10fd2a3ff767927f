/*
 * Binds the linear_include layout: a LinearLayout content, the ll_title view bound as
 * FrameThreeTextBinding into title, and the ll_title view found again in the constructor and bound
 * as ToolbarIncludeBinding into item. Construction therefore needs the ll_title view to satisfy
 * both nested binds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class LinearIncludeBinding {

	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout content;

	@NonNull
	public final FrameThreeTextBinding title;

	/** The same included bar as the header the screens use (title, back and left keys). */
	@NonNull
	public final ToolbarIncludeBinding item;

	private LinearIncludeBinding(@NonNull LinearLayout rootView,
	                             @NonNull LinearLayout content,
	                             @NonNull FrameThreeTextBinding title) {
		this.rootView = rootView;
		this.content = content;
		this.title = title;
		// Runs after the other fields are set; findViewById is called on the root passed to bind,
		// so item and title are both built from a view with the same id.
		this.item = ToolbarIncludeBinding.bind(rootView.findViewById(R.id.ll_title));
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LinearIncludeBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.linear_include, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LinearIncludeBinding bind(@NonNull View rootView) {
		int id = R.id.content;
		LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
		if (content != null) {
			id = R.id.ll_title;
			View title = ViewBindings.findChildViewById(rootView, id);
			if (title != null) {
				FrameThreeTextBinding binding_title = FrameThreeTextBinding.bind(title);
				return new LinearIncludeBinding((LinearLayout) rootView, content, binding_title);
			}
		}
		// Here id is content or ll_title, whichever lookup came back null.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
