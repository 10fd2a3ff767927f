/*
 * Wraps a view tree built from the header layout, exposing a header bar, a nested
 * FrameThreeTextBinding, and subtitle and title TextViews. Only the three-argument inflate is
 * provided; it builds the tree and passes it to bind. bind sets id only on the failing branch of
 * each lookup, then throws with that id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class HeaderBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat headerBar;

  @NonNull
  public final FrameThreeTextBinding headerLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * Filled from R.id.headerTitle, not from an id named titleText.
   */
  @NonNull
  public final TextView titleText;

  private HeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat headerBar, @NonNull FrameThreeTextBinding headerLayout,
      @NonNull TextView subtitleText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.headerBar = headerBar;
    this.headerLayout = headerLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach; addView does it below, so attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayoutCompat headerBar = ViewBindings.findChildViewById(rootView, R.id.headerBar);
      if (headerBar == null) {
        id = R.id.headerBar;
        break missingId;
      }

      // Found as a plain View and then wrapped by FrameThreeTextBinding.bind; the wrap happens
      // only after the null check.
      View headerLayout = ViewBindings.findChildViewById(rootView, R.id.headerLayout);
      if (headerLayout == null) {
        id = R.id.headerLayout;
        break missingId;
      }
      FrameThreeTextBinding binding_headerLayout = FrameThreeTextBinding.bind(headerLayout);

      TextView subtitleText = ViewBindings.findChildViewById(rootView, R.id.subtitleText);
      if (subtitleText == null) {
        id = R.id.subtitleText;
        break missingId;
      }

      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.headerTitle);
      if (titleText == null) {
        id = R.id.headerTitle;
        break missingId;
      }

      // The root is cast to LinearLayoutCompat here; the headerBar field is a different
      // LinearLayoutCompat that was looked up by id.
      return new HeaderBinding((LinearLayoutCompat) rootView, headerBar, binding_headerLayout,
          subtitleText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
