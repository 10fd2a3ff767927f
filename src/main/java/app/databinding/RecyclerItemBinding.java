/*
 * Gives typed access to the views of one inflated layout. inflate builds the tree from a fixed
 * layout resource and passes it to bind, which walks the lookups in order and builds the instance
 * only when every one succeeds. The included header's own children are not fields here; they are
 * reached through the nested binding. When a lookup fails, the id of that lookup is turned into
 * its resource name for the exception message.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

/**
 * Binding for a layout rooted in a LinearLayout, with an included header bound through
 * ToolbarIncludeBinding. bind yields all eight views or throws.
 */
public final class RecyclerItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ToolbarIncludeBinding includedHeader;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView actionText;

  private RecyclerItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout contentLayout, @NonNull ToolbarIncludeBinding includedHeader,
      @NonNull RecyclerView itemsList, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView detailText, @NonNull TextView actionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.includedHeader = includedHeader;
    this.itemsList = itemsList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.actionText = actionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false lets parent supply the root's LayoutParams. It still
    // returns the layout's own root, which bind then casts to LinearLayout.
    View root = inflater.inflate(2131493028, parent, false);
    // parent must be non-null on this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296900;
      // If a view has this id but another class, the cast throws ClassCastException instead of the
      // missing-view exception.
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131297008;
      LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297031;
      // The same id is used for the included view in DialogPanelBinding and
      // SegmentedChoiceBinding, each of which wraps it with its own binding class.
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_includedHeader = ToolbarIncludeBinding.bind(includedHeader);

      id = 2131297236;
      RecyclerView itemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = 2131297716;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297717;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297718;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = 2131297722;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The header binding is passed on, not the raw included View, so that View is reachable from
      // this class only through includedHeader.
      return new RecyclerItemBinding((LinearLayout) rootView, iconImage, contentLayout,
          binding_includedHeader, itemsList, titleText, subtitleText, detailText, actionText);
    }
    // For example, if only actionText is missing, the break happens with id 2131297722, and the
    // exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
