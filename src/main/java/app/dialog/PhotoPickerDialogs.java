/*
 * Shows a three-button picker (camera, gallery, cancel) for a document photo, and uploads a chosen
 * image. Clicks hand off to ActivityResultLaunchers supplied by the caller, which handle the
 * results. The camera path writes into a fixed temp file in the app's files directory, exposed
 * through FileProvider. The gallery path deletes that file first. uploadFileIfPresent sends a file
 * through UploadImageTask and reports progress codes to an UploadCallback.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.UploadImageTask;

import androidx.activity.result.ActivityResultLauncher;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PhotoPickerDialogs extends DialogBase {
    /**
     * Shared by getTempPhotoUri and deleteTempPhoto so the camera target and the file removed on
     * the gallery path are the same file.
     */
    private static final String TEMP_FILE_NAME = "temp.jpg";

    /**
     * The view argument is unused; it exists so the method fits the click-listener lambda shape.
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The gallery button launches the picker through galleryLauncher; the dialog is dismissed
     * after launching.
     */
    private static void bindGalleryButton(final Dialog dialog, final Activity activity, final TextView button, final ActivityResultLauncher galleryLauncher) {
        setTextWithColor(button, "相冊", accentColor);
        button.setOnClickListener(clickedView -> onGalleryClicked(activity, galleryLauncher, dialog, clickedView));
    }

    /**
     * A missing file is a no-op; a failed delete is only logged, and the flow continues either
     * way.
     */
    private static void deleteTempPhoto(Activity activity) {
        String baseDir = activity.getFilesDir().toString();
        File file = new File(baseDir, TEMP_FILE_NAME);
        if (file.exists()) {
            if (file.delete()) {
                Log.d("REMOVE_TEMP_FILE", "Result: ok");
            } else {
                Log.d("REMOVE_TEMP_FILE", "Result: failed");
            }
        }
    }

    /**
     * Both launchers are passed through because the click decides at that moment whether to ask
     * for permission or open the camera.
     */
    private static void bindCameraButton(Dialog dialog, Activity activity, TextView button, ActivityResultLauncher permissionLauncher, ActivityResultLauncher cameraLauncher) {
        setTextWithColor(button, "拍照", accentColor);
        button.setOnClickListener(clickedView -> onCameraClicked(activity, cameraLauncher, permissionLauncher, dialog, clickedView));
    }

    private static boolean hasCameraPermission(Activity activity) {
        return androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Cancel uses dangerColor to set it apart from the two accent-colored actions.
     */
    private static void bindCancelButton(final Dialog dialog, TextView button) {
        setTextWithColor(button, "取消", dangerColor);
        button.setOnClickListener(clickedView -> dismissDialog(dialog, clickedView));
    }

    private static void fillPickerText(TextView titleView, String title, TextView hintView, String requirement) {
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(Color.parseColor("#000000"));
        hintView.setText(requirement);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        hintView.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * docKey must be non-null; any key other than the three listed yields an empty hint under the
     * title.
     */
    private static String getDocumentTitle(String docKey) {
        if (docKey.equals("drvLicense")) {
            return "職業小型車駕照";
        } else if (docKey.equals("profLicense")) {
            return "計程車駕駛人職業登記";
        } else if (docKey.equals("carLicense")) {
            return "汽車行照";
        }
        return "";
    }

    /**
     * Reports code 1 for docType before the upload starts. When the task returns, a second code is
     * reported only if the result is a JSON object whose state is "OK"; for example
     * {"state":"OK","code":3} leads to onCodeReceived(docType, 3). Empty results, other states and
     * parse errors report nothing further.
     */
    private static void uploadFile(Context context, File imageFile, String docType, String url, UploadCallback callback) {
        callback.onCodeReceived(docType, 1);
        new UploadImageTask(context, imageFile, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The task's result is expected to be a String; any other type fails at this cast.
                String resultString = (String) result;
                if (resultString.equals("")) {
                    return;
                }

                try {
                    JSONObject uploadResult = new JSONObject(resultString);
                    if (uploadResult.getString("state").equals("OK")) {
                        callback.onCodeReceived(docType, uploadResult.getInt("code"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute(new String[]{url, "0", docType});
    }

    /**
     * A null file means nothing was captured or picked, so no upload and no callback happen.
     */
    public static void uploadFileIfPresent(Context context, File imageFile, String docType, String url, UploadCallback callback) {
        if (imageFile != null) {
            uploadFile(context, imageFile, docType, url, callback);
        }
    }

    private static void onGalleryClicked(Activity activity, ActivityResultLauncher galleryLauncher, Dialog dialog, View view) {
        deleteTempPhoto(activity);
        galleryLauncher.launch(new String[]{"image/*"});
        dialog.dismiss();
    }

    private static Uri getTempPhotoUri(Activity activity) {
        String baseDir = activity.getFilesDir().toString();
        File file = new File(baseDir, TEMP_FILE_NAME); // no subfolder here
        // The authority is the package name plus ".provider", and it must match a FileProvider
        // entry whose paths cover the root of getFilesDir(), or getUriForFile throws.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    /**
     * Without camera permission, this click only requests it and does not open the camera. Any
     * follow-up after a grant is up to the permission launcher's own callback. The dialog closes
     * in both cases.
     */
    private static void onCameraClicked(Activity activity, ActivityResultLauncher cameraLauncher, ActivityResultLauncher permissionLauncher, Dialog dialog, View view) {
        if (hasCameraPermission(activity)) {
            cameraLauncher.launch(getTempPhotoUri(activity));
        } else {
            permissionLauncher.launch(Manifest.permission.CAMERA);
        }
        dialog.dismiss();
    }

    public static Dialog showPhotoPicker(Activity activity, ActivityResultLauncher permissionLauncher, ActivityResultLauncher cameraLauncher, ActivityResultLauncher galleryLauncher, String docKey) {
        Dialog dialog = createSimpleDialog(activity);
        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView hintView = (TextView) dialog.findViewById(R.id.msg);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);
        setOrientation(buttonLayout, LinearLayout.VERTICAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        // Three buttons in a vertical strip: index 0 camera, 1 gallery, 2 cancel, matching the
        // bind calls below.
        createButtons(activity, buttons, 3, buttonLayout.getOrientation());
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        fillPickerText(titleView, "請選擇方式", hintView, getDocumentTitle(docKey));
        bindCameraButton(dialog, activity, buttons.get(0), permissionLauncher, cameraLauncher);
        bindGalleryButton(dialog, activity, buttons.get(1), galleryLauncher);
        bindCancelButton(dialog, buttons.get(2));
        setKeyDismissListener(dialog);
        return dialog;
    }
}
