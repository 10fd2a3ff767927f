/*
 * Builds a non-cancelable dialog for typing an MVPN, using DialogBase's shared layout and helpers.
 * The constructor fills the title, adds an EditText and a show-MVPN CheckBox to the input area,
 * and creates two buttons, back and confirm. Both buttons only dismiss until a caller installs
 * listeners. setOnOkListener replaces the confirm handler so the typed text reaches its listener
 * before dismissing, and setOnCheckedListener forwards the checkbox state as a Boolean. Callers
 * show the dialog through getDialog.
 */
package app.driver;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.ResourceHelper;
import app.api.ShapeStyler;
import app.dialog.DialogBase;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

import org.json.JSONException;

public class MvpnDialog extends DialogBase {
    private Activity activity;
    private Dialog dialog;
    private android.widget.EditText mvpnInput;
    private android.widget.CheckBox showMvpnCheckBox;
    /**
     * Filled by createButtons in buildDialog; index 0 is back and index 1 is confirm, and
     * setOnOkListener depends on that order.
     */
    private ArrayList buttons = new ArrayList();
    private InputResultListener inputListener;
    private InputResultListener confirmListener;

    public MvpnDialog(Activity activity) {
        this.activity = activity;
        try {
            // Must run here, because every setter dereferences the views this call creates.
            this.buildDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void confirmInput(InputResultListener listener, View v) {
        // Reads the text at click time, so the listener gets whatever is typed at that moment,
        // which may be an empty string.
        listener.onResult(this.mvpnInput.getText().toString());
        this.dialog.dismiss();
    }

    private Dialog buildDialog() throws JSONException {
        Dialog dialog = createSimpleDialog(activity);
        this.dialog = dialog;
        dialog.setCancelable(false);

        // The message text is hidden and the input area is shown in its place, so the new views go
        // into the input area.
        TextView titleView = dialog.findViewById(R.id.taxi_option_dialog_title);
        TextView messageView = dialog.findViewById(R.id.taxi_option_dialog_message);
        View divider = dialog.findViewById(R.id.sperator_line);
        LinearLayout buttonLayout = dialog.findViewById(R.id.taxi_option_dialog_button_area);
        LinearLayout inputContainer = dialog.findViewById(R.id.taxi_option_dialog_message_input_area);

        titleView.setVisibility(View.VISIBLE);
        titleView.setText("輸入MVPN");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        messageView.setVisibility(View.GONE);
        inputContainer.setVisibility(View.VISIBLE);

 
        mvpnInput = new EditText(activity);
        // EditText設定
        mvpnInput.setHint("輸入MVPN");
        mvpnInput.setHintTextColor(Color.parseColor("#808080"));
        mvpnInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        mvpnInput.setGravity(Gravity.CENTER);
        mvpnInput.setTextColor(Color.parseColor("#000000"));
        mvpnInput.setPadding(20, 20, 20, 20);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(20, 20, 20, 20);
        mvpnInput.setLayoutParams(params);
        ShapeStyler.styleTextViewHex(activity, mvpnInput, "#F2F2F2", "#000000", Gravity.CENTER, 20, "");

        // 將輸入框添加到容器中
        inputContainer.addView(mvpnInput);

        // CheckBox設定
        showMvpnCheckBox = new CheckBox(activity);
        showMvpnCheckBox.setText("顯示MVPN");
        showMvpnCheckBox.setTextColor(ResourceHelper.getColor(activity, R.color.black));
        // Starts checked, so the box reports true until the user clears it.
        showMvpnCheckBox.setChecked(true);
        inputContainer.addView(showMvpnCheckBox);

 
        setOrientation(buttonLayout, 1);
        buttonLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        // The second orientation call is the one that counts, because addViewsWithDividers reads
        // the layout's orientation after it.
        setOrientation(buttonLayout, 0);
        createButtons(activity, buttons, 2, 0);
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        setTextWithColor((TextView) buttons.get(0), "返回", accentColor);
        setTextWithColor((TextView) buttons.get(1), "確認", accentColor);
        ((TextView) buttons.get(0)).setOnClickListener(v -> this.onCancelClick(v));
        ((TextView) buttons.get(1)).setOnClickListener(v -> this.onOkClick(v));
        dialog.setCancelable(false);
        setKeyDismissListener(dialog);
        return dialog;
    }

    private void onCancelClick(View v) {
        this.dialog.dismiss();
    }

    private void onOkClick(View v) {
        this.dialog.dismiss();
    }

    /**
     * Boxes isChecked so it fits the Object-typed InputResultListener.
     */
    private static void onCheckChanged(InputResultListener listener, CompoundButton button, boolean isChecked) {
        listener.onResult(Boolean.valueOf(isChecked));
    }


    public void setShowMvpn(boolean isShow) {
        // GONE removes the box from the layout instead of leaving a blank space.
        this.showMvpnCheckBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    public void setOnCheckedListener(InputResultListener listener) {
        // Replaces any earlier listener on the box; each change of state is delivered as a
        // Boolean.
        this.showMvpnCheckBox.setOnCheckedChangeListener((button, isChecked) -> onCheckChanged(listener, button, isChecked));
    }


    public void setOnOkListener(InputResultListener listener) {
        ((TextView) this.buttons.get(1)).setOnClickListener(v -> this.confirmInput(listener, v));
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    /**
     * One listener type serves both the text and the checkbox, so a receiver casts value to String
     * or to Boolean as fits.
     */
    public interface InputResultListener {
        void onResult(Object value);
    }
}
