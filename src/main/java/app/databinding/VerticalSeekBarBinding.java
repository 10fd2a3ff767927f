/*
 * Wraps a view tree built from the vertical_seek_bar layout, exposing three LinearLayout panels, a
 * label and a VerticalSeekBar under a RelativeLayout root. The three-argument inflate builds the
 * tree and passes it to bind. bind checks panelEnd, seek_bar, label, panelStart and panelTop in
 * that order and throws at the first absent one, naming its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.VerticalSeekBar;

public final class VerticalSeekBarBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout panelEnd;

  @NonNull
  public final LinearLayout panelStart;

  @NonNull
  public final LinearLayout panelTop;

  @NonNull
  public final TextView label;

  @NonNull
  public final VerticalSeekBar seekBar;

  private VerticalSeekBarBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout panelEnd,
      @NonNull LinearLayout panelStart, @NonNull LinearLayout panelTop, @NonNull TextView label,
      @NonNull VerticalSeekBar seekBar) {
    this.rootView = rootView;
    this.panelEnd = panelEnd;
    this.panelStart = panelStart;
    this.panelTop = panelTop;
    this.label = label;
    this.seekBar = seekBar;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; addView does it below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.vertical_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalSeekBarBinding bind(@NonNull View rootView) {
    int id;
    // The check order differs from the constructor's parameter order, so which missing view gets
    // reported follows this sequence, not the field list.
    missingId: {
      id = R.id.panelEnd;
      LinearLayout panelEnd = ViewBindings.findChildViewById(rootView, id);
      if (panelEnd == null) {
        break missingId;
      }

      // seekBar comes from R.id.seek_bar.
      id = R.id.seek_bar;
      VerticalSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.panelStart;
      LinearLayout panelStart = ViewBindings.findChildViewById(rootView, id);
      if (panelStart == null) {
        break missingId;
      }

      id = R.id.panelTop;
      LinearLayout panelTop = ViewBindings.findChildViewById(rootView, id);
      if (panelTop == null) {
        break missingId;
      }

      // Arguments are reordered here to fit the constructor (panelEnd, panelStart, panelTop,
      // label, seekBar), and the root is cast to RelativeLayout only now.
      return new VerticalSeekBarBinding((RelativeLayout) rootView, panelEnd, panelStart, panelTop,
          label, seekBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
