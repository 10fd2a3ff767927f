/*
 * Opens the system messaging app with a number and message filled in, or falls back to a dialog
 * when no app can handle it.
 */
package app.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

import app.dialog.DialogFactory;

/**
 * Sends SMS using the system messaging app, or shows a dialog when none is available.
 */
public abstract class SmsLauncher
{
	public static void sendSms(Activity context, String phoneNumber, String message, int requestCode) {
		sendSmsOrDialog(context, phoneNumber, message, requestCode, "", null);
	}
	public static void sendSmsOrDialog(Activity context, String phoneNumber, String message, int requestCode, String note, DialogFactory.ConfirmListener listener) {
		// The smsto: URI carries the recipient, and "sms_body" pre-fills the message text.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		sendIntent.putExtra("sms_body", message);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(sendIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// An empty match list means no installed app handles smsto:, so the dialog from
		// DialogFactory is shown instead.
		boolean isIntentSafe = activities.size() != 0;
		if (!isIntentSafe) {
			DialogFactory.createDialog(context, phoneNumber, message, note, listener).show();
		} else{
			// The result is delivered to the Activity's onActivityResult with this requestCode.
			context.startActivityForResult(sendIntent, requestCode);
		}
	}
}
