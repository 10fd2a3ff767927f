/*
 * Binds the linear_include_alt layout: bind finds a LinearLayout with id content and the view with
 * id ll_title, and binds that view as FrameThreeTextBinding for summary. The constructor then
 * binds the view that findViewById returns for ll_title as ToolbarIncludeBinding for item. A
 * single id therefore supplies both summary and item, and both nested binds must succeed for
 * construction to finish.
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

public final class LinearIncludeAltBinding {

	private final LinearLayout rootView;

	@NonNull
	public final LinearLayout content;

	@NonNull
	public final FrameThreeTextBinding summary;

	/** The same included bar as the header the screens use (title, back and left keys). */
	@NonNull
	public final ToolbarIncludeBinding item;

	private LinearIncludeAltBinding(@NonNull LinearLayout rootView,
	                                @NonNull LinearLayout content,
	                                @NonNull FrameThreeTextBinding summary) {
		this.rootView = rootView;
		this.content = content;
		this.summary = summary;
		// This nested bind runs inside the constructor, so any exception it throws comes out of
		// bind after both lookups in bind have already passed.
		this.item = ToolbarIncludeBinding.bind(rootView.findViewById(R.id.ll_title));
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LinearIncludeAltBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.linear_include_alt, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LinearIncludeAltBinding bind(@NonNull View rootView) {
		int id = R.id.content;
		LinearLayout content = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
		if (content != null) {
			id = R.id.ll_title;
			View summary = ViewBindings.findChildViewById(rootView, id);
			if (summary != null) {
				FrameThreeTextBinding binding_summary = FrameThreeTextBinding.bind(summary);
				return new LinearIncludeAltBinding((LinearLayout) rootView, content, binding_summary);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
