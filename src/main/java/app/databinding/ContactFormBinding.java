package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.CornerEditText;
import com.zalsalix.onedrv.onedrive.R;

/**
 * Typed holder for the views of the contact_form layout. Its constructor is private, so instances
 * come only from inflate or bind. Every field is final and set once, so an instance always refers
 * to the views of the one tree it was built from.
 */
public final class ContactFormBinding {
  /**
   * The root is kept private and exposed only through getRoot. Callers therefore see it as the
   * LinearLayout type that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CornerEditText inputFirst;

  @NonNull
  public final CornerEditText inputSecond;

  @NonNull
  public final CornerEditText inputThird;

  @NonNull
  public final CornerButton submitButton;

  @NonNull
  public final CornerEditText inputFourth;

  @NonNull
  public final CornerEditText inputFifth;

  @NonNull
  public final CornerEditText inputSixth;

  @NonNull
  public final CornerEditText inputSeventh;

  @NonNull
  public final CornerButton resetButton;

  @NonNull
  public final CornerEditText inputEighth;

  @NonNull
  public final CornerEditText inputNinth;

  @NonNull
  public final CornerEditText inputTenth;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * This is not a view but the binding of the included layout. The included layout's children are
   * reached through this nested binding, not through fields of this class.
   */
  @NonNull
  public final CardItemBinding includedPanel;

  @NonNull
  public final RadioButton radioOne;

  @NonNull
  public final RadioButton radioTwo;

  @NonNull
  public final RadioButton radioThree;

  @NonNull
  public final RadioButton radioFour;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final Spinner spinnerOne;

  @NonNull
  public final Spinner spinnerTwo;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView labelSix;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEight;

  @NonNull
  public final TextView labelNine;

  @NonNull
  public final TextView labelTen;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView labelThirteen;

  @NonNull
  public final TextView labelFourteen;

  @NonNull
  public final TextView labelFifteen;

  @NonNull
  public final TextView labelSixteen;

  @NonNull
  public final TextView labelSeventeen;

  @NonNull
  public final TextView labelEighteen;

  @NonNull
  public final TextView labelNineteen;

  @NonNull
  public final TextView labelTwenty;

  @NonNull
  public final CornerButton cancelButton;

  @NonNull
  public final TextView labelTwentyOne;

  @NonNull
  public final TextView labelTwentyTwo;

  @NonNull
  public final TextView labelTwentyThree;

  @NonNull
  public final TextView labelTwentyFour;

  /**
   * The argument order must match the call in bind exactly. Many parameters share a type (24
   * TextViews, 10 CornerEditTexts, 3 CornerButtons), so a swapped pair still compiles and silently
   * holds the wrong view.
   */
  private ContactFormBinding(@NonNull LinearLayout rootView,
      @NonNull CornerEditText inputFirst, @NonNull CornerEditText inputSecond,
      @NonNull CornerEditText inputThird, @NonNull CornerButton submitButton,
      @NonNull CornerEditText inputFourth, @NonNull CornerEditText inputFifth,
      @NonNull CornerEditText inputSixth, @NonNull CornerEditText inputSeventh,
      @NonNull CornerButton resetButton, @NonNull CornerEditText inputEighth,
      @NonNull CornerEditText inputNinth, @NonNull CornerEditText inputTenth,
      @NonNull FlexboxLayout tagsLayout, @NonNull LinearLayout contentLayout,
      @NonNull CardItemBinding includedPanel, @NonNull RadioButton radioOne,
      @NonNull RadioButton radioTwo, @NonNull RadioButton radioThree,
      @NonNull RadioButton radioFour, @NonNull RadioGroup radioGroup,
      @NonNull ScrollView contentScroll, @NonNull Spinner spinnerOne, @NonNull Spinner spinnerTwo,
      @NonNull TextView labelOne, @NonNull TextView labelTwo, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull TextView labelFive, @NonNull TextView labelSix,
      @NonNull TextView labelSeven, @NonNull TextView labelEight, @NonNull TextView labelNine,
      @NonNull TextView labelTen, @NonNull TextView labelEleven, @NonNull TextView labelTwelve,
      @NonNull TextView labelThirteen, @NonNull TextView labelFourteen,
      @NonNull TextView labelFifteen, @NonNull TextView labelSixteen,
      @NonNull TextView labelSeventeen, @NonNull TextView labelEighteen,
      @NonNull TextView labelNineteen, @NonNull TextView labelTwenty,
      @NonNull CornerButton cancelButton, @NonNull TextView labelTwentyOne,
      @NonNull TextView labelTwentyTwo, @NonNull TextView labelTwentyThree,
      @NonNull TextView labelTwentyFour) {
    this.rootView = rootView;
    this.inputFirst = inputFirst;
    this.inputSecond = inputSecond;
    this.inputThird = inputThird;
    this.submitButton = submitButton;
    this.inputFourth = inputFourth;
    this.inputFifth = inputFifth;
    this.inputSixth = inputSixth;
    this.inputSeventh = inputSeventh;
    this.resetButton = resetButton;
    this.inputEighth = inputEighth;
    this.inputNinth = inputNinth;
    this.inputTenth = inputTenth;
    this.tagsLayout = tagsLayout;
    this.contentLayout = contentLayout;
    this.includedPanel = includedPanel;
    this.radioOne = radioOne;
    this.radioTwo = radioTwo;
    this.radioThree = radioThree;
    this.radioFour = radioFour;
    this.radioGroup = radioGroup;
    this.contentScroll = contentScroll;
    this.spinnerOne = spinnerOne;
    this.spinnerTwo = spinnerTwo;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.labelFive = labelFive;
    this.labelSix = labelSix;
    this.labelSeven = labelSeven;
    this.labelEight = labelEight;
    this.labelNine = labelNine;
    this.labelTen = labelTen;
    this.labelEleven = labelEleven;
    this.labelTwelve = labelTwelve;
    this.labelThirteen = labelThirteen;
    this.labelFourteen = labelFourteen;
    this.labelFifteen = labelFifteen;
    this.labelSixteen = labelSixteen;
    this.labelSeventeen = labelSeventeen;
    this.labelEighteen = labelEighteen;
    this.labelNineteen = labelNineteen;
    this.labelTwenty = labelTwenty;
    this.cancelButton = cancelButton;
    this.labelTwentyOne = labelTwentyOne;
    this.labelTwentyTwo = labelTwentyTwo;
    this.labelTwentyThree = labelTwentyThree;
    this.labelTwentyFour = labelTwentyFour;
  }

  /**
   * This returns the same LinearLayout that bind received. Adding it to a parent is left to the
   * caller unless inflate attached it.
   */
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout parameters from the XML are not resolved against any
   * container, and the view is returned unattached.
   */
  @NonNull
  public static ContactFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContactFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. With true, the inflater would return the
    // parent instead of the layout root, and bind needs the layout root. Passing parent still lets
    // the root get layout parameters that suit that container.
    View root = inflater.inflate(R.layout.contact_form, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach. If a child view is missing, the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Wraps an already inflated contact_form tree. rootView must be that layout's root LinearLayout.
   * Lookups search only its descendants, never rootView itself. Any missing child ends in a
   * NullPointerException, so no partially filled binding is ever returned.
   */
  @NonNull
  public static ContactFormBinding bind(@NonNull View rootView) {
    // Every required child view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Each break skips the return and falls to the error path with id still holding the failed
    // lookup. Only one view is reported: if radio_two and label_five are both absent, the message
    // names radio_two because it is looked up first.
    missingId: {
      // id is assigned before every lookup so the error path can name the view that failed. A
      // lookup added without its own assignment would report the previous id.
      id = R.id.input_first;
      CornerEditText inputFirst = ViewBindings.findChildViewById(rootView, id);
      if (inputFirst == null) {
        break missingId;
      }

      id = R.id.input_second;
      CornerEditText inputSecond = ViewBindings.findChildViewById(rootView, id);
      if (inputSecond == null) {
        break missingId;
      }

      id = R.id.input_third;
      CornerEditText inputThird = ViewBindings.findChildViewById(rootView, id);
      if (inputThird == null) {
        break missingId;
      }

      id = R.id.submit_button;
      CornerButton submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.input_fourth;
      CornerEditText inputFourth = ViewBindings.findChildViewById(rootView, id);
      if (inputFourth == null) {
        break missingId;
      }

      id = R.id.input_fifth;
      CornerEditText inputFifth = ViewBindings.findChildViewById(rootView, id);
      if (inputFifth == null) {
        break missingId;
      }

      id = R.id.input_sixth;
      CornerEditText inputSixth = ViewBindings.findChildViewById(rootView, id);
      if (inputSixth == null) {
        break missingId;
      }

      id = R.id.input_seventh;
      CornerEditText inputSeventh = ViewBindings.findChildViewById(rootView, id);
      if (inputSeventh == null) {
        break missingId;
      }

      id = R.id.reset_button;
      CornerButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.input_eighth;
      CornerEditText inputEighth = ViewBindings.findChildViewById(rootView, id);
      if (inputEighth == null) {
        break missingId;
      }

      id = R.id.input_ninth;
      CornerEditText inputNinth = ViewBindings.findChildViewById(rootView, id);
      if (inputNinth == null) {
        break missingId;
      }

      id = R.id.input_tenth;
      CornerEditText inputTenth = ViewBindings.findChildViewById(rootView, id);
      if (inputTenth == null) {
        break missingId;
      }

      id = R.id.tags_layout;
      FlexboxLayout tagsLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsLayout == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.included_panel;
      // Found as a plain View because it is the root of an included layout. Its children are bound
      // by CardItemBinding, not here.
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // The included layout is bound before any of the lookups below run. Anything
      // CardItemBinding.bind throws therefore surfaces ahead of a later missing id in this method.
      CardItemBinding binding_includedPanel = CardItemBinding.bind(includedPanel);

      id = R.id.radio_one;
      RadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
      if (radioOne == null) {
        break missingId;
      }

      id = R.id.radio_two;
      RadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
      if (radioTwo == null) {
        break missingId;
      }

      id = R.id.radio_three;
      RadioButton radioThree = ViewBindings.findChildViewById(rootView, id);
      if (radioThree == null) {
        break missingId;
      }

      id = R.id.radio_four;
      RadioButton radioFour = ViewBindings.findChildViewById(rootView, id);
      if (radioFour == null) {
        break missingId;
      }

      // Lookups do not depend on nesting. The four RadioButtons are found anywhere in the tree,
      // whether or not they sit inside this group.
      id = R.id.radio_group;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.spinner_one;
      Spinner spinnerOne = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOne == null) {
        break missingId;
      }

      id = R.id.spinner_two;
      Spinner spinnerTwo = ViewBindings.findChildViewById(rootView, id);
      if (spinnerTwo == null) {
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

      id = R.id.label_seven;
      TextView labelSeven = ViewBindings.findChildViewById(rootView, id);
      if (labelSeven == null) {
        break missingId;
      }

      id = R.id.label_eight;
      TextView labelEight = ViewBindings.findChildViewById(rootView, id);
      if (labelEight == null) {
        break missingId;
      }

      id = R.id.label_nine;
      TextView labelNine = ViewBindings.findChildViewById(rootView, id);
      if (labelNine == null) {
        break missingId;
      }

      id = R.id.label_ten;
      TextView labelTen = ViewBindings.findChildViewById(rootView, id);
      if (labelTen == null) {
        break missingId;
      }

      id = R.id.label_eleven;
      TextView labelEleven = ViewBindings.findChildViewById(rootView, id);
      if (labelEleven == null) {
        break missingId;
      }

      id = R.id.label_twelve;
      TextView labelTwelve = ViewBindings.findChildViewById(rootView, id);
      if (labelTwelve == null) {
        break missingId;
      }

      id = R.id.label_thirteen;
      TextView labelThirteen = ViewBindings.findChildViewById(rootView, id);
      if (labelThirteen == null) {
        break missingId;
      }

      id = R.id.label_fourteen;
      TextView labelFourteen = ViewBindings.findChildViewById(rootView, id);
      if (labelFourteen == null) {
        break missingId;
      }

      id = R.id.label_fifteen;
      TextView labelFifteen = ViewBindings.findChildViewById(rootView, id);
      if (labelFifteen == null) {
        break missingId;
      }

      id = R.id.label_sixteen;
      TextView labelSixteen = ViewBindings.findChildViewById(rootView, id);
      if (labelSixteen == null) {
        break missingId;
      }

      id = R.id.label_seventeen;
      TextView labelSeventeen = ViewBindings.findChildViewById(rootView, id);
      if (labelSeventeen == null) {
        break missingId;
      }

      id = R.id.label_eighteen;
      TextView labelEighteen = ViewBindings.findChildViewById(rootView, id);
      if (labelEighteen == null) {
        break missingId;
      }

      id = R.id.label_nineteen;
      TextView labelNineteen = ViewBindings.findChildViewById(rootView, id);
      if (labelNineteen == null) {
        break missingId;
      }

      id = R.id.label_twenty;
      TextView labelTwenty = ViewBindings.findChildViewById(rootView, id);
      if (labelTwenty == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      CornerButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.label_twenty_one;
      TextView labelTwentyOne = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentyOne == null) {
        break missingId;
      }

      id = R.id.label_twenty_two;
      TextView labelTwentyTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentyTwo == null) {
        break missingId;
      }

      id = R.id.label_twenty_three;
      TextView labelTwentyThree = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentyThree == null) {
        break missingId;
      }

      id = R.id.label_twenty_four;
      TextView labelTwentyFour = ViewBindings.findChildViewById(rootView, id);
      if (labelTwentyFour == null) {
        break missingId;
      }

      // Reached only after all 48 lookups returned non-null, which is what backs the @NonNull
      // fields. The root cast happens only here, so a root of another type throws
      // ClassCastException only after every child has been found.
      return new ContactFormBinding((LinearLayout) rootView, inputFirst, inputSecond, inputThird,
          submitButton, inputFourth, inputFifth, inputSixth, inputSeventh, resetButton, inputEighth,
          inputNinth, inputTenth, tagsLayout, contentLayout, binding_includedPanel, radioOne,
          radioTwo, radioThree, radioFour, radioGroup, contentScroll, spinnerOne, spinnerTwo,
          labelOne, labelTwo, labelThree, labelFour, labelFive, labelSix, labelSeven, labelEight,
          labelNine, labelTen, labelEleven, labelTwelve, labelThirteen, labelFourteen, labelFifteen,
          labelSixteen, labelSeventeen, labelEighteen, labelNineteen, labelTwenty, cancelButton,
          labelTwentyOne, labelTwentyTwo, labelTwentyThree, labelTwentyFour);
    }
    // getResourceName turns the numeric id into its full "package:id/entry" name for the message.
    // If the id is not a known resource, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is used for every missing view. The message is the only place the
    // failing id appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
