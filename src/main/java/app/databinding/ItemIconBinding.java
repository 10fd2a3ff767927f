/*
 * Binds an item layout under a LinearLayoutCompat root that holds an icon image, four text views
 * and an included sub-layout. inflate uses R.layout.item_icon and calls bind. bind checks each id
 * in order, binds the included layout through ToolbarIncludeBinding, and throws on the first id it
 * cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.R;

import androidx.viewbinding.ViewBindings;

public final class ItemIconBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView iconImage;

  /**
   * Nested binding for the view with R.id.included_status. The dialog header and list item
   * bindings look up the same id, so each of those layouts must contain a view with it.
   */
  @NonNull
  public final ToolbarIncludeBinding includedStatus;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView captionText;

  private ItemIconBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView iconImage,
      @NonNull ToolbarIncludeBinding includedStatus, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull TextView hintText, @NonNull TextView captionText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.includedStatus = includedStatus;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * Inflates without attaching and then adds the view to parent only if asked. A null parent is
   * allowed only with attachToParent false.
   */
  @NonNull
  public static ItemIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemIconBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The icon is checked first. A layout missing it reports iconImage, whatever else is absent.
      id = R.id.iconImage;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.included_status;
      View includedStatus = ViewBindings.findChildViewById(rootView, id);
      if (includedStatus == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, before the remaining text views
      // are checked. An error inside it therefore comes before any missing text view could be
      // reported.
      ToolbarIncludeBinding binding_includedStatus = ToolbarIncludeBinding.bind(includedStatus);

      id = R.id.labelText;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.hintText;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.captionText;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The root is cast last. A root that is not a LinearLayoutCompat throws ClassCastException
      // here, after all children were found.
      return new ItemIconBinding((LinearLayoutCompat) rootView, iconImage, binding_includedStatus,
          labelText, valueText, hintText, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
