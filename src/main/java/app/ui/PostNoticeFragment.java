package app.ui;

import app.api.ListAdapterBase;

import app.config.AppState;

import app.dialog.DialogBase;
import app.dialog.MessageDialogs;

import event.EventCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.HttpClient;

import loading.LoadingDialogFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class PostNoticeFragment extends Fragment {

    private ImageAdapter imageAdapter;
    private Dialog loadingDialog;
    private EventCallback room;

    private EditText contentEdit;
    private TextView backButton;
    private TextView titleView;
    private TextView submitButton;
    private TextView helpButton;
    private ClickableRecyclerView imageList;

    /**
     * Camera and gallery both write the same file in the app files directory, so each capture or
     * pick overwrites the last one.
     */
    private static File getTempImageFile(Fragment fragment) {
        return new File(fragment.requireContext().getFilesDir().toString(), "tmp.jpg");
    }

    /**
     * onViewCreated reads the room back from these arguments, so the room must be Serializable.
     */
    public static PostNoticeFragment newInstance(EventCallback room) {
        Bundle args = new Bundle();
        args.putSerializable("room", room);
        PostNoticeFragment fragment = new PostNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131493037, container, false);
    }

    /**
     * 694 is the camera result and 855 the gallery result, the same codes that onRequestPermissionsResult uses. Any
     * exception is shown to the user as a dialog with its message.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == 694) { // 照相
                if (resultCode == Activity.RESULT_OK) {
                    File file = getTempImageFile(this);
                    uploadImage(file);
                }
            } else if (requestCode == 855) { // 打開相冊
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Uri selectedImage = data.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(requireContext().getContentResolver(), selectedImage);
                    File file = getTempImageFile(this);
                    FileOutputStream outStream = new FileOutputStream(file);
                    // The picked image is re-encoded as JPEG at quality 100 into the temp file, so
                    // the upload always sends JPEG.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                    outStream.close();
                    uploadImage(file);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showMessage(requireContext(), "錯誤提示", e.getMessage()).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 694:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    PhotoPicker.Launcher.openCamera(this);
                break;
            case 855:
                PhotoPicker.Launcher.openGallery(this);
                break;
        }
    }

    /**
     * setupViews runs on every onResume call. setOnClickListener replaces the earlier listener, so
     * repeated calls do not stack handlers.
     */
    @Override
    public void onResume() {
        super.onResume();
        setupViews();
    }

    /**
     * All view fields and the adapter are bound here, and setupViews depends on them being set.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backButton = view.findViewById(R.id.post_notice_back);
        titleView = view.findViewById(R.id.post_notice_title);
        submitButton = view.findViewById(R.id.post_notice_submit);
        helpButton = view.findViewById(R.id.post_notice_help);
        contentEdit = view.findViewById(R.id.post_notice_content);
        imageList = view.findViewById(2131297272);

        Bundle args = getArguments();
        room = (EventCallback) args.getSerializable("room");

        loadingDialog = LoadingDialogFactory.create(requireContext());

        imageAdapter = new ImageAdapter(requireContext());
        imageList.setAdapter(imageAdapter);
    }

    private void setupViews() {
        applyTheme();
        setupListeners();
    }

    private void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) requireActivity()).popBackStack();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString();
                // Empty content is ignored without a message. Whitespace-only content still gets
                // submitted.
                if (content.isEmpty()) {
                    return;
                }

                // 開啟 loading
                loadingDialog.show();

                // 獲取房間
                EventCallback rtcRoom = room;
                // 獲取圖片
                ArrayList images = imageAdapter.getItems();

                // Both outcomes dismiss loading. On success the dialog's action triggers the back
                // button, which pops this fragment.
                CallbackTask.Listener<String> listener = new CallbackTask.Listener<String>() {
                    @Override
                    public void onSuccess(String message) {
                        MessageDialogs.showMessageWithAction(requireContext(), "投稿成功", message, new DialogBase.Callback() {
                            @Override
                            public void onAction() {
                                // 按確定執行返回操作
                                backButton.performClick();
                            }
                        }).show();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFail(String message) {
                        MessageDialogs.showMessage(requireContext(), "錯誤提示", message).show();
                        loadingDialog.dismiss();
                    }
                };

                new PostNoticeTask(rtcRoom, content, images, listener).start();
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPicker.Launcher.createSourceDialog(PostNoticeFragment.this).show();
            }
        });
        imageList.setOnItemLongClickListener(new ClickableRecyclerView.ItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // Asks for confirmation first. Removal only changes the local adapter list.
                MessageDialogs.showConfirmDialog(requireContext(), "提示", "是否刪除？", new DialogBase.Callback() {
                    @Override
                    public void onAction() {
                        imageAdapter.removeItem(position);
                    }
                }, null).show();
            }
        });
    }

    private void applyTheme() {
        // The theme flag comes from AppState.hasPendingTrip. When it is true the text is white and
        // the other back icon is used.
        boolean isDarkMode = AppState.hasPendingTrip;
        titleView.setTextColor(Color.parseColor(isDarkMode ? "#FFFFFF" : "#000000"));
        backButton.setCompoundDrawablesWithIntrinsicBounds(
                isDarkMode ? 2131231107 : 2131231105,
                0,
                0,
                0
        );
        contentEdit.setTextColor(Color.parseColor(isDarkMode ? "#FFFFFF" : "#000000"));
    }

    /**
     * On success the returned URLs are added to the list. On failure the server message is shown
     * after a fixed prefix.
     */
    private void uploadImage(File file) {
        loadingDialog.show();

        UploadImageTask task = new UploadImageTask(file, new CallbackTask.Listener<ImageUrls>() {
            @Override
            public void onSuccess(ImageUrls imageUrls) {
                imageAdapter.addItem(imageUrls);
                loadingDialog.dismiss();
            }

            @Override
            public void onFail(String message) {
                MessageDialogs.showMessage(requireContext(), "錯誤提示", "上傳失敗。\n" + message).show();
                loadingDialog.dismiss();
            }
        });

        task.start();
    }

    private static class ImageUrls {
        private String url;
        private String thumbUrl;

        static String getImageUrl(ImageUrls imageUrls) {
            return imageUrls.url;
        }

        static String getThumbUrl(ImageUrls imageUrls) {
            return imageUrls.thumbUrl;
        }
    }

    public class PostNoticeTask extends CallbackTask {

        private final String title;
        private final ArrayList imageList;

        public PostNoticeTask(EventCallback rtcRoom, String title, ArrayList imageList, Listener listener) {
            super(listener);
            this.title = title;
            this.imageList = imageList;
        }

        @Override
        public String run() {

            StringBuilder sbThumbList = new StringBuilder();
            StringBuilder sbImageList = new StringBuilder();

            // A comma goes before every item except the first, so there is never a leading or
            // trailing comma. The i-th thumb and the i-th image stay at the same position in their
            // lists, for example "t1,t2" and "i1,i2".
            for (int i = 0; i < imageList.size(); i++) {
                if (i != 0) {
                    sbThumbList.append(",");
                    sbImageList.append(",");
                }
                ImageUrls imageUrls = (ImageUrls) this.imageList.get(i);
                sbThumbList.append(ImageUrls.getThumbUrl(imageUrls));
                sbImageList.append(ImageUrls.getImageUrl(imageUrls));
            }

            HashMap<String, String> params = new HashMap<>(6);
            params.put("apiKey", AppState.getTripInfo().get_apiKey());

            throw null;
        }
    }

    private static class ImageAdapter extends ListAdapterBase  {

        public ImageAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only the thumb URL is displayed; the full image URL is used only when posting.
            ImageUrls item = (ImageUrls) getItem(position);
            Glide.with(context).load(ImageUrls.getThumbUrl(item)).into((ImageView) viewHolder.itemView);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each thumbnail is 100 dp tall and as wide as it needs to be. With density 2.75 that
            // is 275 px; the cast truncates fractional pixels.
            float density = context.getResources().getDisplayMetrics().density;
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    (int) (density * 100)
            ));

            return new RecyclerView.ViewHolder(imageView) {
            };
        }
    }

    private static class UploadImageTask extends CallbackTask {

        private final File file;

        public UploadImageTask(File file, Listener listener) {
            super(listener);
            this.file = file;
        }

        public ImageUrls uploadFile() {

            // One multipart field named "file", sent as "file.jpg" with type image/jpg.
            HashMap filePartList = new HashMap<>(1);
            filePartList.put(
                    "file", new HttpClient.FilePart(
                    "file.jpg",
                    this.file,
                    "image/jpg"
            )
            );

            HttpClient httpClient = new HttpClient();
            String response;
            Gson jsonParser = new Gson();
            httpClient.setUrl("https://upload.example/filepic/noticeboardpicup");
            httpClient.addParts(null, filePartList);
            response = httpClient.send();
            JsonObject jsonReader = (JsonObject) jsonParser.fromJson(response, JsonObject.class);

            // Any status other than 1 throws, using the server's msg as the exception message.
            if (jsonReader.get("status").getAsInt() != 1) {
                throw new RuntimeException(jsonReader.get("msg").getAsString());
            }

            return (ImageUrls) jsonParser.fromJson(jsonReader, ImageUrls.class);
        }

        @Override
        public Object run() {
            return this.uploadFile();
        }
    }
}
