package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * The empty header of R.layout.header_include.
 */
public final class HeaderIncludeBinding {
  @NonNull
  private final LinearLayout rootView;

  private HeaderIncludeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderIncludeBinding bind(@NonNull View rootView) {
    return new HeaderIncludeBinding((LinearLayout) rootView);
  }
}
