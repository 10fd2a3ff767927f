package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The tabs and titles of R.layout.fragment_zone.
 */
public final class FragmentZoneBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView zoneTitle;

  @NonNull
  public final TextView mapTab;

  @NonNull
  public final TextView queueTab;

  @NonNull
  public final TextView nearbyTab;

  private FragmentZoneBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleText,
      @NonNull TextView zoneTitle,
      @NonNull TextView mapTab,
      @NonNull TextView queueTab,
      @NonNull TextView nearbyTab) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.zoneTitle = zoneTitle;
    this.mapTab = mapTab;
    this.queueTab = queueTab;
    this.nearbyTab = nearbyTab;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_zone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.zoneTitle;
      TextView zoneTitle = ViewBindings.findChildViewById(rootView, id);
      if (zoneTitle == null) {
        break missingId;
      }

      id = R.id.showMapTab;
      TextView mapTab = ViewBindings.findChildViewById(rootView, id);
      if (mapTab == null) {
        break missingId;
      }

      id = R.id.showQueueTab;
      TextView queueTab = ViewBindings.findChildViewById(rootView, id);
      if (queueTab == null) {
        break missingId;
      }

      id = R.id.showNearbyTab;
      TextView nearbyTab = ViewBindings.findChildViewById(rootView, id);
      if (nearbyTab == null) {
        break missingId;
      }

      return new FragmentZoneBinding((LinearLayout) rootView, titleText, zoneTitle, mapTab,
          queueTab, nearbyTab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
