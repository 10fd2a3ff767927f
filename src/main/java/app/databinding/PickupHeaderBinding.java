package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The header of the booking form (R.layout.pickup_header), included as R.id.pickupHeader.
 */
public final class PickupHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pickupTitle;

  @NonNull
  public final TextView pickupButton;

  private PickupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView pickupTitle,
      @NonNull TextView pickupButton) {
    this.rootView = rootView;
    this.pickupTitle = pickupTitle;
    this.pickupButton = pickupButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pickupTitle;
      TextView pickupTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupTitle == null) {
        break missingId;
      }

      id = R.id.pickupButton;
      TextView pickupButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupButton == null) {
        break missingId;
      }

      return new PickupHeaderBinding((LinearLayout) rootView, pickupTitle, pickupButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
