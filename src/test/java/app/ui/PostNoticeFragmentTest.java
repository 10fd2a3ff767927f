package app.ui;

import static app.payment.PaymentScene.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import app.payment.PaymentScene;

import com.zalsalix.onedrv.onedrive.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** F22: the photo taken for a notice is uploaded and its thumbnail listed. */
@RunWith(RobolectricTestRunner.class)
public class PostNoticeFragmentTest {
    @Test
    public void takenPhotoIsUploadedAndListed() throws Exception {
        PaymentScene scene = PaymentScene.start();
        scene.activity.showFragment(PostNoticeFragment.newInstance(null));
        until(() -> scene.shown(PostNoticeFragment.class) != null);
        PostNoticeFragment notice = scene.shown(PostNoticeFragment.class);
        // The camera writes the photo to the file it was handed.
        Files.write(new File(scene.activity.getFilesDir(), "tmp.jpg").toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2});
        notice.onActivityResult(694, Activity.RESULT_OK, null);
        RecyclerView images = notice.requireView().findViewById(R.id.post_notice_images);
        until(() -> images.getAdapter().getItemCount() == 1);
        assertEquals(4, scene.backend.awaitRequest("filepic/noticeboardpicup", 1000).files.getInt("file"));
    }
}
