/*
 * Shows a star-rating screen for one work order, where the user can send a rating with an optional
 * comment or skip it, call the service line, or report an address or navigation error in a dialog.
 * The work id, info text and whether a correction was already sent come from the arguments, or
 * else the saved state, in onCreate and are written back in onSaveInstanceState. onViewCreated
 * styles the views and then wires the listeners. A rating runs a CommentTask reported to
 * commentCallback; a correction runs an AddressCorrectionTask reported to SubmitCallback, which
 * reaches the fragment's private fields through the static accessors.
 */
package app.rating;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import app.dialog.MessageDialogBuilder;
import app.dialog.MessageDialogs;

import app.databinding.RatingFormBinding;
import app.databinding.EditButtonBinding;

import app.ui.BaseFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CommentTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import android.os.AsyncTask;

import app.api.PrefsHelper;
import app.api.ShapeStyler;
import app.api.ResourceHelper;

public class RatingFragment extends BaseFragment {
   /**
    * Set by the cast in onAttach, so the host must be a MainActivity; every listener and accessor
    * relies on it.
    */
   private MainActivity activity;
   private RatingFormBinding ratingBinding;
   /**
    * Built in setupCorrectionDialog during onViewCreated and shown by openCorrectionDialog.
    */
   private MessageDialogBuilder correctionDialog;
   private EditButtonBinding correctionBinding;
   private String workId;
   private String info;
   private final int textSize = 17;
   private final int buttonTextSize = 24;
   /**
    * When true, setupViews starts the report-address button disabled and dimmed.
    */
   private boolean correctAddressSent = false;
   /**
    * Keeps the submit label in step with submitRating's two branches: zero stars shows the skip
    * label, any other value the send label.
    */
   android.widget.RatingBar.OnRatingBarChangeListener ratingChangeListener = new android.widget.RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
         String label;
         if (rating == 0.0F) {
            label = "略過評分";
         } else {
            label = "送出";
         }

         RatingFragment.ratingBindingOf(RatingFragment.this).submitButton.setText(label);
      }
   };
   /**
    * Receives the CommentTask outcome; both paths leave the rating screen by popping the back
    * stack.
    */
   TaskCallback commentCallback = new TaskCallback() {
      @Override
      public void onError(Object result, String code, String message, Exception error) {
         RatingFragment.activityOf(RatingFragment.this).popBackStack();
         MessageDialogs.showMessage(RatingFragment.activityOf(RatingFragment.this), "發送失敗", "新增評分單失敗").show();
         // Undoes the dim and disable applied in submitRating so the user can try again.
         RatingFragment.ratingBindingOf(RatingFragment.this).submitButton.setAlpha(1.0F);
         RatingFragment.ratingBindingOf(RatingFragment.this).submitButton.setEnabled(true);
      }

      @Override
      public void onSuccess(Object result) {
         // Removes the same three pending-rating keys that a skipped rating removes.
         PrefsHelper.removePref(RatingFragment.activityOf(RatingFragment.this), PrefsHelper.PREFS_NAME, "rateWorkid");
         PrefsHelper.removePref(RatingFragment.activityOf(RatingFragment.this), PrefsHelper.PREFS_NAME, "rateInfo");
         PrefsHelper.removePref(RatingFragment.activityOf(RatingFragment.this), PrefsHelper.PREFS_NAME, "rateCorrectAddressSent");
         RatingFragment.activityOf(RatingFragment.this).popBackStack();
      }
   };
   android.view.View.OnClickListener submitClickListener = view -> this.submitRating(view);
   android.view.View.OnClickListener callClickListener = new android.view.View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // ACTION_DIAL opens the dialer with the number filled in without placing the call, so no
         // call permission is needed.
         Intent intent = new Intent("android.intent.action.DIAL");
         intent.setData(Uri.parse("tel:5550100"));
         RatingFragment.activityOf(RatingFragment.this).startActivity(intent);
      }
   };

   /**
    * Static accessors let SubmitCallback and the listeners read private fields; each returns null
    * until onAttach, onCreateView or setupCorrectionDialog has set it.
    */
   static MainActivity activityOf(RatingFragment fragment) {
      return fragment.activity;
   }

   static EditButtonBinding correctionBindingOf(RatingFragment fragment) {
      return fragment.correctionBinding;
   }

   static RatingFormBinding ratingBindingOf(RatingFragment fragment) {
      return fragment.ratingBinding;
   }

   static MessageDialogBuilder correctionDialogOf(RatingFragment fragment) {
      return fragment.correctionDialog;
   }

   /**
    * Builds the correction dialog, with the work info as its message and a text field plus send
    * button, each time the view is created.
    */
   private void setupCorrectionDialog() {
      this.correctionDialog = new MessageDialogBuilder(this.activity);
      this.correctionDialog.setTitle("反映地址或導航有誤");
      this.correctionDialog.setMessage(this.info);
      this.correctionDialog.setHeaderVisible(false);
      this.correctionDialog.setCloseButtonVisible(true);
      this.correctionBinding = EditButtonBinding.inflate(this.activity.getLayoutInflater());
      this.correctionDialog.addCustomView(this.correctionBinding.getRoot());
      this.correctionBinding.actionButton.setText("送出");
      this.correctionBinding.actionButton.setOnClickListener(view -> this.submitCorrection(view));
   }

   /**
    * Starts the correction task with the current text, then locks the field and dims the button so
    * no second send starts while one is pending; SubmitCallback later unlocks or repurposes them.
    */
   private void submitCorrection(View view) {
      String content = this.correctionBinding.inputField.getText().toString();
      (new AddressCorrectionTask(this.activity, this.workId, content, new SubmitCallback(this))).execute();
      this.correctionBinding.inputField.setEnabled(false);
      this.correctionBinding.actionButton.setText("發送中");
      this.correctionBinding.actionButton.setEnabled(false);
      this.correctionBinding.actionButton.setAlpha(0.2F);
   }

   private void submitRating(View view) {
      // A zero rating skips the rating and clears the pending rating data
      if (this.ratingBinding.ratingBar.getRating() == 0.0F) {
         this.activity.hideAll();
         PrefsHelper.removePref(this.activity, PrefsHelper.PREFS_NAME, "rateWorkid");
         PrefsHelper.removePref(this.activity, PrefsHelper.PREFS_NAME, "rateInfo");
         PrefsHelper.removePref(this.activity, PrefsHelper.PREFS_NAME, "rateCorrectAddressSent");
      } else {
         // The star value given to CommentTask below is cast to int, so 3.5 stars are sent as 3.
         String comment = this.ratingBinding.commentField.getText().toString();
         // A non-empty comment is wrapped in double braces, e.g. "fine" becomes "{{fine}}"; an
         // empty one is sent as an empty string.
         if (comment.length() != 0) {
            StringBuilder builder = new StringBuilder();
            builder.append("{{");
            builder.append(comment);
            builder.append("}}");
            comment = builder.toString();
         }

         (new CommentTask(this.workId, (int)this.ratingBinding.ratingBar.getRating(), comment, this.commentCallback)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
         // Submit stays disabled until commentCallback reports: onError re-enables it, onSuccess
         // leaves the screen.
         this.ratingBinding.submitButton.setAlpha(0.2F);
         this.ratingBinding.submitButton.setEnabled(false);
      }

   }

   /**
    * Clears earlier text so each opening starts empty; needs the dialog and binding from
    * setupCorrectionDialog.
    */
   private void openCorrectionDialog(View view) {
      this.correctionBinding.inputField.setText("");
      this.correctionDialog.getDialog().show();
   }

   /**
    * Runs after setupViews, so these listeners attach to views that are already styled.
    */
   private void bindListeners() {
      this.ratingBinding.ratingBar.setOnRatingBarChangeListener(this.ratingChangeListener);
      this.ratingBinding.submitButton.setOnClickListener(this.submitClickListener);
      this.ratingBinding.callServiceButton.setOnClickListener(this.callClickListener);
   }

   private void setupViews() {
      // Visibility 4 is View.INVISIBLE, so the header buttons are hidden but keep their space.
      this.ratingBinding.header.backButton.setVisibility(4);
      this.ratingBinding.header.closeButton.setVisibility(4);
      this.ratingBinding.header.titleText.setTextColor(ResourceHelper.getColor(this.activity, 2131099756));
      this.ratingBinding.header.titleText.setText("給予評價");
      // Must run before the report-address listener below, which opens the dialog this creates.
      this.setupCorrectionDialog();
      // Restores the disabled look that SubmitCallback applies after a successful correction.
      if (this.correctAddressSent) {
         this.ratingBinding.reportAddressButton.setBackgroundColor(ResourceHelper.getColor(this.activity, 2131099688));
         this.ratingBinding.reportAddressButton.setAlpha(0.2F);
         this.ratingBinding.reportAddressButton.setEnabled(false);
      }

      this.ratingBinding.reportAddressButton.setOnClickListener(view -> this.openCorrectionDialog(view));
      // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so these text sizes are in dp.
      this.ratingBinding.headingText.setTextSize(1, 28.0F);
      this.ratingBinding.infoText.setTextSize(1, 22.0F);
      this.ratingBinding.infoText.setText(this.info);
      Drawable starsDrawable = ResourceHelper.getDrawable(this.activity, 2131231231);
      this.ratingBinding.ratingBar.setProgressDrawableTiled(starsDrawable);
      this.ratingBinding.ratingPromptText.setTextSize(1, 28.0F);
      this.ratingBinding.headingText.setTextColor(ResourceHelper.getColor(this.activity, 2131099756));
      this.ratingBinding.ratingPromptText.setTextColor(ResourceHelper.getColor(this.activity, 2131099756));
      this.ratingBinding.infoText.setTextColor(ResourceHelper.getColor(this.activity, 2131099822));
      this.ratingBinding.infoText.setTextColor(ResourceHelper.getColor(this.activity, 2131099701));
      ShapeStyler.styleTextViewHex(this.activity, this.ratingBinding.commentField, "#F2F2F2", "#000000", 17, 30, "");
      // The initial skip label matches the zero rating a fresh bar starts at.
      ShapeStyler.styleTextView(this.activity, this.ratingBinding.submitButton, 3, 17, 24, "略過評分");
      ShapeStyler.styleTextViewHex(this.activity, this.ratingBinding.callServiceButton, "#F68A29", "#FFFFFF", 17, 24, "致電客服");
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      this.activity = (MainActivity)context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Arguments take priority over saved state; when both are null the fields keep null and
      // false.
      Bundle arguments = this.getArguments();
      if (arguments != null) {
         this.workId = arguments.getString("workid", "");
         this.info = arguments.getString("info", "");
         this.correctAddressSent = arguments.getBoolean("isCorrectSent", false);
      } else if (savedInstanceState != null) {
         this.workId = savedInstanceState.getString("workid", "");
         this.info = savedInstanceState.getString("info", "");
         this.correctAddressSent = savedInstanceState.getBoolean("isCorrectSent", false);
      }

      // The activity is already set here because onAttach runs before onCreate.
      this.activity.hideBottomBar();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.ratingBinding = RatingFormBinding.inflate(inflater, container, false);
      return this.ratingBinding.getRoot();
   }

   @Override
   public void onResume() {
      super.onResume();
      // Hidden on every resume and shown again in onPause, so the bottom bar returns whenever this
      // screen leaves the foreground.
      this.activity.hideBottomBar();
   }

   @Override
   public void onPause() {
      super.onPause();
      this.activity.showBottomBar();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Uses the same keys onCreate reads back from savedInstanceState.
      outState.putString("workid", this.workId);
      outState.putString("info", this.info);
      outState.putBoolean("isCorrectSent", this.correctAddressSent);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Views are set up before the listeners are bound.
      this.setupViews();
      this.bindListeners();
   }
}
