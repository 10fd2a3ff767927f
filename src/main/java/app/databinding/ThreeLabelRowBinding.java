/*
 * Binds three TextViews under a LinearLayout root. Only bind creates instances, so the caller
 * supplies a view tree that is already built. bind checks the three ids in order and throws a
 * NullPointerException naming the first one that is absent.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBindings;

public final class ThreeLabelRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  private ThreeLabelRowBinding(@NonNull LinearLayout rootView, @NonNull TextView firstLabel,
      @NonNull TextView secondLabel, @NonNull TextView thirdLabel) {
    this.rootView = rootView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @NonNull
  public static ThreeLabelRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131297492;
      // Searches below rootView. If a view has this id but another class, the cast throws
      // ClassCastException instead.
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131297598;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131297798;
      TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The root cast comes last, so a root that is not a LinearLayout fails only once all three
      // labels were found.
      return new ThreeLabelRowBinding((LinearLayout) rootView, firstLabel, secondLabel, thirdLabel);
    }
    // For example, if only 2131297598 is absent, id holds it here and its resource name is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
