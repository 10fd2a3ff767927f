/*
 * Binds a view tree with a LinearLayout root holding a HorizontalScrollView, two more
 * LinearLayouts and three TextViews. Only bind is offered, so the caller supplies an inflated
 * view. bind looks the six children up in a fixed order, stops at the first absent one and reports
 * its id. The root is stored twice: once as the private root and once as the public rootLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class LinearScrollBinding {

	/**
	 * The same object as rootLayout, kept privately with no getter in this class.
	 */
	private final LinearLayout rootView;

	@NonNull
	public final HorizontalScrollView scrollContainer;

	@NonNull
	public final LinearLayout flowContainer;

	@NonNull
	public final LinearLayout timesContainer;

	@NonNull
	public final LinearLayout rootLayout;

	@NonNull
	public final TextView scrollText1;

	@NonNull
	public final TextView scrollText2;

	@NonNull
	public final TextView labelText;

	private LinearScrollBinding(@NonNull LinearLayout rootView,
	                            @NonNull HorizontalScrollView scrollContainer,
	                            @NonNull LinearLayout flowContainer,
	                            @NonNull LinearLayout timesContainer,
	                            @NonNull LinearLayout rootLayout,
	                            @NonNull TextView scrollText1, @NonNull TextView scrollText2,
	                            @NonNull TextView labelText) {
		this.rootView = rootView;
		this.scrollContainer = scrollContainer;
		this.flowContainer = flowContainer;
		this.timesContainer = timesContainer;
		this.rootLayout = rootLayout;
		this.scrollText1 = scrollText1;
		this.scrollText2 = scrollText2;
		this.labelText = labelText;
	}

	@NonNull
	public static LinearScrollBinding bind(@NonNull View rootView) {
		// Lookups run scrollContainer, flowContainer, timesContainer, scrollText1, scrollText2,
		// labelText; for example, if only labelText is absent, the message names labelText.
		int id = R.id.scrollContainer;
		HorizontalScrollView scrollContainer = (HorizontalScrollView) ViewBindings.findChildViewById(rootView, id);
		if (scrollContainer != null) {
			id = R.id.flowContainer;
			LinearLayout flowContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
			if (flowContainer != null) {
				id = R.id.timesContainer;
				LinearLayout timesContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
				if (timesContainer != null) {
					// The root layout is also exposed through its own field.
					LinearLayout rootLayout = (LinearLayout) rootView;
					id = R.id.scrollText1;
					TextView scrollText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (scrollText1 != null) {
						id = R.id.scrollText2;
						TextView scrollText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
						if (scrollText2 != null) {
							id = R.id.labelText;
							TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
							if (labelText != null) {
								// rootLayout is passed as both the first and the fifth argument,
								// so the private root and the public field are one view; its cast
								// happened only after the first three lookups succeeded, so a root
								// of another type fails there with ClassCastException.
								return new LinearScrollBinding(rootLayout, scrollContainer, flowContainer,
										timesContainer, rootLayout, scrollText1, scrollText2, labelText);
							}
						}
					}
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
