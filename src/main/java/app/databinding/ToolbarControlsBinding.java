/*
 * Binds a layout rooted in a LinearLayout holding buttons, text views, nested linear and relative
 * layouts, and four included button rows. inflate builds the views and passes the root to bind,
 * and bind can also run alone on a root inflated elsewhere. bind looks up each required child by
 * ID in a fixed order and wraps each of the four row includes in its own binding. Only when all
 * twenty-two children are found does it build the immutable binding; a missing one stops it with a
 * NullPointerException carrying its resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import androidx.viewbinding.ViewBindings;

public final class ToolbarControlsBinding {
  private final LinearLayout rootView;

  public final LinearLayout layout1;

  public final ImageButton button;

  public final MaterialButton button2;

  public final MaterialButton button3;

  /**
   * Each row field is a separate ButtonRowBinding built from its own included view, found under
   * its own ID.
   */
  public final ButtonRowBinding buttonRow1;

  public final ButtonRowBinding buttonRow2;

  public final ButtonRowBinding buttonRow3;

  public final ButtonRowBinding buttonRow4;

  public final TextView textView;

  public final MaterialButton view;

  public final LinearLayout view1;

  public final LinearLayout view2;

  public final LinearLayout view3;

  public final LinearLayout view4;

  public final RelativeLayout view5;

  public final TextView view6;

  public final TextView view7;

  public final TextView view8;

  public final TextView view9;

  public final TextView textView5;

  public final TextView textView6;

  public final TextView textView7;

  /**
   * Only bind calls this, after every lookup has succeeded, so no argument is null; the arguments
   * map one to one onto the fields with the same names.
   */
  private ToolbarControlsBinding(LinearLayout rootView, LinearLayout layout1,
      ImageButton button, MaterialButton button2,
      MaterialButton button3, ButtonRowBinding buttonRow1,
      ButtonRowBinding buttonRow2, ButtonRowBinding buttonRow3,
      ButtonRowBinding buttonRow4, TextView textView,
      MaterialButton view, LinearLayout view1, LinearLayout view2,
      LinearLayout view3, LinearLayout view4, RelativeLayout view5,
      TextView view6, TextView view7, TextView view8,
      TextView view9, TextView textView5, TextView textView6,
      TextView textView7) {
    this.rootView = rootView;
    this.layout1 = layout1;
    this.button = button;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonRow1 = buttonRow1;
    this.buttonRow2 = buttonRow2;
    this.buttonRow3 = buttonRow3;
    this.buttonRow4 = buttonRow4;
    this.textView = textView;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ToolbarControlsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed so layout params come from it, but attach is false so the returned view
    // is the layout root that bind needs; addView then attaches it when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(2131492980, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written, so when several children are missing only the first in that
   * order is reported; a child found under its ID but of another class, such as a plain Button
   * where a MaterialButton is expected, throws ClassCastException instead.
   */
  public static ToolbarControlsBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is reassigned before every lookup and left as it is when that lookup fails, so a break
    // leaves it holding the failed ID; if the first three row includes are present and the fourth
    // is not, id holds buttonRow4's ID and the message names that resource.
    missingId: {
      id = 2131296416;
      LinearLayout layout1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layout1 == null) {
        break missingId;
      }

      id = 2131296467;
      ImageButton button = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131296471;
      MaterialButton button2 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = 2131296472;
      MaterialButton button3 = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = 2131296501;
      // Row includes are fetched as plain Views, since the fields keep the bindings built from
      // them, not the views; ButtonRowBinding.bind runs for each row before the next row's lookup.
      View buttonRow1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow1 == null) {
        break missingId;
      }
      ButtonRowBinding binding_buttonRow1 = ButtonRowBinding.bind(buttonRow1);

      id = 2131296503;
      View buttonRow2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow2 == null) {
        break missingId;
      }
      ButtonRowBinding binding_buttonRow2 = ButtonRowBinding.bind(buttonRow2);

      id = 2131296504;
      View buttonRow3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow3 == null) {
        break missingId;
      }
      ButtonRowBinding binding_buttonRow3 = ButtonRowBinding.bind(buttonRow3);

      id = 2131296505;
      View buttonRow4 = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow4 == null) {
        break missingId;
      }
      ButtonRowBinding binding_buttonRow4 = ButtonRowBinding.bind(buttonRow4);

      id = 2131296506;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131296507;
      MaterialButton view = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = 2131296944;
      LinearLayout view1 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      id = 2131296945;
      LinearLayout view2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = 2131296947;
      LinearLayout view3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = 2131296994;
      LinearLayout view4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (view4 == null) {
        break missingId;
      }

      id = 2131297046;
      RelativeLayout view5 = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (view5 == null) {
        break missingId;
      }

      id = 2131297079;
      TextView view6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view6 == null) {
        break missingId;
      }

      id = 2131297441;
      TextView view7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view7 == null) {
        break missingId;
      }

      id = 2131297505;
      TextView view8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view8 == null) {
        break missingId;
      }

      id = 2131297547;
      TextView view9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (view9 == null) {
        break missingId;
      }

      id = 2131297796;
      TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = 2131297805;
      TextView textView6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = 2131297806;
      TextView textView7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once every child has been found.
      return new ToolbarControlsBinding((LinearLayout) rootView, layout1, button, button2, button3,
          binding_buttonRow1, binding_buttonRow2, binding_buttonRow3, binding_buttonRow4, textView,
          view, view1, view2, view3, view4, view5, view6, view7, view8, view9, textView5, textView6,
          textView7);
    }
    // getResourceName turns the failed ID into its readable resource name for the message and
    // throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
