/*
 * Callback for a tapped menu entry, given its view, position and item.
 */
package app.home;

import android.view.View;

public interface OnMenuItemClickListener {
    void onItemClick(View itemView, int position, Object menuItem);
}
