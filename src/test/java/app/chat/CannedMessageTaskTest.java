package app.chat;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat room's canned messages (G12). */
@RunWith(RobolectricTestRunner.class)
public class CannedMessageTaskTest {

    @Test
    public void cannedMessagesComeFromTheServerThenFromTheCache() {
        ChatLink.reset();
        AppState.pageTwo = "F01";
        assertEquals(Arrays.asList("我到了", "請稍候，約五分鐘抵達", "我在大門口"), load());
        // The stored version is sent along; the server answers 400 and the cached list is used.
        assertEquals(Arrays.asList("我到了", "請稍候，約五分鐘抵達", "我在大門口"), load());
    }

    private static Object load() {
        Object[] result = new Object[1];
        new CannedMessageTask(ChatLink.context(), new CallbackTask.Listener() {
            @Override
            public void onSuccess(Object list) {
                result[0] = list;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        }).start();
        ChatLink.await(() -> result[0] != null);
        return result[0] instanceof ArrayList ? new ArrayList<>((ArrayList) result[0]) : result[0];
    }
}
