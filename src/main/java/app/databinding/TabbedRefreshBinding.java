/*
 * Binds the tabbed_refresh layout, a LinearLayout root with a sliding tab bar, a swipe-to-refresh
 * container, a RecyclerView, several LinearLayout panels, an ImageView and four TextViews. inflate
 * builds the root, and bind resolves twelve child ids in one nested chain, so the first absent id
 * is the one reported. The private constructor receives the views under their id-based names and
 * stores them under different public field names. Every field is filled from a lookup that was
 * checked to be non-null, including the fields declared without @NonNull.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.Utils.FlycoTabLayout.SlidingTabLayout;

import app.R;

public final class TabbedRefreshBinding {

	private final LinearLayout rootView;

	public final TextView statusLabel;

	@NonNull
	public final ImageView icon;

	public final LinearLayout footerLabel;

	public final LinearLayout panelB;

	@NonNull
	public final LinearLayout panelC;

	@NonNull
	public final LinearLayout optionsLayout;

	@NonNull
	public final RecyclerView recyclerView;

	@NonNull
	public final SwipeRefreshLayout refreshLayout;

	public final TextView retryView;

	@NonNull
	public final SlidingTabLayout tabLayout;

	@NonNull
	public final TextView title;

	@NonNull
	public final TextView value;

	/**
	 * Parameters map to fields as hintView to statusLabel, leftImage to icon, llEmpty to
	 * footerLabel, llError to panelB, llLoading to panelC and llTitle to optionsLayout; the rest
	 * keep their names.
	 */
	private TabbedRefreshBinding(@NonNull LinearLayout rootView, TextView hintView,
	                             @NonNull ImageView leftImage, LinearLayout llEmpty,
	                             LinearLayout llError, @NonNull LinearLayout llLoading,
	                             @NonNull LinearLayout llTitle,
	                             @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout refreshLayout,
	                             TextView retryView, @NonNull SlidingTabLayout tabLayout, @NonNull TextView title, @NonNull TextView value) {
		this.rootView = rootView;
		this.statusLabel = hintView;
		this.icon = leftImage;
		this.footerLabel = llEmpty;
		this.panelB = llError;
		this.panelC = llLoading;
		this.optionsLayout = llTitle;
		this.recyclerView = recyclerView;
		this.refreshLayout = refreshLayout;
		this.retryView = retryView;
		this.tabLayout = tabLayout;
		this.title = title;
		this.value = value;
	}

	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static TabbedRefreshBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.tabbed_refresh, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static TabbedRefreshBinding bind(@NonNull View rootView) {
		// Lookups run hintView, leftImage, ll_empty, ll_error, ll_loading, ll_title,
		// tab_recycler_view, refreshLayout, retryView, tabLayout, tab_title, tab_value; for
		// example, if everything through ll_loading is found and ll_title is missing, id is
		// ll_title at the throw.
		int id = R.id.hintView;
		TextView hintView = (TextView) ViewBindings.findChildViewById(rootView, id);
		if (hintView != null) {
			id = R.id.leftImage;
			ImageView leftImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (leftImage != null) {
				id = R.id.ll_empty;
				LinearLayout llEmpty = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
				if (llEmpty != null) {
					id = R.id.ll_error;
					LinearLayout llError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
					if (llError != null) {
						id = R.id.ll_loading;
						LinearLayout llLoading = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
						if (llLoading != null) {
							id = R.id.ll_title;
							LinearLayout llTitle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
							if (llTitle != null) {
								// The RecyclerView is found by tab_recycler_view, and the title
								// and value fields later come from tab_title and tab_value, not
								// from ids named after the fields.
								id = R.id.tab_recycler_view;
								RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
								if (recyclerView != null) {
									id = R.id.refreshLayout;
									SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
									if (refreshLayout != null) {
										id = R.id.retryView;
										TextView retryView = (TextView) ViewBindings.findChildViewById(rootView, id);
										if (retryView != null) {
											id = R.id.tabLayout;
											// The cast to SlidingTabLayout throws
											// ClassCastException if the view with this id is of
											// another type.
											SlidingTabLayout tabLayout = (SlidingTabLayout) ViewBindings.findChildViewById(rootView, id);
											if (tabLayout != null) {
												id = R.id.tab_title;
												TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
												if (title != null) {
													id = R.id.tab_value;
													TextView value = (TextView) ViewBindings.findChildViewById(rootView, id);
													if (value != null) {
														return new TabbedRefreshBinding((LinearLayout) rootView, hintView, leftImage, llEmpty, llError, llLoading, llTitle, recyclerView, refreshLayout, retryView, tabLayout, title, value);
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when a lookup returned null; because of the nesting, later views are never
		// searched once one is missing.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
