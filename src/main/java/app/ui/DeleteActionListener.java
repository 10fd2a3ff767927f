package app.ui;

import app.dialog.DialogBase;

import app.task.DeleteItemTask;

import app.model.FragmentArgs;

/**
 * Delete choice. It shows the loading dialog before starting the task, and DeleteResultCallback
 * dismisses it on both success and failure.
 */
class DeleteActionListener implements DialogBase.Callback {
   final ItemClickListener itemClickListener;

   DeleteActionListener(ItemClickListener itemClickListener, FragmentArgs args) {
      this.itemClickListener = itemClickListener;
   }

   @Override
   public void onAction() {
      RoomDetailFragment.getLoadingDialog(this.itemClickListener.fragment).show();
      (new DeleteItemTask((FragmentArgs)null, new DeleteResultCallback(this))).start();
   }
}
