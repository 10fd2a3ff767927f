package app.api;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;
import app.config.AppState;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import trip.RoutePoint;

/** Content items (H2) and the fare points of a work by meter and their update (H3). */
@RunWith(RobolectricTestRunner.class)
public class ApiTasksTest {
    private Backend backend;
    private final Object[] result = new Object[2];

    @Before
    public void setUp() {
        backend = Backend.start();
        backend.clear();
        AppState.pageSix = "M100231";
    }

    @Test
    public void contentItemOfACategory() throws Exception {
        new ContentRequestTask(ChatLink.context(), "notice", "pak", new TaskCallback() {
            @Override
            public void onSuccess(Object notice) {
                result[0] = notice;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        }).execute();
        ChatLink.await(() -> result[0] != null);
        assertEquals("pak", backend.awaitRequest("common/content", 1000).params.getString("subCategory"));
        assertEquals("方案內容以公告為準。", ((Notice) result[0]).getContent());
    }

    @Test
    public void pointsByMeterThenUpdatedGiveTheRouteShapes() throws Exception {
        JSONArray points = backend.data().getJSONArray("works").getJSONObject(0).getJSONArray("points");
        ArrayList<RoutePoint> route = new ArrayList<>();
        for (int i = 0; i < points.length(); i++) route.add(new RoutePoint(points.getJSONObject(i)));
        new FareEstimateTask("W250001", route, (estimate, fare, dph, shape) -> result[0] = shape).execute();
        ChatLink.await(() -> result[0] != null);
        // Two points: four steps from the first to the second, then the second.
        assertEquals(5, ((ArrayList) result[0]).size());
        assertEquals(2, backend.awaitRequest("midSetWidPointsFixfareByMeter", 1000).params.getJSONArray("points").length());

        route.remove(1);
        new RouteRequestTask("W250001", route, (estimate, fare, dph, shape) -> result[1] = shape).execute(new String[0]);
        ChatLink.await(() -> result[1] != null);
        assertEquals(1, ((ArrayList) result[1]).size());
        JSONObject stored = backend.data().getJSONArray("works").getJSONObject(0);
        assertEquals(1, stored.getJSONArray("points").length());
    }
}
