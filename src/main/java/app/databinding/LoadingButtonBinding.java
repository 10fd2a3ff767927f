/*
 * Wraps a view tree built from the loading_button layout, exposing a MaterialButton, an
 * AVLoadingIndicatorView and a TextView under a ConstraintLayout root. inflate builds the tree and
 * passes it to bind. bind looks up the three views in order and throws at the first one that is
 * missing, naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.AVLoadingIndicatorView;

public final class LoadingButtonBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton startButton;

  @NonNull
  public final AVLoadingIndicatorView startLoad;

  /**
   * Read from R.id.subtitleText, so the field name and the layout id differ.
   */
  @NonNull
  public final TextView loadingText;

  private LoadingButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton startButton, @NonNull AVLoadingIndicatorView startLoad,
      @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.startButton = startButton;
    this.startLoad = startLoad;
    this.loadingText = loadingText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.loading_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingButtonBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.startButton;
      MaterialButton startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.startLoad;
      AVLoadingIndicatorView startLoad = ViewBindings.findChildViewById(rootView, id);
      if (startLoad == null) {
        break missingId;
      }

      // If startButton and startLoad are both found but this lookup fails, the exception names
      // R.id.subtitleText, not loadingText.
      id = R.id.subtitleText;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      return new LoadingButtonBinding((ConstraintLayout) rootView, startButton, startLoad,
          loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
