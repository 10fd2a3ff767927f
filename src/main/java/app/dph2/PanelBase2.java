/*
 * Base for panels that expose an inflated root view and redraw on refresh().
 */
package app.dph2;

import android.view.View;

public abstract class PanelBase2 {
    protected View rootView;

    public View getRootView() {
        return rootView;
    }

    public abstract void refresh();
}
