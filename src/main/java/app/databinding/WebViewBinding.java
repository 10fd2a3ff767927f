/*
 * Binds the web_view layout: a nested FrameThreeTextBinding header and a WebView under a
 * LinearLayout root. inflate builds the layout detached, attaches it on request and calls bind.
 * bind finds the header, wraps it and then finds the WebView, throwing a NullPointerException
 * named after the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class WebViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameThreeTextBinding header;

  @NonNull
  public final WebView webView;

  private WebViewBinding(@NonNull LinearLayout rootView, @NonNull FrameThreeTextBinding header,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.header = header;
    this.webView = webView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params, and attachToParent true requires it to be non-null
    // for addView.
    View root = inflater.inflate(R.layout.web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebViewBinding bind(@NonNull View rootView) {
    // id holds the first required view that was not found
    int id;
    // The header is searched and bound first, so if both views are missing the message names
    // R.id.header.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      FrameThreeTextBinding binding_header = FrameThreeTextBinding.bind(header);

      id = R.id.webView;
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after both children are found.
      return new WebViewBinding((LinearLayout) rootView, binding_header, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
