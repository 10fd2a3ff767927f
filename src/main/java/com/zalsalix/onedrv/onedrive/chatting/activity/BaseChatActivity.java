package com.zalsalix.onedrv.onedrive.chatting.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.squareup.picasso.Picasso;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.PickVisualMedia;
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission;
import androidx.activity.result.contract.ActivityResultContracts.TakePicture;
import upload.FileUtils;
import upload.UploadTask;
import app.chat2.ChatUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import com.stfalcon.chatkit.messages.MessagesListAdapter;
import com.stfalcon.chatkit.commons.ImageLoader;
import androidx.core.content.ContextCompat;
import androidx.activity.result.ActivityResultLauncher;

public abstract class BaseChatActivity extends AppCompatActivity implements MessagesListAdapter.SelectionListener,
        MessagesListAdapter.OnLoadMoreListener {

    private final String tag = BaseChatActivity.class.getSimpleName();
    protected final String userId = "0";
    protected ImageLoader imageLoader;
    protected MessagesListAdapter messageInput;

    private ActivityResultLauncher takePictureLauncher;
    private ActivityResultLauncher pickImageLauncher;

    private int position;
    private ActivityResultLauncher cameraPermissionLauncher;

    protected abstract void sendMessage(ChatMessageItem message, boolean scrollToTop);

    private void loadImage(ImageView imageView, String url, Object payload) {
        Picasso
                .with(BaseChatActivity.this)
                .load(url)
                .into(imageView);
    }

    public void openGallery() {
        // 弹出相册
        ChatUtils.removeTempFile(BaseChatActivity.this);
        final PickVisualMediaRequest pickerRequest = new PickVisualMediaRequest.Builder()
                .setMediaType(PickVisualMedia.ImageOnly.INSTANCE)
                .build();
        pickImageLauncher.launch(pickerRequest);
    }

    public void openCamera() {
        // 弹出相机
        ChatUtils.removeTempFile(BaseChatActivity.this);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                ==
                PackageManager.PERMISSION_GRANTED) {
            takePictureLauncher.launch(getTempFileUri());
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void onCameraResult(Boolean isSuccess) {
        if (isSuccess) {
            uploadFile(FileUtils.getTempFile(BaseChatActivity.this));
        }
    }

    private void onGalleryResult(Uri result) {
        if (result == null) return;
        copyToTempFile(BaseChatActivity.this, result);
        uploadFile(FileUtils.getTempFile(BaseChatActivity.this));
    }

    private static File copyToTempFile(Context context, Uri uri) {
        File dest = new File(context.getFilesDir(), "temp.jpg");
        if (uri != null) {
            try {
                FileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r").getFileDescriptor();
                FileInputStream fis = new FileInputStream(fd);
                FileOutputStream fos = new FileOutputStream(dest);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fis.close();
                fos.close();
                return dest;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return dest;
    }

    private void onCameraPermissionResult(Boolean isGranted) {
        // 相機權限
        if (isGranted) {
            takePictureLauncher.launch(getTempFileUri());
        }
    }

    private Uri getTempFileUri() {
        String filePath = getFilesDir().toString();
        File file = new File(filePath, "temp.jpg");
        Uri uri = FileProvider.getUriForFile(
                this,
                getPackageName() + ".provider",
                file);
        return uri;
    }

    @Override
    public void onLoadMore(int i, int i1) {
    }

    @Override
    public void onSelectionChanged(int position) {
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader = (imageView, url, payload) -> loadImage(imageView, url, payload);
        takePictureLauncher = registerForActivityResult(new TakePicture(), result ->
                onCameraResult((Boolean) result)
        );
        pickImageLauncher = registerForActivityResult(new PickVisualMedia(), result ->
                onGalleryResult((Uri) result)
        );
        cameraPermissionLauncher = registerForActivityResult(new RequestPermission(), result ->
                onCameraPermissionResult((Boolean) result)
        );
    }

    private void uploadFile(File file) {
        Log.d(tag, "startUploadFile");
        if (file != null) {
            new UploadTask(file, new CallbackTask.Listener() {
                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    Log.d(tag, response);
                    ChatMessageItem msg = new ChatMessageItem();
                    msg.setFile(response);
                    msg.updateTimestamp();
                    msg.assignMsgId();
                    msg.setMine(true);
                    sendMessage(msg, true);
                }

                @Override
                public void onFail(String error) {
                    Log.d(tag, error);
                }
            }).start();
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null) view = new View(BaseChatActivity.this);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
