/*
 * Pairs a RecyclerView with an included toolbar under a LinearLayoutCompat root for the
 * recycler_list2 layout. inflate builds the tree and optionally attaches it. bind first binds the
 * toolbar through ToolbarIncludeBinding and then finds the list, so a missing include is reported
 * before a missing list.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class RecyclerListBinding2 {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ToolbarIncludeBinding toolbarInclude;

  /**
   * The constructor takes the toolbar before the list, unlike the field declarations. The two
   * types differ, so swapping the arguments would not compile.
   */
  private RecyclerListBinding2(@NonNull LinearLayoutCompat rootView,
      @NonNull ToolbarIncludeBinding toolbarInclude, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.toolbarInclude = toolbarInclude;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_list2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding2 bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.include_layout;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // An exception from ToolbarIncludeBinding.bind escapes the block directly, before
      // recycler_view is looked up, and is not turned into a missing-view message here.
      ToolbarIncludeBinding binding_toolbarInclude = ToolbarIncludeBinding.bind(toolbarInclude);

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast requires a LinearLayoutCompat root and happens only after both lookups succeed.
      return new RecyclerListBinding2((LinearLayoutCompat) rootView, binding_toolbarInclude,
          recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
