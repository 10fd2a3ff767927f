/*
 * Binds a LinearLayout-rooted layout holding a ZXingScannerView, a SwitchCompat and a status
 * TextView. inflate builds the tree from a fixed layout resource and passes it to bind. bind
 * requires each of the three children and also exposes the root under a second field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import androidx.viewbinding.ViewBindings;

public final class ScannerSettingsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bind sets this to the root itself, so it and getRoot() are one object.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ZXingScannerView scannerView;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextView statusText;

  private ScannerSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ZXingScannerView scannerView,
      @NonNull SwitchCompat enableSwitch, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.scannerView = scannerView;
    this.enableSwitch = enableSwitch;
    this.statusText = statusText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScannerSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(2131493250, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScannerSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view is also exposed as the content layout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      // The root cast just above runs before any lookup. A root that is not a LinearLayout
      // therefore throws ClassCastException before any missing child is reported.
      id = 2131297287;
      ZXingScannerView scannerView = (ZXingScannerView) ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = 2131297380;
      SwitchCompat enableSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = 2131297599;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new ScannerSettingsBinding((LinearLayout) rootView, contentLayout, scannerView,
          enableSwitch, statusText);
    }
    // id is the failed lookup. For example, it is 2131297380 when the switch is absent but the
    // scanner view is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
