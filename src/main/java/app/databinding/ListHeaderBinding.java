package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * The empty list header of R.layout.list_header.
 */
public final class ListHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  private ListHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    return new ListHeaderBinding((LinearLayout) rootView);
  }
}
