/*
 * Wraps a view tree built from the detail_2 layout. It exposes a button, a label, two
 * RecyclerViews, a ScrollView and a nested FrameThreeTextBinding for the header. Only the
 * three-argument inflate exists; it builds the tree and passes it to bind. bind looks up each view
 * in order, stops at the first absent one and throws with its resource name. Several fields have
 * names that differ from the ids they come from, so renaming a field or an id needs the matching
 * change in bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

public final class DetailBinding2 {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton checkButton;

  /**
   * Binding of the view found under R.id.headerLayout, not a plain View.
   */
  @NonNull
  public final FrameThreeTextBinding headerLayoutTwo;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final TextView label;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ScrollView scrollView;

  private DetailBinding2(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton checkButton, @NonNull FrameThreeTextBinding headerLayoutTwo,
      @NonNull RecyclerView itemsRecyclerView, @NonNull TextView label,
      @NonNull RecyclerView recyclerView, @NonNull ScrollView scrollView) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.headerLayoutTwo = headerLayoutTwo;
    this.itemsRecyclerView = itemsRecyclerView;
    this.label = label;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; when attachToParent is true the root is added by addView, so parent
    // must then be non-null.
    View root = inflater.inflate(R.layout.detail_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headerLayout;
      View headerLayoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (headerLayoutTwo == null) {
        break missingId;
      }
      // Built only after the null check, so FrameThreeTextBinding.bind always receives the found
      // view.
      FrameThreeTextBinding binding_headerLayoutTwo = FrameThreeTextBinding.bind(headerLayoutTwo);

      id = R.id.itemsRecyclerView;
      RecyclerView itemsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecyclerView == null) {
        break missingId;
      }

      // The recyclerView field comes from R.id.detailRecyclerView, while itemsRecyclerView uses
      // its own id.
      id = R.id.detailRecyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.checkButton;
      CornerButton checkButton = ViewBindings.findChildViewById(rootView, id);
      if (checkButton == null) {
        break missingId;
      }

      // The label field is read from R.id.detailLabel.
      id = R.id.detailLabel;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only here, after all lookups, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view exception.
      return new DetailBinding2((LinearLayoutCompat) rootView, checkButton, binding_headerLayoutTwo,
          itemsRecyclerView, label, recyclerView, scrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
