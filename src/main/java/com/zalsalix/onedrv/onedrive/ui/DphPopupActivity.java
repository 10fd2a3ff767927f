/*
 * Shows a full-screen popup for one dispatched job. onCreate parses the first string of the "data"
 * intent extra as JSON, picks a DphPopupBase subclass from its "type" field and starts loading the
 * route; onStart then binds the popup to the views and requests the map. The route comes either
 * from coordinates carried in the popup JSON (initRoute) or from a BaseTask fetched from the
 * current map position to the target (routeCallback). Both paths store points and bounds, draw the
 * polyline and may submit an automatic answer. DphTaskManager listener callbacks close the popup,
 * show a corner tip or report whether the job is still live.
 */
package com.zalsalix.onedrv.onedrive.ui;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import app.api.OrientationHelper;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.TtsUtil;

import app.config.AppState;

import app.dph.popup.BasicPopup;
import app.dph.popup.BidChoicePopup;
import popup.BidPopupBp;
import popup.BidPopupBx;
import popup.BookOnePopup;
import app.dph.popup.BookingPopup;
import app.dph.popup.CountdownPopup;
import app.dph.popup.DirectPopup;
import app.dph.popup.DphPopupBase;
import app.dph.popup.HookedPopup;
import app.dph.popup.OutdatedFormatPopup;
import app.dph.popup.PopupCallback;
import app.dph.popup.ReplySendAltPopup;
import app.dph.popup.ReplySendPopup;
import app.dph.popup.SimplePopup;
import app.dph.popup.VoicePopup;

import app.errors.CrashLog;

import app.route.BaseTask;
import app.route.RouteFetchTask;
import app.route.RouteResult;

import app.ui.MapFragment;

import androidx.appcompat.app.AppCompatActivity;

import tip.TipHelper;

import org.greenrobot.eventbus.EventBus;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import events.EventMessage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.zalsalix.onedrv.onedrive.CornerButton;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DphPopupActivity extends AppCompatActivity implements OnMapReadyCallback, DphTaskManager.DispatchListener2 {

    public static String errorStatus = "error";
    /**
     * Set true in onCreate, even when the orientation check stops it early, and false in
     * onDestroy; being static, it can be read without an instance.
     */
    public static boolean isShowing = false;
    /**
     * Recomputed on every onCreate; while true, onCreate only requests the orientation, and
     * onStart, onResume and loadRoute do no work in this instance.
     */
    public static boolean orientationMismatch = false;
    private static final String logTag = "DphPopupActivity";

    /**
     * Null until onMapReady; drawRouteAndSave returns early while it is null.
     */
    GoogleMap map;

    MarkerOptions destinationMarker;
    /**
     * Raw list of LatLng, either copied from the popup in initRoute or taken from a fetched
     * RouteResult; routeToJson casts each element back to LatLng.
     */
    List routePoints;
    LatLngBounds routeBounds;
    TextToSpeech tts;

    SupportMapFragment mapFragment;
    JSONObject requestJson;
    DphPopupBase popupController;
    DphTaskManager taskManager;
    BaseTask routeLoader;
    Context appContext;

    View rootView;
    String markerTitle;
    /**
     * Measured once by the global layout listener in initMap; updateMapBounds needs both sizes
     * above zero.
     */
    int mapWidth = 0;
    int mapHeight = 0;
    /**
     * Reset to false by updateMapBounds when a zero size was measured, so the next layout pass
     * measures again.
     */
    boolean mapSizeKnown = false;
    /**
     * True once routeBounds holds a usable box; set by buildBounds, or by routeCallback only when
     * the result's bounds are non-null.
     */
    boolean boundsReady = false;
    boolean isPopupClosing = false;
    /**
     * Set by timeoutRunnable; afterwards submitAnswer takes the fallback branch even when the
     * duration is within the popup's limit.
     */
    boolean timedOut = false;
    /**
     * The three pending fields hold the last onNotice arguments; pendingType drives isHintAllowed
     * and the notice chosen in closePopup.
     */
    private String pendingId;
    private String pendingTitle;
    private String pendingType;
    private EventBus eventBus;
    /**
     * Main-looper handler for the route timeout; loadRoute posts timeoutRunnable with a 1500 ms
     * delay, and finishAndReturn and onDestroy remove it.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs 1500 ms after a route fetch starts, and only when the timer is enabled; it acts only
     * while the route loader's status is still -1.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (routeLoader.getStatus() == -1) {
                timedOut = true;
                if (FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
                    // With the one-button flag on, an answer is submitted with duration -1 and
                    // distance 0.0, bypassing the per-type fallback below.
                    submitAnswer(-1, 0.0);
                } else if ((popupController instanceof CountdownPopup)) {
                    ((CountdownPopup) popupController).setupOptionViews();
                    // The notice is shown only while the popup is not yet collapsed, and the popup
                    // is then marked collapsed, so the same fallback reached again from
                    // submitAnswer does not repeat it.
                    if (!((CountdownPopup) popupController).isCollapsed()) {
                        taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                    }
                    ((CountdownPopup) popupController).setCollapsed(true);
                }
                else if ((popupController instanceof BidPopupBp)) {
                    ((BidPopupBp) popupController).setupCountdown();
                    if(!((BidPopupBp) popupController).isEstimateValid()) {
                        taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                    }
                    ((BidPopupBp) popupController).setTimedOut(true);
                }
                else if ((popupController instanceof BidPopupBx)) {
                    ((BidPopupBx) popupController).setupCountdown();
                    if(!((BidPopupBx) popupController).isEstimateValid()) {
                        taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                    }
                    ((BidPopupBx) popupController).setTimedOut(true);
                }
                else if ((popupController instanceof BidChoicePopup)) {
                    ((BidChoicePopup) popupController).initTaskViews();
                    // Same guard as the other types: the notice is shown only before the
                    // single-button flag is set, and the flag is set right after.
                    if(!((BidChoicePopup) popupController).isSingleButton()) {
                        taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                    }
                    ((BidChoicePopup) popupController).setSingleButton(true);
                }
            }
        }
    };

    /**
     * Receives the fetched route; it is used only on the fetch path of loadRoute, while initRoute
     * covers routes carried in the popup JSON.
     */
    private TaskCallback<RouteResult> routeCallback = new TaskCallback<RouteResult>() {
        @Override
        public void onSuccess(RouteResult result) {
            // A result arriving after finish() has begun is dropped, so no views or preferences
            // are touched for a closing popup.
            if (isFinishing())
                return;
            setSummaryText(result.getSummary());
            routePoints = result.getPoints();
            routeBounds = result.getBounds();
            boundsReady = routeBounds != null;
            // Bounds and route are applied before the type-specific values, so the camera and
            // polyline update even for popup types not matched below.
            updateMapBounds();
            drawRouteAndSave();

            // Each bid type receives distance and duration; the two Bid types and BidChoicePopup
            // also receive the direction way, and BidChoicePopup uses its own setter names.
            if (popupController instanceof CountdownPopup) {
                ((CountdownPopup) popupController).setDistance(result.getDistance());
                ((CountdownPopup) popupController).setDuration(result.getDuration());
            }
            else if (popupController instanceof BidPopupBp) {
                ((BidPopupBp) popupController).setDistance(result.getDistance());
                ((BidPopupBp) popupController).setDuration(result.getDuration());
                ((BidPopupBp) popupController).setDirectionWay(result.getDirectionWay());
            }
            else if (popupController instanceof BidPopupBx) {
                ((BidPopupBx) popupController).setDistance(result.getDistance());
                ((BidPopupBx) popupController).setDuration(result.getDuration());
                ((BidPopupBx) popupController).setDirectionWay(result.getDirectionWay());
            }
            else if (popupController instanceof BidChoicePopup) {
                ((BidChoicePopup) popupController).setAppDistance(result.getDistance());
                ((BidChoicePopup) popupController).setAppDuration(result.getDuration());
                ((BidChoicePopup) popupController).setDirectionWay(result.getDirectionWay());
            }

            // A duration of -1 means no automatic answer from here; the distance submitted comes
            // from AppState.distanceValue, not from the result.
            if (result.getDuration() != -1 && isTimerEnabled()) {
                submitAnswer(result.getDuration(), AppState.distanceValue);
            }
        }

        // A failed fetch changes nothing here; nothing is drawn or submitted from this path.
        @Override
        public void onFail(String error) {
        }
    };

    /**
     * Builds the smallest box holding both points and sets boundsReady as a side effect, so
     * callers need not set it.
     */
    private LatLngBounds buildBounds(LatLng origin, LatLng target) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(origin);
        builder.include(target);
        LatLngBounds upper = builder.build();
        boundsReady = true;
        return upper;
    }

    /**
     * Serializes the points as nested pairs, e.g. two points (25.0,121.5) and (25.1,121.6) give
     * [[25.0,121.5],[25.1,121.6]]. JSONArray rejects NaN or infinite doubles with JSONException;
     * the catch then returns the pairs added so far.
     */
    private String routeToJson(List routePoints) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < routePoints.size(); i++) {
                JSONArray latlng = new JSONArray();
                latlng.put(((LatLng) routePoints.get(i)).latitude).put(((LatLng) routePoints.get(i)).longitude);
                array.put(latlng);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    /**
     * True when no notice is pending, or when the pending notice is "Bx" and the asked type is
     * "BP"; e.g. pending "M1" with any type gives false.
     */
    private boolean isHintAllowed(String type) {
        return pendingType == null || pendingType.isEmpty() || (pendingType.equals("Bx") && type.equals("BP"));
    }

    /**
     * Chooses the route source: coordinates inside the popup JSON are used directly, otherwise a
     * route is fetched from the current map position to the popup target.
     */
    private void loadRoute() {
        if (!orientationMismatch) {
            if (popupController.hasRouteCoords()) {
                LatLng startPoint = new LatLng(popupController.getStartLat(), popupController.getStartLng());
                LatLng targetPoint = new LatLng(popupController.getEndLat(), popupController.getEndLng());
                // Posting defers initRoute to a later main-thread message instead of running it
                // inside onCreate.
                new Handler(getMainLooper()).post(() -> initRoute(startPoint, targetPoint));
            } else {
                if (isTimerEnabled()) {
                    // Armed before execute() so the 1500 ms window covers the whole fetch.
                    timeoutHandler.postDelayed(timeoutRunnable, 1500);
                }
                routeLoader = BaseTask.create(this, routeCallback);
                routeLoader.setOrigin(String.valueOf(AppState.getMapLat()), String.valueOf(AppState.getMapLng()));
                routeLoader.setDestination(String.valueOf(popupController.getTargetLat()), String.valueOf(popupController.getTargetLng()));
                // Only the RouteFetchTask variant carries the work id and bid type along with the
                // request.
                if (routeLoader instanceof RouteFetchTask) {
                    ((RouteFetchTask) routeLoader).setWorkId(popupController.getWorkId());
                    ((RouteFetchTask) routeLoader).setBidType(popupController.getBidType());
                }
                routeLoader.execute();
            }
        }
    }

    /**
     * Maps the JSON "type" to a popup class; a missing type becomes "default", and it, like any
     * unlisted value, falls through to OutdatedFormatPopup.
     */
    private DphPopupBase createPopup(JSONObject json) {
        String type = json.optString("type", "default");
        switch (type) {
            case "B1":
                return new CountdownPopup(this, taskManager, json);
            case "BP":
                return new BidPopupBp(this, taskManager, json);
            case "Bx":
                return new BidPopupBx(this, taskManager, json);
            case "Bx2":
                return new BidChoicePopup(this, taskManager, json);
            case "B2":
                return new SimplePopup(this, taskManager, json);
            case "P1":
            case "Px":
                return new DirectPopup(this, taskManager, json);
            case "Mx":
            case "Mxg":
                return new BookingPopup(this, taskManager, json);
            case "M1":
                return new ReplySendPopup(this, taskManager, json);
            case "M2":
                return new ReplySendAltPopup(this, taskManager, json);
            case "Z":
                return new HookedPopup(this, taskManager, json);
            case "BOOK_Z_1":
                return new BookOnePopup(this, taskManager, json);
            case "Q":
                return new BasicPopup(this, taskManager, json);
            case "POST_Z":
                return new VoicePopup(this, taskManager, json);
            default:
                return new OutdatedFormatPopup(this, taskManager, json);
        }
    }

    /**
     * Click handler of the corner tip's close button: sends a "c" record when the popup supports
     * it, shows a manual-handling notice chosen by pendingType, then releases the popup, finishes
     * and removes the tip.
     */
    private void closePopup(View button) {
        if (popupController instanceof PopupCallback) {
            ((PopupCallback) popupController).sendRecord("c", true);
            // Clearing settingsObject makes later onMessage and isPlaying calls return early, and
            // onResume cancels when it finds it null.
            AppState.settingsObject = null;
            Log.d("POPUP_INFO","popupinfo = null, kill pop");
        }
        switch (pendingType) {
            case "BP":
                taskManager.showMaleNotice("班出手動蓋單，首頁『更多』內，『增收』可改自動");
                break;
            case "Bx":
                taskManager.showMaleNotice("首輪手動蓋單，首頁『更多』內，『增收』可改自動");
                break;
            case "M1":
                taskManager.showMaleNotice("預約手動蓋單，首頁『更多』內，『增收』可改自動");
                break;
        }
        popupController.release();
        finishAndReturn();
        TipHelper.dismiss(this);
    }

    /**
     * Fills the inflated tip layout: "Mx" tips get a dark red tint, every tip gets the description
     * as text and a click that runs closePopup.
     */
    private void bindCornerButton(String type, String description, View tipView) {
        CornerButton close = tipView.findViewById(R.id.closePopupButton);
        if (type.equals("Mx")) {
            close.setBackgroundTintList(ColorStateList.valueOf(ResourceHelper.getColor(this, R.color.transparentDarkRed)));
        }
        close.setText(description);
        close.setOnClickListener(view -> closePopup(view));
    }

    /**
     * Shows the close tip offset by 48, without arrow or animation; the button is bound through
     * the onClick callback once the layout exists.
     */
    private void showCornerTip(String type, String description) {
        TipHelper.create(this)
                .layout(R.layout.tipview_close_popup)
                .onClick(tipView -> bindCornerButton(type, description, tipView))
                .offset(48)
                .arrow(false)
                .animated(false)
                .show();
    }

    /**
     * Uses route data already in the popup: bounds come from the two end points only, and the
     * points are copied both into routePoints and into AppState.networkList, which is cleared
     * first so it holds just this route.
     */
    private void initRoute(LatLng origin, LatLng target) {
        setSummaryText(popupController.getSummaryText());
        routeBounds = buildBounds(origin, target);
        routePoints = new ArrayList();
        routePoints.addAll(popupController.getRoutePoints());
        AppState.networkList.clear();
        AppState.networkList.addAll(popupController.getRoutePoints());
        updateMapBounds();
        drawRouteAndSave();
        if (isTimerEnabled()) {
            // Where the fetch path submits the fetched duration, this path submits the popup's
            // default choice.
            submitAnswer(popupController.getDefaultChoice(), AppState.distanceValue);
        }
    }

    private void dismissTip() {
        TipHelper.dismiss(this);
    }

    /**
     * Posted on rootView from onStart, so onLayoutReady runs after the current layout pass has
     * been queued.
     */
    private void startPopup() {
        popupController.onLayoutReady();
    }

    /**
     * Close-icon handler; onCancelled releases the popup a second time after onDismiss and
     * release, then finishes.
     */
    private void finishPopupAction(DphPopupBase popup, View view) {
        popup.onDismiss();
        popup.release();
        onCancelled();
    }

    /**
     * Decides three things: whether a route fetch arms the timeout, whether a route result is
     * submitted automatically, and which view setup bindPopup uses.
     */
    private boolean isTimerEnabled() {
        if (popupController instanceof CountdownPopup) {
            // B1 + (AUTO || ONE_BUTTON)
            return AppState.autoAccept || FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP);
        }
        else if (popupController instanceof BidPopupBp) {
            // BP + AUTO
            return AppState.autoAccept;
        }
        else if (popupController instanceof BidPopupBx) {
            // BX + AUTO
            return AppState.autoAccept;
        }
        else if (popupController instanceof BidChoicePopup) {
            // BX2 + AUTO
            return AppState.autoAccept;
        }
        else {
            // Others
            return false;
        }
    }

    /**
     * Converts dp to pixels, e.g. 70 dp at density 2.0 gives a 140 px panel, and makes the panel
     * visible.
     */
    private void setPanelHeight(int height) {
        float density = this.getResources().getDisplayMetrics().density;
        View panel = findViewById(R.id.panelOptions);
        panel.getLayoutParams().height = (int) (height * density);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Starts two independent waits: getMapAsync leads to onMapReady, and the layout listener
     * captures the map view size; updateMapBounds is retried from both.
     */
    private void initMap() {
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);
        mapFragment.getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is never removed and fires on every layout pass, so this flag
                // limits measuring to one success.
                if (!mapSizeKnown) {
                    mapSizeKnown = true;
                    View map = mapFragment.getView();
                    mapWidth = map.getWidth();
                    mapHeight = map.getHeight();
                    Log.d(logTag, "MapView Size:(" + mapWidth + "," + mapHeight + ")");
                    updateMapBounds();
                }
            }
        });
    }

    /**
     * Preference "orientateScreen" 2 requests reverse landscape, 1 landscape, any other value
     * portrait.
     */
    private void applyOrientation() {
        if (PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        } else if (PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Must run before any findViewById: the one-button flag always uses layout 1, otherwise
     * preference values 1 and 2 pick layout 2 and anything else layout 1.
     */
    private void setLayout() {
        if (FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
            setContentView(R.layout.activity_popup_1);
        } else {
            if (PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 2) {
                setContentView(R.layout.activity_popup_2);
            } else if (PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "orientateScreen", 0) == 1) {
                setContentView(R.layout.activity_popup_2);
            } else {
                setContentView(R.layout.activity_popup_1);
            }
        }
        setPanelHeight(70);
    }

    /**
     * Connects the popup to the root view, task manager and this activity before init(), then
     * shows the close icon only if the popup has one.
     */
    private void bindPopup(DphPopupBase popup) {
        popup.attachView(rootView);
        popup.attachManager(taskManager);
        popup.attachListener(this);
        popup.init();
        ImageView close = rootView.findViewById(R.id.closePopup);
        close.setVisibility(popup.hasCloseButton() ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> finishPopupAction(popup, v));
        // Timer-enabled bid popups get their type-specific setup; every other case, including a
        // bid popup without auto accept, uses the plain setup.
        if (isTimerEnabled()) {
            if( popup instanceof CountdownPopup ) ((CountdownPopup)popup).setupLayout();
            else if( popup instanceof BidPopupBp) ((BidPopupBp)popup).setupViews();
            else if( popup instanceof BidPopupBx) ((BidPopupBx)popup).setupViews();
            else if( popup instanceof BidChoicePopup) ((BidChoicePopup)popup).setupViews();
        } else {
            popup.setupPlain();
        }
    }

    /**
     * Speaks only when paymentType is 1 and the popup has voice text; text between the first "{"
     * and the first "}" is spoken alone, e.g. "ab{go now}cd" speaks "go now", otherwise the whole
     * text is spoken.
     */
    private void speakInstruction() {
        if (AppState.paymentType != 1) return;
        if (!popupController.hasVoiceText()) return;
        String text = popupController.getVoiceText();
        int start = text.indexOf("{");
        int end = text.indexOf("}");
        if (start != -1 && end != -1) {
            String message = text.substring(start + 1, end);
            TtsUtil.speak(this.getBaseContext(), message);
        } else {
            TtsUtil.speak(this.getBaseContext(), text);
        }
    }

    /**
     * Stored brightness is on a 0 to 255 scale and is divided by 255, e.g. 100 gives about 0.39;
     * with the system flag set, the window follows system brightness instead.
     */
    private void applyBrightness() {
        boolean autoValue = PrefsHelper.getBoolean2(this, PrefsHelper.dphVarsPref, "brightnessWithSystem", false);
        int brightnessValue = PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "brightness", 100);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.screenBrightness = autoValue ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightnessValue / 255.0f;
        win.setAttributes(params);
    }

    /**
     * Applies a duration and distance to the active bid popup: within the limit it shows the
     * price, over the limit or after a timeout it switches to the fallback view.
     */
    private void submitAnswer(int duration, double distance) {
        isPopupClosing = true;
        // If the map view lookup fails, for example because the view is gone, the exception is
        // logged and no answer is applied.
        try {
            CrashLog.logMessage("IsPopupDestroy: " + isDestroyed());
            CrashLog.logMessage("findViewById: " + findViewById(R.id.mapView).toString());
        } catch (Exception e) {
            CrashLog.logException(e);
            return;
        }
        if (popupController instanceof CountdownPopup) {
            CountdownPopup popup = (CountdownPopup) popupController;
            boolean exceeds = popup.exceedsLimit(duration);
            // With the one-button flag on, the fare is updated even for a duration over the limit
            // or after a timeout.
            if (FeatureChecker.isEnabled(FeatureFlag.USE_123_ONE_BUTTON_POPUP)) {
                popup.updateFare(duration, distance);
            } else if (timedOut || exceeds) {
                popup.setupOptionViews();
                if (!((CountdownPopup) popupController).isCollapsed()) {
                    taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                }
                popup.setCollapsed(true);
            } else {
                popup.updateFare(duration, distance);
            }
        }
        else if (popupController instanceof BidPopupBp) {
            BidPopupBp popup = (BidPopupBp) popupController;
            boolean overLimit = popup.isOverLimit(duration);
            if (timedOut || overLimit) {
                popup.setupCountdown();
                if(!((BidPopupBp) popupController).isEstimateValid()) {
                    taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                }
                popup.setTimedOut(true);
            } else {
                popup.showCountdownPrice(duration, distance);
            }
        }
        else if (popupController instanceof BidPopupBx) {
            BidPopupBx popup = (BidPopupBx) popupController;
            boolean overLimit = popup.isOverLimit(duration);
            if (timedOut || overLimit) {
                popup.setupCountdown();
                if(!((BidPopupBx) popupController).isEstimateValid()) {
                    taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                }
                popup.setTimedOut(true);
            } else {
                popup.showCountdownPrice(duration, distance);
            }
        }
        else if (popupController instanceof BidChoicePopup) {
            BidChoicePopup popup = (BidChoicePopup) popupController;
            boolean overLimit = popup.isOverLimit(duration);
            if (timedOut || overLimit) {
                popup.initTaskViews();
                if(!((BidChoicePopup) popupController).isSingleButton()) {
                    taskManager.showDownNotice("預估不準，改用多鍵搶答，請評估搶答。");
                }
                popup.setSingleButton(true);
            } else {
                popup.showCountdownPrice(duration, distance);
            }
        }
    }

    /**
     * Called from both route callbacks and onMapReady; whichever of map and route arrives second
     * does the drawing, because each early return waits for the other.
     */
    private void drawRouteAndSave() {
        if (map == null) return;
        if (routePoints == null) return;
        PolylineOptions polyline = new PolylineOptions();
        polyline.addAll(routePoints);
        // When initRoute supplied the points, routeLoader is not a RouteFetchTask (it may be
        // null), so the line is drawn red.
        if (routeLoader instanceof RouteFetchTask) {
            polyline.color(Color.parseColor("#00B3FD"));
        } else {
            polyline.color(Color.parseColor("#FF0000"));
        }
        map.addPolyline(polyline);
        String temp1 = routeToJson(routePoints);
        // The points and order id are stored under "go_route" and "go_wid" in "DPH_VARS",
        // replacing any earlier route.
        SharedPreferences pref = getSharedPreferences("DPH_VARS", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("go_route", temp1);
        editor.putString("go_wid", popupController.getOrderId());
        editor.apply();
    }

    /**
     * Popups without a title view leave the summary unshown.
     */
    private void setSummaryText(String summary) {
        TextView title = popupController.getTitleView();
        if (title != null) {
            title.setText(summary);
        }
    }

    /**
     * Left empty, so the back key does not close the popup; closing goes through the popup's
     * buttons and listener callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Shared exit path: cancels the timeout and text-to-speech, then, when
     * MainActivity.resultReceived is set, brings MainActivity forward with REORDER_TO_FRONT and no
     * transition animation before finishing.
     */
    public void finishAndReturn() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (tts != null) {
            try {
                tts.stop();
                tts.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (MainActivity.resultReceived) {
            Intent main = new Intent(this, MainActivity.class);
            main.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(main);
            finish();
            overridePendingTransition(0, 0);
        } else
            finish();
    }

    /**
     * With refresh enabled only the popup's own accepts() decides; otherwise the pending notice
     * must also allow the type, as isHintAllowed describes.
     */
    @Override
    public boolean isCallActive(String type) {
        boolean isTarget = popupController.accepts(type);
        boolean allowHint = isHintAllowed(type);
        if (AppState.isRefreshEnabled())
            return isTarget;
        else
            return isTarget && allowHint;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        orientationMismatch = false;
        // A mismatch between the current orientation code and the stored preference stops setup
        // below; applyOrientation still requests the preferred orientation.
        if (OrientationHelper.toOrientationCode(this) != PrefsHelper.getInt2(this, PrefsHelper.dphVarsPref, "orientateScreen", 0)) {
            orientationMismatch = true;
        }
        applyOrientation();
        isShowing = true;
        if (orientationMismatch) {
            return;
        }
        setLayout();

        Intent intent = getIntent();
        // Only the first element of the "data" string array is parsed as the request JSON.
        String[] pkg = intent.getStringArrayExtra("data");
        try {
            requestJson = new JSONObject(pkg[0]);
            appContext = getApplicationContext();
            taskManager = ((MainApplication) getApplication()).getDphTaskManager();
            // The first child of the content frame is the root of the layout set by setLayout.
            rootView = ((ViewGroup) getWindow().getDecorView().findViewById( android.R.id.content)).getChildAt(0);
            popupController = createPopup(requestJson);
            popupController.attachView(rootView);

            // For the four bid types, the controller is released right away unless the login
            // status is zero.
            if (!AppState.isLoginStatusZero() &&
                    (popupController instanceof CountdownPopup ||
                            popupController instanceof BidPopupBp  ||
                            popupController instanceof BidPopupBx  ||
                            popupController instanceof BidChoicePopup )) {
                popupController.release();
            }
            if (AppState.isLoggedIn() && popupController instanceof HookedPopup) {
                setPanelHeight(160);
            }
            // Route loading starts before the order is registered, and the screen is kept on for
            // the rest of the popup's life.
            loadRoute();
            String workId = popupController.getOrderId();
            if (taskManager != null) {
                taskManager.addOrder(workId);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Records the list end time 3000 ms before now.
        AppState.setListEndTime(System.currentTimeMillis() - 3000);
    }

    /**
     * Closes this popup when a message arrives for its work id, and removes the corner tip when
     * the message is for the pending notice's id.
     */
    @Override
    public void onMessage(String workId, String message) {
        if (popupController == null) {
            return;
        }
        // A null settingsObject means the popup is already being closed, so messages are ignored.
        if (AppState.settingsObject == null) {
            return;
        }
        if (popupController.getWorkId().equals(workId)) {
            if (popupController instanceof BookingPopup) {
                ((BookingPopup) popupController).sendRecord("end", false);
            }
            popupController.release();
            finishAndReturn();
            // The order is cleared here only while MainActivity is not ready.
            if (!MainApplication.isMainActivityReady()) {
                taskManager.clearOrder(workId);
            }
            taskManager.playSound("beep_5_20", 1);
            AppState.settingsObject = null;
            Log.d("POPUP_INFO", "popupinfo = null, kill pop");
        }
        if (pendingId != null && pendingId.equals(workId)) {
            rootView.post(() -> dismissTip());
        }
    }

    /**
     * Stores the notice for isHintAllowed and closePopup and shows the corner tip on the UI thread
     * through rootView.
     */
    @Override
    public void onNotice(String id, String title, String type) {
        pendingId = id;
        pendingTitle = title;
        pendingType = type;
        rootView.post(() -> showCornerTip(type, title));
    }

    /**
     * The expire time is in seconds and is scaled to milliseconds before comparing with the clock,
     * e.g. 100 becomes 100000 ms.
     */
    @Override
    public boolean isPlaying() {
        if (AppState.settingsObject == null) {
            return false;
        }
        long reference = System.currentTimeMillis();
        long deadline = popupController.getExpireTime() * 1000L;
        return reference < deadline;
    }

    /**
     * Binding must come before initMap and startPopup, because both rely on the views attached in
     * bindPopup.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (orientationMismatch) {
            return;
        }
        bindPopup(popupController);
        initMap();
        if (rootView != null)
            rootView.post(() -> startPopup());
        speakInstruction();
        popupController.bindHost(this);
    }

    /**
     * Registers this activity as the task manager's listener on every resume; a popup resumed with
     * no settingsObject closes itself at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (orientationMismatch) {
            return;
        }
        if (AppState.sceneInfo != null) {
            new MapFragment().show(getSupportFragmentManager(), "dialog");
        }
        if (taskManager != null) {
            taskManager.setEventListener(this);
            taskManager.startForeground(DphTaskManager.NOTIFICATION_ID);
        }
        if (AppState.settingsObject == null) {
            onCancelled();
        }
        applyBrightness();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    /**
     * Cancels the timeout, clears the map and posts a "PF" command for service "dph" on the
     * default EventBus, shaped {"info":{"svcid":"dph"},"data":{"cmd":"PF","argStr":""}}.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (map != null) {
            map.clear();
        }
        isShowing = false;
        JSONObject main = new JSONObject();
        JSONObject cmd = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            main.put("svcid", "dph");
            cmd.put("cmd", "PF");
            cmd.put("argStr", "");
            data.put("info", main);
            data.put("data", cmd);
            eventBus = EventBus.getDefault();
            eventBus.post(new EventMessage(data));
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        // Removing the listener stops DphTaskManager callbacks from reaching this destroyed
        // activity.
        if (taskManager != null) {
            taskManager.setEventListener(null);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // The camera starts at zoom 17 on the popup target; updateMapBounds later animates it to
        // the route bounds once they and the map size are known.
        map = googleMap;
        MapsInitializer.initialize(this);
        double latitude = popupController.getTargetLat();
        double longitude = popupController.getTargetLng();

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17));
        map.setMyLocationEnabled(false);
        MapStyleOptions mapStyle = new MapStyleOptions(ResourceHelper.getString(this, R.string.mapStyle));
        map.setMapStyle(mapStyle);

        destinationMarker = new MarkerOptions().position(new LatLng(latitude, longitude));

        if (markerTitle != null) {
            destinationMarker.title(markerTitle);
            map.clear();
            map.addMarker(destinationMarker).showInfoWindow();
        }
        map.addMarker(destinationMarker);
        // Draws a route that arrived before the map, then retries the fit that may have failed
        // earlier for lack of a map.
        drawRouteAndSave();
        updateMapBounds();
    }

    /**
     * Fits the camera to routeBounds with a margin of 8% of the larger side, e.g. a 1080 by 720
     * view gives an 86 px margin.
     */
    void updateMapBounds() {
        if (mapSizeKnown && boundsReady) {
            if (mapHeight == 0 || mapWidth == 0) {
                mapSizeKnown = false;
                return;
            }
            int screenSize = mapWidth > mapHeight ? mapWidth : mapHeight;
            int margin = (int) (screenSize * 0.08);
            // Before onMapReady the map is null, so this call fails inside the try and is only
            // logged; onMapReady calls again.
            try {
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(routeBounds, mapWidth, mapHeight, margin);
                map.animateCamera(update);
            } catch (Exception e) {
                CrashLog.logException(e);
            }
        }
    }

    /**
     * Listener callback also used by the close icon and onResume: releases the popup and leaves
     * through finishAndReturn.
     */
    @Override
    public void onCancelled() {
        popupController.release();
        finishAndReturn();
    }

    /**
     * Sends the "c" record for popups supporting PopupCallback before releasing and finishing, as
     * closePopup does.
     */
    @Override
    public void onCompleted() {
        if (popupController instanceof PopupCallback) {
            ((PopupCallback) popupController).sendRecord("c", true);
        }
        popupController.release();
        finishAndReturn();
    }
}
