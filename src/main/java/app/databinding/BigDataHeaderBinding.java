package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The header of R.layout.big_data (R.layout.big_data_header): plan button, title and
 * last-suggestion button.
 */
public final class BigDataHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView rightButton;

  private BigDataHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView leftButton,
      @NonNull TextView titleText,
      @NonNull TextView rightButton) {
    this.rootView = rootView;
    this.leftButton = leftButton;
    this.titleText = titleText;
    this.rightButton = rightButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigDataHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.leftButton;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.rightButton;
      TextView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      return new BigDataHeaderBinding((FrameLayout) rootView, leftButton, titleText, rightButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
