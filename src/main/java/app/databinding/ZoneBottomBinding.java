package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zalsalix.onedrv.onedrive.R;

/**
 * The zone panel included in R.layout.fragment_zone as R.id.bottom (R.layout.zone_bottom).
 */
public final class ZoneBottomBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final TextView zoneName;

  @NonNull
  public final ImageView navigateButton;

  @NonNull
  public final ImageView checkoutButton;

  @NonNull
  public final FlexboxLayout descLayout;

  private ZoneBottomBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout panel,
      @NonNull TextView zoneName,
      @NonNull ImageView navigateButton,
      @NonNull ImageView checkoutButton,
      @NonNull FlexboxLayout descLayout) {
    this.rootView = rootView;
    this.panel = panel;
    this.zoneName = zoneName;
    this.navigateButton = navigateButton;
    this.checkoutButton = checkoutButton;
    this.descLayout = descLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneBottomBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.zoneName;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      id = R.id.navigateButton;
      ImageView navigateButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.checkoutButton;
      ImageView checkoutButton = ViewBindings.findChildViewById(rootView, id);
      if (checkoutButton == null) {
        break missingId;
      }

      id = R.id.descLayout;
      FlexboxLayout descLayout = ViewBindings.findChildViewById(rootView, id);
      if (descLayout == null) {
        break missingId;
      }

      return new ZoneBottomBinding((LinearLayout) rootView, (LinearLayout) rootView, zoneName,
          navigateButton, checkoutButton, descLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
