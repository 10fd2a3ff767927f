/*
 * Builds the scroll_list layout through inflate, or takes an existing tree through bind, and
 * returns a binding whose three fields are all non-null. bind checks the header, the RecyclerView
 * and the ScrollView in that order and throws for the first absent one, using its resource name in
 * the message. The root is cast to LinearLayoutCompat only after all three are found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * Holds the views of the scroll_list layout. The header is an included layout exposed as a
 * ToolbarIncludeBinding.
 */
public final class ScrollListBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ToolbarIncludeBinding headerLayoutScroll;

  /**
   * Taken from R.id.scrollRecyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  private ScrollListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ToolbarIncludeBinding headerLayoutScroll, @NonNull RecyclerView recyclerView,
      @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.headerLayoutScroll = headerLayoutScroll;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only a three-argument inflate exists; the root is added by addView when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.scroll_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The header is read from R.id.headerLayout even though the field is named
      // headerLayoutScroll.
      id = R.id.headerLayout;
      View headerLayoutScroll = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutScroll == null) {
        break missingId;
      }
      // Wrapped only after the null check, so ToolbarIncludeBinding.bind never receives null from
      // here.
      ToolbarIncludeBinding binding_headerLayoutScroll = ToolbarIncludeBinding.bind(headerLayoutScroll);

      id = R.id.scrollRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new ScrollListBinding((LinearLayoutCompat) rootView, binding_headerLayoutScroll,
          recyclerView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
