/*
 * Holds typed references to the views of the button_bar layout. inflate creates the layout and
 * passes its root to bind, which looks up each required child by id in a fixed order. The header
 * child is wrapped in a nested FrameThreeTextBinding built from the found view. When a lookup
 * fails, bind stops at that id and throws a NullPointerException naming the resource, so no field
 * is left null. The root must be a LinearLayoutCompat, because bind casts it to that type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

public final class ButtonBarBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton firstButton;

  @NonNull
  public final CornerButton secondButton;

  @NonNull
  public final CornerButton thirdButton;

  @NonNull
  public final FrameThreeTextBinding header;

  @NonNull
  public final TextView leftText;

  @NonNull
  public final TextView rightText;

  private ButtonBarBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton firstButton, @NonNull CornerButton secondButton,
      @NonNull CornerButton thirdButton, @NonNull FrameThreeTextBinding header,
      @NonNull TextView leftText, @NonNull TextView rightText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.header = header;
    this.leftText = leftText;
    this.rightText = rightText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it, while the view
    // stays detached. Attaching happens separately below, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.button_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBarBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was
    // missing. For example, if secondButton is absent, firstButton has been found, id is
    // R.id.secondButton at the break, and thirdButton onward are never searched.
    missingId: {
      id = R.id.firstButton;
      CornerButton firstButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.secondButton;
      CornerButton secondButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.thirdButton;
      CornerButton thirdButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is kept as a plain View rather than cast, because it is handed to
      // FrameThreeTextBinding.bind and only that binding is stored.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      FrameThreeTextBinding binding_header = FrameThreeTextBinding.bind(header);

      id = R.id.leftText;
      TextView leftText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (leftText == null) {
        break missingId;
      }

      // rightText is read from the view with id R.id.titleText, so a missing view is reported
      // under that name.
      id = R.id.titleText;
      TextView rightText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rightText == null) {
        break missingId;
      }

      // The root is cast only after all children are found, so a root of another class fails here
      // with ClassCastException rather than with the missing-view error.
      return new ButtonBarBinding((LinearLayoutCompat) rootView, firstButton, secondButton,
          thirdButton, binding_header, leftText, rightText);
    }
    // getResourceName turns the numeric id into its full resource name for the message, and it
    // throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
