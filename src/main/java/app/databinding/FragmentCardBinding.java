/*
 * Wraps a layout rooted in a ConstraintLayout with an image, a fragment container and three text
 * views; inflate builds the views and passes the root to bind, which looks up each child by ID and
 * throws a NullPointerException for the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

public final class FragmentCardBinding {
  private final ConstraintLayout rootView;

  public final ImageView thumbnail;

  public final FragmentContainerView fragmentContainer;

  public final TextView titleText;

  public final TextView dateText;

  public final TextView subtitleText;

  /**
   * Parameter names follow the lookup variables in bind while the fields use other names: icon
   * becomes thumbnail, main becomes fragmentContainer, and textView, textView2 and textView3
   * become titleText, dateText and subtitleText in that order.
   */
  private FragmentCardBinding(ConstraintLayout rootView, ImageView icon,
      FragmentContainerView main, TextView textView,
      TextView textView2, TextView textView3) {
    this.rootView = rootView;
    this.thumbnail = icon;
    this.fragmentContainer = main;
    this.titleText = textView;
    this.dateText = textView2;
    this.subtitleText = textView3;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentCardBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the returned view is the layout root that bind
    // expects; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(2131493059, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentCardBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131296892;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131297047;
      FragmentContainerView main = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = 2131297488;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131297642;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131297654;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // The root cast happens last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all five children were found.
      return new FragmentCardBinding((ConstraintLayout) rootView, icon, main, textView, textView2,
          textView3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
