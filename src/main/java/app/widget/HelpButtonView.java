package app.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The round help button of the main screen: it floats over the content at the right edge, above
 * the bottom bar. MainActivity arms it with a page's help data.
 */
public class HelpButtonView extends AppCompatTextView {
    private final Activity activity;

    public HelpButtonView(Activity activity) {
        super(activity);
        this.activity = activity;
        setText("?");
        setTextSize(20);
        setGravity(Gravity.CENTER);
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Adds the button to the activity's content view.
     */
    public void load() {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
        params.setMargins(0, 0, size / 4, size * 2);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this, params);
    }
}
