/*
 * Reports the end of a delete task to the user: on success or failure it shows a message dialog,
 * then dismisses the loading dialog that DeleteActionListener showed before starting the task.
 */
package app.ui;

import app.api.FilterableAdapter;
import app.dialog.MessageDialogs;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

class DeleteResultCallback implements CallbackTask.Listener {
   final DeleteActionListener deleteActionListener;

   DeleteResultCallback(DeleteActionListener deleteActionListener) {
      this.deleteActionListener = deleteActionListener;
   }

   public void onDeleteSuccess(Boolean aBoolean) {
      MessageDialogs.showMessage(this.deleteActionListener.itemClickListener.fragment.requireContext(), "提示", "刪除成功").show();
      FilterableAdapter adapter = RoomDetailFragment.getAdapter(this.deleteActionListener.itemClickListener.fragment);
      adapter.removeItem(null);
      // Dismissing last keeps the loading dialog up until the success message and list update have
      // been issued.
      RoomDetailFragment.getLoadingDialog(this.deleteActionListener.itemClickListener.fragment).dismiss();
   }

   @Override
   public void onSuccess(Object result) {
      // The task's result arrives untyped and is cast to Boolean here, so a result of any other
      // type throws ClassCastException before the success path runs.
      this.onDeleteSuccess((Boolean)result);
   }

   @Override
   public void onFail(String errorMessage) {
      MessageDialogs.showMessage(this.deleteActionListener.itemClickListener.fragment.requireContext(), "錯誤提示", errorMessage).show();
      RoomDetailFragment.getLoadingDialog(this.deleteActionListener.itemClickListener.fragment).dismiss();
   }
}
