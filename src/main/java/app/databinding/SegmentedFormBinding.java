/*
 * Exposes the views of a segmented form under a LinearLayoutCompat root: an included toolbar, a
 * SegmentedGroup, two radio buttons, a ScrollView, a content layout, an image, four labels and a
 * CornerButton. inflate creates the tree and optionally attaches it. bind finds twelve children in
 * a fixed order, binding the toolbar through ToolbarIncludeBinding along the way, and only then
 * casts the root and builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class SegmentedFormBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton actionButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final RadioButton radioFirst;

  @NonNull
  public final RadioButton radioSecond;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The radio buttons are looked up from the root, not through this group, so they are found
   * wherever they sit below the root.
   */
  @NonNull
  public final SegmentedGroup segmentedGroup;

  @NonNull
  public final ToolbarIncludeBinding toolbarInclude;

  /**
   * Parameter order differs from both field order and lookup order. The four TextView parameters
   * come as four, one, three, two, so a swap among them compiles and silently binds the wrong
   * label.
   */
  private SegmentedFormBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton actionButton, @NonNull ImageView imageView,
      @NonNull LinearLayout contentLayout, @NonNull ToolbarIncludeBinding toolbarInclude,
      @NonNull RadioButton radioFirst, @NonNull RadioButton radioSecond,
      @NonNull ScrollView scrollView, @NonNull SegmentedGroup segmentedGroup,
      @NonNull TextView labelFour, @NonNull TextView labelOne, @NonNull TextView labelThree,
      @NonNull TextView labelTwo) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.labelFour = labelFour;
    this.labelOne = labelOne;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.radioFirst = radioFirst;
    this.radioSecond = radioSecond;
    this.scrollView = scrollView;
    this.segmentedGroup = segmentedGroup;
    this.toolbarInclude = toolbarInclude;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentedFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.segmented_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentedFormBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.action_button;
      CornerButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.include_layout;
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // An exception from ToolbarIncludeBinding.bind escapes this block directly, so it is not
      // reported as a missing include_layout, and the radio buttons and later views are never
      // looked up.
      ToolbarIncludeBinding binding_toolbarInclude = ToolbarIncludeBinding.bind(toolbarInclude);

      // The radio buttons use the ids radiofirst and radiosecond, and the form's ScrollView uses
      // form_scroll_view, not scroll_view as in CornerButtonFormBinding. These ids must match the
      // layout exactly.
      id = R.id.radiofirst;
      RadioButton radioFirst = ViewBindings.findChildViewById(rootView, id);
      if (radioFirst == null) {
        break missingId;
      }

      id = R.id.radiosecond;
      RadioButton radioSecond = ViewBindings.findChildViewById(rootView, id);
      if (radioSecond == null) {
        break missingId;
      }

      id = R.id.form_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.segmentedGroup;
      SegmentedGroup segmentedGroup = ViewBindings.findChildViewById(rootView, id);
      if (segmentedGroup == null) {
        break missingId;
      }

      // Labels are checked in the order four, one, three, two. With segment_label_four and
      // segment_label_one both missing, segment_label_four is the one named.
      id = R.id.segment_label_four;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.segment_label_one;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.segment_label_three;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.segment_label_two;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      // The root must be a LinearLayoutCompat. A different root type throws ClassCastException
      // only after all twelve children have been found.
      return new SegmentedFormBinding((LinearLayoutCompat) rootView, actionButton, imageView,
          contentLayout, binding_toolbarInclude, radioFirst, radioSecond, scrollView,
          segmentedGroup, labelFour, labelOne, labelThree, labelTwo);
    }
    // getResourceName produces a full name such as package:id/segmentedGroup for the first absent
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
