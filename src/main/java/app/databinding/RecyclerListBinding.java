/*
 * Binds the recycler_list layout: two nested header bindings and a RecyclerView under a
 * LinearLayout root. bind finds the header and list-header views, converts each into its own
 * binding type, FrameThreeTextBinding and ListHeaderBinding, and then finds the RecyclerView.
 * inflate creates the layout detached and delegates to bind. The first missing id aborts binding
 * with a NullPointerException naming it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class RecyclerListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameThreeTextBinding header;

  @NonNull
  public final ListHeaderBinding listHeader;

  @NonNull
  public final RecyclerView recyclerView;

  private RecyclerListBinding(@NonNull LinearLayout rootView, @NonNull FrameThreeTextBinding header,
      @NonNull ListHeaderBinding listHeader, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.header = header;
    this.listHeader = listHeader;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached with the parent's layout params. addView then attaches it
    // only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // Two of the three lookups yield nested bindings, and each is built as soon as its view is
    // found. A missing recyclerView is therefore reported only after both nested binds have run.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      FrameThreeTextBinding binding_header = FrameThreeTextBinding.bind(header);

      id = R.id.listHeader;
      View listHeader = ViewBindings.findChildViewById(rootView, id);
      if (listHeader == null) {
        break missingId;
      }
      ListHeaderBinding binding_listHeader = ListHeaderBinding.bind(listHeader);

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found.
      return new RecyclerListBinding((LinearLayout) rootView, binding_header, binding_listHeader,
          recyclerView);
    }
    // The missing id is turned into its resource name and thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
