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

/**
 * Binding for detail_summary. Each field is set once from bind. includedPanel is the binding of an
 * included layout, not a view.
 */
public final class DetailSummaryBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final CardItemBinding includedPanel;

  @NonNull
  public final TextView amountText;

  @NonNull
  public final TextView rateText;

  @NonNull
  public final TextView totalText;

  @NonNull
  public final TextView noteText;

  private DetailSummaryBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView dateText,
      @NonNull LinearLayout headerLayout, @NonNull CardItemBinding includedPanel,
      @NonNull TextView amountText, @NonNull TextView rateText, @NonNull TextView totalText,
      @NonNull TextView noteText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.dateText = dateText;
    this.headerLayout = headerLayout;
    this.includedPanel = includedPanel;
    this.amountText = amountText;
    this.rateText = rateText;
    this.totalText = totalText;
    this.noteText = noteText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand so the returned root is the layout's own LinearLayout.
    // When it is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.detail_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailSummaryBinding bind(@NonNull View rootView) {
    // Every required child view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // id is reassigned before every lookup so the error path reports exactly the view that
      // failed. Only the first missing one in this order is named.
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The included layout's root is looked up as a plain View and then wrapped by
      // CardItemBinding, which holds its children.
      id = R.id.included_panel;
      View includedPanel = ViewBindings.findChildViewById(rootView, id);
      if (includedPanel == null) {
        break missingId;
      }
      // Binding the included layout happens in the middle of the lookups. Its own failures
      // therefore surface before any later missing id here is checked.
      CardItemBinding binding_includedPanel = CardItemBinding.bind(includedPanel);

      id = R.id.amount_text;
      TextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.rate_text;
      TextView rateText = ViewBindings.findChildViewById(rootView, id);
      if (rateText == null) {
        break missingId;
      }

      id = R.id.total_text;
      TextView totalText = ViewBindings.findChildViewById(rootView, id);
      if (totalText == null) {
        break missingId;
      }

      id = R.id.note_text;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The unchecked cast of the root happens here,
      // so a non-LinearLayout root fails with ClassCastException rather than the missing-view
      // message.
      return new DetailSummaryBinding((LinearLayout) rootView, titleText, subtitleText, dateText,
          headerLayout, binding_includedPanel, amountText, rateText, totalText, noteText);
    }
    // getResourceName gives the full resource name of the failed id for the message. It throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
