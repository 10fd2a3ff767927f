package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

/**
 * The photo source of the post screen: the camera writes files/tmp.jpg (result 694), the gallery
 * picks an image (result 855). The source dialog first asks for the permission; the screen opens
 * the source from onRequestPermissionsResult with the same code.
 */
public class PhotoPicker {
    public static class Launcher {
        public static void openCamera(Fragment fragment) {
            File file = new File(fragment.requireContext().getFilesDir().toString(), "tmp.jpg");
            Uri uri = FileProvider.getUriForFile(fragment.requireContext(), fragment.requireContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            fragment.startActivityForResult(intent, 694);
        }

        public static void openGallery(Fragment fragment) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            fragment.startActivityForResult(intent, 855);
        }

        public static Dialog createSourceDialog(Fragment fragment) {
            return new AlertDialog.Builder(fragment.requireContext())
                    .setTitle("選擇照片")
                    .setItems(new String[]{"拍照", "相簿"}, (dialog, which) -> {
                        if (which == 0) {
                            fragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, 694);
                        } else {
                            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 855);
                        }
                    })
                    .create();
        }
    }
}
