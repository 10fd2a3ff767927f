/*
 * Builds a full-screen dialog without a title that pages horizontally through a list of images,
 * with dot indicators, a page counter and a close icon. The image list goes to ImagePagerAdapter
 * along with a callback that dismisses the dialog, so pages can close it as well as the icon. The
 * dialog is returned without being shown, so the caller must call show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImagePagerAdapter;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator3;

public abstract class ImagePagerDialog {
    public static Dialog showImagePager(Context context, ArrayList imageUris) {
        // The context must be an Activity, because its window supplies the pager size; any other
        // Context makes this cast throw ClassCastException.
        Activity activity = (Activity) context; // 要用上,所以轉型
        Dialog dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.view_pager2_layout, null);

        ImageView closeBtn = view.findViewById(R.id.viewPager2_close_btn);
        // 取得元件
        ViewPager2 viewPager = view.findViewById(R.id.viewPager);
        // [setOffscreenPageLimit] 設定ViewPager要會預先載入幾頁。
        viewPager.setOffscreenPageLimit(1);
        // 顯示頁面
        TextView pageNumber = view.findViewById(R.id.page_number);

        viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        // 設置ViewPager2寬高
        var metrics = view.getResources().getDisplayMetrics();
        var screeWidth = metrics.widthPixels;
        var screenHeight = metrics.heightPixels;
        var layoutParams = viewPager.getLayoutParams();
        // In landscape the pager is 60 px narrower than the activity's decor view. In portrait it
        // takes the decor view's full size, read at the moment this runs.
        if (screeWidth > screenHeight) {
            layoutParams.height = activity.getWindow().getDecorView().getHeight();
            layoutParams.width = activity.getWindow().getDecorView().getWidth() - 60;
        } else {
            layoutParams.height = activity.getWindow().getDecorView().getHeight();
            layoutParams.width = activity.getWindow().getDecorView().getWidth();
        }

        // 套用RecyclerView的Adapter
        var pagerAdapter = new ImagePagerAdapter(dialog, context, imageUris, viewPager, createDismissCallback(dialog));
        viewPager.setAdapter(pagerAdapter);

        // 使用 dots indicator
        CircleIndicator3 indicator = view.findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);

        // 更新 indicator
        pagerAdapter.registerAdapterDataObserver(indicator.getAdapterDataObserver());

        // 設置內容
        dialog.setContentView(view);
        // 設置可否取消
        dialog.setCancelable(true);

        // 綁定close button
        bindCloseButton(dialog, closeBtn);
        // 綁定ViewPager2 Page指示器變化事件.
        bindPageCounter(viewPager, pageNumber);

        return dialog;
    }

    private static ImagePagerAdapter.DismissCallback createDismissCallback(Dialog dialog) {
        return () -> {
            dialog.dismiss();
        };
    }

    /**
     * 綁定關閉圖示的事件
     * @param dialog
     * @param closeBtn
     */
    private static void bindCloseButton(Dialog dialog, ImageView closeBtn) {
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 綁定ViewPager2 Page變化.
     * @param viewPage
     * @param pageCounter
     */
    private static void bindPageCounter(ViewPager2 viewPage, TextView pageCounter) {
        viewPage.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position is zero-based, so the first of five pages shows 1/5.
                var text = (position + 1) + "/" + viewPage.getAdapter().getItemCount();
                pageCounter.setText(text);
            }
        });
    }
}
