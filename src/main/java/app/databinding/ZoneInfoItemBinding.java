package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zalsalix.onedrv.onedrive.R;

/**
 * One zone row of R.layout.zone_info_item: name, navigate and action icons, and the tag row.
 */
public final class ZoneInfoItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout rowLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView navigateButton;

  @NonNull
  public final ImageView actionButton;

  @NonNull
  public final FlexboxLayout tagLayout;

  private ZoneInfoItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rowLayout,
      @NonNull TextView nameText,
      @NonNull ImageView navigateButton,
      @NonNull ImageView actionButton,
      @NonNull FlexboxLayout tagLayout) {
    this.rootView = rootView;
    this.rowLayout = rowLayout;
    this.nameText = nameText;
    this.navigateButton = navigateButton;
    this.actionButton = actionButton;
    this.tagLayout = tagLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoneInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoneInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.zone_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoneInfoItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.navigateButton;
      ImageView navigateButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateButton == null) {
        break missingId;
      }

      id = R.id.actionButton;
      ImageView actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.tagLayout;
      FlexboxLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      return new ZoneInfoItemBinding((LinearLayout) rootView, (LinearLayout) rootView, nameText,
          navigateButton, actionButton, tagLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
