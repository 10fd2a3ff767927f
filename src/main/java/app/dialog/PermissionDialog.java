/*
 * Shows a dialog telling the user which permissions are missing, with a button that opens an app
 * settings page. The constructor builds the window, looks up the title, message and three button
 * views, and passes the dialog through AlertDialogHelper.apply. It then fills the text, and only
 * the primary button stays visible. If setRequestCode is called before the tap, the settings
 * launch reports back through the activity's result callback.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.R;

public class PermissionDialog {
	
	boolean	hasLocationPermission;
	boolean	hasAudioPermission;
	Activity activity;
	
	Dialog		dialog;
	TextView	titleView;
	TextView	messageView;
	TextView	primaryButton;
	TextView	secondaryButton;
	TextView	tertiaryButton;
	
	public PermissionDialog(Activity activity, boolean hasLocationPermission,
							boolean	hasAudioPermission) {
		this.activity = activity;
		this.hasLocationPermission = hasLocationPermission;
		this.hasAudioPermission = hasAudioPermission;

		dialog = new Dialog(activity, R.style.TransparentDialog);
		dialog.setContentView(R.layout.dialog_message);
		applyDialogWindow(dialog);
		
		// The views are looked up before the dialog goes through AlertDialogHelper.apply. The
		// returned instance is the one that show and the settings button dismiss.
		titleView = (TextView)dialog.findViewById(R.id.title_dialog);
		messageView = (TextView)dialog.findViewById(R.id.TextMessage);
		primaryButton = (TextView)dialog.findViewById(R.id.PrimaryButton);
		secondaryButton = (TextView)dialog.findViewById(R.id.secondaryButton);
		tertiaryButton = (TextView)dialog.findViewById(R.id.tertiaryButton);

		dialog = AlertDialogHelper.apply(dialog);
		// Instance field initializers, including settingsClickListener and requestCode, run before
		// this body, so the listener is non-null when populate binds it.
		populate();
	}
	
	/**
	 * Picks the text from the two flags: both missing names both permissions, one missing names
	 * that one, and when both are granted it falls back to the location text.
	 */
	private String	permissionMessage(boolean hasLocationPermission,
									  boolean hasAudioPermission) {
		
		if (!hasLocationPermission && !hasAudioPermission) {
			return "定位和錄音權限";
		} else if (!hasLocationPermission && hasAudioPermission) {
			return "定位權限";
		} else if (hasLocationPermission && !hasAudioPermission) {
			return "錄音權限";
		} else {
			return "定位權限";
		}
	}
	
	/**
	 * An empty title hides the button, but the text and listener are still applied. A null title
	 * throws on equals.
	 */
	private	void button(TextView button, String title,
						View.OnClickListener listener) {
		if (title.equals(""))
			button.setVisibility(View.GONE);
		button.setText(title);
		button.setOnClickListener(listener);
		button.setTextColor(Color.parseColor("#007AFF"));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}
	
	private void	message(TextView messageView, String message) {
		if (message.equals("")) {
			messageView.setVisibility(View.GONE);
			return;
		}
		messageView.setText(message);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	}
	
	private void	title(TextView titleView, String title) {
		titleView.setText(title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
	}
	
	private void	populate() {
		title(titleView, "請求權限");
		
		String permission = this.permissionMessage(this.hasLocationPermission,
				this.hasAudioPermission);
		message(messageView, "應用程式需要" + permission + "\n請前往設定頁面進行設定");
		
		button(primaryButton, "前往", settingsClickListener);
		button(secondaryButton, "", null);
		button(tertiaryButton, "", null);
	}
	
	View.OnClickListener    settingsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent  intent = new Intent();
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// Opens the details page for a hard-coded package name rather than one read from the
			// activity.
			Uri uri = Uri.fromParts("package", "com.hostar.onetaxi", null);
			intent.setData(uri);
			
			// With the default code 0, a plain start is used. Any other value starts for result,
			// so the activity receives that code back.
			if (requestCode == 0) {
				activity.startActivity(intent);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
			dialog.dismiss();
		}
	};
	
	protected void applyDialogWindow(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(0));
		
		WindowManager.LayoutParams layoutParams =
				window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(layoutParams);
	}
	
	int	requestCode = 0;
	
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	
	public	void	show() {
		dialog.show();
	}

}
