package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;

/**
 * The plan offer of R.layout.big_data.
 */
public final class BigDataBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BigDataHeaderBinding header;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button weekPlanButton;

  @NonNull
  public final Button monthPlanButton;

  private BigDataBinding(@NonNull LinearLayout rootView,
      @NonNull BigDataHeaderBinding header,
      @NonNull TextView messageText,
      @NonNull Button weekPlanButton,
      @NonNull Button monthPlanButton) {
    this.rootView = rootView;
    this.header = header;
    this.messageText = messageText;
    this.weekPlanButton = weekPlanButton;
    this.monthPlanButton = monthPlanButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.big_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigDataBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      BigDataHeaderBinding header = BigDataHeaderBinding.bind(headerView);

      id = R.id.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.weekPlanButton;
      Button weekPlanButton = ViewBindings.findChildViewById(rootView, id);
      if (weekPlanButton == null) {
        break missingId;
      }

      id = R.id.monthPlanButton;
      Button monthPlanButton = ViewBindings.findChildViewById(rootView, id);
      if (monthPlanButton == null) {
        break missingId;
      }

      return new BigDataBinding((LinearLayout) rootView, header, messageText, weekPlanButton,
          monthPlanButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
