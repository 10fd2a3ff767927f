/*
 * Binds an ImageView and a VideoView that sit together under a ConstraintLayout root in the
 * media_view layout. Both inflate overloads end in bind, which requires both children and builds
 * the binding only when each is found. The one-argument overload uses no parent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

public final class MediaViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final VideoView video;

  private MediaViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image,
      @NonNull VideoView video) {
    this.rootView = rootView;
    this.image = image;
    this.video = video;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the root's layout attributes are not
   * resolved for any container.
   */
  @NonNull
  public static MediaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaViewBinding bind(@NonNull View rootView) {
    // The first missing child view ends the block; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root. The image is checked before the video, so if both
      // are absent, image is the id reported.
      return new MediaViewBinding((ConstraintLayout) rootView, image, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
