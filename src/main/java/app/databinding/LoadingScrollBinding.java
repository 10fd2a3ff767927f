/*
 * Binds a layout whose root is a ScrollView, holding a loading indicator, a LinearLayoutCompat,
 * two LinearLayouts and six TextViews. inflate builds the tree from a fixed layout resource and
 * hands it to bind. bind finds each child in a fixed order and stops with a NullPointerException
 * at the first missing id. It also stores the root under a second public field. The resulting
 * references stay valid for as long as that view tree is in use.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalsalix.onedrv.onedrive.Utils.LoadingUtils.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBindings;

public final class LoadingScrollBinding {
  /**
   * After bind this is the same object as scrollView, so getRoot() and scrollView return one
   * instance.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  /**
   * Not found by a child lookup. bind assigns the root itself here, so anything done to scrollView
   * is done to the root.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView thirdLabel;

  @NonNull
  public final TextView fourthLabel;

  @NonNull
  public final TextView fifthLabel;

  private LoadingScrollBinding(@NonNull ScrollView rootView, @NonNull TextView messageText,
      @NonNull AVLoadingIndicatorView loadingIndicator, @NonNull LinearLayoutCompat contentLayout,
      @NonNull LinearLayout topLayout, @NonNull LinearLayout bottomLayout,
      @NonNull ScrollView scrollView, @NonNull TextView firstLabel, @NonNull TextView secondLabel,
      @NonNull TextView thirdLabel, @NonNull TextView fourthLabel, @NonNull TextView fifthLabel) {
    this.rootView = rootView;
    this.messageText = messageText;
    this.loadingIndicator = loadingIndicator;
    this.contentLayout = contentLayout;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.scrollView = scrollView;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
    this.fourthLabel = fourthLabel;
    this.fifthLabel = fifthLabel;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingScrollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(2131493254, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingScrollBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131296437;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131296861;
      // If a view of another class holds this id, the cast throws ClassCastException rather than
      // the missing-view exception.
      AVLoadingIndicatorView loadingIndicator =
          (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = 2131296993;
      LinearLayoutCompat contentLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131296998;
      LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = 2131297019;
      LinearLayout bottomLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The root view is also exposed as the scroll view.
      ScrollView scrollView = (ScrollView) rootView;

      // The root cast just above runs after the first five lookups. A root that is not a
      // ScrollView therefore throws ClassCastException only if those five were found, and before
      // the remaining labels are checked.
      id = 2131297538;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131297550;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131297701;
      TextView thirdLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      id = 2131297761;
      TextView fourthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthLabel == null) {
        break missingId;
      }

      id = 2131297820;
      TextView fifthLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthLabel == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field. Both casts act on the same
      // object, so they succeed or fail together.
      return new LoadingScrollBinding((ScrollView) rootView, messageText, loadingIndicator,
          contentLayout, topLayout, bottomLayout, scrollView, firstLabel, secondLabel, thirdLabel,
          fourthLabel, fifthLabel);
    }
    // id names the failed lookup. For example, with every child present except fifthLabel, id is
    // 2131297820 here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
