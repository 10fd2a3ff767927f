package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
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
 * The six panels of R.layout.fragment_inspection; one is shown at a time.
 */
public final class FragmentInspectionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayoutCompat scanPanel;

  @NonNull
  public final ToolbarIncludeBinding scanToolbar;

  @NonNull
  public final ZXingScannerView scannerView;

  @NonNull
  public final SwitchCompat flashSwitch;

  @NonNull
  public final LinearLayoutCompat teamInputPanel;

  @NonNull
  public final ToolbarIncludeBinding teamInputToolbar;

  @NonNull
  public final EditText teamCodeInput;

  @NonNull
  public final Button teamCodeSearchButton;

  @NonNull
  public final LinearLayoutCompat teamInfoPanel;

  @NonNull
  public final ToolbarIncludeBinding teamInfoToolbar;

  @NonNull
  public final TextView teamInfoText;

  @NonNull
  public final Button editTeamButton;

  @NonNull
  public final Button checkCarButton;

  @NonNull
  public final LinearLayoutCompat pairPanel;

  @NonNull
  public final ToolbarIncludeBinding pairToolbar;

  @NonNull
  public final EditText pairCodeInput;

  @NonNull
  public final Button pairSearchButton;

  @NonNull
  public final TextView pairMessageText;

  @NonNull
  public final Button pairConfirmButton;

  @NonNull
  public final LinearLayoutCompat checkCarPanel;

  @NonNull
  public final ToolbarIncludeBinding checkCarToolbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final LinearLayoutCompat checkResultPanel;

  @NonNull
  public final ToolbarIncludeBinding checkResultToolbar;

  @NonNull
  public final TextView checkResultText;

  @NonNull
  public final Button checkResultDoneButton;

  private FragmentInspectionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayoutCompat scanPanel,
      @NonNull ToolbarIncludeBinding scanToolbar,
      @NonNull ZXingScannerView scannerView,
      @NonNull SwitchCompat flashSwitch,
      @NonNull LinearLayoutCompat teamInputPanel,
      @NonNull ToolbarIncludeBinding teamInputToolbar,
      @NonNull EditText teamCodeInput,
      @NonNull Button teamCodeSearchButton,
      @NonNull LinearLayoutCompat teamInfoPanel,
      @NonNull ToolbarIncludeBinding teamInfoToolbar,
      @NonNull TextView teamInfoText,
      @NonNull Button editTeamButton,
      @NonNull Button checkCarButton,
      @NonNull LinearLayoutCompat pairPanel,
      @NonNull ToolbarIncludeBinding pairToolbar,
      @NonNull EditText pairCodeInput,
      @NonNull Button pairSearchButton,
      @NonNull TextView pairMessageText,
      @NonNull Button pairConfirmButton,
      @NonNull LinearLayoutCompat checkCarPanel,
      @NonNull ToolbarIncludeBinding checkCarToolbar,
      @NonNull WebView webView,
      @NonNull LinearLayoutCompat checkResultPanel,
      @NonNull ToolbarIncludeBinding checkResultToolbar,
      @NonNull TextView checkResultText,
      @NonNull Button checkResultDoneButton) {
    this.rootView = rootView;
    this.scanPanel = scanPanel;
    this.scanToolbar = scanToolbar;
    this.scannerView = scannerView;
    this.flashSwitch = flashSwitch;
    this.teamInputPanel = teamInputPanel;
    this.teamInputToolbar = teamInputToolbar;
    this.teamCodeInput = teamCodeInput;
    this.teamCodeSearchButton = teamCodeSearchButton;
    this.teamInfoPanel = teamInfoPanel;
    this.teamInfoToolbar = teamInfoToolbar;
    this.teamInfoText = teamInfoText;
    this.editTeamButton = editTeamButton;
    this.checkCarButton = checkCarButton;
    this.pairPanel = pairPanel;
    this.pairToolbar = pairToolbar;
    this.pairCodeInput = pairCodeInput;
    this.pairSearchButton = pairSearchButton;
    this.pairMessageText = pairMessageText;
    this.pairConfirmButton = pairConfirmButton;
    this.checkCarPanel = checkCarPanel;
    this.checkCarToolbar = checkCarToolbar;
    this.webView = webView;
    this.checkResultPanel = checkResultPanel;
    this.checkResultToolbar = checkResultToolbar;
    this.checkResultText = checkResultText;
    this.checkResultDoneButton = checkResultDoneButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInspectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInspectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_inspection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInspectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.scanPanel;
      LinearLayoutCompat scanPanel = ViewBindings.findChildViewById(rootView, id);
      if (scanPanel == null) {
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

      id = R.id.teamInputPanel;
      LinearLayoutCompat teamInputPanel = ViewBindings.findChildViewById(rootView, id);
      if (teamInputPanel == null) {
        break missingId;
      }

      id = R.id.teamInputToolbar;
      View teamInputToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (teamInputToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding teamInputToolbar = ToolbarIncludeBinding.bind(teamInputToolbarView);

      id = R.id.teamCodeInput;
      EditText teamCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (teamCodeInput == null) {
        break missingId;
      }

      id = R.id.teamCodeSearchButton;
      Button teamCodeSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (teamCodeSearchButton == null) {
        break missingId;
      }

      id = R.id.teamInfoPanel;
      LinearLayoutCompat teamInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (teamInfoPanel == null) {
        break missingId;
      }

      id = R.id.teamInfoToolbar;
      View teamInfoToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (teamInfoToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding teamInfoToolbar = ToolbarIncludeBinding.bind(teamInfoToolbarView);

      id = R.id.teamInfoText;
      TextView teamInfoText = ViewBindings.findChildViewById(rootView, id);
      if (teamInfoText == null) {
        break missingId;
      }

      id = R.id.editTeamButton;
      Button editTeamButton = ViewBindings.findChildViewById(rootView, id);
      if (editTeamButton == null) {
        break missingId;
      }

      id = R.id.checkCarButton;
      Button checkCarButton = ViewBindings.findChildViewById(rootView, id);
      if (checkCarButton == null) {
        break missingId;
      }

      id = R.id.pairPanel;
      LinearLayoutCompat pairPanel = ViewBindings.findChildViewById(rootView, id);
      if (pairPanel == null) {
        break missingId;
      }

      id = R.id.pairToolbar;
      View pairToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (pairToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding pairToolbar = ToolbarIncludeBinding.bind(pairToolbarView);

      id = R.id.pairCodeInput;
      EditText pairCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (pairCodeInput == null) {
        break missingId;
      }

      id = R.id.pairSearchButton;
      Button pairSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (pairSearchButton == null) {
        break missingId;
      }

      id = R.id.pairMessageText;
      TextView pairMessageText = ViewBindings.findChildViewById(rootView, id);
      if (pairMessageText == null) {
        break missingId;
      }

      id = R.id.pairConfirmButton;
      Button pairConfirmButton = ViewBindings.findChildViewById(rootView, id);
      if (pairConfirmButton == null) {
        break missingId;
      }

      id = R.id.checkCarPanel;
      LinearLayoutCompat checkCarPanel = ViewBindings.findChildViewById(rootView, id);
      if (checkCarPanel == null) {
        break missingId;
      }

      id = R.id.checkCarToolbar;
      View checkCarToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (checkCarToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding checkCarToolbar = ToolbarIncludeBinding.bind(checkCarToolbarView);

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.checkResultPanel;
      LinearLayoutCompat checkResultPanel = ViewBindings.findChildViewById(rootView, id);
      if (checkResultPanel == null) {
        break missingId;
      }

      id = R.id.checkResultToolbar;
      View checkResultToolbarView = ViewBindings.findChildViewById(rootView, id);
      if (checkResultToolbarView == null) {
        break missingId;
      }
      ToolbarIncludeBinding checkResultToolbar = ToolbarIncludeBinding.bind(checkResultToolbarView);

      id = R.id.checkResultText;
      TextView checkResultText = ViewBindings.findChildViewById(rootView, id);
      if (checkResultText == null) {
        break missingId;
      }

      id = R.id.checkResultDoneButton;
      Button checkResultDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (checkResultDoneButton == null) {
        break missingId;
      }

      return new FragmentInspectionBinding((LinearLayout) rootView, scanPanel, scanToolbar,
          scannerView, flashSwitch, teamInputPanel, teamInputToolbar, teamCodeInput,
          teamCodeSearchButton, teamInfoPanel, teamInfoToolbar, teamInfoText, editTeamButton,
          checkCarButton, pairPanel, pairToolbar, pairCodeInput, pairSearchButton, pairMessageText,
          pairConfirmButton, checkCarPanel, checkCarToolbar, webView, checkResultPanel,
          checkResultToolbar, checkResultText, checkResultDoneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
