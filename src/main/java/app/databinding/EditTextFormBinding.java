/*
 * Binds a ConstraintLayout-rooted form holding a CornerEditText input, a RadioGroup and three
 * TextViews. Either inflate overload builds the tree from one fixed layout resource and passes it
 * to bind. bind fetches the five children in order and returns an instance only when all of them
 * are present; otherwise it throws naming the first absent id.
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

import com.zalsalix.onedrv.onedrive.CornerEditText;

import androidx.viewbinding.ViewBindings;

public final class EditTextFormBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The cast in bind requires the view with this id to be a CornerEditText or a subclass of it.
   * Any other class throws ClassCastException.
   */
  @NonNull
  public final CornerEditText inputEditText;

  @NonNull
  public final RadioGroup optionsGroup;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView errorText;

  private EditTextFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull CornerEditText inputEditText, @NonNull RadioGroup optionsGroup,
      @NonNull TextView labelText, @NonNull TextView hintText, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
    this.optionsGroup = optionsGroup;
    this.labelText = labelText;
    this.hintText = hintText;
    this.errorText = errorText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false). No parent supplies LayoutParams, and the result is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditTextFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The three-argument form needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(2131492939, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296694;
      // This is the first lookup. If it fails, id is still 2131296694 and the exception names that
      // resource.
      CornerEditText inputEditText = (CornerEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputEditText == null) {
        break missingId;
      }

      id = 2131297253;
      RadioGroup optionsGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (optionsGroup == null) {
        break missingId;
      }

      id = 2131297559;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131297714;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131297730;
      TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null views. The root cast can still throw
      // if the root is not a ConstraintLayout.
      return new EditTextFormBinding((ConstraintLayout) rootView, inputEditText, optionsGroup,
          labelText, hintText, errorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
