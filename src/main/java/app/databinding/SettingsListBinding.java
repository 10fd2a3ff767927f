/*
 * Binds the settings_list layout, a ConstraintLayout root holding a RecyclerView, two SwitchCompat
 * views and five TextViews. bind looks up eight ids in sequence, each nested inside the previous
 * success, and passes them all to a private constructor that stores them under public field names.
 * Several field names differ from the ids, so the constructor is the place to check which view
 * each field holds. A missing id aborts with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SettingsListBinding {

	private final ConstraintLayout rootView;

	@NonNull
	public final RecyclerView list;

	@NonNull
	public final SwitchCompat switchFirst;

	@NonNull
	public final SwitchCompat switchSecond;

	@NonNull
	public final TextView titleTwo;

	@NonNull
	public final TextView titleFive;

	@NonNull
	public final TextView listFootTitle;

	@NonNull
	public final TextView titleVersion;

	@NonNull
	public final TextView titleFour;

	/**
	 * Parameters follow the order in which bind finds the views, and the constructor maps them to
	 * fields; for example, actionLabel goes to titleTwo, headerVersion to titleFive and
	 * titleVersionTips to titleFour.
	 */
	private SettingsListBinding(
			@NonNull ConstraintLayout rootView,
			@NonNull RecyclerView recyclerView,
			@NonNull SwitchCompat firstSwitch,
			@NonNull SwitchCompat secondSwitch,
			@NonNull TextView actionLabel,
			@NonNull TextView headerVersion,
			@NonNull TextView listFootTitle,
			@NonNull TextView titleVersion,
			@NonNull TextView titleVersionTips
	) {
		this.rootView = rootView;
		this.list = recyclerView;
		this.switchFirst = firstSwitch;
		this.switchSecond = secondSwitch;
		this.titleTwo = actionLabel;
		this.titleFive = headerVersion;
		this.listFootTitle = listFootTitle;
		this.titleVersion = titleVersion;
		this.titleFour = titleVersionTips;
	}

	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static SettingsListBinding inflate(
			@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent,
			boolean attachToParent
	) {
		View root = inflater.inflate(R.layout.settings_list, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static SettingsListBinding bind(@NonNull View rootView) {
		// Lookup order is recyclerView, first_switch, second_switch, actionLabel, headerVersion,
		// listFootTitle, titleVersion, titleVersionTips; for example, if the switches exist but
		// actionLabel does not, id is actionLabel when the exception is built.
		int id = R.id.recyclerView;
		RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
		if (recyclerView != null) {
			id = R.id.first_switch;
			SwitchCompat firstSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
			if (firstSwitch != null) {
				id = R.id.second_switch;
				SwitchCompat secondSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
				if (secondSwitch != null) {
					id = R.id.actionLabel;
					TextView actionLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (actionLabel != null) {
						id = R.id.headerVersion;
						TextView headerVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
						if (headerVersion != null) {
							id = R.id.listFootTitle;
							TextView listFootTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
							if (listFootTitle != null) {
								id = R.id.titleVersion;
								TextView titleVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
								if (titleVersion != null) {
									id = R.id.titleVersionTips;
									TextView titleVersionTips = (TextView) ViewBindings.findChildViewById(rootView, id);
									if (titleVersionTips != null) {
										// The root cast happens only after all eight views are
										// found, so a root of another type fails with
										// ClassCastException rather than with the missing-view
										// message.
										return new SettingsListBinding((ConstraintLayout) rootView, recyclerView, firstSwitch, secondSwitch, actionLabel, headerVersion, listFootTitle, titleVersion, titleVersionTips);
									}
								}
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
