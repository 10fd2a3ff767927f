/*
 * Binds an already inflated view holding two text views and two image views under a FrameLayout
 * root. Only bind is offered, so callers inflate the layout or pass an included view themselves.
 * Lookups run in a fixed order, and the first missing view is the one reported.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FrameImageBinding {

	private final FrameLayout rootView;

	@NonNull
	public final TextView footer;

	@NonNull
	public final ImageView leftIcon;

	@NonNull
	public final ImageView rightIcon;

	@NonNull
	public final TextView title;

	private FrameImageBinding(@NonNull FrameLayout rootView,
	                          @NonNull TextView footer,
	                          @NonNull ImageView leftIcon,
	                          @NonNull ImageView rightIcon,
	                          @NonNull TextView title) {
		this.rootView = rootView;
		this.footer = footer;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.title = title;
	}

	@NonNull
	public static FrameImageBinding bind(@NonNull View rootView) {
		// The field footer is filled from the view with id subtitle, not from an id named footer.
		int id = R.id.subtitle;
		TextView footer = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (footer != null) {
			id = R.id.left_icon;
			ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (leftIcon != null) {
				id = R.id.right_icon;
				ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
				if (rightIcon != null) {
					id = R.id.title;
					TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (title != null) {
						return new FrameImageBinding((FrameLayout) rootView, footer, leftIcon, rightIcon, title);
					}
				}
			}
		}
		// Only reached on a failed lookup, when id still holds that view's id; for example, it
		// holds right_icon if both earlier views were found.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
