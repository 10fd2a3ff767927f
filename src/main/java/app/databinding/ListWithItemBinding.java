/*
 * Binds the list_with_item layout under a LinearLayout root: a RecyclerView and an included view
 * with id text_include, which is bound as FrameThreeTextBinding and stored as textInclude. inflate
 * creates the root and bind resolves both views before building the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ListWithItemBinding {

	private final LinearLayout rootView;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final FrameThreeTextBinding textInclude;

	private ListWithItemBinding(
			@NonNull LinearLayout rootView,
			@NonNull RecyclerView recyclerView,
			@NonNull FrameThreeTextBinding textInclude
	) {
		this.rootView = rootView;
		this.recyclerView = recyclerView;
		this.textInclude = textInclude;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ListWithItemBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.list_with_item, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ListWithItemBinding bind(@NonNull View rootView) {
		// The RecyclerView is checked first, and the include is looked up only once it exists, so
		// if both are missing the message names recyclerView.
		int id = R.id.recyclerView;
		RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
		if (recyclerView != null) {
			id = R.id.text_include;
			View textInclude = ViewBindings.findChildViewById(rootView, id);
			if (textInclude != null) {
				// The include's own title, subtitle and summary views are verified here, and any
				// absence there is reported by that bind.
				FrameThreeTextBinding binding_textInclude = FrameThreeTextBinding.bind(textInclude);
				return new ListWithItemBinding((LinearLayout) rootView, recyclerView, binding_textInclude);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
