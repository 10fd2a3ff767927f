package app.ui;

import app.widget.ListItem;

/**
 * A pick list's outcome: the item picked, or back without a pick.
 */
public interface ItemPicker {
    interface PickListener {
        void onPick(ListItem item);

        void onBack();
    }
}
