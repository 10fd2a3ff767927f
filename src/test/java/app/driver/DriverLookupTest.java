package app.driver;

import static org.junit.Assert.assertEquals;

import app.api2.FleetInspectorTask;
import app.chat2.ChatLink;
import app.config.AppState;
import app.info.DriverInfo;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The driver look-ups: fleet inspector and driver information by mvpn (H10). */
@RunWith(RobolectricTestRunner.class)
public class DriverLookupTest {

    @Test
    public void inspectorFlagAndDriverByMvpn() throws Exception {
        Backend backend = Backend.start();
        backend.clear();
        AppState.pageFourteen = "0912345678";
        AppState.pageSeven = "0912345678";
        Object[] result = new Object[2];
        new FleetInspectorTask(new TaskCallback() {
            @Override
            public void onSuccess(Object enabled) {
                result[0] = enabled;
            }

            @Override
            public void onFail(String error) {
            }
        }).execute();
        new DriverInfoTask(ChatLink.context(), "0912345678", new TaskCallback() {
            @Override
            public void onSuccess(Object info) {
                result[1] = info;
            }

            @Override
            public void onFail(String error) {
                result[1] = error;
            }
        }).execute();
        ChatLink.await(() -> result[0] != null && result[1] != null);
        assertEquals(true, result[0]);
        assertEquals("0912345678", backend.awaitRequest("fleet-inspector", 1000).params.getString("Mvpn"));
        assertEquals("KAA-1234", ((DriverInfo) result[1]).getCarNo());
    }
}
