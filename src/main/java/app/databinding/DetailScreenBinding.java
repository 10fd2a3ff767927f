/*
 * Wraps one inflated layout whose root is a ConstraintLayout and keeps direct references to eleven
 * of its child views, so callers read fields instead of searching the tree again. Instances come
 * from inflate, which builds the tree from a fixed layout resource and passes it to bind, or from
 * bind on a tree the caller already has. bind looks up every child by id in a fixed order and
 * either returns a fully populated instance or throws. All fields are final and set once by the
 * private constructor, so a returned binding never holds a null view.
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
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;

import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding {
  /**
   * Top of the bound tree, kept private and handed out only through getRoot. It is the same object
   * bind received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton secondButton;

  @NonNull
  public final MaterialButton thirdButton;

  @NonNull
  public final MaterialButton fourthButton;

  @NonNull
  public final MaterialDivider topDivider;

  @NonNull
  public final MaterialDivider bottomDivider;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView itemsList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  private DetailScreenBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton firstButton, @NonNull MaterialButton secondButton,
      @NonNull MaterialButton thirdButton, @NonNull MaterialButton fourthButton,
      @NonNull MaterialDivider topDivider, @NonNull MaterialDivider bottomDivider,
      @NonNull Guideline guideline, @NonNull RecyclerView itemsList, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView detailText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.fourthButton = fourthButton;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.guideline = guideline;
    this.itemsList = itemsList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false even when attaching makes inflate return the layout's own root rather than
    // parent. A non-null parent is still used to build that root's LayoutParams.
    View root = inflater.inflate(2131492941, parent, false);
    // Attaching is done here by hand, so attachToParent true needs a non-null parent, because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailScreenBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so the code after the block can name the
    // view that was not found.
    int id;
    // Any failed lookup breaks out of this labeled block. The block is left normally only through
    // the return, once all eleven views were found.
    missingId: {
      id = 2131296435;
      // Each lookup searches below rootView. If a view has this id but another class, the cast
      // throws ClassCastException instead of breaking out.
      MaterialButton firstButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = 2131296443;
      MaterialButton secondButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = 2131296482;
      MaterialButton thirdButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) {
        break missingId;
      }

      id = 2131296485;
      MaterialButton fourthButton = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (fourthButton == null) {
        break missingId;
      }

      id = 2131296602;
      MaterialDivider topDivider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131296603;
      MaterialDivider bottomDivider = (MaterialDivider) ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131296743;
      Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = 2131297232;
      RecyclerView itemsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (itemsList == null) {
        break missingId;
      }

      id = 2131297482;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131297483;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131297645;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new DetailScreenBinding((ConstraintLayout) rootView, firstButton, secondButton,
          thirdButton, fourthButton, topDivider, bottomDivider, guideline, itemsList, titleText,
          subtitleText, detailText);
    }
    // Reached only through a break. For example, if 2131296435 and 2131296443 resolve but
    // 2131296482 does not, id is 2131296482 here, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first miss, so only one id is reported even when several views are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
