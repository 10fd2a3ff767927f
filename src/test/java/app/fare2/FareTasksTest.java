package app.fare2;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;
import app.config.AppState;
import app.meter.MeterRecord;
import app.trip.Trip;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fare verification (H8) and the offset balance register (H9). */
@RunWith(RobolectricTestRunner.class)
public class FareTasksTest {
    private Backend backend;
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.clear();
        AppState.pageSix = "M100231";
        AppState.flagText = "W250001";
    }

    private TaskCallback callback(int slot) {
        return new TaskCallback() {
            @Override
            public void onSuccess(Object value) {
                result[slot] = value == null ? "done" : value;
            }

            @Override
            public void onFail(String error) {
                result[slot] = error;
            }
        };
    }

    @Test
    public void meterFareFarAboveTheDistanceIsFlaggedAndTheDriverFareIsSent() throws Exception {
        AppState.userInfo = new MeterRecord();
        AppState.userInfo.fare = 500;
        AppState.userInfo.distance = 2000;
        long now = System.currentTimeMillis();
        Trip trip = new Trip(new Trip.Point(now - 600_000, 121.5175, 25.048), new Trip.Point(now, 121.5637, 25.0375),
                4800, now - 600_000, 0, 5200, 0, 0);
        new FareCheckTask(ChatLink.context(), trip, 0, "台北市", callback(0)).execute();
        new DriverFareTask(ChatLink.context(), new JSONObject().put("fare", 500), callback(1)).execute();
        ChatLink.await(() -> result[0] != null && result[1] != null);
        // 2000 m gives 105 by the fare rule; 500 is over it by more than the tolerance.
        assertEquals(1, ((FareResult) result[0]).getStatus());
        assertEquals(500, backend.awaitRequest("midMeterFareChk", 1000).params.getJSONObject("meter").getInt("fare"));
        assertEquals("W250001", backend.awaitRequest("driverfare", 1000).params.getString("WorkId"));
    }

    @Test
    public void offsetIsCappedAndTheRemainderReturned() throws Exception {
        new OffsetBalanceTask(ChatLink.context(), "W250001", 200, 0, 300, callback(0)).execute();
        ChatLink.await(() -> result[0] != null);
        OffsetBalance balance = (OffsetBalance) result[0];
        assertEquals(300, balance.getRemainAmount());
        assertEquals(200, backend.awaitRequest("midOffsetRegisterBalance", 1000).params.getInt("cap_amt"));
    }
}
