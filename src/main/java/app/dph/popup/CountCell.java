package app.dph.popup;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell showing a time-limit text. A value with "分鐘" or "搶答倒數" is split into a number and a
 * unit; any other text is shown whole.
 */
public class CountCell {
    Activity activity;
    View rootView;
    String text;
    int style;
    LinearLayout container;
    TextView valueView;
    TextView unitView;

    CountCell(Activity activity, LinearLayout parentView, String text, int style) {
        this.activity = activity;
        this.text = text;
        this.style = style;
        rootView = View.inflate(activity, 2131493175, null);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // The parent is emptied first, so each parent holds exactly one cell.
        parentView.removeAllViews();
        parentView.addView(rootView);
        bindViews();
        refresh();
    }

    /**
     * A length of -1 (countdown text) always takes a "< 3" branch. Any style other than 0 or 1
     * takes the last branch.
     */
    private void applyBackground(LinearLayout container, int style, int length) {
        if (style == 0 && length >= 3) {
            container.setBackgroundResource(2131231225);
        } else if (style == 1 && length >= 3) {
            container.setBackgroundResource(2131231226);
        } else if (style == 0 && length < 3) {
            container.setBackgroundResource(2131231222);
        } else if (style == 1 && length < 3) {
            container.setBackgroundResource(2131231224);
        } else {
            container.setBackgroundResource(2131231223);
        }
    }

    void bindViews() {
        valueView = this.rootView.findViewById(2131297622);
        unitView = this.rootView.findViewById(2131297771);
        container = this.rootView.findViewById(2131297003);
    }

    boolean hasCountdown(String text) {
        return text.contains("分鐘") || text.contains("搶答倒數");
    }

    void refreshContainer() {
        // Empty text hides the container but keeps its space. updateValue and updateUnit still run
        // afterwards.
        if (text.equals("")) {
            container.setVisibility(4);
            return;
        }
        container.setVisibility(0);
        if (hasCountdown(text)) {
            applyBackground(container, style, -1);
        } else {
            applyBackground(container, style, text.length());
        }
    }

    void updateValue() {
        // "分鐘" is checked first, so text containing both markers is treated as minutes. For
        // example, "10分鐘" shows 10 with the unit 分鐘.
        if (text.contains("分鐘")) {
            valueView.setText(text.substring(0, text.indexOf("分鐘")));
            valueView.setTextSize(2, 30);
            // 81 is BOTTOM|CENTER_HORIZONTAL and 17 is CENTER.
            valueView.setGravity(81);
        } else if (text.contains("搶答倒數")) {
            valueView.setText(text.substring(0, text.indexOf("搶答倒數")));
            valueView.setTextSize(2, 24);
            valueView.setGravity(81);
        } else {
            valueView.setText(this.text);
            valueView.setGravity(17);
        }
    }

    public void setOnClick(View.OnClickListener listener) {
        container.setOnClickListener(listener);
    }

    void updateUnit() {
        if (text.contains("分鐘")) {
            unitView.setText("分鐘");
        } else if (text.contains("搶答倒數")) {
            unitView.setText("搶答倒數");
        } else {
            // Once hidden, the unit view is never shown again by this class.
            unitView.setVisibility(8);
        }
        unitView.setTextSize(2, 16);
        // 49 is TOP|CENTER_HORIZONTAL.
        unitView.setGravity(49);
    }

    void refresh() {
        refreshContainer();
        updateValue();
        updateUnit();
    }
}
