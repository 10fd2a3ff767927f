/*
 * Builds a dialog from the shared alert layout and lets callers fill in a title, a message, extra
 * content views and any number of buttons before showing it. The constructor looks up every view
 * once and hides the title and message, so each stays hidden until its setter runs. Buttons are
 * kept in a list in the order they were added. addButton and setMode both work out the container
 * orientation from the mode and the button count, and addButton also clears and refills the
 * container. A button click goes to the caller's listener together with the dialog, while the
 * close button only dismisses.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DisplayDensity;
import app.api.ResourceHelper;

import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;

public class ButtonDialog extends DialogBase {

    private TextView closeBtn;
    private Mode mode;
    /**
     * Added button views, in the order they were added. addButton rebuilds the container from this
     * list, not from the container's children.
     */
    private final ArrayList buttons;
    private final Context context;
    private final Dialog dialog;
    private final LinearLayout contentLayout;
    private final LinearLayout buttonContainer;

    private final TextView titleView;

    private final TextView messageView;

    public ButtonDialog(Context context) {
        this.mode = Mode.MODE_DEFAULT;
        this.buttons = new ArrayList();
        this.context = context;

        // 建立dialog
        this.dialog = createDialog(context);

        // 取得內容區塊裡
        this.titleView = this.dialog.findViewById(R.id.titleTxtId);

        this.messageView = this.dialog.findViewById(R.id.messageTxtId);

        this.buttonContainer = this.dialog.findViewById(R.id.dialog_buttons_linear);
        this.buttonContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.contentLayout = this.dialog.findViewById(R.id.contentView_buttonDialog);

        DialogBase.setOrientation(buttonContainer, LinearLayout.HORIZONTAL);

        // Title and message start hidden; setTitle and setMessage make them visible.
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);

        // 取得close按鈕.
        this.closeBtn = this.dialog.findViewById(R.id.close_view_btn);

        // 綁定事件, 關閉dialog
        var self = this;
        // The close button only dismisses, and no button listener is notified.
        this.closeBtn.setOnClickListener(v -> {
            self.onCloseClick(v);
        });
    }

    private void onCloseClick(View v) {
        // 不改變結果, 直接關閉
        this.dialog.dismiss();
    }


    /**
     * Makes a centered 24 sp label with a transparent background in the given color. Vertical
     * padding is 20 dp converted to pixels, e.g. 40 px at density 2.0.
     */
    public static TextView createTextView(Context context, String txt, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        view.setText(txt);
        view.setTextColor(color);
        view.setBackgroundColor(Color.parseColor("#00000000"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

        int t = (int) (20 * DisplayDensity.getDensity());

        view.setPadding(0, t, 0, t);
        return view;
    }


    /**
     * 按鈕點擊時要呼叫的方法.
     */
    public interface OnButtonClickListener {
        /**
         * Receives the owning dialog so the listener can dismiss it, because a button click does
         * not dismiss the dialog on its own.
         */
        void onClick(Dialog dialog, View view);
    }

    /**
     * 通知點擊項目.
     */
    private void notifyButtonClick(OnButtonClickListener listener, View v) {
        // With a null listener the button is still clickable but does nothing.
        if (listener != null)
            listener.onClick(this.dialog, v);
    }

    public void setCloseVisible(boolean isVisible) {
        // 設置close btn
        this.dialog.findViewById(R.id.close_view_btn).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public enum Mode {
        MODE_DEFAULT, MODE_VERTICAL, MODE_HORIZONTAL
    }

    /**
     * 安排按鈕的方式.
     * 1. MODE_DEFAULT 如果按鈕數量超過2 , 則會用垂直方式排列. 否則會用水平方式排列.
     * 2. MODE_VERTICAL 按鈕只能採用垂直方式排列.
     * 3. MODE_HORIZONTAL 按鈕只能採用水平方式排列.
     *
     * @param mode
     */
    public void setMode(Mode mode) {
        // Only orientation and layout params change here; padding and text size stay as addButton
        // set them. Example: three buttons in MODE_DEFAULT go vertical, two stay horizontal, and
        // MODE_HORIZONTAL keeps any count horizontal.
        this.mode = mode;

        var orientation = LinearLayout.HORIZONTAL;
        if ((this.buttons.size() > 2 && this.mode.equals(Mode.MODE_DEFAULT)) || this.mode.equals(Mode.MODE_VERTICAL))
            orientation = LinearLayout.VERTICAL;

        this.buttonContainer.setOrientation(orientation);
        // 調整按鈕的layoutParam
        for (int i = 0; i < this.buttons.size(); i++) {
            var view = (View) this.buttons.get(i);
            if (orientation != LinearLayout.HORIZONTAL) {
                // Vertical rows fill the width. Horizontal buttons get zero width with weight 1 so
                // they share the row equally.
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    public void setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        // When true, a back-key listener is also installed so that the back key dismisses the
        // dialog.
        DialogBase.setKeyDismissListenerIf(this.dialog, cancelable);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
        this.messageView.setTextColor(ResourceHelper.getColor(this.context, R.color.tx));
        // Each call resets the size to 16 sp, so setMessageTextSize must come after setMessage to
        // take effect.
        this.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.messageView.setVisibility(View.VISIBLE);
    }

    public void setMessageTextSize(int unit, float size) {
        this.messageView.setTextSize(unit, size);
    }

    public void addContentView(View view) {
        this.contentLayout.addView(view);
        // The content area becomes visible once any view is added, and views stack in call order.
        this.contentLayout.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
        // Resets the size to 24 sp, so call setTitleTextSize afterwards if another size is wanted.
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        this.titleView.setVisibility(View.VISIBLE);
    }

    public void setTitleTextSize(int unit, float size) {
        this.titleView.setTextSize(unit, size);
    }

    public void show2() {
        getDialog().show();
    }

    public void setExtraButtonVisible(boolean isVisible) {
        // Looks the view up by id on every call.
        this.dialog.findViewById(R.id.extra_btn).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 新增一個按鈕, 並且設置按鈕的事件.
     *
     * @param view
     * @param listener
     */
    public void addButton(View view, OnButtonClickListener listener) {
        var self = this;
        // Each button keeps its own listener, which may be null.
        view.setOnClickListener(v -> {
            self.notifyButtonClick(listener, v);
        });

        this.buttons.add(view);

        var orientation = LinearLayout.HORIZONTAL;
        if ((this.buttons.size() > 2 && this.mode.equals(Mode.MODE_DEFAULT)) || this.mode.equals(Mode.MODE_VERTICAL))
            orientation = LinearLayout.VERTICAL;

        this.buttonContainer.setOrientation(orientation);
        // A single LayoutParams instance is shared by every button in this pass.
        var viewLayout = orientation != LinearLayout.HORIZONTAL
                ?
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // 清除所有按鈕
        this.buttonContainer.removeAllViews();
        // 調整按鈕的layoutParam
        for (int i = 0; i < this.buttons.size(); i++) {
            this.buttonContainer.addView((View) this.buttons.get(i));
            // 設置layoutParams
            ((View) this.buttons.get(i)).setLayoutParams(viewLayout);

            // 設置文字大小
            if (this.buttons.get(i) instanceof TextView) {
                ((TextView) this.buttons.get(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            // 20 dp of vertical padding in pixels, e.g. 60 px at density 3.0. This replaces any
            // padding the caller set.
            int t = (int) (20 * DisplayDensity.getDensity());
            ((View) this.buttons.get(i)).setPadding(0, t, 0, t);
        }
    }

    public TextView getCloseButton() {
        return closeBtn;
    }

    public Dialog getDialog() {
        return this.dialog;
    }
    public TextView getActionButton(){
        return this.dialog.findViewById(R.id.actionBtn);
    }
}
