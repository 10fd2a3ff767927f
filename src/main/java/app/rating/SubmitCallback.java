/*
 * Reacts to the outcome of the address-correction task started from RatingFragment, reaching the
 * fragment's correction binding, rating binding and activity through its static accessors. On
 * failure it re-enables the input and button, labels the button resend and shows a send-failed
 * line so the user can try again. On success it turns the send button into a close button, shows a
 * thank-you line, disables the report-address button and stores the sent flag in prefs.
 */
package app.rating;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import android.view.View;

import app.api.PrefsHelper;
import app.api.ResourceHelper;

class SubmitCallback implements TaskCallback {
   /**
    * The fragment whose views these callbacks update; its bindings must still exist when the task
    * finishes.
    */
   final RatingFragment fragment;

   SubmitCallback(RatingFragment fragment) {
      this.fragment = fragment;
   }

   private void closeDialog(View view) {
      RatingFragment.correctionDialogOf(this.fragment).getDialog().dismiss();
   }

   @Override
   public void onFail(String message) {
      RatingFragment.correctionBindingOf(this.fragment).inputField.setEnabled(true);
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setEnabled(true);
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setAlpha(1.0F);
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setBackgroundColor(ResourceHelper.getColor(RatingFragment.activityOf(this.fragment), 2131099689));
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setText("重新發送");
      RatingFragment.correctionBindingOf(this.fragment).statusText.setText("送出失敗");
      // Visibility 0 is View.VISIBLE, revealing the status line.
      RatingFragment.correctionBindingOf(this.fragment).statusText.setVisibility(0);
      RatingFragment.correctionBindingOf(this.fragment).statusText.setTextColor(ResourceHelper.getColor(RatingFragment.activityOf(this.fragment), 2131099690));
   }

   public void onSubmitSuccess(Void result) {
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setEnabled(true);
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setAlpha(1.0F);
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setBackgroundColor(ResourceHelper.getColor(RatingFragment.activityOf(this.fragment), 2131099688));
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setText("關閉");
      // Replaces the send handler, so the next tap only dismisses the dialog; the text field stays
      // disabled.
      RatingFragment.correctionBindingOf(this.fragment).actionButton.setOnClickListener(view -> this.closeDialog(view));
      RatingFragment.correctionBindingOf(this.fragment).statusText.setText("已送出！感謝你");
      RatingFragment.correctionBindingOf(this.fragment).statusText.setVisibility(0);
      RatingFragment.correctionBindingOf(this.fragment).statusText.setTextColor(ResourceHelper.getColor(RatingFragment.activityOf(this.fragment), 2131099687));
      RatingFragment.ratingBindingOf(this.fragment).reportAddressButton.setBackgroundColor(ResourceHelper.getColor(RatingFragment.activityOf(this.fragment), 2131099688));
      RatingFragment.ratingBindingOf(this.fragment).reportAddressButton.setAlpha(0.2F);
      RatingFragment.ratingBindingOf(this.fragment).reportAddressButton.setEnabled(false);
      // Stored under the same key RatingFragment removes once the rating is submitted or skipped.
      PrefsHelper.putBoolean(RatingFragment.activityOf(this.fragment), PrefsHelper.PREFS_NAME, "rateCorrectAddressSent", true);
   }

   @Override
   public void onSuccess(Object result) {
      // AddressCorrectionTask always passes null here, and casting null to Void cannot fail.
      this.onSubmitSuccess((Void)result);
   }
}
