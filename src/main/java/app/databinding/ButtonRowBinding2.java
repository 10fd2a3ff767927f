/*
 * Holds typed references to the views of the button_row_2 layout. inflate builds the view tree and
 * hands its root to bind. bind looks up each required child by id and, as soon as one is absent,
 * throws a NullPointerException that names it. The root LinearLayout is stored both privately for
 * getRoot and publicly as row, so both refer to one object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

public final class ButtonRowBinding2 {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CornerButton actionButton;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final TextView textLabel;

  private ButtonRowBinding2(@NonNull LinearLayout rootView, @NonNull CornerButton actionButton,
      @NonNull LinearLayout row, @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.row = row;
    this.textLabel = textLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is passed to the inflater only so that the root's layout attributes are resolved
   * for that parent. Attaching is done separately with addView, so attachToParent true requires a
   * non-null parent, or addView throws a NullPointerException.
   */
  @NonNull
  public static ButtonRowBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.button_row_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonRowBinding2 bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.row_button;
      // If the root is not a LinearLayout, the cast below throws ClassCastException, but only
      // after row_button has been found.
      CornerButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      // The root view itself is also exposed as the row.
      LinearLayout row = (LinearLayout) rootView;

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      return new ButtonRowBinding2((LinearLayout) rootView, actionButton, row, textLabel);
    }
    // getResourceName turns the id into its full name, such as package:id/text_label when the
    // label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
