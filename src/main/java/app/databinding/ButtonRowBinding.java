package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * One empty row of R.layout.button_row; the popups put a CountCell into it.
 */
public final class ButtonRowBinding {
  @NonNull
  private final LinearLayout rootView;

  private ButtonRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding bind(@NonNull View rootView) {
    return new ButtonRowBinding((LinearLayout) rootView);
  }
}
