package app.api;

import static app.dph2.TripPanelsTest.tapDialog;
import static app.dph2.TripPanelsTest.tapIn;
import static app.payment.PaymentScene.until;
import static app.payment.PaymentScene.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.model.ReserveServiceMap;
import app.order.OrderData;
import app.payment.PaymentScene;
import app.ui.DriverGroupFragment;
import app.ui.ReserveDetailFragment;
import app.ui.ReserveFragment;
import app.ui.ServiceMenuFragment;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.SvcListTask;


import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        PaymentScene scene = reservations();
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

    /** D22: the reservation menu's driver group: a member added by number, then removed with its row's key. */
    @Test
    public void driverGroupAddsAndRemovesAMember() throws Exception {
        PaymentScene scene = reservations();
        scene.shown(ReserveFragment.class).requireView().findViewById(R.id.tab_title).performClick();
        tapIn(scene.shown(ServiceMenuFragment.class).requireView(), "司機群組");
        tapIn(scene.shown(DriverGroupFragment.class).requireView(), "新增隊員");
        ((EditText) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.taxi_option_dialog_message_input_area)).getChildAt(0)).setText("0922333444");
        tapDialog("確認");
        until(() -> withText(scene.shown(DriverGroupFragment.class).requireView(), "0922333444") != null);
        JSONObject member = scene.backend.data().getJSONArray("drivers").getJSONObject(1);
        assertEquals("0912345678", member.getString("bookingGroup"));
        tapIn(scene.shown(DriverGroupFragment.class).requireView(), "刪除");
        tapDialog("確定移除");
        until(() -> withText(scene.shown(DriverGroupFragment.class).requireView(), "0922333444") == null);
        assertFalse(member.has("bookingGroup"));
    }

    /** The reservation tab, once the service lists are loaded as the dispatch service loads them. */
    public static PaymentScene reservations() {
        PaymentScene scene = PaymentScene.start();
        new SvcListTask(scene.activity).execute();
        until(() -> !AppState.groupList.isEmpty());
        scene.activity.findViewById(R.id.tab_query).performClick();
        until(() -> scene.shown(ReserveFragment.class) != null);
        return scene;
    }
}
