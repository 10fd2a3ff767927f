/*
 * Holds direct references to the views of one inflated layout rooted in a LinearLayout: four
 * buttons, a text field, two text views, nested layouts, a scroll view and an included toolbar.
 * inflate builds the views from a layout resource and hands the root to bind, and bind can also be
 * called alone on a root inflated elsewhere. bind looks up each required child by resource ID in a
 * fixed order and builds the immutable binding through the private constructor only when all of
 * them are present; otherwise it ends with a NullPointerException.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

public final class DialogFormBinding {
  private final LinearLayout rootView;

  public final Button button;

  public final Button button1;

  public final Button button2;

  public final Button button3;

  public final EditText input;

  public final LinearLayout linearLayout;

  public final LinearLayoutCompat linearLayoutCompat;

  public final ScrollView scrollView;

  /**
   * Holds the binding built from the included view, not the view itself.
   */
  public final ToolbarIncludeBinding include2;

  public final TextView textView;

  public final TextView textView2;

  private DialogFormBinding(LinearLayout rootView, Button button,
      Button button1, Button button2, Button button3,
      EditText input, LinearLayout linearLayout,
      LinearLayoutCompat linearLayoutCompat, ScrollView scrollView,
      ToolbarIncludeBinding include2, TextView textView,
      TextView textView2) {
    this.rootView = rootView;
    this.button = button;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.input = input;
    this.linearLayout = linearLayout;
    this.linearLayoutCompat = linearLayoutCompat;
    this.scrollView = scrollView;
    this.include2 = include2;
    this.textView = textView;
    this.textView2 = textView2;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogFormBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated against parent so layout params come from it, but not attached, so the returned
    // view is the layout root that bind expects; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(2131493053, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogFormBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is set before each lookup and kept when that lookup fails, so a break leaves it holding
    // the ID just tried; if button is found but button1 is not, the message names button1's
    // resource and no later view is checked.
    missingId: {
      id = 2131296428;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296452;
      Button button1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = 2131296454;
      Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = 2131296461;
      Button button3 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = 2131296681;
      EditText input = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = 2131296964;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131296972;
      LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = 2131297284;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297442;
      // Fetched as a plain View because ToolbarIncludeBinding.bind, not a cast, turns it into the
      // stored field.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_include2 = ToolbarIncludeBinding.bind(include2);

      id = 2131297567;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131297820;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout throws ClassCastException
      // only after every child was found.
      return new DialogFormBinding((LinearLayout) rootView, button, button1, button2, button3,
          input, linearLayout, linearLayoutCompat, scrollView, binding_include2, textView,
          textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
