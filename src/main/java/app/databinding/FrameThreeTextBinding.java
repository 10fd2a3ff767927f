/*
 * Binds three TextViews, subtitle, summary and title, under a FrameLayout root. Other bindings
 * here call its bind on their included views, so a missing text view inside such an include is
 * reported from here.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class FrameThreeTextBinding {

	private final FrameLayout rootView;

	@NonNull
	public final TextView subtitle;

	@NonNull
	public final TextView summary;

	@NonNull
	public final TextView title;

	private FrameThreeTextBinding(@NonNull FrameLayout rootView, @NonNull TextView subtitle,
	                              @NonNull TextView summary, @NonNull TextView title) {
		this.rootView = rootView;
		this.subtitle = subtitle;
		this.summary = summary;
		this.title = title;
	}

	@NonNull
	public static FrameThreeTextBinding bind(@NonNull View rootView) {
		// Lookups go subtitle, summary, title, and id is updated before each one so a failure
		// names the first absent view.
		int id = R.id.subtitle;
		TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (subtitle != null) {
			id = R.id.summary;
			TextView summary = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (summary != null) {
				id = R.id.title;
				TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (title != null) {
					return new FrameThreeTextBinding((FrameLayout) rootView, subtitle, summary,
							title);
				}
			}
		}
		// The message uses the resource name of whichever id failed.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
