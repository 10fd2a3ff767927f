/*
 * Binds the header_list layout under a LinearLayout root: an included view with id header_header
 * bound as HeaderIncludeBinding, a LinearLayout listHeader, and an included view with id
 * text_include bound as FrameThreeTextBinding. inflate creates the layout and bind resolves the
 * three in that order.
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

public final class HeaderListBinding {

	private final LinearLayout rootView;

	@NonNull
	public final HeaderIncludeBinding headerHeader;

	@NonNull
	public final LinearLayout listHeader;

	@NonNull
	public final FrameThreeTextBinding wifiInclude;

	private HeaderListBinding(
			@NonNull LinearLayout rootView,
			@NonNull HeaderIncludeBinding headerHeader,
			@NonNull LinearLayout listHeader,
			@NonNull FrameThreeTextBinding wifiInclude
	) {
		this.rootView = rootView;
		this.headerHeader = headerHeader;
		this.listHeader = listHeader;
		this.wifiInclude = wifiInclude;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static HeaderListBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.header_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static HeaderListBinding bind(@NonNull View rootView) {
		int id = R.id.header_header;
		View headerHeader = ViewBindings.findChildViewById(rootView, id);
		if (headerHeader != null) {
			// The first include is bound before listHeader is looked up, so a missing view inside
			// it is reported by HeaderIncludeBinding.bind even when later views in this layout are
			// also missing.
			HeaderIncludeBinding binding_headerHeader = HeaderIncludeBinding.bind(headerHeader);
			id = R.id.listHeader;
			LinearLayout listHeader = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (listHeader != null) {
				id = R.id.text_include;
				View wifiInclude = ViewBindings.findChildViewById(rootView, id);
				if (wifiInclude != null) {
					FrameThreeTextBinding binding_wifiInclude = FrameThreeTextBinding.bind(wifiInclude);
					// The stored fields hold the nested binding objects, so the include root views
					// themselves are not kept here.
					return new HeaderListBinding((LinearLayout) rootView, binding_headerHeader, listHeader, binding_wifiInclude);
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
