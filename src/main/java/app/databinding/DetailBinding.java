/*
 * Collects the fourteen child views of the detail layout behind final fields, so callers reach
 * them without repeated lookups. inflate builds the layout detached, optionally adds it to a
 * parent, and then hands the root to bind. bind searches in a fixed order for six text fields, the
 * type, map, info, action and footer containers, the header and two more text fields. The header
 * view is converted into a FrameThreeTextBinding before it is stored. Any missing id stops the
 * search and raises a NullPointerException carrying that id's resource name, so a DetailBinding is
 * built only when all fourteen are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class DetailBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final LinearLayout typeContainer;

  /**
   * This is the only RelativeLayout here. bind casts the found view to that type, so a different
   * view class under R.id.mapContainer raises ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final LinearLayout actionContainer;

  /**
   * This field holds a FrameThreeTextBinding built from the view with id R.id.header, not the view
   * itself.
   */
  @NonNull
  public final FrameThreeTextBinding header;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView contactText;

  @NonNull
  public final LinearLayout footerContainer;

  private DetailBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull TextView priceText, @NonNull TextView dateText, @NonNull TextView timeText,
      @NonNull TextView statusText, @NonNull TextView typeText,
      @NonNull LinearLayout typeContainer, @NonNull RelativeLayout mapContainer,
      @NonNull LinearLayout infoContainer, @NonNull LinearLayout actionContainer,
      @NonNull FrameThreeTextBinding header, @NonNull TextView noteText,
      @NonNull TextView contactText, @NonNull LinearLayout footerContainer) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.priceText = priceText;
    this.dateText = dateText;
    this.timeText = timeText;
    this.statusText = statusText;
    this.typeText = typeText;
    this.typeContainer = typeContainer;
    this.mapContainer = mapContainer;
    this.infoContainer = infoContainer;
    this.actionContainer = actionContainer;
    this.header = header;
    this.noteText = noteText;
    this.contactText = contactText;
    this.footerContainer = footerContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater size the root's layout params
    // for that parent while leaving it detached. addView below attaches it only on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // The labeled block lets any failed lookup jump past the constructor to the error code. For
    // example, if timeText is absent, nameText, priceText and dateText have been found, id is
    // R.id.timeText at the break, and the remaining ten are never searched.
    missingId: {
      id = R.id.nameText;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.typeText;
      TextView typeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (typeText == null) {
        break missingId;
      }

      id = R.id.typeContainer;
      LinearLayout typeContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      RelativeLayout mapContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.actionContainer;
      LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.header;
      // Unlike the other lookups, this one keeps the plain View, because the next line turns it
      // into its own binding instead of casting it to a widget type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built as soon as the header is found, before noteText, contactText
      // and footerContainer are checked.
      FrameThreeTextBinding binding_header = FrameThreeTextBinding.bind(header);

      id = R.id.noteText;
      TextView noteText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.contactText;
      TextView contactText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (contactText == null) {
        break missingId;
      }

      id = R.id.footerContainer;
      LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child has been found, so a root of
      // another type fails here with ClassCastException.
      return new DetailBinding((LinearLayout) rootView, nameText, priceText, dateText, timeText,
          statusText, typeText, typeContainer, mapContainer, infoContainer, actionContainer,
          binding_header, noteText, contactText, footerContainer);
    }
    // The message uses the id's full resource name. The exception type is NullPointerException
    // even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
