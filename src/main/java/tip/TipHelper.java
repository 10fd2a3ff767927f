package tip;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small tip laid over the top corner of an activity's content: a layout inflated there, bound by
 * the caller, and removed again with dismiss(activity). One tip at a time per activity.
 */
public class TipHelper {
    public interface Binder {
        void bind(View tipView);
    }

    private static final int TIP_ID = View.generateViewId();

    private final Activity activity;
    private int layout;
    private Binder binder;
    private int offsetDp;
    private boolean arrow;
    private boolean animated;

    private TipHelper(Activity activity) {
        this.activity = activity;
    }

    public static TipHelper create(Activity activity) {
        return new TipHelper(activity);
    }

    public TipHelper layout(int layout) {
        this.layout = layout;
        return this;
    }

    public TipHelper onClick(Binder binder) {
        this.binder = binder;
        return this;
    }

    /** The distance from the top of the content, in dp. */
    public TipHelper offset(int offsetDp) {
        this.offsetDp = offsetDp;
        return this;
    }

    public TipHelper arrow(boolean arrow) {
        this.arrow = arrow;
        return this;
    }

    public TipHelper animated(boolean animated) {
        this.animated = animated;
        return this;
    }

    public View show() {
        dismiss(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        View tip = activity.getLayoutInflater().inflate(layout, content, false);
        tip.setId(TIP_ID);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        params.topMargin = (int) (offsetDp * activity.getResources().getDisplayMetrics().density);
        content.addView(tip, params);
        if (binder != null) {
            binder.bind(tip);
        }
        return tip;
    }

    public static void dismiss(Activity activity) {
        View tip = activity.findViewById(TIP_ID);
        if (tip != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
        }
    }
}
