/*
 * Binds a layout rooted in a ConstraintLayout that holds seven images, a group of linear layouts,
 * a fragment container, a custom button and five text views, one of them a marquee. bind is the
 * only factory, so the caller inflates the layout or takes it from an existing hierarchy and
 * passes in its root. bind checks each required child in a fixed order and stores them through the
 * private constructor; an absent child ends it with a NullPointerException carrying that child's
 * resource name.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.Utils.MarqueeTextView;

public final class MainPanelBinding {
  private final ConstraintLayout rootView;

  public final ImageView icon;

  public final ImageView chatButton;

  public final ImageView functionButton;

  public final ImageView icon4;

  public final ImageView toolbox;

  public final ImageView icon6;

  public final ImageView icon7;

  public final LinearLayout statusPanel;

  public final LinearLayout bottomPanel;

  public final LinearLayout row4;

  public final LinearLayout updateNotice;

  public final LinearLayout item5;

  public final LinearLayout item6;

  public final LinearLayout item7;

  public final LinearLayoutCompat linearLayoutCompat;

  public final FragmentContainerView mapContainer;

  public final LinearLayout main2;

  /**
   * main3 is not a separate child: it is the root itself, so it and getRoot return the same
   * object.
   */
  public final ConstraintLayout main3;

  public final CornerButton noticeUpdate;

  public final TextView guaranteeMessage;

  public final TextView arrivalTime;

  public final TextView arriveMessage;

  public final MarqueeTextView taskMarquee;

  public final TextView noticeDismiss;

  /**
   * Parameters keep the lookup names from bind while several fields are renamed: icon2 to
   * chatButton, icon3 to functionButton, icon5 to toolbox, item to statusPanel, item2 to
   * bottomPanel, item3 to row4, item4 to updateNotice, main to mapContainer, name to noticeUpdate,
   * textView to guaranteeMessage, textView2 to arrivalTime, textView3 to arriveMessage, textView4
   * to taskMarquee and textView5 to noticeDismiss; the rest keep their names.
   */
  private MainPanelBinding(ConstraintLayout rootView, ImageView icon,
      ImageView icon2, ImageView icon3, ImageView icon4,
      ImageView icon5, ImageView icon6, ImageView icon7,
      LinearLayout item, LinearLayout item2, LinearLayout item3,
      LinearLayout item4, LinearLayout item5, LinearLayout item6,
      LinearLayout item7, LinearLayoutCompat linearLayoutCompat,
      FragmentContainerView main, LinearLayout main2,
      ConstraintLayout main3, CornerButton name, TextView textView,
      TextView textView2, TextView textView3,
      MarqueeTextView textView4, TextView textView5) {
    this.rootView = rootView;
    this.icon = icon;
    this.chatButton = icon2;
    this.functionButton = icon3;
    this.icon4 = icon4;
    this.toolbox = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.statusPanel = item;
    this.bottomPanel = item2;
    this.row4 = item3;
    this.updateNotice = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.item7 = item7;
    this.linearLayoutCompat = linearLayoutCompat;
    this.mapContainer = main;
    this.main2 = main2;
    this.main3 = main3;
    this.noticeUpdate = name;
    this.guaranteeMessage = textView;
    this.arrivalTime = textView2;
    this.arriveMessage = textView3;
    this.taskMarquee = textView4;
    this.noticeDismiss = textView5;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The caller owns inflation and attachment; bind only reads the tree and never adds or removes
   * views. A child whose view has another class than its cast, such as a plain TextView under the
   * marquee's ID, throws ClassCastException at that step.
   */
  public static MainPanelBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // id is set just before each lookup, so after a break it still holds the ID that failed; later
    // views are never checked, so a layout missing both the first image and the last text view
    // reports only the image.
    missingId: {
      id = 2131296877;
      ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131296881;
      ImageView icon2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon2 == null) {
        break missingId;
      }

      id = 2131296884;
      ImageView icon3 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon3 == null) {
        break missingId;
      }

      id = 2131296892;
      ImageView icon4 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon4 == null) {
        break missingId;
      }

      id = 2131296895;
      ImageView icon5 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon5 == null) {
        break missingId;
      }

      id = 2131296896;
      ImageView icon6 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon6 == null) {
        break missingId;
      }

      id = 2131296902;
      ImageView icon7 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (icon7 == null) {
        break missingId;
      }

      id = 2131296939;
      LinearLayout item = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = 2131296941;
      LinearLayout item2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item2 == null) {
        break missingId;
      }

      id = 2131296979;
      LinearLayout item3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item3 == null) {
        break missingId;
      }

      id = 2131296984;
      LinearLayout item4 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item4 == null) {
        break missingId;
      }

      id = 2131297013;
      LinearLayout item5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item5 == null) {
        break missingId;
      }

      id = 2131297018;
      LinearLayout item6 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item6 == null) {
        break missingId;
      }

      id = 2131297032;
      LinearLayout item7 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (item7 == null) {
        break missingId;
      }

      id = 2131297034;
      LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = 2131297047;
      FragmentContainerView main = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = 2131297189;
      LinearLayout main2 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (main2 == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException before the remaining children are checked.
      ConstraintLayout main3 = (ConstraintLayout) rootView;

      id = 2131297489;
      CornerButton name = (CornerButton) ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = 2131297597;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = 2131297603;
      TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = 2131297607;
      TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = 2131297627;
      MarqueeTextView textView4 = (MarqueeTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = 2131297809;
      TextView textView5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      // The constructor receives the root twice, as rootView and as main3, both cast from the same
      // object.
      return new MainPanelBinding((ConstraintLayout) rootView, icon, icon2, icon3, icon4, icon5,
          icon6, icon7, item, item2, item3, item4, item5, item6, item7, linearLayoutCompat, main,
          main2, main3, name, textView, textView2, textView3, textView4, textView5);
    }
    // getResourceName builds the readable name for the message and throws
    // Resources.NotFoundException if the ID has no entry in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
