/*
 * Gives typed access to a form screen made of corner buttons, text labels, a CornerEditText search
 * input, header and body layouts, a ScrollView and an included toolbar under a LinearLayoutCompat
 * root. inflate creates the tree, optionally attaches it, and passes the root to bind. bind
 * resolves all nineteen children in a fixed order and builds the binding only when every one
 * exists. The toolbar is held as a nested ToolbarIncludeBinding rather than a plain view. Callers
 * reach the root through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.CornerEditText;
import com.zalsalix.onedrv.onedrive.R;

public final class CornerButtonFormBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton buttonFifth;

  @NonNull
  public final CornerButton buttonFirst;

  @NonNull
  public final CornerButton buttonFourth;

  @NonNull
  public final CornerButton buttonSecond;

  @NonNull
  public final CornerButton buttonSeventh;

  @NonNull
  public final CornerButton buttonSixth;

  @NonNull
  public final CornerButton buttonThird;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final LinearLayoutCompat headerLayout;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CornerEditText searchInput;

  /**
   * Holds the nested binding for the included toolbar, not the View found at include_layout; that
   * view is reached through this binding.
   */
  @NonNull
  public final ToolbarIncludeBinding toolbarInclude;

  @NonNull
  public final TextView titleText;

  /**
   * Parameters follow field name order, not lookup order. Many share a type, so swapping two
   * CornerButton or TextView arguments still compiles and silently binds the wrong view to a
   * field.
   */
  private CornerButtonFormBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton buttonFifth, @NonNull CornerButton buttonFirst,
      @NonNull CornerButton buttonFourth, @NonNull CornerButton buttonSecond,
      @NonNull CornerButton buttonSeventh, @NonNull CornerButton buttonSixth,
      @NonNull CornerButton buttonThird, @NonNull LinearLayout bodyLayout,
      @NonNull LinearLayoutCompat headerLayout, @NonNull TextView labelFive,
      @NonNull TextView labelFour, @NonNull TextView labelOne, @NonNull TextView labelSix,
      @NonNull TextView labelThree, @NonNull TextView labelTwo, @NonNull ScrollView scrollView,
      @NonNull CornerEditText searchInput, @NonNull ToolbarIncludeBinding toolbarInclude,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.buttonFifth = buttonFifth;
    this.buttonFirst = buttonFirst;
    this.buttonFourth = buttonFourth;
    this.buttonSecond = buttonSecond;
    this.buttonSeventh = buttonSeventh;
    this.buttonSixth = buttonSixth;
    this.buttonThird = buttonThird;
    this.bodyLayout = bodyLayout;
    this.headerLayout = headerLayout;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelSix = labelSix;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.scrollView = scrollView;
    this.searchInput = searchInput;
    this.toolbarInclude = toolbarInclude;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  /**
   * The parent is given to the inflater only to resolve the root's layout attributes. Attaching
   * happens through addView, so attachToParent true needs a non-null parent.
   */
  @NonNull
  public static CornerButtonFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.corner_button_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CornerButtonFormBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.button_first;
      CornerButton buttonFirst = ViewBindings.findChildViewById(rootView, id);
      if (buttonFirst == null) {
        break missingId;
      }

      id = R.id.button_second;
      CornerButton buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.button_third;
      CornerButton buttonThird = ViewBindings.findChildViewById(rootView, id);
      if (buttonThird == null) {
        break missingId;
      }

      id = R.id.button_fourth;
      CornerButton buttonFourth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFourth == null) {
        break missingId;
      }

      id = R.id.search_input;
      CornerEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayoutCompat headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.body_layout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      // include_layout is the id on the include, so the view found here is the toolbar's root.
      // Other layouts in this package reuse the same id for different includes, which works
      // because each lookup searches only below this root.
      id = R.id.include_layout;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // Any exception thrown by ToolbarIncludeBinding.bind leaves this block directly rather than
      // through missingId, so it is never reported as a missing include_layout, and the later
      // lookups do not run.
      ToolbarIncludeBinding binding_toolbarInclude = ToolbarIncludeBinding.bind(toolbarInclude);

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Lookups resume with the fifth and sixth buttons after the title. This order decides which
      // id is reported when several are absent: with button_fifth and label_six both missing,
      // button_fifth is named.
      id = R.id.button_fifth;
      CornerButton buttonFifth = ViewBindings.findChildViewById(rootView, id);
      if (buttonFifth == null) {
        break missingId;
      }

      id = R.id.button_sixth;
      CornerButton buttonSixth = ViewBindings.findChildViewById(rootView, id);
      if (buttonSixth == null) {
        break missingId;
      }

      id = R.id.label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      // The seventh button is checked between label_three and label_four, so with button_seventh
      // and label_four both absent, button_seventh is the one reported.
      id = R.id.button_seventh;
      CornerButton buttonSeventh = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeventh == null) {
        break missingId;
      }

      id = R.id.label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.label_five;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      id = R.id.label_six;
      TextView labelSix = ViewBindings.findChildViewById(rootView, id);
      if (labelSix == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat for this cast. It is checked only after every child,
      // including the toolbar's, has been found, so a wrong root type surfaces as
      // ClassCastException, not as a missing view.
      return new CornerButtonFormBinding((LinearLayoutCompat) rootView, buttonFifth, buttonFirst,
          buttonFourth, buttonSecond, buttonSeventh, buttonSixth, buttonThird, bodyLayout,
          headerLayout, labelFive, labelFour, labelOne, labelSix, labelThree, labelTwo, scrollView,
          searchInput, binding_toolbarInclude, titleText);
    }
    // getResourceName yields a full name such as package:id/label_four, and concat appends it to
    // the fixed message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
