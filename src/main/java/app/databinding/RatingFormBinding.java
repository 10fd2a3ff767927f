/*
 * Binds the rating_form layout: a submit button, a comment field, a rating bar, two containers,
 * six labels, a nested header and five more text views. bind checks the first twelve of these in a
 * fixed order, turns the header view into a ToolbarIncludeBinding, and throws a
 * NullPointerException naming the first missing id. The private constructor then looks up the
 * remaining five text views itself with findViewById on the root, so those are found without
 * bind's missing-view check. inflate creates the layout detached, attaches it on request and
 * delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.R;

public final class RatingFormBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CornerButton submitButton;

  @NonNull
  public final EditText commentField;

  @NonNull
  public final LinearLayout ratingContainer;

  /**
   * This field holds a ToolbarIncludeBinding that bind builds from the view with id R.id.header.
   */
  @NonNull
  public final ToolbarIncludeBinding header;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final LinearLayout detailContainer;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView dateLabel;

  @NonNull
  public final TextView priceLabel;

  @NonNull
  public final TextView addressLabel;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextView noteLabel;

  /** The heading, trip text, rating prompt and the two keys under the comment box. */
  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView ratingPromptText;

  @NonNull
  public final TextView callServiceButton;

  @NonNull
  public final TextView reportAddressButton;

  private RatingFormBinding(@NonNull LinearLayout rootView, @NonNull CornerButton submitButton,
      @NonNull EditText commentField, @NonNull LinearLayout ratingContainer,
      @NonNull ToolbarIncludeBinding header, @NonNull RatingBar ratingBar,
      @NonNull LinearLayout detailContainer, @NonNull TextView nameLabel,
      @NonNull TextView dateLabel, @NonNull TextView priceLabel, @NonNull TextView addressLabel,
      @NonNull TextView phoneLabel, @NonNull TextView noteLabel) {
    this.rootView = rootView;
    this.submitButton = submitButton;
    this.commentField = commentField;
    this.ratingContainer = ratingContainer;
    this.header = header;
    this.ratingBar = ratingBar;
    this.detailContainer = detailContainer;
    this.nameLabel = nameLabel;
    this.dateLabel = dateLabel;
    this.priceLabel = priceLabel;
    this.addressLabel = addressLabel;
    this.phoneLabel = phoneLabel;
    this.noteLabel = noteLabel;
    // These five are found with the root's findViewById, which searches the root and its
    // descendants and returns null for an id it cannot find. bind does not check them, so a
    // missing one leaves its field null. The result is cast to TextView on assignment, so a view
    // of another class throws ClassCastException.
    this.headingText = rootView.findViewById(R.id.headingText);
    this.infoText = rootView.findViewById(R.id.infoText);
    this.ratingPromptText = rootView.findViewById(R.id.ratingPromptText);
    this.callServiceButton = rootView.findViewById(R.id.callServiceButton);
    this.reportAddressButton = rootView.findViewById(R.id.reportAddressButton);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params for the detached view. Setting attachToParent to true
    // with a null parent fails at the addView call.
    View root = inflater.inflate(R.layout.rating_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingFormBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // The lookups run in field order and stop at the first null. For example, if ratingBar is
    // missing, submitButton through header have been found, id holds R.id.ratingBar at the break,
    // and detailContainer onward are skipped.
    missingId: {
      id = R.id.submitButton;
      CornerButton submitButton = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.commentField;
      EditText commentField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (commentField == null) {
        break missingId;
      }

      id = R.id.ratingContainer;
      LinearLayout ratingContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.header;
      // The header stays a plain View so it can be passed to ToolbarIncludeBinding.bind on the
      // next line.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      ToolbarIncludeBinding binding_header = ToolbarIncludeBinding.bind(header);

      id = R.id.ratingBar;
      RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.detailContainer;
      LinearLayout detailContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      TextView nameLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.dateLabel;
      TextView dateLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateLabel == null) {
        break missingId;
      }

      id = R.id.priceLabel;
      TextView priceLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceLabel == null) {
        break missingId;
      }

      id = R.id.addressLabel;
      TextView addressLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (addressLabel == null) {
        break missingId;
      }

      id = R.id.phoneLabel;
      TextView phoneLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.noteLabel;
      TextView noteLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, and the constructor then performs the five
      // unchecked lookups on it.
      return new RatingFormBinding((LinearLayout) rootView, submitButton, commentField,
          ratingContainer, binding_header, ratingBar, detailContainer, nameLabel, dateLabel,
          priceLabel, addressLabel, phoneLabel, noteLabel);
    }
    // The numeric id is converted to its resource name for the message, and getResourceName throws
    // Resources.NotFoundException if no name exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
