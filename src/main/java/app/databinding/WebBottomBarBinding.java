/*
 * Wraps a view tree built from the web_bottom_bar layout. It exposes a bottom bar, a fragment
 * container, a toolbar layout, a WebView and a nested FrameThreeTextBinding for the top bar, all
 * under a RelativeLayout root. inflate builds the tree and passes it to bind. bind casts the root
 * first, then looks up each child in order and throws at the first absent one, naming its id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.roughike.bottombar.BottomBar;

public final class WebBottomBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomBar bottomBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * The same object as rootView; bind casts the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final FrameThreeTextBinding topBar;

  @NonNull
  public final LinearLayoutCompat toolbarLayout;

  @NonNull
  public final WebView webView;

  private WebBottomBarBinding(@NonNull RelativeLayout rootView, @NonNull BottomBar bottomBar,
      @NonNull FrameLayout fragmentContainer, @NonNull RelativeLayout rootLayout,
      @NonNull FrameThreeTextBinding topBar, @NonNull LinearLayoutCompat toolbarLayout,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fragmentContainer = fragmentContainer;
    this.rootLayout = rootLayout;
    this.topBar = topBar;
    this.toolbarLayout = toolbarLayout;
    this.webView = webView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebBottomBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and returns the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebBottomBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView, not the inflater, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.web_bottom_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebBottomBarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before any missing-view check runs.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.bottomBar;
      BottomBar bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbarLayout;
      LinearLayoutCompat toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.topBar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Created only once topBar is known to be non-null; the topBar field holds this binding, not
      // the raw view.
      FrameThreeTextBinding binding_topBar = FrameThreeTextBinding.bind(topBar);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new WebBottomBarBinding((RelativeLayout) rootView, bottomBar, fragmentContainer,
          rootLayout, binding_topBar, toolbarLayout, webView);
    }
    // For example, if the first three lookups succeed but R.id.topBar is absent, id holds
    // R.id.topBar and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
