package app.ads;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;
import app.config.AppState;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The help pictures and the pay help (H11). */
@RunWith(RobolectricTestRunner.class)
public class HelpTasksTest {

    @Test
    public void helpPicturesAndPayHelpAreLoaded() throws Exception {
        Backend backend = Backend.start();
        backend.clear();
        AppState.pageTwo = "F01";
        AppState.currentTrip = null;
        Object[] result = new Object[2];
        new HelpPicListTask(new com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback() {
            @Override
            public void onSuccess(Object list) {
                result[0] = list;
            }

            @Override
            public void onError(Object list, String request, String response, Exception e) {
                result[0] = e;
            }
        }).execute(new String[0]);
        new PayHelpTask(ChatLink.context(), new com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback() {
            @Override
            public void onSuccess(Object none) {
                result[1] = AppState.currentTrip;
            }

            @Override
            public void onFail(String error) {
            }
        }).execute();
        ChatLink.await(() -> result[0] != null && result[1] != null);
        ArrayList<ImageItem> pictures = (ArrayList<ImageItem>) result[0];
        assertEquals("https://files.dispatch.example/img/help1.png", pictures.get(0).getImageUrl());
        assertEquals("F01", backend.awaitRequest("DrvPayHelp", 1000).params.getString("fleet_id"));
        assertEquals(1, AppState.currentTrip.getItems().size());
    }
}
