/*
 * Wraps a list row whose LinearLayout root holds two inner LinearLayouts, five labels and an
 * included card. inflate creates and optionally attaches the row, then bind resolves the children
 * in a fixed order. The card is bound as a nested CardItemBinding, so callers reach its image and
 * texts through cardInclude, not through fields here.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class ListItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Nested binding for the card found at include_layout. The card's root type and its four
   * children are checked by CardItemBinding.bind, not by this class.
   */
  @NonNull
  public final CardItemBinding cardInclude;

  @NonNull
  public final LinearLayout layoutFirst;

  @NonNull
  public final LinearLayout layoutSecond;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  /**
   * Parameters take the labels in the order five, four, one, three, two. All are TextView, so a
   * swap compiles and silently binds the wrong label.
   */
  private ListItemBinding(@NonNull LinearLayout rootView, @NonNull CardItemBinding cardInclude,
      @NonNull LinearLayout layoutFirst, @NonNull LinearLayout layoutSecond,
      @NonNull TextView labelFive, @NonNull TextView labelFour, @NonNull TextView labelOne,
      @NonNull TextView labelThree, @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.cardInclude = cardInclude;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. The root's layout attributes then get no
   * parent-specific params until a caller supplies them.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.layout_first;
      LinearLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.layout_second;
      LinearLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      // The view found under include_layout is the card's root. CardItemBinding.bind casts it to
      // FrameLayout, so the included layout's root must be a FrameLayout.
      id = R.id.include_layout;
      View cardInclude = ViewBindings.findChildViewById(rootView, id);
      if (cardInclude == null) {
        break missingId;
      }
      // A missing card child makes CardItemBinding.bind throw its own NullPointerException, naming
      // an id such as subtitle_text. That exception leaves this method before any item label is
      // looked up.
      CardItemBinding binding_cardInclude = CardItemBinding.bind(cardInclude);

      id = R.id.item_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.item_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.item_label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.item_label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.item_label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // The outer root must be a LinearLayout for this cast. layoutFirst and layoutSecond share a
      // type, so their argument order is what matches them to their ids.
      return new ListItemBinding((LinearLayout) rootView, binding_cardInclude, layoutFirst,
          layoutSecond, labelFive, labelFour, labelOne, labelThree, labelTwo);
    }
    // With item_label_three absent, the message ends with its full name,
    // package:id/item_label_three.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
