package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The header bar included by many screens (R.layout.toolbar_include): back, title, meter, action
 * and close. Callers name some views in more than one way, so leftButton is the back button, toolbarTitle and
 * titleView are the title, and saveButton is the action button.
 */
public final class ToolbarIncludeBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final TextView leftButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView meterButton;

  @NonNull
  public final TextView actionButton;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView closeButton;

  private ToolbarIncludeBinding(@NonNull FrameLayout rootView,
      @NonNull TextView backButton,
      @NonNull TextView leftButton,
      @NonNull TextView titleText,
      @NonNull TextView toolbarTitle,
      @NonNull TextView titleView,
      @NonNull TextView meterButton,
      @NonNull TextView actionButton,
      @NonNull TextView saveButton,
      @NonNull TextView closeButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.leftButton = leftButton;
    this.titleText = titleText;
    this.toolbarTitle = toolbarTitle;
    this.titleView = titleView;
    this.meterButton = meterButton;
    this.actionButton = actionButton;
    this.saveButton = saveButton;
    this.closeButton = closeButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarIncludeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.backButton;
      TextView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.meterButton;
      TextView meterButton = ViewBindings.findChildViewById(rootView, id);
      if (meterButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      TextView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      TextView saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      return new ToolbarIncludeBinding((FrameLayout) rootView, backButton, leftButton, titleText,
          toolbarTitle, titleView, meterButton, actionButton, saveButton, closeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
