/*
 * Binds a loading layout, inflated from R.layout.loading, with one AVLoadingIndicatorView and two
 * text views under a LinearLayoutCompat root. inflate builds the tree and passes it to bind. bind
 * finds the three children in order and builds the binding only when all of them exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class LoadingBinding2 {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Typed as the indicator class itself, so callers can use its own methods without a cast.
   */
  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  private LoadingBinding2(@NonNull LinearLayoutCompat rootView,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull TextView titleText,
      @NonNull TextView messageText) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Passing parent with attachToParent false still lets the inflater size the root from the
   * parent's layout parameters, but the view is not added.
   */
  @NonNull
  public static LoadingBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingBinding2 bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Checked first, so a missing indicator is reported even when both text views are also
      // missing.
      id = R.id.loadingIndicator;
      AVLoadingIndicatorView loadingIndicator =
          (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new LoadingBinding2((LinearLayoutCompat) rootView, loadingIndicator, titleText,
          messageText);
    }
    // Reached only by a break. It names the first missing view for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
