/*
 * Runs a four-tab zone screen: a map with zone polygons, a vehicle list, an eTag change panel and
 * a station web page, with a header that shows the current site, status and next command. A
 * background thread checks the volatile fields fetching and refreshAt once a second and posts
 * fetchStatus to the UI thread. Each SiteMvpnListTask result goes through applyData, which fills
 * the header, the site tags, the polygons and the list adapter. DphTaskManager pushes status,
 * notices and arrivals through listeners set in onResume and cleared in onPause, and each handler
 * moves its UI work onto the UI thread. Header taps send the next command back through the same
 * task manager.
 */
package app.nortalia;

import com.google.android.gms.maps.GoogleMap;
import app.net.HttpUtils;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.PolygonOptions;

import app.databinding.FlexInfoBinding;

import app.config.AppState;

import app.callback.ArriveCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.dialog.MessageDialogs;
import app.dialog.ButtonDialog;
import app.dialog.TwoButtonDialogFactory;

import app.ui.DataSyncFragment;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import app.event.EventBus;
import app.event.BusEvent;

import app.task.MidEtagChangePressTask;
import app.task.MapOverlayController;
import app.task.TableAdapter;
import app.task.SiteMvpnListTask;
import app.task.MidEtagChangeTask;
import app.task.MvpnData;

import app.api.ShapeStyler;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.RecyclerHintSheet;

import app.errors.CrashLog;

import loading.LoadingDialogFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.MapStyleOptions;

/**
 * Registers itself as the task manager's status, notice and arrival listener and as the map's
 * ready callback, so most of its methods are entry points called from outside the fragment.
 */
public class NortaLiaFragment extends DataSyncFragment implements OnMapReadyCallback, DphTaskManager.Closable, DphTaskManager.JsonReceiver, DphTaskManager.SimpleCallback, ArriveCallback {
    private FlexInfoBinding binding;
    private DphTaskManager taskManager;
    private MainActivity activity;
    private TextView noticeButton;
    private TextView titleView;
    private TextView menuButton;
    private TextView actionButton;
    private TextView mapTab;
    private TextView carTab;
    private TextView etagTab;
    private TextView stationTab;
    private LinearLayout contentContainer;
    private LinearLayout tabContent;
    private View mapPanel;
    private View carPanel;
    private View etagPanel;
    private View stationPanel;
    private RecyclerHintSheet siteList;
    private TextView replaceButton;
    private WebView stationWebView;
    private ImageView reloadButton;
    private ImageView backButton;
    private TextView noticeView;
    private TableAdapter zoneAdapter;
    private LinearLayout overlayLayout;
    private MapOverlayController mapController;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    private Thread refreshThread;
    /**
     * Starts true, so the refresh loop stays idle until the first fetchStatus, which onResume
     * starts, has finished.
     */
    private volatile boolean fetching = true;
    /**
     * Wall-clock time in milliseconds after which the refresh loop starts the next fetch. It is
     * set by fetch results and by onStatus.
     */
    private volatile long refreshAt = 0;
    /**
     * Wall-clock time in milliseconds after which opening the vehicle tab triggers an extra fetch.
     * It is always set half a period ahead of the last result.
     */
    private volatile long pollAt = 0;
    /**
     * siteId stays empty until the first successful fetch and is then taken from each result. It
     * is sent as "site" in generic commands. serviceId comes from the "svcId" argument.
     */
    private String siteId = "", serviceId = "";
    /**
     * Refresh period in seconds, read from the "fetchPeriod" argument with a default of 10.
     */
    private int fetchPeriod = 10;
    /**
     * Index of the visible tab: 0 map, 1 vehicles, 2 eTag, 3 station. It lives on the fragment, so
     * it survives view recreation.
     */
    private int selectedTab = 0;
    /**
     * Server state from the last result, sent back with the next request. onResume resets it to
     * empty.
     */
    private String state = "";
    /**
     * The most recent status task, kept so its listener can be detached on pause or when the site
     * changes.
     */
    SiteMvpnListTask fetchTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a MainActivity. The cast fails for any other host.
        activity = (MainActivity) getContext();
        EventBus.get(getContext()).register(this);
        Bundle args = getArguments();
        if (args != null) {
            serviceId = args.getString("svcId", "");
            fetchPeriod = args.getInt("fetchPeriod", 10);
        }
        // The thread is started in onCreate, not onResume, so it keeps running while the fragment
        // is paused. Only the interrupt in onDestroy ends it.
        refreshThread = new Thread(() -> runRefreshLoop());
        Log.d("HSR_DATA_REFRESH_THREAD", "Thread Start.");
        refreshThread.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hsr_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuButton = view.findViewById(R.id.btn_menu);
        actionButton = view.findViewById(R.id.btn_meter);
        titleView = view.findViewById(R.id.title);
        contentContainer = view.findViewById(R.id.cl_content);
        tabContent = view.findViewById(R.id.layout_tab);
        mapTab = view.findViewById(R.id.tv_menu_map);
        carTab = view.findViewById(R.id.tv_menu_car);
        etagTab = view.findViewById(R.id.tv_menu_tag);
        stationTab = view.findViewById(R.id.tv_menu_station);
        overlayLayout = view.findViewById(R.id.sv_overlay);
        mapController = new MapOverlayController(activity, overlayLayout);
        noticeView = view.findViewById(R.id.tv_notify);
        titleView.setTextColor(ResourceHelper.getColor(activity, R.color.zone_alert));
        // Puts every tab on the dark background before the selected one is highlighted below.
        updateTabColors();
        menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_menu, 0, 0, 0);
        mapTab.setText("地圖");
        carTab.setText("車輛");
        etagTab.setText("eTag");
        stationTab.setText("站務");
        noticeButton = view.findViewById(R.id.btn_notify);
        mapPanel = view.findViewById(R.id.vv_map_content);
        // Looked up through the child fragment manager and may be null, which is why every later
        // use checks it first.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.gmapview);
        // Must run before the tab switch below, because it creates carPanel, etagPanel,
        // stationPanel and siteList.
        initPanels();
        menuButton.setOnClickListener(this::onMenuClick);
        noticeButton.setOnClickListener(this::onNoticeClick);
        noticeButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_i, 0, 0, 0);
        mapTab.setOnClickListener(this::onMapTabClick);
        carTab.setOnClickListener(this::onCarTabClick);
        etagTab.setOnClickListener(this::onEtagTabClick);
        stationTab.setOnClickListener(this::onStationTabClick);
        actionButton.setOnClickListener(this::onActionClick);
        // Restores the tab that was selected before the view was recreated, using selectedTab.
        tabContent.removeAllViews();
        if (selectedTab == 0) {
            mapTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_hightlight));
            tabContent.addView(mapPanel);
        } else if (selectedTab == 1) {
            carTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_hightlight));
            tabContent.addView(carPanel);
            siteList.refresh();
        } else if (selectedTab == 2) {
            etagTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_hightlight));
            tabContent.addView(etagPanel);
        } else if (selectedTab == 3) {
            stationTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_hightlight));
            tabContent.addView(stationPanel);
        }
    }

    private void initPanels() {
        // Each step builds one detached panel. Only the header binding is attached to the screen
        // here; tab clicks attach the others.
        initBinding();
        initSiteList();
        initEtagPanel();
        initStationPanel();
    }

    private void initBinding() {
        binding = FlexInfoBinding.inflate(activity.getLayoutInflater());
        ShapeStyler.setOvalBackground(binding.labelOne, "#FFFFFF", "#FFFFFF");
        // The header binding is added under contentContainer, which the station tab hides.
        contentContainer.addView(binding.getRoot());
    }

    private void initSiteList() {
        // The adapter is kept across view recreation, so earlier rows stay until new data arrives.
        // The RecyclerHintSheet is rebuilt each time.
        if (zoneAdapter == null) {
            zoneAdapter = new TableAdapter(activity);
        }
        siteList = new RecyclerHintSheet(activity, new LinearLayoutManager(activity));
        siteList.setMinItemCount(1);
        siteList.setAdapter(zoneAdapter);
        // The vehicle tab shows the sheet's own root view.
        carPanel = siteList.getView();
    }

    private void initEtagPanel() {
        etagPanel = activity.getLayoutInflater().inflate(R.layout.etag_panel, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        etagPanel.setLayoutParams(params);
        replaceButton = etagPanel.findViewById(R.id.tv_hint1);
        // Tapping the hint opens a confirm dialog; only its positive button starts the eTag change
        // request.
        replaceButton.setOnClickListener(this::showReplaceConfirm);
        ShapeStyler.setStrokedBackground(replaceButton, "#00000000", 4, "#007AFF", 15);
    }

    private void initStationPanel() {
        stationPanel = activity.getLayoutInflater().inflate(R.layout.station_panel, null, false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        stationPanel.setLayoutParams(params);
        reloadButton = stationPanel.findViewById(R.id.iv_reload);
        backButton = stationPanel.findViewById(R.id.iv_back);
        stationWebView = stationPanel.findViewById(R.id.wv_station);
        reloadButton.setImageResource(R.drawable.ico_reload);
        backButton.setImageResource(R.drawable.ico_back);
        reloadButton.setOnClickListener(this::onReloadClick);
        backButton.setOnClickListener(this::onBackClick);
        // setupWebView also posts the station form, so the page starts loading as soon as the
        // panel is built, before its tab is opened.
        setupWebView(stationWebView);
    }

    private void updateTabColors() {
        carTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.main_dark));
        etagTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.main_dark));
        stationTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.main_dark));
        mapTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.main_dark));
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Enabling the location layer requires location permission to be granted already;
        // otherwise the maps library throws a SecurityException.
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
        // The map style JSON is read from a string resource.
        map.setMapStyle(new MapStyleOptions(ResourceHelper.getString(activity, R.string.style_json)));
        // Zoom is held between 11 and 19, and the starting zoom of 13 lies inside that range.
        map.setMinZoomPreference(11);
        map.setMaxZoomPreference(19);
        // The camera starts on the coordinates in AppState at the time the map becomes ready.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppState.latValue, AppState.lngValue), 13));
    }

    /**
     * Each entry of zones is a key into the stored "hsr_zone" JSON object. Each key maps to an
     * array of polygons, and each polygon has "points" and "colorCode". Nothing is drawn before
     * the map is ready.
     */
    private void drawZonePolygons(ArrayList zones) {
        if (googleMap == null) {
            return;
        }
        // Clearing first keeps repeated refreshes from stacking duplicate polygons, but it also
        // removes every other overlay on the map.
        googleMap.clear();
        String json = PrefsHelper.getString2(activity, PrefsHelper.hsrDataPref, "hsr_zone", "{}");
        JSONObject data;
        for (int i = 0; i < zones.size(); i++) {
            try {
                // The stored JSON is parsed once per zone. A missing key or a bad polygon throws
                // here and skips the rest of that zone, while the remaining zones are still drawn.
                data = new JSONObject(json);
                JSONArray polys = data.getJSONArray((String) zones.get(i));
                for (int j = 0; j < polys.length(); j++) {
                    JSONObject poly = polys.getJSONObject(j);
                    JSONArray points = poly.getJSONArray("points");
                    ArrayList pts = parseLatLngs(points);
                    PolygonOptions newPoly = new PolygonOptions();
                    newPoly.addAll(pts);
                    newPoly.strokeWidth(4);
                    // Only the RGB part of the code's color is kept. The fill gets alpha 0x30
                    // (about 19% opaque) and the stroke is fully opaque; for example, 0xFF112233
                    // gives fill 0x30112233 and stroke 0xFF112233.
                    newPoly.fillColor((0x30000000 | (colorForCode(poly.getInt("colorCode")) & 0xFFFFFF)));
                    newPoly.strokeColor((0xFF000000 | (colorForCode(poly.getInt("colorCode")) & 0xFFFFFF)));
                    googleMap.addPolygon(newPoly);
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * Codes 1, 2, 4 and 5 have their own colors; 0, 3 and every other value use the default color.
     */
    private int colorForCode(int code) {
        if (1 == code)
            return ResourceHelper.getColor(activity, R.color.zone_28e536);
        else if (2 == code)
            return ResourceHelper.getColor(activity, R.color.zone_ff0012);
        else if (4 == code)
            return ResourceHelper.getColor(activity, R.color.zone_1207ff);
        else if (5 == code)
            return ResourceHelper.getColor(activity, R.color.zone_ffa822);
        else
            return ResourceHelper.getColor(activity, R.color.zone_000000);
    }

    /**
     * Reads "lat" and "lon" from each point. A point missing either key throws, and the caller
     * then drops the whole zone.
     */
    private ArrayList parseLatLngs(JSONArray points) throws JSONException {
        ArrayList list = new ArrayList();
        for (int i = 0; i < points.length(); ++i) {
            JSONObject obj = points.getJSONObject(i);
            LatLng point = new LatLng(obj.getDouble("lat"), obj.getDouble("lon"));
            list.add(point);
        }
        return list;
    }

    /**
     * Every occurrence of each %%token%% is replaced with a fixed value or a form-encoded AppState
     * value. Tokens that are not in the string leave it unchanged. replaceAll reads the token as a
     * regex, and the % signs in it match literally.
     */
    private String replaceUrlPlaceholders(String url) {
        url = url.replaceAll("%%openTarget%%", "1");
        url = url.replaceAll("%%appId%%", "APP_ID_PLACEHOLDER");
        url = url.replaceAll("%%vOpenTarget%%", HttpUtils.formEncode(AppState.gpsState));
        url = url.replaceAll("%%vAppId%%", HttpUtils.formEncode(AppState.gpsText));
        url = url.replaceAll("%%drvRole%%", HttpUtils.formEncode(AppState.pageFour));
        url = url.replaceAll("%%mid%%", HttpUtils.formEncode(AppState.pageSix));
        url = url.replaceAll("%%gprsno%%", HttpUtils.formEncode(AppState.pageSeven));
        url = url.replaceAll("%%mvpn%%", HttpUtils.formEncode(AppState.pageFourteen));
        url = url.replaceAll("%%carNo%%", HttpUtils.formEncode(AppState.pageTwelve));
        url = url.replaceAll("%%fleet%%", HttpUtils.formEncode(AppState.pageTwo));
        url = url.replaceAll("%%os%%", "android");
        url = url.replaceAll("%%applicant%%", HttpUtils.formEncode(AppState.pageThree));
        url = url.replaceAll("%%appVer%%", "1.10.94");
        url = url.replaceAll("%%appCode%%", String.valueOf(1109410));
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Collapses the map overlay each time the screen comes back.
        mapController.setExpanded(false);
        // taskManager is assigned in onStart, which runs before onResume, so the listeners are
        // attached again on every resume.
        if (taskManager != null) {
            taskManager.setStatusListener(this);
            taskManager.setNoticeListener(this);
            taskManager.setArrivalListener(this);
        }
        if (mapFragment != null)
            mapFragment.onResume();
        menuButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_menu, 0, 0, 0);
        // With login status 1, the activity's hideAll runs on every resume.
        if (AppState.loginStatus == 1) {
            openDrawer();
        }
        // Clears the saved state so the first request after resume does not carry the state from
        // before the pause.
        state = "";
        fetchStatus();
    }

    /**
     * This runs on the UI thread; the refresh thread posts it there. Setting fetching first keeps
     * the loop from starting a second request while this one is pending. On success the next
     * refresh is one full period away. On error refreshAt is now, so the loop retries within about
     * a second. In both cases pollAt is half a period away. With fetchPeriod 10, success means
     * refresh after 10 s and car-tab refetch after 5 s.
     */
    private void fetchStatus() {
        fetching = true;
        fetchTask = new SiteMvpnListTask(state, siteId, new TaskCallback<MvpnData>() {
            @Override
            public void onSuccess(MvpnData result) {
                fetching = false;
                refreshAt = System.currentTimeMillis() + (fetchPeriod * 1000L);
                pollAt = System.currentTimeMillis() + (fetchPeriod * 1000L) / 2L;
                applyData(result);
                // The site id returned by the server replaces the local one and is used by the
                // next request and by commands.
                siteId = result.getSiteId();
            }

            @Override
            public void onError(MvpnData result, String status, String message, Exception exc) {
                fetching = false;
                refreshAt = System.currentTimeMillis();
                pollAt = System.currentTimeMillis() + (fetchPeriod * 1000L) / 2L;
            }
        });
        fetchTask.execute(new Void[]{});
    }

    private void applyData(MvpnData data) {
        // Saved first, so the next fetchStatus sends back the state from this result.
        state = data.getState();
        updateStatus(data);
        drawZonePolygons(data.getZones());
        // The list is only replaced when sites are present; otherwise the earlier rows stay on
        // screen.
        if (data.hasSites()) {
            zoneAdapter.setData(data);
            siteList.refresh();
        }
    }

    private void updateStatus(MvpnData data) {
        updateHeader(data.getTitle(), data.getLabel(), data.getCommand(), data.getStateCode());
        // The action button shows only when the state code is "to_wait1" and the flag is "1"; any
        // other result hides it.
        if (data.getStateCode().equals("to_wait1") && data.getFlag().equals("1"))
            actionButton.setVisibility(View.VISIBLE);
        else {
            actionButton.setVisibility(View.INVISIBLE);
        }
        if (data.hasSites()) {
            // The site tags are rebuilt from scratch, but only when sites are present, so an empty
            // result keeps the earlier tags.
            binding.tagsLayout.removeAllViews();
            ArrayList sites = data.getSites();
            for (int i = 0; i < sites.size(); i++) {
                MvpnData.SiteEntry site = (MvpnData.SiteEntry) sites.get(i);
                binding.tagsLayout.addView(createSiteView(site));
            }
        }
    }

    private TextView createSiteView(MvpnData.SiteEntry site) {
        SpannableStringBuilder siteText = new SpannableStringBuilder();
        // The label is the name, a space, then the count. Site "A" with count 3 gives "A 3".
        siteText = buildSiteLabel(siteText, site.getName() + " ", String.valueOf(site.getCount()));
        TextView input = new TextView(activity);
        input.setText(siteText);
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 5, 10, 0);
        input.setLayoutParams(params);
        // The 22dp size applies to the name. The count keeps the 26dp span that buildSiteLabel
        // sets.
        input.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        input.setLines(1);
        return input;
    }

    private SpannableStringBuilder buildSiteLabel(SpannableStringBuilder siteText, String name, String count) {
        // Span offsets are measured from the builder's current length, so the method can append to
        // text that is not empty. With an empty builder, name "North " (6 chars) and count "12",
        // the name is black over [0,6), and the count is white at 26dp over [6,8).
        int start = siteText.length();
        int nameLength = name.length();
        int countLength = count.length();
        ForegroundColorSpan spanBlack = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan spanWhite = new ForegroundColorSpan(Color.parseColor("#FFFFFF"));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(26, true);
        siteText.append(name);
        siteText.append(count);
        // INCLUSIVE_INCLUSIVE spans also cover text inserted at their edges later.
        siteText.setSpan(spanBlack, start, start + nameLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        siteText.setSpan(spanWhite, start + nameLength, start + nameLength + countLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        siteText.setSpan(sizeSpan, start + nameLength, start + nameLength + countLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return siteText;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (taskManager != null) {
            // The cast picks one overload of setStatusListener for the null argument.
            taskManager.setStatusListener((DphTaskManager.JsonReceiver) null);
            taskManager.setNoticeListener(null);
            taskManager.setArrivalListener(null);
        }
        if (mapFragment != null)
            mapFragment.onPause();
        // Detaches the pending status task's listener before the views may go away.
        if (fetchTask != null)
            fetchTask.detachListener();
        // Cleared so a detached request does not leave the loop waiting forever. The loop can then
        // fetch again once refreshAt has passed.
        fetching = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.get(getContext()).unregister(this);
        if (taskManager != null) {
            taskManager.setNoticeListener(null);
        }
        if (refreshThread != null) {
            Log.d("HSR_DATA_REFRESH_THREAD", "Thread Interrupt.");
            // The loop spends nearly all its time in Thread.sleep, which throws
            // InterruptedException and ends the loop. An interrupt that arrives between sleeps
            // makes the next sleep throw at once.
            refreshThread.interrupt();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Looks the map fragment up in this fragment's own fragment manager and removes it with a
        // transaction.
        SupportMapFragment fragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.gmapview);
        if (fragment != null) {
            getFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetched from the application on every start, before onResume attaches the listeners.
        taskManager = ((MainApplication) activity.getApplication()).getDphTaskManager();
        if (mapFragment != null) {
            // Requests the map on every start. onMapReady then applies its settings to the map it
            // is given.
            mapFragment.getMapAsync(this);
            mapFragment.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapFragment != null)
            mapFragment.onStop();
    }

    @Override
    public void Close() {
        openDrawer();
    }

    /**
     * One entry of the stored "sites" array. All four keys are required, and a missing one makes
     * the constructor throw. Only the name and site id can be read back.
     */
    static class SiteItem {
        private final String site;
        private final String zoneFleetId;
        private final String zoneId;
        private final String name;

        public SiteItem(JSONObject data) throws JSONException {
            site = data.getString("site");
            zoneFleetId = data.getString("zone_fleetid");
            zoneId = data.getString("zone_id");
            name = data.getString("name");
        }

        public String getName() {
            return name;
        }

        public String getSite() {
            return site;
        }
    }

    private ArrayList loadSites() {
        ArrayList items = new ArrayList();
        // Read from preferences on every call, with an empty array as the default.
        String sites = PrefsHelper.getString2(activity, PrefsHelper.hsrDataPref, "sites", "[]");
        try {
            JSONArray array = new JSONArray(sites);
            for (int i = 0; i < array.length(); i++) {
                items.add(new SiteItem(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            CrashLog.logMessage("Parser Hsr Site Data From Sp Error");
            CrashLog.logException(e);
        }
        return items;
    }

    private void openDrawer() {
        // getActivity is null once the fragment is detached, so late callbacks do nothing.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).hideAll();
        }
    }

    private void startEtagRequest() {
        requestEtagChange();
    }

    private void showReplaceConfirm(View view) {
        // The negative button has no action and only closes the dialog.
        Dialog dialog = TwoButtonDialogFactory.createTwoButtonDialog(activity, "確認", "按下確認更換後，會進不了車場，影響您進場載客。", "確定更換", this::startEtagRequest, "返回", null);
        dialog.show();
    }

    /**
     * Switching site stops listening to the current request for the old site, then fetches at once
     * with the new site id. The saved state is sent along unchanged.
     */
    private void onSiteChosen(SiteItem site, Dialog dialog, View openView) {
        dialog.dismiss();
        siteId = site.getSite();
        fetching = true;
        fetchTask.detachListener();
        fetchStatus();
    }

    private void postWebForm(WebView view, String url, String postData) {
        // Placeholders are filled in the form body only; the URL is posted as given.
        postData = replaceUrlPlaceholders(postData);
        try {
            // UTF-8 is a charset every Java platform must support, so this exception is not thrown
            // in practice.
            view.postUrl(url, postData.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onReloadClick(View view) {
        // A reload runs the full setup again, which posts a fresh form built from the current
        // AppState values instead of repeating the last request.
        setupWebView(stationWebView);
    }

    private void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        String userAgentSuffix = String.format(" %s/%s/%s", getString(R.string.facebook_app_name), getString(R.string.android_userAgent), "1.10.94");
        // The endsWith check adds the suffix only once, even though setup runs again on each
        // reload.
        if (!webSettings.getUserAgentString().endsWith(userAgentSuffix)) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + userAgentSuffix);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(true);
        // No cache is used, so every load and reload asks the server again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The component and selector are cleared and BROWSABLE is added, so the parsed
                // intent can only reach activities that accept browsable links. When none
                // resolves, the page loads the intent's browser_fallback_url, if any. The screen is
                // popped only after an activity starts. A parse failure is logged and default
                // handling follows.
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                            if (info != null) {
                                context.startActivity(intent);
                                activity.popBackStack();
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null) view.loadUrl(fallbackUrl);
                            }
                            return true;
                        }
                    } catch (Exception e) {
                        CrashLog.logException(e);
                    }
                } else if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    // Any other scheme is handed to the system as an ACTION_VIEW intent in a new
                    // task. If starting it fails, the error is logged and default handling
                    // follows.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        CrashLog.logException(e);
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
        // Posts the filled-in form to the station page.
        postWebForm(stationWebView, "https://faq.fleet-service.example/station", "virtualAppId=%%vAppId%%&mid=%%mid%%&virtualOpenTarget=%%vOpenTarget%%&app_id=%%appId%%&Name=%%applicant%%&Version=%%appVer%%&" +
                "Phone=%%gprsno%%&DrvRole=%%drvRole%%&Os=%%os%%&Mvpn=%%mvpn%%&Carno=%%carNo%%&open_target=%%openTarget%%&Fleet=%%fleet%%");
    }

    private void onBackClick(View view) {
        // With no page history, back does nothing.
        if (stationWebView.canGoBack()) {
            stationWebView.goBack();
        }
    }

    private void notifyMapEvent(BusEvent busEvent) {
        if (mapController != null)
            mapController.handleEvent(busEvent);
    }

    private void runRefreshLoop() {
        try {
            while (true) {
                // Checked once a second, so a refresh can start up to about a second after
                // refreshAt.
                if (!fetching && System.currentTimeMillis() > refreshAt) {
                    // fetchStatus touches views and starts the task, so it is posted to the UI
                    // thread instead of being run on this thread.
                    activity.runOnUiThread(() -> fetchStatus());
                }
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void onMenuClick(View view) {
        activity.popBackStack();
    }

    @Override
    public void onNotice(JSONObject data) {
        // A missing "data" object is ignored. A missing "msg" gives an empty string, which hides
        // the notice bar.
        JSONObject payload = data.optJSONObject("data");
        if (payload != null) {
            String msg = payload.optString("msg");
            showMessage(msg);
        }
    }

    private void setNotice(String msg) {
        if (msg.equals("")) {
            noticeView.setVisibility(View.GONE);
        } else {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setText(msg);
            // Selecting the view is what lets a marquee scroll, if the layout sets one.
            noticeView.setSelected(true);
        }
    }

    private void onNoticeClick(View view) {
        // Shows the full text of the current notice, which may be cut off in the bar.
        MessageDialogs.showMessage(activity, "班區通知", noticeView.getText().toString()).show();
    }

    private void showMessage(String msg) {
        // Notices can arrive off the UI thread, so the view update is posted.
        activity.runOnUiThread(() -> setNotice(msg));
    }

    @Override
    public void onStatus(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            // The server can change the refresh period here, with a default of 10 seconds. With
            // fetch_seconds 20, the next loop fetch comes 20 s later and a vehicle-tab refetch is
            // allowed after 10 s.
            int fetchSeconds = data.optInt("fetch_seconds", 10);
            String siteName = data.optString("site_name", "");
            String nextCmd = data.optString("next_cmd", "");
            String nextCmdName = data.optString("next_cmd_name", "");
            String currentState = data.optString("state");
            // Only the header is updated from this push; the list and the polygons wait for the
            // next fetch.
            activity.runOnUiThread(() -> showStatus(siteName, nextCmdName, nextCmd, currentState));
            // Written from the callback thread. The fields are volatile, so the refresh loop sees
            // the new times.
            refreshAt = System.currentTimeMillis() + fetchSeconds * 1000;
            pollAt = System.currentTimeMillis() + (fetchSeconds * 1000) / 2;
        }
    }

    private void showStatus(String siteName, String nextCmdName, String nextCmd, String state) {
        updateHeader(siteName, nextCmdName, nextCmd, state);
    }

    private void updateHeader(String title, String label, String cmd, String state) {
        // Reads the stored sites on each header update; the click listener below captures this
        // list.
        ArrayList sites = loadSites();
        // The site picker shows only for the "hsr_reg" command and only when more than one site is
        // stored.
        binding.labelTwo.setVisibility(cmd.equals("hsr_reg") && sites.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        binding.labelTwo.setOnClickListener(v -> showZonePicker(sites, v));
        binding.labelThree.setText(title);
        binding.labelThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
        binding.labelOne.setText(label);
        // The same check as in onNextCommand: the label looks active only when login status and
        // queue index are both 0.
        if (AppState.loginStatus == 0 && AppState.queueIndex == 0)
            binding.labelOne.setAlpha(1.0F);
        else
            binding.labelOne.setAlpha(0.2F);
        // An empty command shows the label as plain text with no tap action.
        if (cmd.equals("")) {
            ShapeStyler.setOvalBackground(binding.labelOne, "#00FFFFFF", "#00FFFFFF");
            binding.labelOne.setTextColor(Color.parseColor("#000000"));
            binding.labelOne.setOnClickListener(null);
        } else {
            ShapeStyler.setOvalBackground(binding.labelOne, "#FFFFFF", "#FFFFFF");
            binding.labelOne.setTextColor(Color.parseColor("#007AFF"));
            binding.labelOne.setOnClickListener(v -> onNextCommand(label, cmd, state, v));
        }
    }

    private void showZonePicker(ArrayList sites, View hostView) {
        Dialog dialog = buildZoneDialog(sites);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Adds one button per stored site. Choosing one passes the dialog along so onSiteChosen can
     * close it.
     */
    private Dialog buildZoneDialog(ArrayList sites) {
        ButtonDialog dialog = new ButtonDialog(activity);
        dialog.setTitle("選擇高鐵班區");
        for (int i = 0; i < sites.size(); i++) {
            SiteItem site = (SiteItem) sites.get(i);
            TextView btn = ButtonDialog.createTextView(activity, site.getName(), ResourceHelper.getColor(activity, R.color.accent));
            dialog.addButton(btn, (d, v) -> onSiteChosen(site, d, v));
        }
        return dialog.getDialog();
    }

    private void onNextCommand(String label, String cmd, String state, View view) {
        // Commands are sent only in the state the header shows as active; otherwise a dialog
        // explains that the service must be started first.
        if (AppState.loginStatus == 0 && AppState.queueIndex == 0) {
            taskManager.showDutyMessage("按『" + label + "』");
            // "oncar" and "offcar" have their own METER codes, 8 and 9, and their own task-manager
            // calls. Every other command goes out as generic JSON.
            if (cmd.equals("oncar")) {
                taskManager.sendCommand("METER", "8");
                taskManager.showDownMessage("載客除班");
                taskManager.sendOnCar();
            } else if (cmd.equals("offcar")) {
                taskManager.sendCommand("METER", "9");
                taskManager.sendOffCar();
            } else {
                try {
                    JSONObject content = new JSONObject();
                    content.put("mvpn", AppState.pageFourteen);
                    content.put("state", state);
                    // Locale.US keeps a dot as the decimal separator on any device locale. Six
                    // decimals are kept, for example 121.5 becomes "121.500000". The map
                    // coordinates replace the GPS ones when useMapOffset is set.
                    content.put("longit", String.format(Locale.US, "%.6f", !AppState.useMapOffset ? AppState.lngValue : AppState.mapLng));
                    content.put("lati", String.format(Locale.US, "%.6f", !AppState.useMapOffset ? AppState.latValue : AppState.mapLat));
                    content.put("cmd", cmd);
                    content.put("site", siteId);
                    // Sent as "1" when AppState reports state zero or eight, and "0" otherwise.
                    content.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
                    // The generic command goes out under the service id from the fragment
                    // arguments.
                    taskManager.sendBaseUpJson(serviceId, "ggs", false, content.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            MessageDialogs.showMessageWithTitle(activity, "進班提示", "請於首頁啟動服務，才可進退班", "了解").show();
        }
    }

    private void onMapEvent(String router, int arrivalIndex) {
        // Arrivals are ignored until the view, and with it mapController, has been created.
        if (mapController != null)
            mapController.showArrival(router, arrivalIndex);
    }

    private void onMapTabClick(View view) {
        selectedTab = 0;
        tabContent.removeAllViews();
        tabContent.addView(mapPanel);
        updateTabColors();
        // Click handlers highlight the tab with tab_highlight_main after updateTabColors has reset
        // all four tabs.
        mapTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_highlight_main));
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void onCarTabClick(View view) {
        selectedTab = 1;
        tabContent.removeAllViews();
        tabContent.addView(carPanel);
        // Refreshes the list as soon as its panel is attached again.
        siteList.refresh();
        updateTabColors();
        carTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_highlight_main));
        // Fetches again only once pollAt has passed. With a 10 s period, opening the tab 3 s after
        // a fetch shows the cached rows; opening it 6 s after starts a new fetch.
        if (System.currentTimeMillis() > pollAt) {
            fetchStatus();
        }
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void onEtagTabClick(View view) {
        selectedTab = 2;
        tabContent.removeAllViews();
        tabContent.addView(etagPanel);
        updateTabColors();
        etagTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_highlight_main));
        contentContainer.setVisibility(View.VISIBLE);
    }

    private void onStationTabClick(View view) {
        selectedTab = 3;
        tabContent.removeAllViews();
        tabContent.addView(stationPanel);
        updateTabColors();
        stationTab.setBackgroundColor(ResourceHelper.getColor(activity, R.color.tab_highlight_main));
        // The station tab hides the header container so the web page gets the whole content area;
        // every other tab makes it visible again.
        contentContainer.setVisibility(View.GONE);
    }

    private void onActionClick(View view) {
        sendActionPress();
    }

    private void requestEtagChange() {
        Dialog dialog = LoadingDialogFactory.create(activity);
        // The loading dialog stays up until the task reports back. The isShowing checks below
        // avoid dismissing a dialog that is already closed.
        dialog.show();
        MidEtagChangeTask task = new MidEtagChangeTask(new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (dialog.isShowing())
                    dialog.dismiss();
                // The success message tells the driver how to switch to the new eTag later.
                MessageDialogs.showMessageWithTitle(activity, "申請成功", "已申請更換eTag，下次被通知「進第一車場」，要按右上角「用新eTag」，啟用新eTag。", "知道了").show();
            }

            @Override
            public void onError(Boolean result, String status, String message, Exception exc) {
                if (dialog.isShowing())
                    dialog.dismiss();
                MessageDialogs.showMessageWithTitle(activity, "申請失敗", "請稍後再試", "知道了").show();
            }
        });
        task.execute(new Void[]{});
    }

    @Override
    public void onReset() {
        // May be called off the UI thread, so the collapse is posted.
        activity.runOnUiThread(() -> resetMap());
    }

    private void resetMap() {
        mapController.setExpanded(false);
    }

    @Override
    public void onBusEvent(BusEvent busEvent) {
        // Skips events that arrive before onCreate has set the activity.
        if (activity == null)
            return;
        activity.runOnUiThread(() -> notifyMapEvent(busEvent));
    }

    @Override
    public void onArrive(String router, int arrivalIndex) {
        if (activity == null)
            return;
        activity.runOnUiThread(() -> onMapEvent(router, arrivalIndex));
    }

    // Hides the action button once the server accepts the press
    private void sendActionPress() {
        MidEtagChangePressTask task = new MidEtagChangePressTask(new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result keeps the button visible so it can be pressed again. Errors are
                // ignored and also leave it visible.
                if (result)
                    actionButton.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onError(Boolean result, String status, String message, Exception exc) {
            }
        });
        task.execute(new Void[]{});
    }
}
