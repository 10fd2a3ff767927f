/*
 * Binds the list item layout inflated from R.layout.list_item. Its LinearLayout root holds two
 * LinearLayoutCompat sections, an included sub-layout and four text views. inflate creates the
 * tree and calls bind. bind resolves the two sections first, then the included layout through
 * ToolbarIncludeBinding, then the text views, and throws on the first id it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.R;

import androidx.viewbinding.ViewBindings;

public final class ListItemBinding2 {
  @NonNull
  private final LinearLayout rootView;

  /**
   * headerLayout and bodyLayout are found by id under the root. The root itself is kept separately
   * in rootView.
   */
  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final LinearLayoutCompat bodyLayout;

  @NonNull
  public final ToolbarIncludeBinding includedStatus;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView statusText;

  private ListItemBinding2(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat headerLayout, @NonNull LinearLayoutCompat bodyLayout,
      @NonNull ToolbarIncludeBinding includedStatus, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView dateText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.includedStatus = includedStatus;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false and adds the view itself only when attachToParent is true. In
   * that case parent must be non-null.
   */
  @NonNull
  public static ListItemBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding2 bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Both section lookups cast to LinearLayoutCompat. A view of another type under these ids
      // throws ClassCastException rather than the missing-view error.
      id = R.id.headerLayout;
      LinearLayoutCompat headerLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.bodyLayout;
      LinearLayoutCompat bodyLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = R.id.included_status;
      View includedStatus = ViewBindings.findChildViewById(rootView, id);
      if (includedStatus == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_includedStatus = ToolbarIncludeBinding.bind(includedStatus);

      // titleText through statusText are checked in this order. For example, if both dateText and
      // statusText are missing, the message names dateText.
      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every child lookup succeeded.
      return new ListItemBinding2((LinearLayout) rootView, headerLayout, bodyLayout,
          binding_includedStatus, titleText, subtitleText, dateText, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
