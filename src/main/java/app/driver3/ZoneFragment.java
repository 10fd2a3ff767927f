/*
 * Shows the driver's current zone in three tabs (a map outlining the zone, a car queue list and a
 * nearby-and-favourite zones list) above a bottom panel with zone details and a duty button. A
 * thread started in onCreate runs a loop that wakes each second. It re-requests zone statistics,
 * the queue or nearby zones when that data is over 60 s old and no request of that kind is out.
 * Success handlers record the time and fill adapters; error handlers backdate the time so a retry
 * comes sooner. The zone is AppState.gpsText2 in mode 1, otherwise the zone whose polygon holds
 * the driver, else the nearest one. The isViewReady and isResumed flags stop late responses from
 * touching the UI.
 */
package app.driver3;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.PolygonOptions;

import app.api.NavigationHelper;
import app.api.PrefsHelper;
import app.api.RecyclerHintSheet;
import app.api.ResourceHelper;
import app.api.TripPoint;
import app.command.CommandEvent;
import app.config.AppState;
import app.databinding.FragmentZoneBinding;
import app.databinding.ZoneBottomBinding;
import app.dialog.MessageDialogs;
import app.network.JsonRequest;
import app.ui.DataSyncFragment;
import app.zone2.ZoneInfo;
import app.zone2.ZoneInfoAdapter;
import app.zone2.ZoneItem;
import app.zone2.ZoneStatusAdapter;
import app.zone2.ZoneUrls;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import androidx.core.util.Pair;

/**
 * Implements the map, task-manager, zone-selection and shift callbacks so this instance can be
 * handed to each source directly.
 */
public class ZoneFragment extends DataSyncFragment implements OnMapReadyCallback,
        DphTaskManager.ReadyListener, DphTaskManager.MessageListener,
        ZoneInfoAdapter.ZoneSelectListener,
        ShiftDialog.ShiftListener {

    private TextView titleView, zoneMessageView;
    private ZoneBottomBinding tabBinding;
    private FragmentZoneBinding layoutBinding;
    private SupportMapFragment mapFragment;
    private LinearLayout contentContainer;
    private TextView zoneTitleView;
    private TextView showMapTab, showQueueTab, showNearbyTab;
    private GoogleMap googleMap;
    private View mapContainer,zoneListView, queueListView;

    private RecyclerHintSheet queueRecycler;
    private ZoneStatusAdapter zoneAdapter;
    private RecyclerHintSheet zoneRecycler;
    private MainActivity mainActivity;
    /**
     * Last parsed zone statistics, kept so onViewCreated can fill the bottom panel again after the
     * view is recreated.
     */
    private ZoneInfo cachedZoneData;
    private ZoneInfoAdapter queueAdapter;
    /**
     * Bound to the main looper; list refreshes are posted through it.
     */
    private Handler mainHandler;
    /**
     * Runs runRefreshLoop from onCreate until onDestroy interrupts it.
     */
    private Thread refreshThread;
    /**
     * Millisecond timestamps read by the polling thread, hence volatile. They start at 0, so the
     * first pass of the loop requests zone info at once.
     */
    volatile long zoneLastRefresh;
    volatile long queueLastRefresh;
    volatile long nearbyLastRefresh;
    private boolean isViewReady = false, isResumed = false;
    /**
     * 0 = map, 1 = car queue, 2 = nearby zones; the polling thread reads it to decide which lists
     * to refresh.
     */
    private volatile int currentTab = 0;
    /**
     * Each flag is set when its request is sent and cleared in both its success and error handler,
     * so the loop does not queue a second request of that kind while one is out.
     */
    volatile boolean zoneRequestPending = false;
    volatile boolean queueRequestPending = false;
    volatile boolean nearbyRequestPending = false;
    /**
     * Zone id used by queue and nearby requests; replaced on every requestZoneInfo call.
     */
    private volatile String currentZoneId = AppState.gpsText2;
    /**
     * Snapshot of AppState.counterU: refreshUi compares it with the live value to spot a change,
     * and the value 1 selects the gpsText2 zone and the shift dialog.
     */
    private int zoneMode= AppState.counterU;
    private String emptyString ="";
    /**
     * forceRefresh makes the loop request nearby zones on its next pass whatever the tab or
     * pending flag; the nearby handlers clear it.
     */
    private volatile boolean forceRefresh = false,
            openedFromTab = false;//有點開favoriteZone
    private DphTaskManager taskManager;
    /**
     * Ids of the favourite entries from the last nearby response, handed to FavoriteZoneFragment
     * in onZoneSelected.
     */
    ArrayList starredZoneIds = new ArrayList();
    /**
     * Builds one single-line detail label, label plus a space then the value, each styled by
     * appendStyledText, with 7 px left and 12 px right margins for the flexbox.
     */
    private TextView buildZoneLabel(ZoneInfo.ZoneDesc desc){
        SpannableStringBuilder sb = appendStyledText(new SpannableStringBuilder(), desc.label + " ", desc.text);
        TextView textView = new TextView(mainActivity);
        textView.setText(sb);

        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        lp.setMargins(7, 0, 12, 0);

        textView.setLayoutParams(lp);
        textView.setLines(1);
        return textView;
    }
    /**
     * Ray-casting test with a ray running east from the tap: count the edges it crosses. For a
     * unit square from (0,0) to (1,1) and a tap at (0.5, 0.5), the left edge crosses at longitude
     * 0 (not east of the tap) and the right edge at 1, so the count is 1 and the tap is inside.
     */
    private boolean isPointInPolygon(LatLng tap, ArrayList<LatLng> vertices) {
        int intersectCount = 0;
        double x = tap.longitude;
        double y = tap.latitude;
        for (int j = 0, size = vertices.size(); j < size; j++) {
            LatLng a = vertices.get(j);
            LatLng b = vertices.get((j + 1) % size);
            // Edges of equal latitude cannot cross a horizontal ray, and skipping them avoids
            // dividing by zero below.
            if (a.latitude != b.latitude) {
                // Line segment state underneath our x-ray line
                boolean above = y >= Math.min(a.latitude, b.latitude);
                        // The half-open range [min, max) counts a vertex shared by two edges only
                        // once, which keeps the parity right when the ray passes through it.
                        boolean below = y < Math.max(a.latitude, b.latitude);
                if (above && below) {
                    // Calculate where along the line the intersection is
                    double xAlongLine = (y - a.latitude) * (b.longitude - a.longitude) / (b.latitude - a.latitude) + a.longitude;
                    // If intersection is to the right of tap, then our x-ray line crosses it
                    if (xAlongLine > x) {
                        // Only crossings strictly east of the tap count; a tap exactly on an edge
                        // may come out either way.
                        intersectCount++;
                    }
                }
            }
        }
        // An odd number of crossings means inside.
        return intersectCount % 2 == 1;
    }
    /**
     * Sets every tab back to the darkened colour; each tab click then marks only its own tab.
     */
    private void resetTabColors(){

        layoutBinding.mapTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.txtDarken));
        layoutBinding.queueTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.txtDarken));
        layoutBinding.nearbyTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.txtDarken));
    }
    // 安全地包裝所有 UI 操作
    private void showZoneOnMapAsync(String zoneid){

        // requestZoneInfo is reached from the polling thread, and GoogleMap calls belong on the UI
        // thread, so the drawing is posted there.
        mainActivity.runOnUiThread(() -> showZoneOnMap(zoneid));
    }
    /**
     * Sends the nearest zone names together with the stored favourites in one request; the
     * response goes to updateNearbyList.
     */
    private void requestNearbyZones(String zoneid){
        Log.d("ZONE","GET NEARBY ZONE");
        nearbyRequestPending =true;
        openedFromTab=false;
        // At most 5 zone names within a radius of 15000 units, in order of distance.
        ArrayList nearby =  nearestZones(sortZonesByDistance(), 15000, 5);
        JSONArray zones = new JSONArray();
        try {
            for(int i =0; i < nearby.size();i++ ){
                zones.put(nearby.get(i));
            }
            JSONArray jStar_ = new JSONArray();
            try{
                // Favourites are kept in preferences as a JSON array string; "[]" when none are
                // stored.
                String jsonStar = PrefsHelper.getString2(mainActivity, PrefsHelper.dphVarsPref, "favoriteZone","[]");
                jStar_ = new JSONArray(jsonStar);
                // Removing index maxRows until the length fits keeps the first maxRows entries;
                // with maxRows 3 and 5 entries, index 3 is removed twice.
                while(jStar_.length()>AppState.maxRows){
                    jStar_.remove(AppState.maxRows);
                }
            }catch (JSONException e){
                // A parse failure leaves jStar_ empty, so the request is still sent, just without
                // favourites.
                e.printStackTrace();
            }
            // A JSONException from building the URL skips the send and leaves nearbyRequestPending
            // true, which keeps the loop from retrying that request.
            new JsonRequest(mainActivity,
                    ZoneUrls.nearbyZoneStatisticUrl(zoneid, zones, jStar_),
                    this::handleNearbyResponse,
                    this::handleNearbyError).send();
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the current zone from the sorted distances, then draws it and asks for its
     * statistics and its message.
     */
    private void requestZoneInfo() {
        ArrayList distList = sortZonesByDistance();

        // In mode 1 a non-empty AppState.gpsText2 wins; otherwise the zone is found geometrically.
        currentZoneId = (zoneMode== 1&&AppState.gpsText2.length()!=0) ? AppState.gpsText2 : findZoneContaining(distList);
        showZoneOnMapAsync(currentZoneId);
        requestZoneDetail(currentZoneId);
        requestZoneStatus(currentZoneId);
    }
    /**
     * Failures are ignored, so the last message shown stays in place.
     */
    private void requestZoneStatus(String zoneid){
        try{
            new JsonRequest(mainActivity,
                    ZoneUrls.zoneMsgUrl(zoneid),
                    this::showZoneMessage,
                    ZoneFragment::ignoreResponse).send();
        }catch (JSONException e){
            e.printStackTrace();        }
    }
    /**
     * Direct callers such as onComplete and tab clicks send even while queueRequestPending is set;
     * only the loop checks the flag.
     */
    private void requestCarQueue(){
        Log.d("ZONE","GET CAR QUEUE");
        queueRequestPending=true;
        try{
            new JsonRequest(mainActivity,
                    ZoneUrls.zoneQueueListUrl(currentZoneId),
                    this::handleQueueResponse,
                    this::handleQueueError)
                    .send();
        }catch (JSONException e) {
            e.printStackTrace();        }

    }
    /**
     * Statistics land in handleZoneResponse, which fills the bottom panel.
     */
    private void requestZoneDetail(String zoneid){
        zoneRequestPending=true;
        try{
            new JsonRequest(mainActivity,
                    ZoneUrls.zoneStatisticUrl(zoneid),
                    this::handleZoneResponse,
                    this::handleZoneError)
                    .send();
        }catch (JSONException e) {
            e.printStackTrace();        }

    }
    /**
     * Guards against the fragment being detached, when getActivity returns null.
     */
    private void openMainPage(){
        if(getActivity()!=null){
            ((MainActivity)getActivity()).hideAll();
        }
    }
    /**
     * Returns the first zone, in distance order, whose polygon contains the driver's map position.
     * If none contains it, the nearest zone is used, and an empty list gives the empty string.
     */
    private String findZoneContaining(ArrayList distList){
        String name = emptyString;
        LatLng driverPos = new LatLng(AppState.getMapLat(), AppState.getMapLng());
        if(distList.size()!=0){
            for (int i = 0; i < distList.size(); i++) {
                if (isPointInPolygon(driverPos, ((TripPoint)((Pair)distList.get(i)).first).waypoints)) {
                    name = ((TripPoint)((Pair)distList.get(i)).first).name;
                    break;  // Found the containing polygon, exit loop
                }
            }
            // No containing polygon: fall back to index 0, the nearest centre after sorting.
            if(name.length()==0){
                name = ((TripPoint)((Pair)distList.get(0)).first).name;
            }
        }
        return name;
    }
    /**
     * Keeps names whose squared distance is below the squared radius and stops at max matches.
     * With radiusM 15000 the limit is 225,000,000, so a zone at squared distance 1.0e8 is kept and
     * one at 3.0e8 is dropped.
     */
    private ArrayList nearestZones(ArrayList distList, double radiusM, int max) {
        // Squared once here so each comparison matches the squared distances from
        // sortZonesByDistance without taking square roots.
        radiusM *= radiusM;
        int count = 0;
        ArrayList list = new ArrayList();
        for (int i = 0; i < distList.size(); i++) {
            // The list is sorted ascending, yet the loop still scans every entry until max is
            // reached.
            if (radiusM > (Double)((Pair)distList.get(i)).second) {
                list.add(((TripPoint)((Pair)distList.get(i)).first).name);
                // Return if max reached
                count += 1;
                if (count >= max) {
                    return list;
                }
            }
        }
        return list;
    }
    /**
     * Pairs each zone in AppState.driverList with its squared distance from the driver and sorts
     * the pairs nearest first.
     */
    private ArrayList sortZonesByDistance() {
        ArrayList list = new ArrayList();
        // Check all known zones
        for(int i =0; i < AppState.driverList.size(); i++){
            // Measures from the map position when AppState.useMapOffset is set, otherwise from the
            // raw latitude and longitude values.
            double lat = AppState.useMapOffset ? AppState.mapLat : AppState.latValue;
            double lng = AppState.useMapOffset ? AppState.mapLng : AppState.lngValue;
            // Calculate squared distance to zone
            double y = Math.abs(((TripPoint)AppState.driverList.get(i)).latLng.latitude - lat) * 110751.075273;
            // Latitude and longitude differences are scaled by separate factors so their squares
            // add up to one squared distance, compared later against nearestZones' squared radius.
            double x = Math.abs(((TripPoint)AppState.driverList.get(i)).latLng.longitude - lng) * 101751.561277;
            Double dist = new Double(x * x + y * y);
            list.add(new Pair(((TripPoint)AppState.driverList.get(i)), dist));
        }
        // Sort the list asc
        Collections.sort(list, (lhs, rhs) -> compareByDistance((Pair) lhs, (Pair) rhs));
        // Each element is a Pair of TripPoint and Double; the callers cast by that layout.
        return list;
    }

    /**
     * Run when the counter mode changes: the zone is always re-resolved, and the list for the open
     * tab is refreshed too, the nearby list only once it is over 60 s old.
     */
    private void refreshZoneState() {
        requestZoneInfo();
        if(currentTab ==1){
            requestCarQueue();
        }else if(currentTab ==2 &&
                System.currentTimeMillis()> nearbyLastRefresh +60000L){
            requestNearbyZones(currentZoneId);
            }
    }
    /**
     * Must run on the UI thread. It returns until both the map and the view exist, and onMapReady
     * calls it again once the map arrives.
     */
    private void showZoneOnMap(String zoneid) {
        GoogleMap map = googleMap;
        if (map == null) {
            return;
        }
        if (!isViewReady) return;
            // Clearing first removes the previous zone's outlines, so only the zone asked for is
            // drawn.
            map.clear();

            int counter = 0;
            // Iterate until we find the matching zone or run out of zones
            while (counter < AppState.driverList.size()) {
                TripPoint currentZone = (TripPoint)AppState.driverList.get(counter);

                // If zone names don't match, continue searching
                if (!currentZone.name.equals(zoneid)) {
                    counter += 1;
                    continue;
                }
                // Only the first matching zone in driverList is outlined, using the current-zone
                // colours.
                PolygonOptions outlinePolygon = new PolygonOptions();
                outlinePolygon.addAll(currentZone.waypoints);
                outlinePolygon.strokeWidth(4);
                outlinePolygon.fillColor(ResourceHelper.getColor(mainActivity, R.color.currentZoneBrush));
                outlinePolygon.strokeColor(ResourceHelper.getColor(mainActivity, R.color.currentZoneStroke));
                googleMap.addPolygon(outlinePolygon);
                // Found the zone, we can exit the loop
                break;
            }
            // A zone that also appears in AppState.historyList gets a second outline, drawn over
            // the first in the favourite colours.
            counter = 0;
            // Iterate until we find the matching zone or run out of zones
            while (counter < AppState.historyList.size()) {
                TripPoint currentZone = (TripPoint)AppState.historyList.get(counter);

                // If zone names don't match, continue searching
                if (!currentZone.name.equals(zoneid)) {
                    counter += 1;
                    continue;
                }
                PolygonOptions outlinePolygon = new PolygonOptions();
                outlinePolygon.addAll(currentZone.waypoints);
                outlinePolygon.strokeWidth(4);
                outlinePolygon.fillColor(ResourceHelper.getColor(mainActivity, R.color.favoriteZone));
                outlinePolygon.strokeColor(ResourceHelper.getColor(mainActivity, R.color.favoriteZoneStroke));
                googleMap.addPolygon(outlinePolygon);
                // Found the zone, we can exit the loop
                break;
            }
    }
    /**
     * The timestamp and flags are updated even when stopped, so the loop does not re-request at
     * once, but the list is left alone until the fragment is started again.
     */
    private void handleNearbyResponse(JSONObject response){
        nearbyLastRefresh = System.currentTimeMillis();
        forceRefresh=false;
        nearbyRequestPending=false;
        if (!isResumed) return;
        updateNearbyList(response);
    }

    private void handleNearbyError(JSONObject response){
        // Backdating by 50 s lets the 60 s rule fire about 10 s later: an error at time t retries
        // once now > t - 50000 + 60000 = t + 10000.
        nearbyLastRefresh = System.currentTimeMillis()- 50000L;
        forceRefresh=false;
        nearbyRequestPending=false;
    }
    /**
     * A missing or empty "zonemsg" hides the message bar; any other text shows it.
     */
    private void showZoneMessage(JSONObject jsonObject){
        if (!isViewReady) return;
        if (!isResumed) return;
        String zoneMsg = jsonObject.optString("zonemsg","");
        if (!zoneMsg.equals("")) {
            zoneMessageView.setText(zoneMsg);
            zoneMessageView.setVisibility(View.VISIBLE);
        }else{
            zoneMessageView.setVisibility(View.GONE);
        }
    }
    /**
     * Error callback for zone messages, which need no handling.
     */
    private static void ignoreResponse(JSONObject response){
    }
    private void handleQueueResponse(JSONObject response){
        // Marks the queue data as fresh for the 60 s check in the loop and in onQueueTabClick.
        queueLastRefresh = System.currentTimeMillis();
        queueRequestPending=false;
        if (!isResumed) return;
        updateQueueList(response);
    }
    private void handleQueueError(JSONObject response){
        // Same 50 s backdating as the nearby error, giving a retry about 10 s later.
        queueLastRefresh = System.currentTimeMillis()- 50000L;
        queueRequestPending=false;
    }
    private void handleZoneResponse(JSONObject response) {
        // Timestamp and flag are updated before the view checks, so a response arriving with no
        // view still counts as a refresh.
        zoneLastRefresh = System.currentTimeMillis();
        zoneRequestPending=false;
        if (!isViewReady) return;
        if (!isResumed) return;
        try {
            // Parse new data
            cachedZoneData = new ZoneInfo(response,false);
            // Update UI
            showZoneInfo(cachedZoneData);
        } catch (JSONException e) {
            // On a parse failure cachedZoneData keeps the earlier value.
            e.printStackTrace();        }
    }
    private void handleZoneError(JSONObject response){
        // Besides scheduling a retry about 10 s later, this re-enables the checkout button that
        // onCheckoutClick dims.
        zoneLastRefresh = System.currentTimeMillis()- 50000L;
        zoneRequestPending=false;
        if (!isResumed) return;
        tabBinding.checkoutButton.setAlpha(1);
        tabBinding.checkoutButton.setEnabled(true);
    }
    /**
     * Ascending order by squared distance: negative when lhs is nearer, positive when farther.
     */
    private static int compareByDistance(Pair lhs, Pair rhs) {
        return (int)((Double)lhs.second- (Double)rhs.second);
    }
    /**
     * Reached through onMessage from the task manager; re-enables the checkout button dimmed while
     * a duty change was pending.
     */
    private void showErrorDialog(String text) {
        Dialog dialog = MessageDialogs.showMessageWithTitle(mainActivity, text, "", "關閉");
        mainActivity.queueDialog(dialog);
        tabBinding.checkoutButton.setAlpha(1);
        tabBinding.checkoutButton.setEnabled(true);
    }

    /**
     * Runs on refreshThread. Each pass checks three staleness rules against the current time, then
     * sleeps 1 s. Interrupting the sleep ends the loop, and onDestroy relies on that.
     */
    private void runRefreshLoop() {
        while (true) {
            try {
                long now = System.currentTimeMillis();
                // Zone info is refreshed whatever the tab, since the bottom panel is always
                // visible.
                if (now > zoneLastRefresh + 60000L && !zoneRequestPending) {
                    requestZoneInfo();
                }

                // The queue is polled only while its tab is open.
                if (now > queueLastRefresh + 60000L && currentTab == 1 && !queueRequestPending) {
                    requestCarQueue();
                }
                // forceRefresh bypasses both the tab and pending checks, so a nearby request goes
                // out even from the map or queue tab.
                if ((now > nearbyLastRefresh + 60000L && currentTab == 2 && !nearbyRequestPending)
                        ||forceRefresh) {
                    requestNearbyZones(currentZoneId);
                }

                Thread.sleep(1000L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
                // Leaving the loop ends the thread for good; a new fragment instance starts
                // another one.
                break;
            }
        }
    }

    /**
     * The zone title acts as a back button.
     */
    private void onShowMainClick(View view) {
        mainActivity.popBackStack();
    }

    /**
     * Shows the full text of the zone message bar in a dialog.
     */
    private void onMessageClick(View view) {
        Dialog dialog = MessageDialogs.showMessage(mainActivity, "班區通知", zoneMessageView.getText().toString());
        dialog.show();
    }

    /**
     * Tab 0 swaps the map container back into the content area; nothing is requested, as the loop
     * keeps the zone current.
     */
    private void onZoneTabClick(View view) {
        currentTab = 0;
        contentContainer.removeAllViews();
        contentContainer.addView(mapContainer);

        resetTabColors();
        layoutBinding.mapTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
    }

    /**
     * Tab 1 shows zoneListView, the list filled by updateQueueList.
     */
    private void onQueueTabClick(View view) {
        currentTab = 1;
        contentContainer.removeAllViews();
        contentContainer.addView(zoneListView);
        zoneRecycler.refresh();

        resetTabColors();
        layoutBinding.queueTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
        String zoneId = zoneAdapter.getSelectedId();
        // 例如：如果區域ID改變或資料很舊，就重新請求
        long currentTime = System.currentTimeMillis();
        // Re-requests when the adapter's selected zone no longer matches currentZoneId or the data
        // is over 60 s old.
        if (!zoneId.equals(currentZoneId) || currentTime > queueLastRefresh + 60000L) {
            requestCarQueue();
        }
    }

    /**
     * Tab 2 shows queueListView, the list filled by updateNearbyList, and fetches it only when
     * over 60 s old.
     */
    private void onNearbyTabClick(View view) {
        currentTab = 2;
        contentContainer.removeAllViews();

        contentContainer.addView(queueListView);
        queueRecycler.refresh();

        resetTabColors();
        layoutBinding.nearbyTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
        if (System.currentTimeMillis() > nearbyLastRefresh + 60000L) {
            requestNearbyZones(currentZoneId);
        }
    }
    /**
     * Duty changes are allowed only when loginStatus and queueIndex are both 0; otherwise a dialog
     * tells the driver to start the service on the home page first.
     */
    private void onCheckoutClick(View e){
        if(AppState.loginStatus == 0 &&
            AppState.queueIndex == 0) {
            // Mode 1 opens the shift dialog with this fragment as listener instead of changing
            // duty straight away.
            if (zoneMode == 1) {
                ShiftDialog sd = new ShiftDialog(mainActivity, false);
                sd.setListener(this);
                Dialog dialog = sd.getDialog();
                dialog.show();
            } else {
                // The button stays dimmed and disabled until showErrorDialog, handleZoneError or
                // updateButtons enables it again.
                taskManager.requestDutyChange();
                tabBinding.checkoutButton.setAlpha(0.2f);
                tabBinding.checkoutButton.setEnabled(false);
            }
        }else{
            Dialog dialog = MessageDialogs.showMessageWithTitle(mainActivity, "進班提示", "請於首頁啟動服務，才可進退班","了解");
            dialog.show();
        }
    }
    /**
     * Refreshes queueRecycler, the sheet holding the nearby list.
     */
    private void refreshQueueView() {
        queueRecycler.refresh();
    }

    /**
     * Refreshes zoneRecycler, the sheet holding the car queue.
     */
    private void refreshNearbyView() {
        zoneRecycler.refresh();
    }
    /**
     * Starts navigation to the zone's centre point.
     */
    private void onZoneInfoClick(TripPoint info,View v){
        NavigationHelper.navigateToLatLng(mainActivity, info.latLng);
    }
    /**
     * Merges "star" (favourites) and "nearby" from the response into one adapter list, nearby
     * zones first, then a favourites header, the favourites and, space allowing, an add entry.
     */
    private void updateNearbyList(JSONObject response){
        final JSONArray json_arr1 = response.optJSONArray("star");
        final JSONArray json_arr2 = response.optJSONArray("nearby");

        ArrayList dataList = new ArrayList();
        ArrayList list2 = new ArrayList();
        // Header row for the favourites block; it is compared by id in the de-duplication loop
        // like any other entry.
        dataList.add(new ZoneInfo("最愛"));
        starredZoneIds.clear();
        if(json_arr1!=null){
            if(json_arr1.length()!=0){
                for (int i = 0; i < json_arr1.length(); i++) {
                    try {
                        JSONObject sub = json_arr1.getJSONObject(i);
                        ZoneInfo zf = new ZoneInfo(sub, true);
                        dataList.add(zf);
                        starredZoneIds.add(zf.id);

                    } catch (JSONException e) {
                        e.printStackTrace();                    }
                }
            }
        }
        // The add entry appears only while fewer than maxRows favourites exist, or none came back.
        if(json_arr1 == null || AppState.maxRows > json_arr1.length()){
            try {
                ZoneInfo zf = new ZoneInfo(true);
                dataList.add(zf);//last item
            } catch (JSONException e) {
                e.printStackTrace();            }
        }
        if(json_arr2!=null){
            for (int i = 0; i < json_arr2.length(); i++) {
                try {
                    JSONObject sub = json_arr2.getJSONObject(i);
                    ZoneInfo zf = new ZoneInfo(sub,false);
                    list2.add(zf);
                } catch (JSONException e) {
                    e.printStackTrace();                }
            }
        }
        // For each favourites-block entry, the first nearby entry with the same id is removed, so
        // a zone appears only once, in the favourites block.
        for (int i = 0; i < dataList.size(); i++) {
            ZoneInfo zf1 = (ZoneInfo)dataList.get(i);
            int remIdx = -1;
            for(int j =0; j < list2.size(); j++){
                ZoneInfo zf2 = (ZoneInfo)list2.get(j);
                if(zf1.id.equals(zf2.id)){
                    remIdx = j;
                    break;
                }
            }
            if(remIdx>-1){
                list2.remove(remIdx);//remove non-star item
            }
        }
        // Nearby entries come first, favourites block after.
        list2.addAll(dataList);
        queueAdapter.setItems(list2);
        // The adapter data is already set; the refresh is posted to the main looper.
        mainHandler.post(()->refreshQueueView());
    }

    /**
     * Rebuilds the car queue from "qlist" and passes "zoneid" to the adapter along with the items.
     */
    private void updateQueueList(JSONObject response){
        final JSONArray json_arr = response.optJSONArray("qlist");
        String info = response.optString("zoneid","");

        ArrayList list = new ArrayList();
        // A no-argument ZoneItem is always placed first, so the list has at least one row even
        // with an empty or missing "qlist".
        list.add(new ZoneItem());
        if(json_arr!=null){
            for (int i = 0; i < json_arr.length(); i++) {
                try {
                    JSONObject sub = json_arr.getJSONObject(i);
                    // getString throws on a missing key, so a row lacking any of the four fields
                    // is logged and skipped.
                    String indt = sub.getString("indt");
                    String carno = sub.getString("carno5");
                    String card = sub.getString("card");
                    String seq = sub.getString("seq");
                    list.add(new ZoneItem(indt,carno,card,seq));
                } catch (JSONException e) {
                    e.printStackTrace();                }
            }
        }
        zoneAdapter.setItems(list, info);
        mainHandler.post(()->refreshNearbyView());

    }

    private void updateButtons(){
        // The icon follows the live AppState.counterU; the button is usable only when queueIndex
        // and loginStatus are 0 and isStateOneOrNine holds.
        tabBinding.checkoutButton.setImageResource(AppState.counterU==1 ? R.drawable.btn_cup_on :R.drawable.btn_cup_off2);
        if(AppState.queueIndex==0 &&
                AppState.loginStatus == 0 && AppState.isStateOneOrNine()) {
            tabBinding.checkoutButton.setAlpha(1);
            tabBinding.checkoutButton.setEnabled(true);
        } else{
            tabBinding.checkoutButton.setAlpha(0.2f);
            tabBinding.checkoutButton.setEnabled(false);
        }
    }
    private void showZoneInfo(ZoneInfo zfinfo) {
        tabBinding.zoneName.setText(zfinfo.name);
        // Setting text size to 26 DP
        tabBinding.zoneName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        // Setting text style to bold
        tabBinding.zoneName.setTypeface(null, Typeface.BOLD);

        tabBinding.descLayout.removeAllViews();
        for(int i =0; i < zfinfo.descriptions.size(); i++) {
            tabBinding.descLayout.addView(buildZoneLabel((ZoneInfo.ZoneDesc)zfinfo.descriptions.get(i)));
        }
        updateButtons();
        // The navigate button shows only when AppState.findDriver knows the zone id, and the click
        // listener captures that TripPoint.
        TripPoint tp = AppState.findDriver(zfinfo.id);
        tabBinding.navigateButton.setVisibility(tp==null? View.GONE : View.VISIBLE);
        tabBinding.navigateButton.setOnClickListener(tp==null? null :
                ((View.OnClickListener)(inf)-> onZoneInfoClick(tp, inf)));
    }
    /**
     * Initialize the recycler view for zone card status
     */
    private void initZoneList() {
        // The adapter survives view recreation and keeps its items, while the recycler sheet and
        // its view are rebuilt every time.
        if (zoneAdapter == null) {
            zoneAdapter = new ZoneStatusAdapter(mainActivity);
        }

        zoneRecycler = new RecyclerHintSheet(mainActivity,
                new LinearLayoutManager(mainActivity));
        zoneRecycler.setMinItemCount(1);
        zoneRecycler.setAdapter(zoneAdapter);
        zoneListView = zoneRecycler.getView();
    }
    /**
     * 將 label (黑色字) 與 text (白色粗體字) 黏在一起，
     * 各自呈現不同顏色與不同的字體大小。
     */
    private SpannableStringBuilder appendStyledText(
            SpannableStringBuilder builder,
            String label,
            String text
    ) {
        // 記錄插入前的起始位置
        int start = builder.length();

        // 計算 label, text 的範圍
        int labelStart = start;
        // Ranges start at the builder's current length, so calls can append to non-empty text.
        // With label "Rate " (5 chars) on an empty builder, the label spans 0–5 and a text of 3
        // chars spans 5–8.
        int labelEnd = start + label.length();

        int textStart = labelEnd;
        int textEnd = textStart + text.length();

        // ---- 1. label 的樣式 (黑字、較小字體) ----
        ForegroundColorSpan fgBlack = new ForegroundColorSpan(Color.parseColor("#000000"));

        // 將 label 的文字大小調整下，例如 20
        AbsoluteSizeSpan labelSize = new AbsoluteSizeSpan(20, true);

        // ---- 2. text 的樣式 (白字、較大字體) ----
        ForegroundColorSpan textFg = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));

        // 例如將 text 的文字大小調整成 26
        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(26, true);

        // 也可將 text 的字粗體化 (非必要，可依需求加)
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);

        // 先把 label+text 全部 append
        builder.append(label);
        // Text is appended before the spans are set so the computed ranges exist in the builder.
        builder.append(text);

        // ---- 套用到 label 範圍 ----
        // label 顏色：黑字
        builder.setSpan(fgBlack, labelStart, labelEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // label 字體大小
        builder.setSpan(labelSize, labelStart, labelEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // ---- 套用到 text 範圍 ----
        // text 顏色：白字
        builder.setSpan(textFg, textStart, textEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // text 字體大小
        builder.setSpan(textSize, textStart, textEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // 若要粗體
        builder.setSpan(boldSpan, textStart, textEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Returns the same builder passed in, now holding both styled parts.
        return builder;
    }
    private void initQueueList() {
        if (queueAdapter == null) {
            // The listener is set once with the adapter, so taps reach onZoneSelected.
            queueAdapter = new ZoneInfoAdapter(mainActivity);
            queueAdapter.setListener(this);
        }
        queueRecycler = new RecyclerHintSheet(mainActivity, new LinearLayoutManager(mainActivity));
        queueRecycler.setAdapter(queueAdapter);
        queueListView = queueRecycler.getView();

    }
    private void initLists() {
        initZoneList();
        initQueueList();
    }
    /**
     * The refresh thread starts here, before any view exists; its requests reach the UI only once
     * the isViewReady and isResumed checks pass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mainActivity = (MainActivity)getContext();
        mainHandler = new Handler(Looper.getMainLooper());
        refreshThread = new Thread(this::runRefreshLoop);
        refreshThread.start();
    }
    @Override
    public void onMessage(String msg){
        // The task manager may call this off the UI thread, so the dialog is posted there.
        mainActivity.runOnUiThread(()->showErrorDialog(msg));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds here; views are looked up in onViewCreated.
        View view = inflater.inflate(R.layout.fragment_zone, container, false);
        layoutBinding = FragmentZoneBinding.bind(view);
        return view;
    }

    /**
     * Undoes onCreate: leaves EventBus, detaches the message listener and interrupts the polling
     * thread, whose sleep then throws and ends the loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(taskManager!=null){
            taskManager.setMessageListener(null);
        }
        refreshThread.interrupt();
    }
    /**
     * Clearing isViewReady stops showZoneOnMap and the response handlers from touching views that
     * no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        // Looks up the fragment with id map in getFragmentManager and, if present, removes it with
        // a commit.
        SupportMapFragment mapFragment = (SupportMapFragment)getFragmentManager().findFragmentById(R.id.map);
        if(mapFragment!=null){
            getFragmentManager().beginTransaction()
                    .remove(mapFragment)
                    .commit();
        }
    }
    /**
     * When the task manager reports ready, all pages are hidden to return to the main page.
     */
    @Override
    public void onReady(){
        openMainPage();
    }
    /**
     * A completed task refreshes the car queue at once, bypassing the pending flag.
     */
    @Override
    public void onComplete(){
        requestCarQueue();
    }
    /**
     * Only the ready listener is removed; the message listener stays registered until onDestroy.
     */
    @Override
    public void onPause(){
        super.onPause();
        if (mapFragment != null) {
            mapFragment.onPause();
        }
        if(taskManager!=null) {
            taskManager.setReadyListener(null);
        }
    }
    /**
     * The task manager comes from onStart, which runs first, so both listeners can be registered
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(taskManager!=null){
            taskManager.setMessageListener(this);
            taskManager.setReadyListener(this);
        }
        if (mapFragment != null) {
            mapFragment.onResume();
        }
        zoneTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbutton, 0, 0, 0);
        // Coming back from a favourite-zone page forces a nearby refresh on the next loop pass.
        if(openedFromTab){
            forceRefresh = true;
            openedFromTab = false;
        }
        // A logged-in state of 1 sends the driver back to the main page.
        if(AppState.loginStatus==1){
            openMainPage();
        }
    }
    /**
     * Fetches the task manager and asks for the map; onMapReady follows asynchronously.
     */
    @Override
    public void onStart(){
        super.onStart();
        taskManager = ((MainApplication)mainActivity.getApplication()).getDphTaskManager();
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            mapFragment.onStart();
        }
        // Set in onStart rather than onResume, so responses still update the UI while the fragment
        // is visible but paused.
        isResumed = true;
    }
    @Override
    public void onStop() {
        // From here until the next onStart, handlers still record timestamps but skip the UI.
        super.onStop();
        isResumed = false;
        if (mapFragment != null) {
            mapFragment.onStop();
        }
    }
    /**
     * Looks up views, wires click handlers and restores the tab held in currentTab, which survives
     * view recreation.
     */
    @Override
    public void onViewCreated(View view, Bundle s){
        super.onViewCreated(view,s);
        titleView = view.findViewById(R.id.title);
        zoneTitleView = view.findViewById(R.id.zoneTitle);
        tabBinding = ZoneBottomBinding.bind(view.findViewById(R.id.bottom));
        tabBinding.panel.setBackgroundColor(ResourceHelper.getColor(mainActivity, R.color.defaultBackground2));
        contentContainer = view.findViewById(R.id.contentContainer);
        showMapTab = view.findViewById(R.id.showMapTab);
        showQueueTab = view.findViewById(R.id.showQueueTab);
        showNearbyTab = view.findViewById(R.id.showNearbyTab);
        // Set before initLists and the tab restore so later UI calls in this method are allowed.
        isViewReady = true;
        layoutBinding.titleText.setTextColor(ResourceHelper.getColor(mainActivity, R.color.defaultText2));
        resetTabColors();
        layoutBinding.zoneTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.backbutton, 0, 0, 0);

        layoutBinding.mapTab.setTextColor(ResourceHelper.getColor(mainActivity,R.color.defaultText2));
        layoutBinding.queueTab.setTextColor(ResourceHelper.getColor(mainActivity,R.color.defaultText2));
        layoutBinding.nearbyTab.setTextColor(ResourceHelper.getColor(mainActivity,R.color.defaultText2));

        showMapTab.setText("圖示");
        showQueueTab.setText("車輛清單");
        showNearbyTab.setText("附近班點");
        zoneMessageView = view.findViewById(R.id.msgText);
        mapContainer = view.findViewById(R.id.mapLayout);
        // The map is a child fragment of this one.
        mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
        initLists();
        zoneTitleView.setOnClickListener(this::onShowMainClick);
        zoneMessageView.setOnClickListener(this::onMessageClick);
        zoneMessageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add, 0, 0, 0);
        showMapTab.setOnClickListener(this::onZoneTabClick);
        showQueueTab.setOnClickListener(this::onQueueTabClick);
        showNearbyTab.setOnClickListener(this::onNearbyTabClick);
        tabBinding.checkoutButton.setOnClickListener(this::onCheckoutClick);
        // Cleared so only the restored tab's view ends up in the container.
        contentContainer.removeAllViews();

        if (currentTab == 0) {
            showMapTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
            contentContainer.addView(mapContainer);
        } else if(currentTab==1) {
            showQueueTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
            contentContainer.addView(zoneListView);
            zoneRecycler.refresh();
        } else{
            showNearbyTab.setBackgroundColor(ResourceHelper.getColor(mainActivity,R.color.defaultBackground));
            contentContainer.addView(queueListView);
            queueRecycler.refresh();
        }
        // Fills the bottom panel from the last response at once instead of waiting for the next
        // poll.
        if (cachedZoneData != null) {
            showZoneInfo(cachedZoneData);
        }
    }

    /**
     * 點擊 最愛,附近班點的item事件
     */
    @Override
    public void onZoneSelected(String zoneId) {
        // Marks that a favourite-zone page was opened, so onResume forces a nearby refresh on
        // return.
        openedFromTab = true;
        Fragment fragm = new FavoriteZoneFragment();
        Bundle dat = new Bundle();
        dat.putString("zoneId", zoneId);
        // The favourite ids from the last nearby response go with the selected zone id.
        dat.putStringArrayList("recvStar",starredZoneIds);
        fragm.setArguments(dat);
        mainActivity.showFragment(fragm);
    }
    /**
     * Delivered on the main thread; a change of AppState.counterU re-resolves the zone and
     * refreshes the open tab, and the duty button is updated on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUi(CommandEvent msg) {
        // Reload the zone data if counterU value is changed
        int refreshFlag = zoneMode != AppState.counterU ? 1 : 0;
        zoneMode = AppState.counterU;
        if (refreshFlag !=0) {
            refreshZoneState();
        }
        updateButtons();
    }

    /**
     * Map ready callback
     */
    @Override
    public void onMapReady(final GoogleMap map) {

        // Stores the map for showZoneOnMap, applies the style and gesture settings and centres on
        // the driver.
        googleMap = map;
        map.setMyLocationEnabled(true);
        UiSettings settings = map.getUiSettings();
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        map.setMapStyle(new MapStyleOptions(ResourceHelper.getString(mainActivity,R.string.mapStyle)));
        // Zoom is held between 11 and 19; the first view uses 13.
        map.setMinZoomPreference(11.0f);
        map.setMaxZoomPreference(19);
        // Centres on the raw latitude and longitude values, whereas the marker below uses the map
        // position.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppState.latValue,AppState.lngValue), 13));
        // Draws the zone chosen before the map was ready, if one is known.
        if (currentZoneId != null && currentZoneId.length() != 0) {
            showZoneOnMapAsync(currentZoneId);
        }
        // The marker is added once, here; the next showZoneOnMap call clears it along with the
        // outlines.
        map.addMarker(new MarkerOptions().position(new LatLng(AppState.getMapLat(), AppState.getMapLng())));
    }
}
