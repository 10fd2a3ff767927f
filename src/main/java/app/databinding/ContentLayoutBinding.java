/*
 * Holds typed references to one back button, six panels and twenty-five row text views found under
 * a ConstraintLayout root, so callers reach them through fields instead of repeated lookups. The
 * static bind method is the only way to build an instance. It looks up each id in a fixed order,
 * casts each result, and passes the root plus those thirty-two views to the private constructor.
 * There is no inflate method here, so the caller must already have the view tree before calling
 * bind. If any id is absent, bind throws instead of returning a partly filled object, so every
 * field is non-null once an instance exists.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalsalix.onedrv.onedrive.R;

import androidx.viewbinding.ViewBindings;

public final class ContentLayoutBinding {
  /**
   * This is the same View object that was handed to bind, cast to ConstraintLayout. It is
   * reachable only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from R.id.backButton and checked first. A layout missing it therefore reports
   * backButton, even when later ids are also absent.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * panelOne to panelSix are looked up as LinearLayout. If the view under one of these ids has
   * another type, the cast in bind throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout panelOne;

  @NonNull
  public final LinearLayout panelTwo;

  @NonNull
  public final LinearLayout panelThree;

  @NonNull
  public final LinearLayout panelFour;

  @NonNull
  public final LinearLayout panelFive;

  @NonNull
  public final LinearLayout panelSix;

  /**
   * rowText1 to rowText25 are bound in numeric order after the six panels. Each field matches the
   * R.id entry of the same name one to one.
   */
  @NonNull
  public final TextView rowText1;

  @NonNull
  public final TextView rowText2;

  @NonNull
  public final TextView rowText3;

  @NonNull
  public final TextView rowText4;

  @NonNull
  public final TextView rowText5;

  @NonNull
  public final TextView rowText6;

  @NonNull
  public final TextView rowText7;

  @NonNull
  public final TextView rowText8;

  @NonNull
  public final TextView rowText9;

  @NonNull
  public final TextView rowText10;

  @NonNull
  public final TextView rowText11;

  @NonNull
  public final TextView rowText12;

  @NonNull
  public final TextView rowText13;

  @NonNull
  public final TextView rowText14;

  @NonNull
  public final TextView rowText15;

  @NonNull
  public final TextView rowText16;

  @NonNull
  public final TextView rowText17;

  @NonNull
  public final TextView rowText18;

  @NonNull
  public final TextView rowText19;

  @NonNull
  public final TextView rowText20;

  @NonNull
  public final TextView rowText21;

  @NonNull
  public final TextView rowText22;

  @NonNull
  public final TextView rowText23;

  @NonNull
  public final TextView rowText24;

  @NonNull
  public final TextView rowText25;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The constructor itself only stores references and does no checks of its own.
   */
  private ContentLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton backButton,
      @NonNull LinearLayout panelOne, @NonNull LinearLayout panelTwo,
      @NonNull LinearLayout panelThree, @NonNull LinearLayout panelFour,
      @NonNull LinearLayout panelFive, @NonNull LinearLayout panelSix,
      @NonNull TextView rowText1, @NonNull TextView rowText2, @NonNull TextView rowText3,
      @NonNull TextView rowText4, @NonNull TextView rowText5, @NonNull TextView rowText6,
      @NonNull TextView rowText7, @NonNull TextView rowText8, @NonNull TextView rowText9,
      @NonNull TextView rowText10, @NonNull TextView rowText11, @NonNull TextView rowText12,
      @NonNull TextView rowText13, @NonNull TextView rowText14, @NonNull TextView rowText15,
      @NonNull TextView rowText16, @NonNull TextView rowText17, @NonNull TextView rowText18,
      @NonNull TextView rowText19, @NonNull TextView rowText20, @NonNull TextView rowText21,
      @NonNull TextView rowText22, @NonNull TextView rowText23, @NonNull TextView rowText24,
      @NonNull TextView rowText25) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.panelOne = panelOne;
    this.panelTwo = panelTwo;
    this.panelThree = panelThree;
    this.panelFour = panelFour;
    this.panelFive = panelFive;
    this.panelSix = panelSix;
    this.rowText1 = rowText1;
    this.rowText2 = rowText2;
    this.rowText3 = rowText3;
    this.rowText4 = rowText4;
    this.rowText5 = rowText5;
    this.rowText6 = rowText6;
    this.rowText7 = rowText7;
    this.rowText8 = rowText8;
    this.rowText9 = rowText9;
    this.rowText10 = rowText10;
    this.rowText11 = rowText11;
    this.rowText12 = rowText12;
    this.rowText13 = rowText13;
    this.rowText14 = rowText14;
    this.rowText15 = rowText15;
    this.rowText16 = rowText16;
    this.rowText17 = rowText17;
    this.rowText18 = rowText18;
    this.rowText19 = rowText19;
    this.rowText20 = rowText20;
    this.rowText21 = rowText21;
    this.rowText22 = rowText22;
    this.rowText23 = rowText23;
    this.rowText24 = rowText24;
    this.rowText25 = rowText25;
  }

  /**
   * Returns the root passed to bind, typed as ConstraintLayout. This is the view a caller attaches
   * or displays, since every field points at a descendant of it.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Builds the binding from an existing tree by looking up thirty-two ids below rootView with
   * ViewBindings.findChildViewById, which returns null for an id it does not find. The lookups run
   * in declaration order and stop at the first null, so one call reports at most one missing id.
   * rootView must be a ConstraintLayout, because the constructor call casts it.
   */
  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Leaving this labeled block by any break skips the return and lands on the error code after
    // it. At that point id still holds the last id that was tried.
    missingId: {
      // id is assigned before each lookup, not after, so that when the null check breaks out, id
      // names the view that was missing. Example: if backButton and panelTwo are both absent, the
      // first check breaks, and the message names backButton.
      id = R.id.backButton;
      ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.panelOne;
      LinearLayout panelOne = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelOne == null) {
        break missingId;
      }

      id = R.id.panelTwo;
      LinearLayout panelTwo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelTwo == null) {
        break missingId;
      }

      id = R.id.panelThree;
      LinearLayout panelThree = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelThree == null) {
        break missingId;
      }

      id = R.id.panelFour;
      LinearLayout panelFour = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelFour == null) {
        break missingId;
      }

      id = R.id.panelFive;
      LinearLayout panelFive = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelFive == null) {
        break missingId;
      }

      id = R.id.panelSix;
      LinearLayout panelSix = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (panelSix == null) {
        break missingId;
      }

      // The text rows follow the same pattern. Reordering these steps changes only which missing
      // id is reported first; a complete layout gives the same result either way.
      id = R.id.rowText1;
      TextView rowText1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText1 == null) {
        break missingId;
      }

      id = R.id.rowText2;
      TextView rowText2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText2 == null) {
        break missingId;
      }

      id = R.id.rowText3;
      TextView rowText3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText3 == null) {
        break missingId;
      }

      id = R.id.rowText4;
      TextView rowText4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText4 == null) {
        break missingId;
      }

      id = R.id.rowText5;
      TextView rowText5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText5 == null) {
        break missingId;
      }

      id = R.id.rowText6;
      TextView rowText6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText6 == null) {
        break missingId;
      }

      id = R.id.rowText7;
      TextView rowText7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText7 == null) {
        break missingId;
      }

      id = R.id.rowText8;
      TextView rowText8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText8 == null) {
        break missingId;
      }

      id = R.id.rowText9;
      TextView rowText9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText9 == null) {
        break missingId;
      }

      id = R.id.rowText10;
      TextView rowText10 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText10 == null) {
        break missingId;
      }

      id = R.id.rowText11;
      TextView rowText11 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText11 == null) {
        break missingId;
      }

      id = R.id.rowText12;
      TextView rowText12 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText12 == null) {
        break missingId;
      }

      id = R.id.rowText13;
      TextView rowText13 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText13 == null) {
        break missingId;
      }

      id = R.id.rowText14;
      TextView rowText14 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText14 == null) {
        break missingId;
      }

      id = R.id.rowText15;
      TextView rowText15 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText15 == null) {
        break missingId;
      }

      id = R.id.rowText16;
      TextView rowText16 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText16 == null) {
        break missingId;
      }

      id = R.id.rowText17;
      TextView rowText17 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText17 == null) {
        break missingId;
      }

      id = R.id.rowText18;
      TextView rowText18 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText18 == null) {
        break missingId;
      }

      id = R.id.rowText19;
      TextView rowText19 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText19 == null) {
        break missingId;
      }

      id = R.id.rowText20;
      TextView rowText20 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText20 == null) {
        break missingId;
      }

      id = R.id.rowText21;
      TextView rowText21 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText21 == null) {
        break missingId;
      }

      id = R.id.rowText22;
      TextView rowText22 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText22 == null) {
        break missingId;
      }

      id = R.id.rowText23;
      TextView rowText23 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText23 == null) {
        break missingId;
      }

      id = R.id.rowText24;
      TextView rowText24 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText24 == null) {
        break missingId;
      }

      id = R.id.rowText25;
      TextView rowText25 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (rowText25 == null) {
        break missingId;
      }

      // Reached only when all thirty-two lookups returned non-null views. The root is cast here,
      // after the children are found, so a root of the wrong type surfaces as ClassCastException
      // only for layouts that are otherwise complete.
      return new ContentLayoutBinding((ConstraintLayout) rootView, backButton, panelOne, panelTwo,
          panelThree, panelFour, panelFive, panelSix, rowText1, rowText2, rowText3, rowText4,
          rowText5, rowText6, rowText7, rowText8, rowText9, rowText10, rowText11, rowText12,
          rowText13, rowText14, rowText15, rowText16, rowText17, rowText18, rowText19, rowText20,
          rowText21, rowText22, rowText23, rowText24, rowText25);
    }
    // getResourceName turns the numeric id into its full resource name (package, type and entry),
    // so the message is readable. It throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a partly bound object. The message is the fixed
    // prefix followed by the resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
