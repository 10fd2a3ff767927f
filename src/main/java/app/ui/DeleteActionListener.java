/*
 * Handles the delete choice of an item's menu: it shows the fragment's loading dialog, then starts
 * a DeleteItemTask whose result goes to a DeleteResultCallback that keeps this listener to reach
 * the fragment.
 */
package app.ui;

import app.dialog.DialogBase;

import app.task.DeleteItemTask;

import app.model.FragmentArgs;

class DeleteActionListener implements DialogBase.Callback {
   final ItemClickListener itemClickListener;
   final FragmentArgs args;

   DeleteActionListener(ItemClickListener itemClickListener, FragmentArgs args) {
      this.itemClickListener = itemClickListener;
      this.args = args;
   }

   @Override
   public void onAction() {
      RoomDetailFragment.getLoadingDialog(this.itemClickListener.fragment).show();
      (new DeleteItemTask(this.args, new DeleteResultCallback(this))).start();
   }
}
