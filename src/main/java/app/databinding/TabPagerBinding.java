/*
 * Binds a layout under a LinearLayoutCompat root that pairs a TabLayout with a ViewPager2 and an
 * included status sub-layout. inflate uses R.layout.tab_pager and calls bind. bind looks up the
 * three children in order and throws on the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.zalsalix.onedrv.onedrive.R;

import androidx.viewbinding.ViewBindings;

public final class TabPagerBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Built from the view with R.id.included_tab_status, not R.id.included_status as in the other
   * bindings. This layout's included sub-layout must use that id.
   */
  @NonNull
  public final ToolbarIncludeBinding includedStatus;

  @NonNull
  public final ViewPager2 viewPager;

  private TabPagerBinding(@NonNull LinearLayoutCompat rootView, @NonNull TabLayout tabLayout,
      @NonNull ToolbarIncludeBinding includedStatus, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.includedStatus = includedStatus;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TabPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tab_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabPagerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tabLayout;
      TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The included root is not cast. It is handed to ToolbarIncludeBinding.bind, which binds its
      // inner views.
      id = R.id.included_tab_status;
      View includedStatus = ViewBindings.findChildViewById(rootView, id);
      if (includedStatus == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_includedStatus = ToolbarIncludeBinding.bind(includedStatus);

      id = R.id.viewPager;
      ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // bind only stores the TabLayout and ViewPager2; it does not connect the tabs to the pager.
      return new TabPagerBinding((LinearLayoutCompat) rootView, tabLayout, binding_includedStatus,
          viewPager);
    }
    // Runs only after a break. It converts the missing id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
