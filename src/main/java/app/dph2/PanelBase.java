/*
 * Base for panels that expose one root view and redraw it in update().
 */
package app.dph2;

import android.view.View;

public abstract class PanelBase {
    protected View view;

    public View getView() {
        return view;
    }

    public abstract void update();
}
