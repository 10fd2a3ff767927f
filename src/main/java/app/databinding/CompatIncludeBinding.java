/*
 * Binds the compat_include layout by finding a LinearLayoutCompat with id ll_empty and an included
 * view with id text_include, binding the latter as a ToolbarIncludeBinding and exposing them as
 * content and item. inflate creates the layout detached and bind casts the root to LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class CompatIncludeBinding {

	private final LinearLayout rootView;

	@NonNull
	public final LinearLayoutCompat content;

	@NonNull
	public final ToolbarIncludeBinding item;

	private CompatIncludeBinding(@NonNull LinearLayout rootView,
	                             @NonNull LinearLayoutCompat contentPanel,
	                             @NonNull ToolbarIncludeBinding networkInclude) {
		this.rootView = rootView;
		this.content = contentPanel;
		this.item = networkInclude;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static CompatIncludeBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.compat_include, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static CompatIncludeBinding bind(@NonNull View rootView) {
		// id always holds the id being looked up, so a failed lookup is named in the error; for
		// example, with ll_empty found but text_include absent, the message names text_include.
		int id = R.id.ll_empty;
		LinearLayoutCompat contentPanel = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
		if (contentPanel != null) {
			id = R.id.text_include;
			// A missing child inside the include is reported by ToolbarIncludeBinding.bind with
			// its own id.
			View networkInclude = ViewBindings.findChildViewById(rootView, id);
			if (networkInclude != null) {
				ToolbarIncludeBinding binding_networkInclude = ToolbarIncludeBinding.bind(networkInclude);
				return new CompatIncludeBinding((LinearLayout) rootView, contentPanel,
						binding_networkInclude);
			}
		}
		// getResourceName turns the numeric id into its package:type/name form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
