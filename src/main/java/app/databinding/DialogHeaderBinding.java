/*
 * Binds a header layout under a LinearLayoutCompat root that holds two CornerButton views, four
 * text views and an included sub-layout. inflate uses R.layout.dialog_header and then calls bind.
 * bind finds each child in order and wraps the included layout in its own ToolbarIncludeBinding.
 * It builds the instance only when every child is present, and throws on the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

import androidx.viewbinding.ViewBindings;

public final class DialogHeaderBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton actionButton;

  /**
   * Bound from R.id.dialogTitleText, not from an id named titleText. The field and id names
   * differ, so a change to the id must be made in bind.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final CornerButton closeButton;

  /**
   * Holds a nested binding rather than a View. The included layout's inner views are reached
   * through it, and it is created by ToolbarIncludeBinding.bind on the included root.
   */
  @NonNull
  public final ToolbarIncludeBinding includedStatus;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView footerText;

  private DialogHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton actionButton, @NonNull TextView titleText,
      @NonNull CornerButton closeButton, @NonNull ToolbarIncludeBinding includedStatus,
      @NonNull TextView subtitleText, @NonNull TextView detailText,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.includedStatus = includedStatus;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.footerText = footerText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, because otherwise addView is called on
   * it.
   */
  @NonNull
  public static DialogHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogHeaderBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.actionButton;
      CornerButton actionButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.dialogTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.closeButton;
      CornerButton closeButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The included root is looked up as a plain View, with no cast, and only then passed to
      // ToolbarIncludeBinding.bind. Any exception from that call propagates from here, not through
      // the missing-id error below.
      id = R.id.included_status;
      View includedStatus = ViewBindings.findChildViewById(rootView, id);
      if (includedStatus == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_includedStatus = ToolbarIncludeBinding.bind(includedStatus);

      // Bound from R.id.dialogSubtitleText; the field name differs from the id name.
      id = R.id.dialogSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.footerText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      return new DialogHeaderBinding((LinearLayoutCompat) rootView, actionButton, titleText,
          closeButton, binding_includedStatus, subtitleText, detailText, footerText);
    }
    // Runs only after a break. id is the view that was not found, turned into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
