package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.databinding.ImagePairBinding;

import com.zalsalix.onedrv.onedrive.R;

/**
 * ImagePreviewDialog displays a dialog with two image views.
 * <p>
 * The dialog fills the screen and dismisses when the first image is clicked.
 * The second image can be set programmatically via setImage(). Uses ViewBinding.
 * </p>
 */
public class ImagePreviewDialog {

    // region === Fields ===

    /**
     * The Android dialog instance
     */
    private Dialog dialog;

    /**
     * Context for creating views
     */
    private Context context;

    /**
     * ViewBinding for the dialog layout
     */
    private ImagePairBinding binding;

    // endregion

    // region === Constructors ===

    /**
     * Creates an image preview dialog with two image views.
     * Uses ViewBinding to inflate and access views. Dialog closes when first image is clicked.
     * 
     * @param context the context for creating the dialog
     */
    public ImagePreviewDialog(Context context) {
        this.context = context;
        // Inflated without a parent; the root gets its parent when setupDialog makes it the
        // content view.
        binding = ImagePairBinding.inflate(LayoutInflater.from(context), null, false);
        setupDialog();
    }

    // endregion

    // region === Private Methods ===

    /**
     * Creates the dialog, applies the window settings and sets up a click listener
     * on the first image view to dismiss the dialog.
     */
    private void setupDialog() {
        dialog = new Dialog(context, R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.setContentView(binding.getRoot());
        // Runs after setContentView, so the window already exists and holds the content.
        configureWindow();

        // Only imageFirst closes the dialog; imageSecond gets no click handling here.
        binding.imageFirst.setOnClickListener(v -> onCloseClicked(v));
    }

    /**
     * Called when the first image view is clicked.
     * Dismisses the dialog.
     * 
     * @param v the view that was clicked
     */
    private void onCloseClicked(View v) {
        dialog.dismiss();
    }

    /**
     * Configures the dialog window with transparent background and full width/height.
     * This ensures the dialog appears as a full-screen overlay.
     */
    protected void configureWindow() {
        // configureWindow is called from the constructor, so an override runs before a subclass's
        // own field initializers.
        Window window = dialog.getWindow();
        // 0 is a fully transparent ARGB color.
        window.setBackgroundDrawable(new ColorDrawable(0));
        
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        
        // The edited params take effect only once they are passed back with setAttributes.
        window.setAttributes(params);
    }

    // endregion

    // region === Public Methods ===

    /**
     * Sets the bitmap image for the second image view.
     * 
     * @param bitmap the bitmap to display
     */
    public void setImage(Bitmap bitmap) {
        // binding exists from the constructor on, so this works before or after show(). Only
        // imageSecond is affected.
        binding.imageSecond.setImageBitmap(bitmap);
    }

    /**
     * Shows the dialog.
     */
    public void show() {
        dialog.show();
    }

    // endregion
}
