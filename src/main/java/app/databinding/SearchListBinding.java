/*
 * Gives typed access to a search screen: a ClearableEditText input, a Guideline, a
 * ClickableRecyclerView list and three labels under a ConstraintLayout root. bind checks them in
 * the order input, guideline, list, labels, and returns a binding only when all six are found. The
 * one-argument inflate creates the tree without a parent, and the three-argument form can attach
 * it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AutoCompleteText.view.ClearableEditText;
import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;

public final class SearchListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ClickableRecyclerView clickableList;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView labelOne;

  /**
   * Bound to the view with id detail_text, the same id CardItemBinding uses for its detail text.
   * Each lookup stays below its own root, so the two do not clash.
   */
  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  /**
   * Found under clearable_input, not search_input; the field name and the id differ.
   */
  @NonNull
  public final ClearableEditText searchInput;

  /**
   * The three TextView arguments come in the order labelOne, labelThree, labelTwo. Swapping any
   * two still compiles and binds the wrong label.
   */
  private SearchListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClickableRecyclerView clickableList, @NonNull Guideline guideline,
      @NonNull TextView labelOne, @NonNull TextView labelThree, @NonNull TextView labelTwo,
      @NonNull ClearableEditText searchInput) {
    this.rootView = rootView;
    this.clickableList = clickableList;
    this.guideline = guideline;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.searchInput = searchInput;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.clearable_input;
      ClearableEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      // A Guideline is a View in the ConstraintLayout tree, so it is found like any child and must
      // be present for bind to succeed, even though it draws nothing.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.clickable_list;
      ClickableRecyclerView clickableList = ViewBindings.findChildViewById(rootView, id);
      if (clickableList == null) {
        break missingId;
      }

      id = R.id.search_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.search_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.detail_text;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      return new SearchListBinding((ConstraintLayout) rootView, clickableList, guideline, labelOne,
          labelThree, labelTwo, searchInput);
    }
    // With search_label_two and detail_text both absent, the message names search_label_two,
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
