package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The scan page and the linked-member page of R.layout.fragment_qr_scan.
 */
public final class FragmentQrScanBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat scanLayout;

  @NonNull
  public final ToolbarIncludeBinding scanToolbar;

  @NonNull
  public final ZXingScannerView scannerView;

  @NonNull
  public final SwitchCompat flashSwitch;

  @NonNull
  public final LinearLayoutCompat teamLayout;

  @NonNull
  public final ToolbarIncludeBinding teamToolbar;

  @NonNull
  public final TextView teamText;

  @NonNull
  public final Button recycleButton;

  private FragmentQrScanBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat scanLayout,
      @NonNull ToolbarIncludeBinding scanToolbar,
      @NonNull ZXingScannerView scannerView,
      @NonNull SwitchCompat flashSwitch,
      @NonNull LinearLayoutCompat teamLayout,
      @NonNull ToolbarIncludeBinding teamToolbar,
      @NonNull TextView teamText,
      @NonNull Button recycleButton) {
    this.rootView = rootView;
    this.scanLayout = scanLayout;
    this.scanToolbar = scanToolbar;
    this.scannerView = scannerView;
    this.flashSwitch = flashSwitch;
    this.teamLayout = teamLayout;
    this.teamToolbar = teamToolbar;
    this.teamText = teamText;
    this.recycleButton = recycleButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrScanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scanLayout;
      LinearLayoutCompat scanLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanLayout == null) {
        break missingId;
      }

      id = R.id.scanToolbar;
      View scanToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (scanToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding scanToolbar = ToolbarIncludeBinding.bind(scanToolbarView);

      id = R.id.scannerView;
      ZXingScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      id = R.id.flashSwitch;
      SwitchCompat flashSwitch = ViewBindings.findChildViewById(rootView, id);
      if (flashSwitch == null) {
        break missingId;
      }

      id = R.id.teamLayout;
      LinearLayoutCompat teamLayout = ViewBindings.findChildViewById(rootView, id);
      if (teamLayout == null) {
        break missingId;
      }

      id = R.id.teamToolbar;
      View teamToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (teamToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding teamToolbar = ToolbarIncludeBinding.bind(teamToolbarView);

      id = R.id.teamText;
      TextView teamText = ViewBindings.findChildViewById(rootView, id);
      if (teamText == null) {
        break missingId;
      }

      id = R.id.recycleButton;
      Button recycleButton = ViewBindings.findChildViewById(rootView, id);
      if (recycleButton == null) {
        break missingId;
      }

      return new FragmentQrScanBinding((LinearLayout) rootView, scanLayout, scanToolbar,
          scannerView, flashSwitch, teamLayout, teamToolbar, teamText, recycleButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
