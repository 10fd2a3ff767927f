/*
 * Binds a layout rooted in a LinearLayoutCompat, holding six child views plus a nested binding for
 * an included sub-layout. inflate builds the tree from a fixed layout resource and passes it to
 * bind. Callers always supply parent and attachToParent, since only the three-argument inflate
 * exists here. bind resolves each id in order and either returns a complete instance or throws a
 * NullPointerException naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBindings;

public final class DialogPanelBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  /**
   * This is a binding, not a view. The included layout's children are reached through this object,
   * which bind builds with ToolbarIncludeBinding.bind.
   */
  @NonNull
  public final ToolbarIncludeBinding includedPanel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView footerText;

  private DialogPanelBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull LinearLayoutCompat contentLayout, @NonNull ToolbarIncludeBinding includedPanel,
      @NonNull TextView titleText, @NonNull TextView messageText, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.contentLayout = contentLayout;
    this.includedPanel = includedPanel;
    this.titleText = titleText;
    this.messageText = messageText;
    this.footerText = footerText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null only while attachToParent is false, because the true branch calls
    // parent.addView.
    View root = inflater.inflate(2131493027, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296438;
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131296470;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131296996;
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131297031;
      // Fetched as a plain View because only its presence is checked here. Its children are bound
      // by the nested binding on the next step.
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // Runs before titleText, messageText and footerText are looked up, so anything this nested
      // bind does happens before those three are checked.
      ToolbarIncludeBinding binding_includedPanel = ToolbarIncludeBinding.bind(includedPanel);

      id = 2131297523;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297601;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131297672;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayoutCompat only here, after every lookup has succeeded.
      return new DialogPanelBinding((LinearLayoutCompat) rootView, firstButton, secondButton,
          contentLayout, binding_includedPanel, titleText, messageText, footerText);
    }
    // id still holds the failed lookup. For example, it is 2131297601 if messageText alone is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
