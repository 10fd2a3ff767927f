package app.api;

import static app.dph2.TripPanelsTest.tapDialog;
import static app.dph2.TripPanelsTest.tapIn;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.group.DriverGroupTask;
import app.model.ReserveServiceMap;
import app.order.OrderData;
import app.payment.PaymentScene;
import app.ui.ReserveDetailFragment;
import app.ui.ReserveFragment;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D18-D20, D22: a reservation row with the action keys of its state group, the action it posts and the detail card it opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderAdapterTest {

    @Test
    public void rowActionPostsItsUpdateAndReportsTheResult() throws Exception {
        PaymentScene scene = PaymentScene.start();
        JSONObject service = scene.backend.data().getJSONObject("docs").getJSONObject("services")
                .getJSONObject("svcMaster").getJSONArray("listSvcId").getJSONObject(0);
        ArrayList<ReserveServiceMap> sections = new ArrayList<>();
        sections.add(new ReserveServiceMap(service));
        ArrayList<OrderData> orders = new ArrayList<>();
        orders.add(new OrderData(scene.backend.data().getJSONArray("works").getJSONObject(2)));
        String[] result = {null};
        OrderAdapter adapter = new OrderAdapter(orders);
        adapter.setContext(scene.activity);
        adapter.setSections(sections);
        adapter.setCallback(new OrderAdapter.OrderCallback() {
            @Override public void onOrderSelected(String svcId, String orderNo) { }
            @Override public void onActionResult(String json) { result[0] = json; }
        });
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(scene.activity), 0);
        adapter.onBindViewHolder(row, 0);
        assertNotNull(withText(row.itemView, "單 : 50010"));
        tapIn(row.itemView, "接單");
        tapDialog("確定");
        until(() -> result[0] != null);
        assertEquals("accept", scene.backend.awaitRequest("midBookList", 5000).params.getString("updCmd"));
        assertEquals("gpUncfm", new JSONObject(result[0]).getString("stGroup"));
    }

    @Test
    public void detailKeyOpensTheDetailCardWhoseActionKeyPosts() throws Exception {
        PaymentScene scene = PaymentScene.start();
        new SvcListTask(scene.activity).execute();
        until(() -> !AppState.groupList.isEmpty());
        scene.activity.findViewById(R.id.tab_query).performClick();
        until(() -> withText(scene.shown(ReserveFragment.class).requireView(), "明細") != null);
        tapIn(scene.shown(ReserveFragment.class).requireView(), "明細");
        until(() -> scene.shown(ReserveDetailFragment.class) != null);
        View detail = scene.shown(ReserveDetailFragment.class).requireView();
        assertNotNull(withText(detail, "台北市松山區敦化北路340號"));
        tapIn(detail, "接單");
        tapDialog("確定");
        until(() -> scene.shown(ReserveDetailFragment.class) == null);
        assertEquals("gpCfm", scene.backend.data().getJSONArray("works").getJSONObject(2).getString("stGroup"));
    }

    /** D22: a driver added to the booking group (the group screen's task, with its callback). */
    @Test
    public void driverAddedToTheBookingGroup() throws Exception {
        PaymentScene scene = PaymentScene.start();
        Object[] result = {null};
        new DriverGroupTask(scene.activity, "G7", "0912345678", new TaskCallback() {
            @Override public void onSuccess(Object ok) { result[0] = ok; }
            @Override public void onFail(String message) { result[0] = message; }
        }).execute();
        until(() -> result[0] != null);
        assertEquals(Boolean.TRUE, result[0]);
        assertEquals("G7", scene.backend.awaitRequest("driverbookinggroup", 5000).params.getString("DriverGroup"));
    }
}
