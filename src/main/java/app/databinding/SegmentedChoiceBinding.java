/*
 * Binds a LinearLayoutCompat-rooted layout holding a CornerButton, an ImageView, two RadioButtons,
 * a SegmentedGroup and a TextView. It also holds a nested FrameThreeTextBinding for an included
 * sub-layout. inflate builds the tree from a fixed layout resource and passes it to bind. bind
 * checks each id in a fixed order and returns an instance only when all are present; otherwise it
 * throws naming the first absent one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.CornerButton;

import info.hoang8f.android.segmented.SegmentedGroup;

import androidx.viewbinding.ViewBindings;

public final class SegmentedChoiceBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final CornerButton actionButton;

  @NonNull
  public final ImageView iconImage;

  /**
   * A nested binding over the included view. Its children are reached through it, not through
   * fields of this class.
   */
  @NonNull
  public final FrameThreeTextBinding includedHeader;

  @NonNull
  public final RadioButton firstRadio;

  @NonNull
  public final RadioButton secondRadio;

  @NonNull
  public final SegmentedGroup segmentedGroup;

  @NonNull
  public final TextView captionText;

  private SegmentedChoiceBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull CornerButton actionButton, @NonNull ImageView iconImage,
      @NonNull FrameThreeTextBinding includedHeader, @NonNull RadioButton firstRadio,
      @NonNull RadioButton secondRadio, @NonNull SegmentedGroup segmentedGroup,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.iconImage = iconImage;
    this.includedHeader = includedHeader;
    this.firstRadio = firstRadio;
    this.secondRadio = secondRadio;
    this.segmentedGroup = segmentedGroup;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentedChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(2131493029, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SegmentedChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296455;
      CornerButton actionButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131296900;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131297031;
      // Fetched as a plain View. FrameThreeTextBinding.bind then binds its children before the
      // radio buttons are looked up.
      View includedHeader = ViewBindings.findChildViewById(rootView, id);
      if (includedHeader == null) {
        break missingId;
      }
      FrameThreeTextBinding binding_includedHeader = FrameThreeTextBinding.bind(includedHeader);

      id = 2131297209;
      RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (firstRadio == null) {
        break missingId;
      }

      id = 2131297212;
      RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (secondRadio == null) {
        break missingId;
      }

      id = 2131297307;
      // The group is checked after both RadioButtons. If a radio and the group are both absent,
      // the radio's id is the one reported.
      SegmentedGroup segmentedGroup = (SegmentedGroup) ViewBindings.findChildViewById(rootView, id);
      if (segmentedGroup == null) {
        break missingId;
      }

      id = 2131297724;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat only after all seven lookups succeed.
      return new SegmentedChoiceBinding((LinearLayoutCompat) rootView, actionButton, iconImage,
          binding_includedHeader, firstRadio, secondRadio, segmentedGroup, captionText);
    }
    // For example, if only captionText is absent, id is 2131297724 here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
