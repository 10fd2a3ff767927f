/*
 * Handles the edit choice of an item's menu by having the owning RoomDetailFragment open another
 * fragment, which also marks its list for reload on resume.
 */
package app.ui;

import app.dialog.DialogBase;

import app.model.FragmentArgs;

class EditActionListener implements DialogBase.Callback {
    final ItemClickListener itemClickListener;
    final FragmentArgs args;

    EditActionListener(ItemClickListener itemClickListener, FragmentArgs args) {
        this.itemClickListener = itemClickListener;
        this.args = args;
    }

    @Override
    public void onAction() {
        RoomDetailFragment.openFragment(itemClickListener.fragment, args);
    }
}
