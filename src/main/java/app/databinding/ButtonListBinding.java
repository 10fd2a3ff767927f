/*
 * Binds the views of the button_list layout: inflate builds the layout and hands its root to bind,
 * which looks up two buttons, a RecyclerView and an included block, and wraps them in one object.
 * The included block is bound through FrameThreeTextBinding.bind, so its three text views are
 * checked as well. A missing view ends the lookup with a NullPointerException naming that view's
 * resource id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ButtonListBinding {

	private final LinearLayout rootView;

	@NonNull
	public final Button agree;

	@NonNull
	public final Button complete;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final FrameThreeTextBinding subtitle;

	private ButtonListBinding(@NonNull LinearLayout rootView, @NonNull Button agree,
	                          @NonNull Button complete,
	                          @NonNull RecyclerView recyclerView, @NonNull FrameThreeTextBinding subtitle) {
		this.rootView = rootView;
		this.agree = agree;
		this.complete = complete;
		this.recyclerView = recyclerView;
		this.subtitle = subtitle;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ButtonListBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		// Passing parent lets the inflater build layout params for the new root, while false keeps
		// the returned view the layout root rather than parent, so bind can cast it; attaching is
		// then done by hand, which needs a non-null parent.
		View root = inflater.inflate(R.layout.button_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ButtonListBinding bind(@NonNull View rootView) {
		int id = R.id.agree;
		Button agree = (Button) ViewBindings.findChildViewById(rootView, id);
		if (agree != null) {
			id = R.id.complete;
			Button complete = (Button) ViewBindings.findChildViewById(rootView, id);
			if (complete != null) {
				id = R.id.recyclerView;
				RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
				if (recyclerView != null) {
					id = R.id.text_include;
					View subtitle = ViewBindings.findChildViewById(rootView, id);
					if (subtitle != null) {
						FrameThreeTextBinding binding_subtitle = FrameThreeTextBinding.bind(subtitle);
						return new ButtonListBinding((LinearLayout) rootView, agree, complete, recyclerView, binding_subtitle);
					}
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
