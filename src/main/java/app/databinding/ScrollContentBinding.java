/*
 * Binds a layout rooted in a LinearLayout holding a scroll view, two text views, a list container
 * and an included toolbar. Four of these views are also stored under a second name, so two fields
 * point at each of those objects. inflate builds the views and passes the root to bind, which ends
 * with a NullPointerException if any required child is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBindings;

public final class ScrollContentBinding {
  private final LinearLayout rootView;

  /**
   * body is the root itself, so it and getRoot return the same object.
   */
  public final LinearLayout body;

  public final LinearLayout linearLayout;

  public final ToolbarIncludeBinding include2;

  public final ScrollView scrollView;

  public final TextView textView;

  public final TextView textView2;

  /** The names the skill settings screen gives these views: header bar, key, message, list. */
  public final ToolbarIncludeBinding footer;

  public final TextView titleText;

  public final TextView detailText;

  public final LinearLayout listContainer;

  /**
   * The second-name fields are filled from the same arguments, so footer, titleText, detailText
   * and listContainer are always the same objects as include2, textView, textView2 and
   * linearLayout.
   */
  private ScrollContentBinding(LinearLayout rootView, LinearLayout body,
      LinearLayout linearLayout, ToolbarIncludeBinding include2,
      ScrollView scrollView, TextView textView, TextView textView2) {
    this.rootView = rootView;
    this.body = body;
    this.linearLayout = linearLayout;
    this.include2 = include2;
    this.scrollView = scrollView;
    this.textView = textView;
    this.textView2 = textView2;
    this.footer = include2;
    this.titleText = textView;
    this.detailText = textView2;
    this.listContainer = linearLayout;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ScrollContentBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131493056, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ScrollContentBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException at once; body needs no lookup.
      LinearLayout body = (LinearLayout) rootView;

      id = 2131297023;
      LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131297031;
      // Fetched as a plain View because the stored field is the binding that
      // ToolbarIncludeBinding.bind builds from it.
      View include2 = ViewBindings.findChildViewById(rootView, id);
      if (include2 == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_include2 = ToolbarIncludeBinding.bind(include2);

      id = 2131297285;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131297578;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131297616;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new ScrollContentBinding((LinearLayout) rootView, body, linearLayout, binding_include2,
          scrollView, textView, textView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
