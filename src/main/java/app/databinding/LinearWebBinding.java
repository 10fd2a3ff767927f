/*
 * Binds the linear_web layout, a LinearLayout root with left and right ImageViews and a WebView.
 * inflate builds the layout detached, optionally adds it to parent, and passes the root to bind,
 * which finds the three views in order and throws on the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class LinearWebBinding {

	private final LinearLayout rootView;

	@NonNull
	public final ImageView leftIcon;

	@NonNull
	public final ImageView rightIcon;

	@NonNull
	public final WebView webView;

	private LinearWebBinding(@NonNull LinearLayout rootView, @NonNull ImageView leftIcon,
	                         @NonNull ImageView rightIcon, @NonNull WebView webView) {
		this.rootView = rootView;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.webView = webView;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static LinearWebBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// attachToRoot false keeps the returned view as the layout root; with true the inflater
		// would return parent, and bind's cast of the root to LinearLayout would apply to parent
		// instead.
		View root = inflater.inflate(R.layout.linear_web, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static LinearWebBinding bind(@NonNull View rootView) {
		int id = R.id.leftIcon;
		ImageView leftIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
		if (leftIcon != null) {
			id = R.id.rightIcon;
			ImageView rightIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (rightIcon != null) {
				id = R.id.webView;
				WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
				if (webView != null) {
					// Ids leftIcon, rightIcon and webView map to the fields of the same names.
					return new LinearWebBinding((LinearLayout) rootView, leftIcon, rightIcon,
							webView);
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
