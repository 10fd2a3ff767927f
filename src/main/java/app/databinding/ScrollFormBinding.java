/*
 * Binds the scroll_form layout, whose root is a ScrollView, to an edit field, a nested
 * FrameThreeTextBinding header, a title text and three CornerButtons. inflate builds the layout
 * detached, attaches it on request and calls bind. bind looks up the six children in a fixed order
 * and throws a NullPointerException naming the first missing id, so a returned binding has every
 * field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

public final class ScrollFormBinding {
  /**
   * The root is a ScrollView rather than a linear layout, so getRoot returns that type and bind
   * casts the root to it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText editText;

  @NonNull
  public final FrameThreeTextBinding header;

  @NonNull
  public final CornerButton saveButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CornerButton cancelButton;

  @NonNull
  public final CornerButton confirmButton;

  private ScrollFormBinding(@NonNull ScrollView rootView, @NonNull EditText editText,
      @NonNull FrameThreeTextBinding header, @NonNull CornerButton saveButton,
      @NonNull TextView titleText, @NonNull CornerButton cancelButton,
      @NonNull CornerButton confirmButton) {
    this.rootView = rootView;
    this.editText = editText;
    this.header = header;
    this.saveButton = saveButton;
    this.titleText = titleText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root the parent's layout params.
    // addView then attaches it only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.scroll_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // Each lookup records its id first, so a break leaves id set to the view that was not found.
    // For example, if cancelButton is missing, the first four lookups have succeeded and
    // confirmButton is never searched.
    missingId: {
      id = R.id.editText;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound as a nested FrameThreeTextBinding right after it is found, before the
      // three buttons and the title are checked.
      FrameThreeTextBinding binding_header = FrameThreeTextBinding.bind(header);

      id = R.id.saveButton;
      CornerButton saveButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      CornerButton cancelButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      CornerButton confirmButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The root is cast to ScrollView only after all six children are found, so a root of another
      // type fails here with ClassCastException.
      return new ScrollFormBinding((ScrollView) rootView, editText, binding_header, saveButton,
          titleText, cancelButton, confirmButton);
    }
    // The missing id's resource name is placed in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
