/*
 * Binds a LinearLayout-rooted panel with a Button, a plain View, two ScrollViews, a FrameLayout,
 * two child LinearLayouts and three TextViews. inflate builds the tree from a fixed layout
 * resource and hands it to bind. bind resolves each child in order and breaks out at the first
 * miss to throw a NullPointerException naming that id. It also stores the root itself as
 * thirdLayout. All fields are final and set once in the constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

public final class ScrollPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  /**
   * Typed only as View, because bind does no cast for this id. Whatever view class sits there is
   * accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  /**
   * Refers to the root itself, the same object getRoot() returns.
   */
  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ScrollView firstScrollView;

  @NonNull
  public final ScrollView secondScrollView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView captionText;

  private ScrollPanelBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
      @NonNull TextView titleText, @NonNull View dividerView, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull LinearLayout thirdLayout,
      @NonNull FrameLayout frameLayout, @NonNull ScrollView firstScrollView,
      @NonNull ScrollView secondScrollView, @NonNull TextView labelText,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.dividerView = dividerView;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdLayout = thirdLayout;
    this.frameLayout = frameLayout;
    this.firstScrollView = firstScrollView;
    this.secondScrollView = secondScrollView;
    this.labelText = labelText;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(2131492944, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollPanelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296431;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296458;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131296607;
      // No cast is done here, so the only way this lookup can fail is if the view is absent.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131296944;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131296962;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // The root view is also exposed as the third layout.
      LinearLayout thirdLayout = (LinearLayout) rootView;

      // Lookups resume after the root cast above. A root that is not a LinearLayout fails there
      // with ClassCastException once the five earlier children were found, before this one is
      // checked.
      id = 2131297263;
      FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = 2131297280;
      ScrollView firstScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (firstScrollView == null) {
        break missingId;
      }

      id = 2131297281;
      ScrollView secondScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (secondScrollView == null) {
        break missingId;
      }

      id = 2131297559;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131297798;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // rootView is cast again for the private root field. It is the same object as thirdLayout.
      return new ScrollPanelBinding((LinearLayout) rootView, actionButton, titleText, dividerView,
          firstLayout, secondLayout, thirdLayout, frameLayout, firstScrollView,
          secondScrollView, labelText, captionText);
    }
    // For example, with every child present except captionText, id is 2131297798 here, and that
    // resource's name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
