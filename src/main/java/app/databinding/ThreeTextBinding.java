/*
 * Binds the three_text layout, a LinearLayout root holding three TextViews and no nested bindings.
 * inflate creates the layout detached, optionally adds it to the parent and returns bind's result.
 * bind finds the three text views in order and throws a NullPointerException naming the first one
 * it cannot find.
 */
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

public final class ThreeTextBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  private ThreeTextBinding(@NonNull LinearLayout rootView, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Setting attachToParent to true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.three_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // id is set before each lookup, so after a break it names the text view that was missing, and
    // any later lookups are skipped.
    missingId: {
      id = R.id.firstText;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.thirdText;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another class throws ClassCastException.
      return new ThreeTextBinding((LinearLayout) rootView, firstText, secondText, thirdText);
    }
    // The id is turned into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
