/*
 * Wraps a view tree built from the bottom_bar layout and exposes its bottom bar, its fragment
 * container and its root LinearLayout as typed fields. inflate builds the tree and hands it to
 * bind, and bind can also be called on a tree built elsewhere. bind looks up each required child
 * and throws if one is absent, so a returned instance holds all of these views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.roughike.bottombar.BottomBar;

public final class BottomBarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BottomBar bottomBar;

  /**
   * Same object as rootView: bind casts the root itself rather than looking up a child.
   */
  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  private BottomBarBinding(@NonNull LinearLayout rootView, @NonNull BottomBar bottomBar,
      @NonNull LinearLayout bottomContainer, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.bottomContainer = bottomContainer;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does that below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      BottomBar bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottomBar);
      if (bottomBar == null) {
        id = R.id.bottomBar;
        break missingId;
      }

      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragmentContainer);
      if (fragmentContainer == null) {
        id = R.id.fragmentContainer;
        break missingId;
      }

      // This cast runs only after both lookups pass, so a root that is not a LinearLayout fails
      // with ClassCastException rather than with the missing-view exception.
      LinearLayout bottomContainer = (LinearLayout) rootView;

      return new BottomBarBinding((LinearLayout) rootView, bottomBar, bottomContainer,
          fragmentContainer);
    }
    // Reached only after a break. For example, if bottomBar is found but fragmentContainer is not,
    // id holds R.id.fragmentContainer and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
