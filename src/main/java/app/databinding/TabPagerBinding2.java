/*
 * Binds a layout rooted in a ConstraintLayout with an included toolbar, a TabLayout and a
 * ViewPager2. inflate builds the views and hands the root to bind, which checks the three children
 * in order and throws a NullPointerException for the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class TabPagerBinding2 {
  private final ConstraintLayout rootView;

  public final ToolbarIncludeBinding header;

  public final TabLayout tabs;

  public final ViewPager2 pager;

  private TabPagerBinding2(ConstraintLayout rootView,
      ToolbarIncludeBinding header, TabLayout tabs, ViewPager2 pager) {
    this.rootView = rootView;
    this.header = header;
    this.tabs = tabs;
    this.pager = pager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static TabPagerBinding2 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131492974, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TabPagerBinding2 bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = 2131297031;
      // The include is found as a plain View and replaced by the binding built from it, which is
      // what the header field keeps.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_header = ToolbarIncludeBinding.bind(header);

      id = 2131297391;
      TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = 2131297845;
      ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The binding only holds tabs and pager and does not link them; the root cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new TabPagerBinding2((ConstraintLayout) rootView, binding_header, tabs, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
