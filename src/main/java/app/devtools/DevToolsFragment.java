/*
 * Builds a developer menu whose rows either flip test settings or inject canned server messages
 * into the running app. rebuildMenu clears the binding's content layout and adds the rows again,
 * reading current preference and AppState values for their labels, so every handler that changes
 * state calls it afterward. Toggles that need a server round trip run a task, show the loader, and
 * leave its dismissal to a callback object, often through a device login whose listener rebuilds
 * the menu. Message tests parse JSON payloads and post them as EventMessage objects on the default
 * EventBus, most of them delayed through the clicked view so they arrive on a fixed timeline.
 * onAttach must run first, since it sets the activity and loader that most methods use.
 */
package app.devtools;

import app.databinding.LinearIncludeAltBinding;

import app.config.AppState;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;

import events.EventMessage;

import java.util.ArrayList;

import progress.ProgressHelper;

import app.api.ConfigApplier;
import app.api.ConfigApplier.LoginCallback;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.SocketMessages;

import app.payment.LoadServiceTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * Hosted only by MainActivity: onAttach casts its Context to that type, so any other host throws
 * ClassCastException at attach time.
 */
public class DevToolsFragment extends Fragment {
    /**
     * Static, so it survives across fragment instances and clicks, and both pressure tests share
     * it. Each generated event uses one value: a first Bx click produces wid_bx_0 to wid_bx_4, and
     * a BBid click after it continues at wid_bid5 to wid_bid9.
     */
    static int testSeq;
    /**
     * Set in onAttach and used as the Context for preferences, tasks, new views and toasts.
     */
    MainActivity activity;
    /**
     * Kept after the first inflate in onCreateView, so a recreated view reuses this binding rather
     * than inflating a new one.
     */
    LinearIncludeAltBinding binding;
    /**
     * Created in onAttach. Shown when a server task starts and dismissed by whichever callback
     * ends that task.
     */
    ProgressHelper loader;
    int selectedIndex = 0;
    /**
     * Result handler for the device login started by registerDevice. Every branch dismisses the
     * loader first, so the spinner never outlives the request, and then usually rebuilds the menu
     * so the labels show whatever state the round trip left behind.
     */
    private LoginCallback dispatchListener = new LoginCallback() {

        @Override
        public void onUnknownStatus() {
            DevToolsFragment.this.loader.dismiss();
            Context context = DevToolsFragment.this.getContext();
            // A null context means the fragment is no longer attached; the toast and the menu
            // rebuild are both skipped, leaving only the loader dismissal.
            if (context == null) {
                return;
            }
            Toast.makeText(context, "取得API失敗", 0).show();
            DevToolsFragment.this.rebuildMenu();
        }

        @Override
        public void onStateChanged(String state) {
            DevToolsFragment.this.loader.dismiss();
            Context context = DevToolsFragment.this.getContext();
            // Only a state other than openOk is reported as a failure. Unlike the other failure
            // branches, this one rebuilds the menu even when the context is null.
            if (!state.equals("openOk") && context != null) {
                Toast.makeText(context, "取得API失敗: (" + state + ")", 0).show();
            }
            DevToolsFragment.this.rebuildMenu();
        }

        @Override
        public void onLoginOk() {
            // Success shows no toast; the rebuild is enough to refresh the toggled row.
            DevToolsFragment.this.loader.dismiss();
            DevToolsFragment.this.rebuildMenu();
        }

        @Override
        public void onLoginBlocked(JSONObject txt) {
            DevToolsFragment.this.loader.dismiss();
            Context context = DevToolsFragment.this.getContext();
            // Same detached check as the other failure branches, so a late response after leaving
            // the screen does nothing visible.
            if (context == null) {
                return;
            }
            Toast.makeText(context, "需跳出 ERR ALERT", 0).show();
            DevToolsFragment.this.rebuildMenu();
        }

        @Override
        public void onException() {
            DevToolsFragment.this.loader.dismiss();
            Context context = DevToolsFragment.this.getContext();
            if (context == null) {
                return;
            }
            // Timeout-style failure: same order as the others, dismiss, then check the context,
            // then toast and rebuild.
            Toast.makeText(context, "取得API逾時", 0).show();
            DevToolsFragment.this.rebuildMenu();
        }
    };

    /**
     * Package-level accessor that lets NoCarTaskCallback and ToggleTaskCallback hand the private
     * listener back into registerWithCallback.
     */
    static LoginCallback getDispatchListener(DevToolsFragment fragment) {
        return fragment.dispatchListener;
    }

    /**
     * Package-level entry to the private registerDevice, called by those callbacks once their task
     * reports success.
     */
    static void registerWithCallback(DevToolsFragment fragment, LoginCallback callback) {
        fragment.registerDevice(callback);
    }

    /**
     * Completion callback for the LoadServiceTask started by toggleQrTest: hides the loader,
     * rebuilds so the QR row shows the new flag, then toasts a notice.
     */
    private void onUpdateDone() {
        this.loader.dismiss();
        rebuildMenu();
        Toast.makeText(this.activity, "已更新", 0).show();
    }

    /**
     * Replays a scripted run of inquiry messages placed at the current map position. lat and lng
     * are read once, at click time, and written into gpsy and gpsx of each event that carries
     * coordinates, so moving the map afterward does not change the batch.
     */
    private static void sendDiscountQueryTest(View view) {
        double lat = AppState.getMapLat();
        double lng = AppState.getMapLng();
        try {
            // Every payload is parsed before anything is scheduled, so a JSONException in any one
            // of them leaves the whole batch unposted and only prints a stack trace.
            ArrayList<JSONObject> eventList = new ArrayList<>();
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"Z\",\"workid\":\"TEST_Z\",\"sub_cmd\":\"0\",\"msg\":\"開始測試\",\"baby\":\"\",\"urgent_flag\":\"\",\"type\":\"dph\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"BP\",\"data\":{\"wid\":\"TEST_BP\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BP]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BP]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"6\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\",\"dflag2\":\"P7\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"TEST_Bx\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_Bx]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"6\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\",\"dflag2\":\"P7\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx2\",\"data\":{\"wid\":\"TEST_Bx2\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_Bx2]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx2]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"6\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\",\"dflag2\":\"P7\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BBid\",\"data\":{\"wid\":\"TEST_BBID\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BBID]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BBID]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"6\",\"buz_param\":\"\",\"dflag2\":\"P7\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"bid\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BAward\",\"data\":{\"wid\":\"TEST_BAWARD\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BAWARD]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BAWARD]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"6\",\"buz_param\":\"\",\"dflag2\":\"P7\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"award\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"TEST_Bx_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_Bx_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"6\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\",\"dflag2\":\"P7\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx2\",\"data\":{\"wid\":\"TEST_Bx2_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024--11-12 11:50\",\"msg\":\"[TEST_Bx2_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx2_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"6\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\",\"dflag2\":\"P7\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BBid\",\"data\":{\"wid\":\"TEST_BBID_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_BBID_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BBID_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"6\",\"buz_param\":\"\",\"dflag2\":\"P7\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"bid\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"2024-10-17 14:30:00\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BAward\",\"data\":{\"wid\":\"TEST_BAWARD_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_BAWARD_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BAWARD_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"6\",\"buz_param\":\"\",\"dflag2\":\"P7\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"award\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"2024-10-17 14:30:00\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"Z\",\"workid\":\"TEST_Z\",\"sub_cmd\":\"0\",\"msg\":\"測試結束\",\"baby\":\"\",\"urgent_flag\":\"\",\"type\":\"dph\"}}"));
            // Event i fires i*9 s + 1 s after the click, with the cast to long done before
            // multiplying: index 0 at 1000 ms, index 1 at 10000 ms, and the last of the eleven
            // events (index 10) at 91000 ms.
            int i = 0;
            while (i < eventList.size()) {
                // The lambda needs an effectively final copy of the loop index.
                int idx = i;
                // View.postDelayed runs the post on the UI thread, so subscribers see these events
                // there.
                view.postDelayed(() -> {
                    EventBus.getDefault().post(new EventMessage(eventList.get(idx)));
                }, ((long) i) * 9 * 1000 + 1000);
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles the stored car-location test index through 0 to 6. A stored 6 becomes 7, which wraps
     * to 0; a missing preference reads as 0 and becomes 1.
     */
    private void cycleCarLocationIndex(View unused) {
        int idx = PrefsHelper.getInt2(this.activity, PrefsHelper.testPref, "GetListDispatchApiOnCarLocation", 0) + 1;
        if (idx >= 7) {
            idx = 0;
        }
        PrefsHelper.putInt(this.activity, PrefsHelper.testPref, "GetListDispatchApiOnCarLocation", idx);
        // Rebuild so the row's value text shows the new index.
        rebuildMenu();
    }

    /**
     * Queues six marquee messages at 2000 to 2500 ms in 100 ms steps, so they arrive almost
     * together and in sid order P000 to P005.
     */
    private static void sendMarqueeTest(View view) {
        try {
            JSONObject m1 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P000\",\"msg\":\"測試跑馬燈000\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:00:00\",\"area\":\"spot\",\"area_id\":\"P000\"}}");
            JSONObject m2 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P001\",\"msg\":\"測試跑馬燈001\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:01:00\",\"area\":\"spot\",\"area_id\":\"P001\"}}");
            JSONObject m3 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P002\",\"msg\":\"測試跑馬燈002\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:02:00\",\"area\":\"spot\",\"area_id\":\"P002\"}}");
            JSONObject m4 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P003\",\"msg\":\"測試跑馬燈003\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:03:00\",\"area\":\"spot\",\"area_id\":\"P003\"}}");
            JSONObject m5 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P004\",\"msg\":\"測試跑馬燈004\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:04:00\",\"area\":\"spot\",\"area_id\":\"P004\"}}");
            JSONObject m6 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"main_marquee\",\"sid\":\"spot-P005\",\"msg\":\"測試跑馬燈005\",\"duration_mins\":\"2\",\"sdt\":\"2025-01-06 13:05:00\",\"area\":\"spot\",\"area_id\":\"P005\"}}");
            // Scheduling starts only after all six parse. A JSONException skips every post and is
            // not logged.
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m1)), 2000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m2)), 2100);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m3)), 2200);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m4)), 2300);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m5)), 2400);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(m6)), 2500);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Asks the no-car task for the opposite of the current state: with isDphMode true it sends 10,
     * otherwise 01. On success NoCarTaskCallback starts a device login whose listener dismisses
     * the loader and rebuilds the menu; on failure the loader is only dismissed.
     */
    private void toggleNoCarTest(View v) {
        String opt = AppState.isDphMode() ? "10" : "01";
        NoCarTask task = new NoCarTask(this.activity, opt, new NoCarTaskCallback(this));
        task.execute();
        // Shown after execute; the task's callback, not this method, hides it.
        this.loader.show();
    }

    /**
     * Flips the chat-room canned-reply test flag in testPref with no server call, so no loader is
     * needed; a missing flag reads as false and becomes true.
     */
    private void toggleChatRoomTest(View unused) {
        boolean val = PrefsHelper.getBoolean2(this.activity, PrefsHelper.testPref, "MqttCanTest", false);
        PrefsHelper.putBoolean(this.activity, PrefsHelper.testPref, "MqttCanTest", !val);
        rebuildMenu();
    }

    /**
     * Posts a single TIA-service two-way prompt five seconds after the click. A parse failure
     * posts nothing and is not logged.
     */
    private static void sendTiaTwoWayTest(View view) {
        try {
            JSONObject msg = new JSONObject("{\"info\":{\"svcid\":\"TIA\",\"path\":\"ggs\",\"mid\":\"B320Z00FQY\"},\"data\":{\"sub_cmd\":\"1\",\"key3\":\"\",\"key2\":\"\",\"key1\":\"知道了\",\"cmd\":\"Z\",\"workid\":\"\",\"key4\":\"\",\"msg\":\"00:11:49 專屬您訊息**請按索資訊查看車輛停放位置\",\"timeout\":\"1200\",\"baby\":\"1\",\"type\":\"\"}}");
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(msg)), 5000);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Flips the QR test flag, removes the stored QR list version, and then reloads the service
     * list. onUpdateDone is the task's completion callback and ends the loader.
     */
    private void toggleQrTest(View unused) {
        boolean val = PrefsHelper.getBoolean2(this.activity, PrefsHelper.testPref, "QrTest", false);
        PrefsHelper.putBoolean(this.activity, PrefsHelper.testPref, "QrTest", !val);
        // Removed before the task runs, so the task starts with no version entry in qrListPref.
        PrefsHelper.removePref(this.activity, PrefsHelper.qrListPref, "version");
        LoadServiceTask task = new LoadServiceTask(this.activity, () -> onUpdateDone());
        task.execute(new String[0]);
        this.loader.show();
    }

    /**
     * Logs in again with the UUID kept in dphVarsPref. Results come back through the given
     * LoginCallback, which is how the menu is refreshed after a server-side toggle.
     */
    private void registerDevice(LoginCallback callback) {
        String uuid = PrefsHelper.getString2(this.activity, PrefsHelper.dphVarsPref, "UUID", "");
        ConfigApplier.login(this.activity, uuid, callback);
    }

    /**
     * Posts five BBid events at once, synchronously and back to back, with no delay. Each gets a
     * unique wid and address number from testSeq, so repeated clicks never reuse an id.
     */
    private static void sendPressureBidTests(View view) {
        for (int i = 0; i < 5; i++) {
            try {
                JSONObject obj = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BBid\",\"mid\":\"B002002238\",\"data\":{\"wid\":\"wid_bid" + testSeq + "\",\"msg\":\"[搶0-22]{台東縣長濱鄉長濱" + testSeq + "號} 測試勿接 * \",\"gpsx\":121.45595,\"gpsy\":23.317703,\"to_msg\":\"先生範例公司 測試勿接\",\"mdt_msg\":\"[搶0-22]台東縣長濱鄉長濱" + testSeq + "號\",\"fare\":0,\"countdown\":120,\"buz_param\":\"\",\"auto_bid_max\":480,\"zonecase\":\"\",\"tip_str\":\"\",\"short\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":42,\"key1\":\"5\",\"key1_txt\":\"5分鐘\",\"key2\":\"10\",\"key2_txt\":\"10分鐘\",\"key3\":\"15\",\"key3_txt\":\"15分鐘\",\"key4\":\"20\",\"key4_txt\":\"20分鐘\"},\"ext_dat\":{\"stage\":\"award\",\"sn\":null,\"pr\":\"\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"1\",\"need_dt\":\"\"},\"status\":\"OK\",\"more\":\"\",\"exec_sec\":0.012806415557861328}}");
                EventBus.getDefault().post(new EventMessage(obj));
            } catch (JSONException withStackTrace) {
                withStackTrace.printStackTrace();
            }
            // Incremented even when parsing fails, so a failed event still uses up its number.
            testSeq += 1;
        }
    }

    /**
     * Same burst pattern as sendPressureBidTests but with Bx events; the shared testSeq keeps wid
     * numbers rising across both tests.
     */
    private static void sendPressureBxTests(View view) {
        for (int i = 0; i < 5; i++) {
            try {
                JSONObject obj = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"wid_bx_" + testSeq + "\",\"key3\":\"7\",\"key2\":\"5\",\"key1\":\"3\",\"to_msg\":\"先生範例公司 測試勿接\",\"key4\":\"9\",\"class_no\":42,\"auto_bid_max\":480,\"countdown\":120,\"gpsx\":121.455842,\"jam\":1,\"key2_txt\":\"5分鐘\",\"need_dt\":\"\",\"fare\":0,\"tip_str\":\"\",\"zonecase\":\"\",\"buz_param\":\"\",\"gpsy\":23.317641,\"key4_txt\":\"9分鐘\",\"msg\":\"[正車]{台東縣長濱鄉長濱" + testSeq + "號} 測試勿接 * \",\"key1_txt\":\"3分鐘\",\"key3_txt\":\"7分鐘\",\"short\":\"\",\"mdt_msg\":\"台東縣長濱鄉長濱" + testSeq + "號\"},\"mid\":\"B002002238\"}}\n");
                EventBus.getDefault().post(new EventMessage(obj));
            } catch (JSONException withStackTrace) {
                withStackTrace.printStackTrace();
            }
            testSeq += 1;
        }
    }

    /**
     * Switches between normal and U driver mode: uMode true sends 01, false sends 10.
     * SwitchResultCallback keeps the same string to pick the message it posts on success.
     */
    private void switchDispatchMode(boolean uMode, View unused) {
        String opt = uMode ? "01" : "10";
        SwitchTask task = new SwitchTask(this.activity, opt, new SwitchResultCallback(this, opt));
        task.execute();
        this.loader.show();
    }

    /**
     * Simulates shift cases where two Bx offers are later cancelled. Posts in time order p2 at 0.9
     * s, p1 at 2.04 s, p3 at 3 s, then LWID_END for Bx_021 at 7.5 s and Bx_022 at 9.5 s; each end
     * message names the wid of p2 or p3, so both offers are already showing when their cancels
     * arrive.
     */
    private static void sendShiftAbnormalTest(View _v) {
        try {
            JSONObject p1 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"海派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"BP\",\"data\":{\"wid\":\"BP_020\",\"key3\":\"7\",\"key2\":\"5\",\"key1\":\"3\",\"to_msg\":\"[BP]客戶新北市汐止區大同路二段\",\"key4\":\"9\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":12,\"gpsx\":121.455842,\"jam\":1.3,\"key2_txt\":\"5分鐘\",\"need_dt\":\"\",\"fare\":0,\"tip_str\":\"\",\"zonecase\":\"\",\"buz_param\":\"\",\"gpsy\":23.317641,\"key4_txt\":\"9分鐘\",\"msg\":\"[班BP]{台北市成都路81號} 星聚點ktv \",\"key1_txt\":\"3分鐘\",\"key3_txt\":\"7分鐘\",\"short\":\"\",\"mdt_msg\":\"[班BP]台北市成都路??號\"},\"mid\":\"B002002238\"}}");
            JSONObject p2 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":\"1\",\"need_dt\":\"\",\"sn\":null,\"stage\":\"bid\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"Bx_021\",\"key3\":\"9\",\"key2\":\"6\",\"key1\":\"3\",\"to_msg\":\"[021]客戶新北市蘆洲區長安街\",\"key4\":\"15\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":12,\"gpsx\":121.455842,\"jam\":1.3,\"key2_txt\":\"6分鐘\",\"need_dt\":\"\",\"fare\":0,\"tip_str\":\"\",\"zonecase\":\"\",\"buz_param\":\"\",\"gpsy\":23.317641,\"key4_txt\":\"15分鐘\",\"msg\":\"[副車Bx021]{台北市隆昌街76號} \",\"key1_txt\":\"3分鐘\",\"key3_txt\":\"9分鐘\",\"short\":\"\",\"mdt_msg\":\"[副車Bx021]台北市隆昌街??號\"},\"mid\":\"B002002238\"}}");
            JSONObject p3 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":\"1\",\"need_dt\":\"\",\"sn\":null,\"stage\":\"bid\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"Bx_022\",\"key3\":\"9\",\"key2\":\"6\",\"key1\":\"3\",\"to_msg\":\"[022]客戶新北市蘆洲區長安街\",\"key4\":\"15\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":12,\"gpsx\":121.455842,\"jam\":1.3,\"key2_txt\":\"6分鐘\",\"need_dt\":\"\",\"fare\":0,\"tip_str\":\"\",\"zonecase\":\"\",\"buz_param\":\"\",\"gpsy\":23.317641,\"key4_txt\":\"15分鐘\",\"msg\":\"[副車Bx022]{台北市隆昌街76號} \",\"key1_txt\":\"3分鐘\",\"key3_txt\":\"9分鐘\",\"short\":\"\",\"mdt_msg\":\"[副車Bx022]台北市隆昌街??號\"},\"mid\":\"B002002238\"}}");
            JSONObject p4 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"msg\":\"搶單乘客取消，不要前往\",\"cmd\":\"LWID_END\",\"wid\":\"Bx_021\"}}\n");
            JSONObject p5 = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"msg\":\"搶單乘客取消，不要前往\",\"cmd\":\"LWID_END\",\"wid\":\"Bx_022\"}}\n");
            _v.postDelayed(() -> EventBus.getDefault().post(new EventMessage(p2)), 900);
            _v.postDelayed(() -> EventBus.getDefault().post(new EventMessage(p1)), 2040);
            _v.postDelayed(() -> EventBus.getDefault().post(new EventMessage(p3)), 3000);
            _v.postDelayed(() -> EventBus.getDefault().post(new EventMessage(p4)), 7500);
            _v.postDelayed(() -> EventBus.getDefault().post(new EventMessage(p5)), 9500);
        } catch (JSONException withStackTrace) {
            withStackTrace.printStackTrace();
        }
    }

    /**
     * Back-button handler: returns to the previous screen through the activity's back stack.
     */
    private void onToolsClicked(View unused) {
        this.activity.popBackStack();
    }

    /**
     * Alternates a B1 bid and a Bd cancel ten times, 5 s apart, from 5 s to 50 s, giving five of
     * each. The cancel's workid equals the bid's bid_workid, which pairs each cancel with the bid
     * just before it.
     */
    private static void sendDelayedBidTest(View view) {
        try {
            JSONObject bid1 = new JSONObject("{\"cmd\":\"B1\",\"bid_msg_B1\":\"[05-30條件搶3銀牌婦派]新北市中和區景平路251號\",\"msg2\":\"B1\",\"timeout\":\"20\",\"bid_workid\":\"bid_workid_test\",\"key1\":\"3分鐘\",\"key2\":\"6分鐘\",\"key3\":\"9分鐘\",\"key4\":\"15分鐘\",\"bid_gpsx\":\"121455842\",\"bid_gpsy\":\"23317641\",\"buz_param\":\"456\",\"buz_time\":\"200\",\"datetime\":\"\",\"seqno\":\"3\"}");
            JSONObject bid2 = new JSONObject("{\"cmd\":\"Bd\",\"workid\":\"bid_workid_test\",\"msg\":\"客戶取消，不必前往\",\"msg2\":\"(10:00)\",\"CancelReasonId\":\"\"}");
            // Each payload is a bare data object; SocketMessages.wrapData is called inside each
            // lambda at post time to add the dph wrapper.
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid1))), 5000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid2))), 10000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid1))), 15000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid2))), 20000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid1))), 25000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid2))), 30000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid1))), 35000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid2))), 40000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid1))), 45000);
            view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(SocketMessages.wrapData("dph", bid2))), 50000);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Full inquiry suite: fifteen messages across the book and dph services, between a start Z and
     * an end Z, spaced 10 s apart. As in sendDiscountQueryTest, position comes from the map at
     * click time and any parse error cancels the whole batch.
     */
    private static void sendTestSequence(View view) {
        double lat = AppState.getMapLat();
        double lng = AppState.getMapLng();
        try {
            ArrayList<JSONObject> eventList = new ArrayList<>();
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"Z\",\"workid\":\"TEST_Z\",\"sub_cmd\":\"0\",\"msg\":\"開始測試\",\"baby\":\"\",\"urgent_flag\":\"\",\"type\":\"dph\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"book\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"M1\",\"wid\":\"TEST_M1\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"搶答\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"\",\"timeout\":\"7\",\"seqno\":7,\"msg\":\"[預約]\\n2024-06-13 06:15\\n上車地:桃園市龜山區文化二路\\n五人座乘客：2行李：3\\n\\n金額:700\",\"svcName\":\"乘客預約\",\"short_address\":\"桃園市龜山區文化二路38-6號\",\"round\":1}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"book\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"P1\",\"wid\":\"TEST_P1\",\"giveupKey\":\"\",\"key1\":\"知道了\",\"key2\":\"前往查看\",\"key2Action\":{\"page\":\"book\",\"para\":{\"svcId\":\"bookCar\",\"stGroup\":\"gpCfm\"}},\"timeout\":\"7\",\"msg\":\"預約接單成功，派單內容點下方預約派遣頁籤。\"}}"));
            // This payload puts coordinates in bid_gpsx and bid_gpsy as strings of degrees times
            // one million, while the other events carry plain degrees in gpsx and gpsy.
            JSONObject b1Json = new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"B1\",\"bid_workid\":\"TEST_B1\",\"bid_msg_B1\":\"[B1]台東長濱\",\"key1\":\"3分鐘\",\"key2\":\"6分鐘\",\"key3\":\"9分鐘\",\"key4\":\"15分鐘\",\"bid_gpsx\":\"" + (lng * 1E6) + "\",\"bid_gpsy\":\"" + (1E6 * lat) + "\",\"msg2\":\"B1\",\"seqno\":\"3\",\"buz_param\":\"456\",\"buz_time\":\"200\",\"timeout\":\"7\",\"datetime\":\"\"}}");
            eventList.add(b1Json);
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"BP\",\"data\":{\"wid\":\"TEST_BP\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BP]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BP]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"7\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"TEST_Bx\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_Bx]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"7\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx2\",\"data\":{\"wid\":\"TEST_Bx2\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_Bx2]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx2]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"7\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BBid\",\"data\":{\"wid\":\"TEST_BBID\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BBID]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BBID]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"7\",\"buz_param\":\"\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"bid\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BAward\",\"data\":{\"wid\":\"TEST_BAWARD\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"3\",\"key2\":\"5\",\"key3\":\"7\",\"key4\":\"9\",\"key1_txt\":\"3分鐘\",\"key2_txt\":\"5分鐘\",\"key3_txt\":\"7分鐘\",\"key4_txt\":\"9分鐘\",\"short\":\"\",\"msg\":\"[TEST_BAWARD]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BAWARD]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"7\",\"buz_param\":\"\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"award\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx\",\"data\":{\"wid\":\"TEST_Bx_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_Bx_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"7\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"ext_dat\":{\"pr\":\"超派\",\"key_up\":null,\"need_dt\":\"\",\"stage\":\"post\"},\"cmd\":\"Bx2\",\"data\":{\"wid\":\"TEST_Bx2_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024--11-12 11:50\",\"msg\":\"[TEST_Bx2_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_Bx2_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"class_no\":20,\"auto_bid_max\":480,\"countdown\":\"7\",\"jam\":1.3,\"need_dt\":\"\",\"fare\":0,\"zonecase\":\"\",\"buz_param\":\"\"},\"mid\":\"B002002238\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BBid\",\"data\":{\"wid\":\"TEST_BBID_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_BBID_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BBID_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"7\",\"buz_param\":\"\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"bid\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"2024-10-17 14:30:00\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"BAward\",\"data\":{\"wid\":\"TEST_BAWARD_SHORT\",\"gpsy\":\"" + lat + "\",\"gpsx\":\"" + lng + "\",\"key1\":\"\",\"key2\":\"\",\"key3\":\"\",\"key4\":\"30\",\"key1_txt\":\"\",\"key2_txt\":\"\",\"key3_txt\":\"\",\"key4_txt\":\"準時到\",\"short\":\"預約時間:2024-11-12 11:50\",\"msg\":\"[TEST_BAWARD_SHORT]{台東長濱} \",\"to_msg\":\"台東長濱\",\"mdt_msg\":\"[TEST_BAWARD_SHORT]台東長濱\",\"tip_str\":\"TIP_TEST\",\"fare\":0,\"countdown\":\"7\",\"buz_param\":\"\",\"auto_bid_max\":480,\"zonecase\":\"\",\"need_dt\":\"\",\"jam\":1,\"class_no\":20},\"dbg\":{\"all\":{\"read_cnt\":0,\"distance\":\"4000\"},\"set_read_cnt\":1},\"exec_sec\":0.008256196975708008,\"ext_dat\":{\"stage\":\"award\",\"sn\":null,\"pr\":\"企單\",\"bx_flag\":true,\"finish\":null,\"key_up\":\"\",\"need_dt\":\"2024-10-17 14:30:00\"},\"mid\":\"B002002238\",\"more\":\"1\",\"radius\":4000,\"status\":\"OK\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"Z\",\"sub_cmd\":\"1\",\"key1\":\"3分\",\"key2\":\"5分\",\"key3\":\"確認\",\"key4\":\"測試\",\"workid\":\"TEST_Z1\",\"baby\":\"\",\"type\":\"\",\"msg\":\"[TEST_Z1]\\nZ1測試\",\"timeout\":\"7\"}}"));
            eventList.add(new JSONObject("{\"info\":{\"svcid\":\"dph\",\"path\":\"ggs\",\"mid\":\"B002002238\"},\"data\":{\"cmd\":\"Z\",\"workid\":\"TEST_Z\",\"sub_cmd\":\"0\",\"msg\":\"測試結束\",\"baby\":\"\",\"urgent_flag\":\"\",\"type\":\"dph\"}}"));
            int i = 0;
            while (i < eventList.size()) {
                int idx = i;
                // Index i fires at i*10 s + 1 s: the first at 1000 ms and the fifteenth (index 14)
                // at 141000 ms.
                view.postDelayed(() -> EventBus.getDefault().post(new EventMessage(eventList.get(idx))), ((long) i) * 10 * 1000 + 1000);
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flips the calculator flag. pickupAddress equal to 10 sends 01; any other value is treated as
     * 01 and sends 10. Success leads to a device login through ToggleTaskCallback.
     */
    private void toggleCalculatorMode(View view) {
        String current = AppState.pickupAddress.equals("10") ? "10" : "01";
        ToggleTask task = new ToggleTask(this.activity, current.equals("10") ? "01" : "10", new ToggleTaskCallback(this));
        task.execute();
        this.loader.show();
    }

    /**
     * Clears the content layout first; without this each refresh would append another copy of
     * every row.
     */
    private void rebuildMenu() {
        this.binding.content.removeAllViews();
        buildMenuRows();
    }

    /**
     * The call order sets the on-screen order of the rows, top to bottom.
     */
    private void buildMenuRows() {
        addCalculatorRow();
        addNoCarRow();
        addUMachineRow();
        addQrTestRow();
        addChatRoomRow();
        addClearCacheRow();
        addCarLocationRow();
        addPressureBxRow();
        addPressureBidRow();
        addDelayTestRow();
        addShiftTestRow();
        addAllInquiryRow();
        addDiscountTestRow();
        addMarqueeTestRow();
        addTiaTwoWayRow();
    }

    private void addCalculatorRow() {
        // Y only when pickupAddress is 10, the same test toggleCalculatorMode uses.
        String label = AppState.pickupAddress.equals("10") ? "Y" : "N";
        addMenuRow("計算器開關", label, view -> toggleCalculatorMode(view));
    }

    private void addNoCarRow() {
        // Y when isDphMode is true, the same test toggleNoCarTest uses to pick 10.
        String label = AppState.isDphMode() ? "Y" : "N";
        addMenuRow("無車錶", label, view -> toggleNoCarTest(view));
    }

    private void addUMachineRow() {
        // The row exists only when lastMessage is 178. Its click then passes true, so
        // switchDispatchMode sends 01.
        boolean enable = AppState.lastMessage.equals("178");
        if (!enable) {
            return;
        }
        addMenuRow("U司機", enable ? "Y" : "N", view -> switchDispatchMode(enable, view));
    }

    private void addQrTestRow() {
        // Reads the key that toggleQrTest flips; a missing preference shows N.
        boolean val = PrefsHelper.getBoolean2(this.activity, PrefsHelper.testPref, "QrTest", false);
        String label = val ? "Y" : "N";
        addMenuRow("測試QR", label, view -> toggleQrTest(view));
    }

    private void addChatRoomRow() {
        boolean val = PrefsHelper.getBoolean2(this.activity, PrefsHelper.testPref, "MqttCanTest", false);
        String label = val ? "Y" : "N";
        addMenuRow("聊天室罐頭", label, view -> toggleChatRoomTest(view));
    }

    private void addClearCacheRow() {
        addMenuRow("清除上蓋圖版本", "", view -> clearAdVersion(view));
    }

    private void addCarLocationRow() {
        // Shows the stored index, 0 to 6, as plain text.
        int idx = PrefsHelper.getInt2(this.activity, PrefsHelper.testPref, "GetListDispatchApiOnCarLocation", 0);
        addMenuRow("新派遣位置", String.valueOf(idx), view -> cycleCarLocationIndex(view));
    }

    private void addPressureBxRow() {
        // Action rows pass an empty value, so addMenuRow draws no value column for them.
        addMenuRow("壓力測試Bx", "", view -> sendPressureBxTests(view));
    }

    private void addPressureBidRow() {
        addMenuRow("壓力測試BBid", "", view -> sendPressureBidTests(view));
    }

    private void addDelayTestRow() {
        addMenuRow("延遲測試B1", "", view -> sendDelayedBidTest(view));
    }

    private void addShiftTestRow() {
        addMenuRow("班出情境測試", "", view -> sendShiftAbnormalTest(view));
    }

    private void addAllInquiryRow() {
        addMenuRow("所有徵詢測試", "", view -> sendTestSequence(view));
    }

    private void addDiscountTestRow() {
        addMenuRow("打折徵詢測試", "", view -> sendDiscountQueryTest(view));
    }

    private void addMarqueeTestRow() {
        addMenuRow("跑馬燈測試", "", view -> sendMarqueeTest(view));
    }

    private void addTiaTwoWayRow() {
        addMenuRow("TIA_雙向", "", view -> sendTiaTwoWayTest(view));
    }

    /**
     * Builds one clickable horizontal row, with a bold label, an optional value and a trailing
     * chevron, and appends it to the binding's content layout. The whole row is the click target.
     * Label and value each get width 0 and weight 1, so when a value is present they split the
     * free width equally; without one the label takes all of it.
     */
    private void addMenuRow(String label, String value, View.OnClickListener action) {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height fitted to the
        // content.
        LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(-1, -2);
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
        LinearLayout row = new LinearLayout(this.activity);
        row.setLayoutParams(wrapParams);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setOnClickListener(action);
        // 17 is Gravity.CENTER; the 20 px padding applies on every side.
        row.setGravity(17);
        row.setPadding(20, 20, 20, 20);
        TextView labelView = new TextView(this.activity);
        labelView.setLayoutParams(halfParams);
        labelView.setText(label);
        labelView.setTextColor(ResourceHelper.getColor(this.activity, 2131099756));
        // Unit 2 is scaled pixels, so the size follows the user's font setting; style 1 on the
        // next line is bold.
        labelView.setTextSize(2, 26.0f);
        labelView.setTypeface(null, 1);
        row.addView(labelView);
        // An empty value adds no view at all, not an empty TextView.
        if (value.length() != 0) {
            TextView valueView = new TextView(this.activity);
            valueView.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
            valueView.setText(value);
            valueView.setTextColor(ResourceHelper.getColor(this.activity, 2131099756));
            valueView.setTextSize(2, 24.0f);
            row.addView(valueView);
        }
        // The chevron keeps its natural size and takes no weight, so it sits at the row's right
        // edge.
        ImageView chevron = new ImageView(this.activity);
        chevron.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        chevron.setImageResource(2131231130);
        row.addView(chevron);
        this.binding.content.addView(row);
    }

    /**
     * Removes the version entry from the TOP_AD preferences and shows a toast telling the tester
     * to restart the app.
     */
    private void clearAdVersion(View unused) {
        PrefsHelper.removePref(this.activity, "TOP_AD", "version");
        Toast.makeText(this.activity, "已清除Ad Version，請重開APP", 0).show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only the first time; the title text and back handler are set once along with it.
        if (this.binding == null) {
            // attachToRoot is false because the fragment manager adds the returned root to the
            // container itself.
            this.binding = LinearIncludeAltBinding.inflate(inflater, container, false);
            this.binding.item.titleText.setText("開發者工具");
            this.binding.item.backButton.setOnClickListener(view -> onToolsClicked(view));
        }
        // Runs on every view creation, so the rows reflect state that changed while the view was
        // gone.
        rebuildMenu();
        return this.binding.getRoot();
    }

    @Override
    public void onAttach(Context ctx) {
        // activity and loader are assigned here, before onCreateView, so every row handler and
        // callback can use them.
        super.onAttach(ctx);
        this.activity = (MainActivity) ctx;
        this.loader = new ProgressHelper(this.activity);
    }
}
