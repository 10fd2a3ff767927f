/*
 * Binds an edit-and-choose layout: a CornerEditText, a RadioGroup and two labels under a
 * ConstraintLayout root. Of the two inflate methods, the one-argument form inflates with no parent
 * and never attaches. Both pass the new root to bind, which checks the four children in order and
 * builds the binding only if all exist.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerEditText;
import com.zalsalix.onedrv.onedrive.R;

public final class EditRadioBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CornerEditText editInput;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  private EditRadioBinding(@NonNull ConstraintLayout rootView, @NonNull CornerEditText editInput,
      @NonNull RadioGroup radioGroup, @NonNull TextView labelOne, @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.editInput = editInput;
    this.radioGroup = radioGroup;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root element's layout attributes are not resolved against any
   * container. A caller that adds this view later must supply the layout params itself.
   */
  @NonNull
  public static EditRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent makes addView throw a NullPointerException, so pass a
   * parent whenever attaching.
   */
  @NonNull
  public static EditRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_radio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditRadioBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.edit_input;
      CornerEditText editInput = ViewBindings.findChildViewById(rootView, id);
      if (editInput == null) {
        break missingId;
      }

      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      // The labels are found under edit_label_one and edit_label_two, not label_one and label_two
      // as in CornerButtonFormBinding, so a layout edit must keep these exact ids.
      id = R.id.edit_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.edit_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root. labelOne and labelTwo share a type, so only
      // this argument order keeps them from being swapped.
      return new EditRadioBinding((ConstraintLayout) rootView, editInput, radioGroup, labelOne,
          labelTwo);
    }
    // With the radio group and both labels missing, lookup order makes the message name
    // radio_group, as package:id/radio_group.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
