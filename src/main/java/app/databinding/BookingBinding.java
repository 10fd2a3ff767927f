package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AutoCompleteText.view.ClearableEditText;
import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;

/**
 * The pick-up address form of R.layout.booking.
 */
public final class BookingBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PickupHeaderBinding pickupHeader;

  @NonNull
  public final ClearableEditText addressInput;

  @NonNull
  public final ClickableRecyclerView addressList;

  @NonNull
  public final TextView pickupTimeText;

  @NonNull
  public final Button confirmButton;

  private BookingBinding(@NonNull LinearLayout rootView,
      @NonNull PickupHeaderBinding pickupHeader,
      @NonNull ClearableEditText addressInput,
      @NonNull ClickableRecyclerView addressList,
      @NonNull TextView pickupTimeText,
      @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.pickupHeader = pickupHeader;
    this.addressInput = addressInput;
    this.addressList = addressList;
    this.pickupTimeText = pickupTimeText;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.booking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pickupHeader;
      View pickupHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (pickupHeaderView == null) {
        break missingId;
      }
      PickupHeaderBinding pickupHeader = PickupHeaderBinding.bind(pickupHeaderView);

      id = R.id.addressInput;
      ClearableEditText addressInput = ViewBindings.findChildViewById(rootView, id);
      if (addressInput == null) {
        break missingId;
      }

      id = R.id.addressList;
      ClickableRecyclerView addressList = ViewBindings.findChildViewById(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      id = R.id.pickupTimeText;
      TextView pickupTimeText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeText == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new BookingBinding((LinearLayout) rootView, pickupHeader, addressInput, addressList,
          pickupTimeText, confirmButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
