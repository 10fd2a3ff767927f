package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * Binding for scroll_detail under a LinearLayoutCompat root. Like FragmentHostBinding, it offers
 * only the three-argument inflate.
 */
public final class ScrollDetailBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ToolbarIncludeBinding footerPanel;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView bodyText;

  private ScrollDetailBinding(@NonNull LinearLayoutCompat rootView, @NonNull ImageView iconView,
      @NonNull ToolbarIncludeBinding footerPanel, @NonNull ScrollView contentScroll,
      @NonNull TextView titleText, @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.footerPanel = footerPanel;
    this.contentScroll = contentScroll;
    this.titleText = titleText;
    this.bodyText = bodyText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that bind receives its root. A true
    // attachToParent then requires a non-null parent.
    View root = inflater.inflate(R.layout.scroll_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollDetailBinding bind(@NonNull View rootView) {
    // Every required child view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.included_panel;
      // Found as a plain View because it is the root of an included layout. ToolbarIncludeBinding
      // binds its children in the next step.
      View footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }
      // This runs between lookups, so a failure inside the nested bind is raised before any later
      // missing id here is checked.
      ToolbarIncludeBinding binding_footerPanel = ToolbarIncludeBinding.bind(footerPanel);

      id = R.id.detail_scroll;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.detail_title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.body_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // All five lookups have succeeded by this point. A root of another type fails only now, with
      // ClassCastException.
      return new ScrollDetailBinding((LinearLayoutCompat) rootView, iconView, binding_footerPanel,
          contentScroll, titleText, bodyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
