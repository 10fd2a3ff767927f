package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImagePagerAdapter;
import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

/**
 * ImageViewerDialog displays an image in a pager-based viewer.
 * <p>
 * Shows a close button and a page counter text.
 * </p>
 */
public abstract class ImageViewerDialog {

    // region === Public Static Methods ===

    /**
     * Creates a dialog for displaying an image in a pager-based viewer.
     * @param context the context for creating the dialog
     * @param imageUrl the image to display
     * @return the created dialog with horizontal paging
     */
    public static Dialog createImageDialog(Context context, String imageUrl) {

        // context must be an Activity; any other Context fails this cast.
        final Activity instance = ((Activity) context);
        final Dialog fullscreenDialog = new Dialog(context, 2131952848);
        fullscreenDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Removes the decor view's default padding so the content can reach the window edges.
        fullscreenDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);

        final View contentView = LayoutInflater.from(context).inflate(R.layout.popup_image, null);

        ImageView imageView_close = contentView.findViewById(R.id.image_close_click);
        ViewPager2 page = contentView.findViewById(R.id.ImagePager);
        // Keeps one page on each side of the current page attached.
        page.setOffscreenPageLimit(1);
        TextView imagePage = contentView.findViewById(R.id.slideName);

        page.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // Landscape is decided from the resource display metrics, while the sizes applied below
        // come from the activity's decor view.
        final DisplayMetrics displayMetrics = contentView.getResources().getDisplayMetrics();
        final int h = displayMetrics.heightPixels;
        final int w = displayMetrics.widthPixels;

        ViewGroup.LayoutParams params = page.getLayoutParams();
        if (w > h) {//橫式
            // Decor view sizes are 0 until the activity has been laid out, so this must run after
            // its first layout pass. In landscape the pager is 60 raw pixels narrower than the
            // decor view; for example, 2400 becomes 2340.
            params.height = instance.getWindow().getDecorView().getHeight();  //設定當前Activity界面隨手機大小變化
            params.width = instance.getWindow().getDecorView().getWidth() - 60; //設定當前Activity界面隨手機大小變化
        } else {
            params.height = instance.getWindow().getDecorView().getHeight();  //設定當前Activity界面隨手機大小變化
            params.width = instance.getWindow().getDecorView().getWidth();     //設定當前Activity界面隨手機大小變化
        }

        final ArrayList<ImageItem> imageItems = new ArrayList<>();
        // A single item carrying only the URL, with the other two ImageItem fields left as empty
        // strings.
        imageItems.add(new ImageItem("", imageUrl, ""));

        // The adapter receives dismiss as a callback so a page can close the dialog itself.
        ImagePagerAdapter adapter = new ImagePagerAdapter(fullscreenDialog, context, imageItems, page, fullscreenDialog::dismiss);
        page.setAdapter(adapter);

        CircleIndicator3 indicator = contentView.findViewById(R.id.indicator);
        // With only one page the dot indicator has nothing to show.
        indicator.setVisibility(View.GONE);

        fullscreenDialog.setContentView(contentView);
        // The back key can also dismiss the viewer, in addition to the close button.
        fullscreenDialog.setCancelable(true);

        setupCloseButton(fullscreenDialog, imageView_close);
        setupPageIndicator(page, imagePage);

        return fullscreenDialog;
    }

    // endregion

    // region === Private Static Methods ===

    /**
     * Dismisses the image dialog.
     * 
     * @param dialog the dialog instance to dismiss
     * @param v the view that triggered the dismiss action
     */
    private static void dismissDialog(final Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Sets up the close button with dismiss functionality.
     * Configures a click listener that closes the dialog when tapped.
     * 
     * @param dialog the dialog instance to close
     * @param imageViewClose the ImageView representing the close button
     */
    private static void setupCloseButton(final Dialog dialog, ImageView imageViewClose) {
        imageViewClose.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Sets up the page indicator for the image viewer.
     * Updates the text view to show the current page number and total pages.
     * 
     * @param page the ViewPager2 displaying images
     * @param imagePage the TextView showing the page indicator (e.g., "1/5")
     */
    private static void setupPageIndicator(final ViewPager2 page, final TextView imagePage) {
        page.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position is 0-based, so with one image the text reads "1/1".
                String builder = (position + 1) +
                        "/" + page.getAdapter().getItemCount();
                imagePage.setText(builder);
            }
        });
    }

    // endregion
}
