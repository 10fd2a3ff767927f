package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.UtilsDphWorkState;

/**
 * Binding for work_state_list: four required UtilsDphWorkState views under a LinearLayoutCompat
 * root.
 */
public final class WorkStateListBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final UtilsDphWorkState stateOne;

  @NonNull
  public final UtilsDphWorkState stateTwo;

  @NonNull
  public final UtilsDphWorkState stateThree;

  @NonNull
  public final UtilsDphWorkState stateFour;

  private WorkStateListBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull UtilsDphWorkState stateOne, @NonNull UtilsDphWorkState stateTwo,
      @NonNull UtilsDphWorkState stateThree, @NonNull UtilsDphWorkState stateFour) {
    this.rootView = rootView;
    this.stateOne = stateOne;
    this.stateTwo = stateTwo;
    this.stateThree = stateThree;
    this.stateFour = stateFour;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkStateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkStateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so bind always receives the layout root, never
    // parent. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.work_state_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkStateListBinding bind(@NonNull View rootView) {
    // Every required child view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The order from state_one to state_four decides which id is reported when several are
    // missing. For example, with state_two and state_four absent, only state_two is named.
    missingId: {
      id = R.id.state_one;
      UtilsDphWorkState stateOne = ViewBindings.findChildViewById(rootView, id);
      if (stateOne == null) {
        break missingId;
      }

      id = R.id.state_two;
      UtilsDphWorkState stateTwo = ViewBindings.findChildViewById(rootView, id);
      if (stateTwo == null) {
        break missingId;
      }

      id = R.id.state_three;
      UtilsDphWorkState stateThree = ViewBindings.findChildViewById(rootView, id);
      if (stateThree == null) {
        break missingId;
      }

      id = R.id.state_four;
      UtilsDphWorkState stateFour = ViewBindings.findChildViewById(rootView, id);
      if (stateFour == null) {
        break missingId;
      }

      // The root cast is checked only here, after all four lookups. A wrong root type therefore
      // shows up as a ClassCastException, not as the missing-view message.
      return new WorkStateListBinding((LinearLayoutCompat) rootView, stateOne, stateTwo,
          stateThree, stateFour);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
