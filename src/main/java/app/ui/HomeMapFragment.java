/*
 * Runs the home map screen. It hosts a map fragment and draws two groups of shapes. The first is
 * trip markers and route lines for the current trip status. The second is waiting overlays chosen
 * by AppState.networkCount: areas for 0, route circles plus nearby markers for 1, and a traffic
 * overlay for 2. Many task-manager, loader and panel callbacks move to the UI thread with
 * runOnUiThread before calling the private draw or clear methods, which keep each kind of shape in
 * its own list or field. Lifecycle order matters: onAttach sets the activity and handlers,
 * onCreateView builds the controllers once, onStart requests the map, and onMapReady configures
 * the map, builds the loaders, starts the poll loop and redraws. onResume starts the task-message
 * refresh and the recommend-button blink, and onPause stops them.
 */
package app.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.Utils.MarqueeTextView;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.databinding.MainPanelBinding;

import app.dialog.AutoDispatchSettings;
import app.dialog.ButtonDialog;
import app.dialog.CountdownDialog;
import app.dialog.RouteInfoDialogs;
import app.dialog.UrgentMessageDialogs;

import distance.DistanceDefaults;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import app.functions.AppFunctions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.errors.CrashLog;

import app.event.EventBus;
import app.chat.ChatMessage;
import messaging.MessageManager.MessageItem;
import messages.MessageQuery;

import nearby.NearbyItem;
import nearby.NearbyLoader;
import nearby.NearbyMarkers;

import trip.RoutePoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import overlay.MapOverlay;
import overlay.TrafficArea;
import overlay.TrafficInfo;

import app.dph2.DphBottomPanel;
import app.dph2.MessageDialog;
import app.dph2.MessagePanel;
import app.dph2.PanelSwitcher;
import app.dph2.StsStateViewModel;

import app.dialog2.PaymentTaskFragment;

import app.rating.RatingFragment;

import route.RouteColor;
import route.RouteData;
import route.RouteLoader;
import route.RouteNode;
import route.RouteSet;

import app.config.AppState;

import status.StatusListener;

import app.home.HomeTabsFragment;

import kotlin.Triple;

import app.api.ApkDownloader;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.ShapeStyler;

/**
 *
 * 地圖畫面
 *
 */
public class HomeMapFragment extends BaseFragment implements DphTaskManager.PopupListener, StatusListener, OnMapReadyCallback, DphBottomPanel.PanelListener, NearbyLoader.NearbyListener, RouteLoader.RouteListener, MapOverlay.OverlayListener, DphTaskManager.BookingListener {
    /**
     * Static, so it outlives any single fragment instance. showRouteDialog replaces it, and
     * onDestroy dismisses it and sets it to null.
     */
    public static Dialog sharedDialog;
    private static Dialog urgentDialog; // 急單提告
    /**
     * Raw list of Marker objects added by addMarker and removed by clearStaticMarkers. Both lock
     * on the list itself because it is static and shared by every instance of the fragment.
     */
    private static final ArrayList staticMarkers = new ArrayList<>();
    /**
     * Camera state shared by all instances. onCameraIdle and onLocateClick write it, onMapReady
     * reads it to place the camera, and resetMapState puts back zoom 15 at 0,0.
     */
    private static float zoomLevel = 15;
    private static double lastLongitude = 0;
    private static double lastLatitude = 0;
    /**
     * Becomes true when the user drags the map and false again when the locate button is tapped.
     * While it is true, moveCameraToCurrent does not follow the car and onResume shows the locate
     * button.
     */
    private static boolean followCar = false;
    /**
     * Set when any camera move starts and cleared on idle or on map ready. moveCameraToCurrent
     * skips animating while it is true, so a follow step never interrupts a running move.
     */
    private static boolean cameraMoving = false;

    /**
     * MAIN DATA
     */
    private final String tag = HomeMapFragment.class.getSimpleName();
    /**
     * mainHandler runs the poll loop and uiHandler runs the chat-button pulse. onAttach creates
     * both on the activity's main looper, and onDetach removes every pending callback from both.
     */
    private Handler mainHandler;
    /**
     * Set true in onResume before the first scheduleRefresh call and false in onPause.
     * scheduleRefresh does nothing while it is false, which is what ends the once-a-minute message
     * refresh.
     */
    private boolean resumed;
    private MainActivity activity;
    private MainPanelBinding binding;
    private View rootView;

    /**
     * MAP VARIABLES
     */
    private Handler uiHandler;
    private GoogleMap googleMap;
    private SupportMapFragment mapFragment;
    /**
     * trafficMarkers holds the area polygons drawn by onTaskPush and trafficLabels holds their
     * debug label markers. clearMarkerOverlays removes both sets and empties the lists.
     */
    private final ArrayList trafficMarkers = new ArrayList<>();
    private final ArrayList trafficLabels = new ArrayList<>();
    /**
     * The wid of the last onTaskPush. showWaitMission and the poll loop pass it back to
     * nearbyLoader.load.
     */
    private String currentWid = "";
    /**
     * Circles drawn by onRouteData. clearRouteLines removes them and blanks currentRouteId, which
     * is the id later passed to orderManager.load.
     */
    private final ArrayList routeLines = new ArrayList<>();
    private String currentRouteId = "";
    /**
     * Shapes added by fetchNearbyMarkers, which clearMissionMarkers removes as Polygons, plus
     * label Markers. Clearing them also zeroes lastRefreshTime.
     */
    private final ArrayList missionMarkers = new ArrayList<>();
    private final ArrayList missionLabels = new ArrayList<>();

    private Marker pickupMarker;
    private Marker destMarker;
    private Marker stopMarker;
    /**
     * One polyline shared by drawStopMarker, drawFixedRoute and hideRoute. Each draw removes the
     * previous line before adding its own, so the field always points to the line drawn last.
     */
    private Polyline routePolyline;

    /**
     * DPH SERVICE
     */
    private DphTaskManager taskManager;

    /**
     * PAGE CONTROLLER VARIABLES
     */
    private PanelSwitcher statusController;
    private DphBottomPanel mapController;
    private MessagePanel toolbarController;

    /**
     * HOME TOOLBAR
     */
    private LinearLayout overlayContainer;
    private ImageView recommendButton; // 推薦點圖標
    private ImageView locateButton; // 定位圖標
    private ImageView autoBidButton; // 派單設定

    /**
     * LOADER VARIABLE_1
     */
    private NearbyLoader nearbyLoader;
    /**
     * Route loader used when networkCount is 1. onPause clears its listener, and onResume and
     * onMapReady set it again.
     */
    private RouteLoader orderManager;

    /**
     * LOADER VARIABLE_2
     */
    private MapOverlay mapOverlay;
    /**
     * The overlay's view, added once into overlayContainer by addOverlayView. onResume resumes the
     * overlay only after this view exists.
     */
    private View overlayView;

    /**
     * Alternates between 0 and 1 on each blink tick to choose one of the two recommend-button
     * images.
     */
    private int blinkFrame = 0;

    /**
     * REFRESH MESSAGE
     */
    private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                MessageQuery query = new MessageQuery(activity);
                ArrayList list = new MessageQuery.Builder(query).build();
                missionViewModel.setList(list);
                scheduleRefresh(60000);
            }
        }
    };
    /**
     * Time of the last nearby-marker draw in fetchNearbyMarkers. A value of 0 means none yet or
     * cleared, which lets the next fetch run at once.
     */
    private long lastRefreshTime = 0;

    /**
     * UI CALLBACKS
     */
    private void onLocateClick(View view) {
        // Animates to the car's position at zoom 15 and stores that target in the static camera
        // fields. It also hides the locate button and clears followCar, so moveCameraToCurrent
        // follows the car again. Does nothing until onMapReady has set googleMap.
        if (googleMap != null) {
            zoomLevel = 15;
            lastLatitude = AppState.latValue;
            lastLongitude = AppState.lngValue;
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(AppState.latValue, AppState.lngValue), zoomLevel);
            googleMap.animateCamera(update);
            locateButton.setVisibility(View.INVISIBLE);
            followCar = false;
        }
    }

    /**
     * CHAT BUTTON CLICK LISTENER
     *
     * @param view 介面
     */
    private void onTaxiButtonClick(View view) {
        // When logged in, opens the chat with AppState.flagText as its first argument; otherwise
        // opens the chat list.
        if (AppState.isLoggedIn()) {
            activity.openChat(AppState.flagText, false);
        } else {
            activity.openChatList();
        }
    }

    /**
     * RECOMMEND BUTTON CLICK LISTENER
     *
     * @param view 介面
     */
    private void onRecommendClick(View view) {
        // Opens QrDetailFragment with qrId set to "recommend" in its arguments.
        Bundle data = new Bundle();
        data.putString("qrId", "recommend");
        Fragment fragment = new QrDetailFragment();
        fragment.setArguments(data);
        activity.showFragment(fragment);
    }

    /**
     * FUNCTION ALERT CLICK LISTENER
     *
     * @param function 服務功能
     * @param view     介面
     */
    private void onFunctionAlertClick(AppFunctions function, View view) {
        // In the alert state, shows the function's alert message; any other state opens
        // DistanceDefaults. onCreateView attaches this listener only when the state is not
        // FUNCTION_GONE.
        if (function.getDistanceState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
            AppFunctions.showAlertDialog(activity, function.getAlertMessage()).show();
        } else {
            DistanceDefaults fragment = new DistanceDefaults();
            activity.showFragment(fragment);
        }
    }

    private void hideNotice(View view) {
        // Hides the update notice for this view only and leaves flagText unchanged, so a newly
        // built view can show the notice again.
        binding.updateNotice.setVisibility(View.GONE);
    }

    private void onDismissClick(View view) {
        // Opens the update URL, then sets flagText to "0". onCreateView shows the notice only when
        // flagText equals "1", so it stays hidden after this.
        ApkDownloader.openUpdateUrl(activity);
        binding.updateNotice.setVisibility(View.GONE);
        AppState.flagText = "0";
    }

    /**
     * CAMERA MOVE LISTENER
     *
     * @param reason 移動方式
     */
    private void onCameraMoveStarted(int reason) {
        // Moves for any other reason change only cameraMoving. During a drag the recommend button
        // is hidden in the same two cases in which onCameraIdle shows it again: trip state 5, or
        // login status 0. In both cases this happens only with the feature flag on.
        cameraMoving = true; // 相機標記變更
        if (reason == 1) { // 手勢移動
            followCar = true;
            locateButton.setVisibility(View.VISIBLE);
            if (AppState.tripState == 5) {
                if (FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_RECOMMEND)) {
                    recommendButton.setVisibility(View.GONE);
                }
            } else if (AppState.loginStatus == 0) {
                if (FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_RECOMMEND)) {
                    recommendButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * CAMERA IDLE LISTENER
     */
    private void onCameraIdle(GoogleMap map) {
        // Saves the settled camera zoom and target into the static fields, so the next onMapReady,
        // even on a new instance, reopens at this spot.
        cameraMoving = false;
        zoomLevel = map.getCameraPosition().zoom;
        lastLatitude = map.getCameraPosition().target.latitude;
        lastLongitude = map.getCameraPosition().target.longitude;
        if (AppState.tripState == 5) {
            if (FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_RECOMMEND)) {
                recommendButton.setVisibility(View.VISIBLE);
            }
        } else if (AppState.loginStatus == 0) {
            if (FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_RECOMMEND)) {
                recommendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateChatIcon(Integer chatIconState) {
        // State 0 hides the button, 1 shows it fully opaque with one image, and 2 shows another
        // image and starts the pulse after 200 ms. Each state first removes every pending
        // uiHandler callback, so at most one pulse loop runs, and states 0 and 1 stop it. Other
        // values change nothing; a null state throws when it is unboxed.
        if (chatIconState == 0) {
            binding.chatButton.setVisibility(View.GONE);
            uiHandler.removeCallbacksAndMessages(null);
        } else if (chatIconState == 1) {
            binding.chatButton.setVisibility(View.VISIBLE);
            binding.chatButton.setAlpha(1F);
            binding.chatButton.setImageResource(2131230940);
            uiHandler.removeCallbacksAndMessages(null);
        } else if (chatIconState == 2) {
            binding.chatButton.setVisibility(View.VISIBLE);
            uiHandler.removeCallbacksAndMessages(null);
            binding.chatButton.setImageResource(2131230939);
            uiHandler.postDelayed(createPulseRunnable(binding.chatButton, 1000), 200);
        }
    }

    private void dismissArriveMsg(Handler handler, View view) {
        // Removing the handler's callbacks cancels the 10000 ms hide that onArrived queued, since
        // the message is already gone.
        handler.removeCallbacksAndMessages(null);
        binding.arriveMessage.setVisibility(View.GONE);
    }

    private void showArriveMsg(Handler handler) {
        // The text comes from the prefs key arriveMsg, with the built-in multi-line warning as the
        // default.
        String msg = PrefsHelper.getString(activity, PrefsHelper.PREFS, "arriveMsg", "小心載錯客停權\n1. 親切問是否叫車\n2. 確認乘客姓氏");
        binding.arriveMessage.setText(msg);
        binding.arriveMessage.setVisibility(View.VISIBLE);
        binding.arriveMessage.setOnClickListener((view -> dismissArriveMsg(handler, view)));
    }

    private void hideArriveMsg() {
        binding.arriveMessage.setVisibility(View.GONE);
    }

    private void updateStatusPanel() {
        // Runs on the UI thread through onPopupAbort. When logged out in state one or nine, a
        // networkCount of 0 shows eventTextAlt at size 20 and a count of 1 shows the fixed
        // red-area text at size 14. When logged in, it shows the network notice, or hides the
        // message when the notice is missing or empty. Other combinations leave the message as it
        // was.
        updateUrgentDialog();
        updateRecommendButton(); // UPDATE RECOMMEND BUTTON

        if (!AppState.isLoggedIn() && AppState.isStateOneOrNine() && AppState.networkCount == 0) { // DISPLAY GUARANTEE MESSAGE
            ShapeStyler.styleTextViewHex(activity, binding.guaranteeMessage, "#C0FFFFFF", "#FF0000", Gravity.CENTER, 20, "guaranteeMsg");
            binding.guaranteeMessage.setText(AppState.eventTextAlt);
        } else if (!AppState.isLoggedIn() && AppState.isStateOneOrNine() && AppState.networkCount == 1) {
            String message = "越紅區顧班，小費多、長\n途多、銀牌多、客更愛叫";
            ShapeStyler.styleTextViewHex(activity, binding.guaranteeMessage, "#00FFFFFF", "#FF0000", Gravity.CENTER, 14, message);
        } else if (AppState.isLoggedIn()) {
            if (AppState.networkHelper.getNotice() == null || AppState.networkHelper.getNotice().getText().isEmpty()) {
                binding.guaranteeMessage.setVisibility(View.GONE);
            } else {
                ShapeStyler.styleTextViewHex(activity, binding.guaranteeMessage, "#C0FFFFFF", "#FF0000", Gravity.CENTER, 20, AppState.networkHelper.getNotice().getText());
                binding.guaranteeMessage.setVisibility(View.VISIBLE);
            }
        }

        // The search toolbox is shown when logged in or in state zero or eight, and hidden
        // otherwise.
        binding.toolbox.setVisibility(AppState.isLoggedIn() || AppState.isStateZeroOrEight() ? View.VISIBLE : View.GONE);

        // queueStatus 1 picks one auto-bid image and any other value picks the other. onResume
        // applies the same rule after reading auto_answer_bid_on.
        autoBidButton.setImageResource(AppState.queueStatus == 1 ? 2131230928 : 2131230927);
    }

    /**
     * MAP COMPONENT ACTIVITIES
     */
    private void drawGoRoute() {
        // Draws the pickup marker only in statuses one to three. The old marker is removed before
        // the new one is added. Double.parseDouble throws on non-numeric latitudeText or
        // longitudeText.
        if (!AppState.isStatusOneToThree()) return;
        if (!AppState.hasValidCoordinates()) return;

        if (googleMap != null) {
            if (pickupMarker != null) pickupMarker.remove();
            if (!AppState.hasValidCoordinates()) return;

            // 判斷環境狀態
            if (isDetached()) return;

            // A null icon means no context, and the method then returns after the old marker has
            // already been removed.
            BitmapDescriptor icon = createMarkerIcon(activity, 2131230964);
            if (icon == null) return;

            MarkerOptions spec = new MarkerOptions().icon(icon)
                    .position(new LatLng(Double.parseDouble(AppState.latitudeText), Double.parseDouble(AppState.longitudeText)));
            pickupMarker = googleMap.addMarker(spec);
        }
    }

    private void drawStopMarker() {
        // Draws the route polyline, not a marker, for statuses one to three, using the DPH_VARS
        // preferences. go_route is used only when go_wid equals AppState.flagText. Otherwise an
        // empty polyline is added, which still replaces the previous line.
        if (!AppState.isStatusOneToThree()) return;
        if (googleMap == null) return;
        if (activity == null) return;

        if (routePolyline != null) {
            routePolyline.remove(); // HIDE ROUTE POLYLINE
        }

        SharedPreferences prefs = activity.getSharedPreferences("DPH_VARS", Context.MODE_PRIVATE);
        ArrayList polylineNodes = new ArrayList<>();

        String go_wid = prefs.getString("go_wid", "");
        if (go_wid.equals(AppState.flagText)) {
            String go_route = prefs.getString("go_route", "[]");
            ArrayList route = parseRoute(go_route);
            polylineNodes.addAll(route);
        }

        PolylineOptions spec = new PolylineOptions();
        spec.addAll(polylineNodes); // SET POLYLINE NODES
        spec.color(ResourceHelper.getColor(activity, 2131099700)); // SET POLYLINE COLOR
        routePolyline = googleMap.addPolyline(spec); // ADD POLYLINE IN MAP
    }

    private void drawDestMarker() {
        if (googleMap == null) return;
        if (!AppState.isStatusFive()) return;
        if (stopMarker != null) stopMarker.remove();
        if (AppState.pushHelper == null) return;

        if (AppState.pushHelper.routeType == 0 && AppState.pushHelper.points.size() > 1) {
            // currentIndex must be a valid index into points; a point whose latitude or longitude
            // is an empty string gets no marker. The old stopMarker is removed before the
            // pushHelper null check, so a null pushHelper leaves no stop marker.
            int f = AppState.pushHelper.currentIndex;
            if (!"".equals(((RoutePoint) AppState.pushHelper.points.get(f)).latitude) && !"".equals(((RoutePoint) AppState.pushHelper.points.get(f)).longitude)) {
                RoutePoint point = (RoutePoint) AppState.pushHelper.points.get(f);
                LatLng latLng = new LatLng(Double.parseDouble(point.latitude), Double.parseDouble(point.longitude));
                MarkerOptions spec = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(2131230966)).position(latLng);
                stopMarker = googleMap.addMarker(spec);
            }
        }
    }

    private void drawDestPoint() {
        // Places the destination marker at destLat and destLon in statuses one to three when a
        // destination exists. Like drawGoRoute, it renders the icon through createMarkerIcon and
        // skips drawing when that returns null.
        if (!AppState.isStatusOneToThree()) return;
        if (!AppState.hasDestination()) return;

        LatLng latLng = new LatLng(AppState.destLat, AppState.destLon);
        if (googleMap == null) return;
        if (destMarker != null) destMarker.remove();
        if (isDetached()) return;

        BitmapDescriptor icon = createMarkerIcon(activity, 2131230967);
        if (icon == null) return;

        destMarker = googleMap.addMarker(new MarkerOptions().icon(icon).position(latLng));
    }

    private void updateTaskList(Triple state) {
        // The Triple holds a type, an event id and a message list, which must be Integer, Integer
        // and ArrayList. The marquee is shown only when the type is not 1, the event id is neither
        // 0 nor 8, and the list is not empty. For example, (2, 3, one message) shows it and (2, 8,
        // one message) hides it.
        if (binding == null || state == null) return;
        int type = (Integer) state.getFirst();
        int eventId = (Integer) state.getSecond();
        ArrayList eventList = (ArrayList) state.getThird();
        if (type == 1) {
            binding.taskMarquee.setVisibility(View.GONE);
        } else if (eventId == 0 || eventId == 8) {
            binding.taskMarquee.setVisibility(View.GONE);
        } else {
            if (eventList.isEmpty()) {
                binding.taskMarquee.setVisibility(View.GONE);
            } else {
                binding.taskMarquee.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTaskText(ArrayList list) {
        if (binding == null || list == null) return;
        // Joins the messages with five spaces, so "A" and "B" become "A     B", then restarts the
        // scroll. An empty list sets empty text and still starts the scroll.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (sb.length() != 0) sb.append("     ");
            MessageItem item = (MessageItem) list.get(i);
            sb.append(item.getMessage());
        }
        binding.taskMarquee.setText(sb.toString());
        binding.taskMarquee.startScroll();
    }

    private void onTaskMarqueeState(AppCompatActivity activity, MarqueeTextView.MarqueeState oldState, MarqueeTextView.MarqueeState newState) {
        // After each full pass, re-queries the messages. setList triggers setTaskText through the
        // observer, which sets the text and scrolls again, so the marquee keeps cycling with fresh
        // data.
        if (newState == MarqueeTextView.MarqueeState.AFTER_ONCE_FINISHED) {
            MessageQuery query = new MessageQuery(activity);
            ArrayList list = new MessageQuery.Builder(query).build();
            missionViewModel.setList(list);
        }
    }

    private void onTaskListClick(AppCompatActivity activity, View view) {
        new ButtonDialog(activity).setTitle("訊息");
        // Uses the list currently held in the view model; a null list returns before any dialog is
        // built.
        ArrayList list = (ArrayList) missionViewModel.getListState().getValue();
        if (list == null) return;
        MessageDialog panel = new MessageDialog(activity, list);
        panel.show4(); // 顯示對話框
    }

    private void drawFixedRoute() {
        // In status five, draws AppState.networkList as routePolyline and removes the previous
        // line first. A null or empty list, or no map yet, leaves the existing line alone.
        if (!AppState.isStatusFive()) return;
        if (AppState.networkList == null || AppState.networkList.isEmpty()) return;
        if (googleMap == null) return;

        if (routePolyline != null) {
            routePolyline.remove(); // HIDE ROUTE POLYLINE
        }

        PolylineOptions spec = new PolylineOptions();
        spec.addAll(AppState.networkList); // SET POLYLINE NODES
        spec.color(ResourceHelper.getColor(activity, 2131099700)); // SET POLYLINE COLOR
        routePolyline = googleMap.addPolyline(spec); // ADD POLYLINE IN MAP
    }

    private void onPushMessage(JSONObject jsonObject) {
        // Stops and clears the task manager's notification before opening PaymentTaskFragment,
        // which is built from the pushed JSON.
        taskManager.stopNotification();
        taskManager.clearNotification();
        PaymentTaskFragment fragment = PaymentTaskFragment.newInstance(jsonObject);
        activity.showFragment(fragment);
    }

    private void showWaitMission() {
        Context context = getContext();
        if (context == null) return;

        // Runs on the UI thread through showWaitMissionMarker. The container is hidden first and
        // shown again only for count 2. Count 0 loads nearby areas with the last wid, count 1
        // loads routes with the last route id plus nearby markers, and count 2 refreshes the
        // overlay. Any other count only hides the container.
        overlayContainer.setVisibility(View.GONE);
        if (AppState.networkCount == 0) {
            nearbyLoader.load(context, currentWid);
        } else if (AppState.networkCount == 1) {
            orderManager.load(context, currentRouteId);
            fetchNearbyMarkers();
        } else if (AppState.networkCount == 2) {
            overlayContainer.setVisibility(View.VISIBLE);
            mapOverlay.refresh();
        }
    }

    /**
     * Animates to the car without changing zoom, and only when the user has not dragged the map
     * and no camera move is in progress.
     */
    private void moveCameraToCurrent() {
        if (googleMap != null && !followCar && !cameraMoving) {
            CameraUpdate update = CameraUpdateFactory.newLatLng(new LatLng(AppState.getLatitude(), AppState.getLongitude()));
            googleMap.animateCamera(update);
        }
    }

    private void onNoticeChanged(String msg, int eventId) {
        if (toolbarController != null) {
            toolbarController.showMessageStatus(msg, eventId);
        }
    }

    /**
     * 建立 Runnable（用於元件閃爍）
     *
     * @param target 目標元件
     * @param period 迴圈頻率
     * @return runnable
     */
    public Runnable createPulseRunnable(View target, int period) {
        // A new Runnable is created on each tick, and pulseView posts the next one, so removing
        // uiHandler's callbacks ends the loop.
        return () -> pulseView(target, period);
    }

    /**
     * onLocationEvent and onNoticeUpdate both move to the UI thread before touching
     * toolbarController, and do nothing once onDetach has set activity to null.
     */
    @Override
    public void onLocationEvent(ChatMessage event) {
        if (activity == null) return;
        activity.runOnUiThread((() -> onLocationUpdated(event)));
    }

    @Override
    public void onNoticeUpdate(String msg, int eventId) {
        if (activity == null) return;
        activity.runOnUiThread(() -> onNoticeChanged(msg, eventId));
    }

    /**
     * FRAGMENT RUNNING METHODS
     */
    public static HomeMapFragment create() {
        return new HomeMapFragment();
    }

    /**
     * The host must be MainActivity, or the cast throws. The activity and both handlers are set
     * here, before onCreate, which reads activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context; // 宣告 Activity 物件
        mainHandler = new Handler(activity.getMainLooper());
        uiHandler = new Handler(activity.getMainLooper());
    }

    private BitmapDescriptor createMarkerIcon(Context context, int resId) {
        // Renders the drawable at its intrinsic size into an ARGB_8888 bitmap. This works for any
        // Drawable, including vectors, unlike BitmapDescriptorFactory.fromResource. A null context
        // returns null, and callers then skip their marker.
        if (context == null) return null;
        Drawable drawable = androidx.core.content.ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * TRANSFER RAW POINTS TO MAP
     */
    private ArrayList parseRoute(String polyline) {
        // Expects a JSON array of [latitude, longitude] pairs; for example
        // "[[25.0,121.5],[25.1,121.6]]" gives two LatLng points. Malformed input stops parsing:
        // pairs read before the error are kept and the rest are dropped. "[]" gives an empty list.
        int i_start;
        int i_end;
        ArrayList route = new ArrayList<>();

        try {
            JSONArray as = new JSONArray(polyline);
            for (i_start = 0, i_end = as.length(); i_start < i_end; i_start++) {
                JSONArray jsonArray = as.getJSONArray(i_start);
                double v1 = jsonArray.getDouble(0);
                double v2 = jsonArray.getDouble(1);
                route.add(new LatLng(v1, v2));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return route;
    }

    public static void resetMapState() {
        // Puts the shared camera state back to zoom 15 at 0,0 with following enabled, so the next
        // onMapReady opens at that default.
        zoomLevel = 15;
        lastLatitude = 0;
        lastLongitude = 0;
        followCar = false;
        cameraMoving = false;
    }

    private void updateUrgentDialog() {
        Log.d(tag, "URGENT FUNCTION");
        // The urgent dialog is shown only when brandFlag is 1, loginStatus is 0, queueIndex is 0
        // and the state is one or nine. An existing static dialog is reused, and a new one is made
        // only when none exists. In every other case any dialog is dismissed but kept for later
        // reuse.
        if (AppState.brandFlag == 1 && AppState.loginStatus == 0 && AppState.queueIndex == 0 && AppState.isStateOneOrNine()) {
            if (urgentDialog != null && urgentDialog.isShowing()) {
                return; // URGENT DIALOG SHOWED
            } else if (urgentDialog != null && !urgentDialog.isShowing()) {
                urgentDialog.show();
                Log.d(tag, "URGENT SHOW");
            } else {
                if (activity != null) {
                    urgentDialog = UrgentMessageDialogs.showUrgentMessage(activity, taskManager);
                    urgentDialog.show();
                    Log.d(tag, "URGENT SHOW");
                }
            }
        } else {
            if (urgentDialog != null) {
                urgentDialog.dismiss();
            }
        }
    }

    private void scheduleRefresh(int delayMillis) {
        // Removing the pending message before sending keeps at most one refresh queued. A delay of
        // 0, as from onResume, queries at once, and the handler then repeats every 60000 ms.
        if (resumed != true) return;
        refreshHandler.removeMessages(1000);
        refreshHandler.sendEmptyMessageDelayed(1000, delayMillis);
    }

    private void refreshOnUi() {
        // Clears the traffic polygons and labels on the UI thread; nothing happens after onDetach.
        if (this.activity == null) return;
        activity.runOnUiThread(() -> clearMarkerOverlays());
    }

    private void clearRouteLines() {
        // Removes the route circles and blanks the route id, so the next orderManager.load
        // receives an empty id.
        if (activity == null) return;
        for (int p = 0; p < routeLines.size(); p++) {
            Circle circle = (Circle) routeLines.get(p);
            circle.remove();
        }
        routeLines.clear();
        currentRouteId = "";
    }

    /**
     * VIEW MODEL INITIAL (TASK MESSAGE OPERATOR)
     */
    private StsStateViewModel missionViewModel;

    private void initViewModel(AppCompatActivity activity) {
        // The factory receives the login and work status data. Both observers are bound to the
        // view lifecycle, so they stop when the view is destroyed. binding must already exist,
        // which is why onViewCreated calls this.
        StsStateViewModel.StsStateViewModelFactory factory = new StsStateViewModel.StsStateViewModelFactory(AppState.loginStatusData, AppState.workStatusData);
        missionViewModel = new ViewModelProvider(this, factory).get(StsStateViewModel.class);

        // 觀察資料變更
        missionViewModel.getCombinedState().observe(getViewLifecycleOwner(), (o) -> updateTaskList((Triple) o));
        missionViewModel.getListState().observe(getViewLifecycleOwner(), (o) -> setTaskText((ArrayList) o));

        // MARQUEE TEXT STATE CHANGE LISTENERS
        binding.taskMarquee.setOnStateChangeListener((oldState, newState) -> onTaskMarqueeState(activity, oldState, newState));

        // TASK MESSAGE CLICK LISTENERS
        binding.taskMarquee.setOnClickListener(view -> onTaskListClick(activity, view));
    }

    private void clearMissionOverlays() {
        // clearMissionMarkers also zeroes lastRefreshTime, so the next fetchNearbyMarkers is not
        // held back by its 60000 ms limit.
        if (activity == null) return;
        activity.runOnUiThread(this::clearMissionMarkers);
    }

    private void updateRecommendButton() {
        // With the feature flag off the button is hidden. Trip state 5 shows it whether or not
        // tripInfo is designated. Login status 0 shows it in states zero or eight and one or nine.
        // Everything else hides it.
        if (isDetached()) return;
        if (getContext() == null) return;

        if (!FeatureChecker.isEnabled(FeatureFlag.SHOW_DPH_RECOMMEND)) {
            recommendButton.setVisibility(View.GONE);
            return;
        }

        // tripInfo is null until the award's fare reply: no trip info counts as not designated.
        if (AppState.tripState == 5 && AppState.tripInfo != null && AppState.tripInfo.designated) {
            recommendButton.setVisibility(View.VISIBLE);
        } else if (AppState.tripState == 5 && (AppState.tripInfo == null || !AppState.tripInfo.designated)) {
            recommendButton.setVisibility(View.VISIBLE);
        } else if (AppState.loginStatus == 0 && AppState.isStateZeroOrEight()) {
            recommendButton.setVisibility(View.VISIBLE);
        } else if (AppState.loginStatus == 0 && AppState.isStateOneOrNine()) {
            recommendButton.setVisibility(View.VISIBLE);
        } else {
            recommendButton.setVisibility(View.GONE);
        }
    }

    /**
     * 新增座標點標圖示
     *
     * @param distance 距離
     * @param position 座標
     * @param title    標題
     */
    private void addMarker(double distance, LatLng position, String title) {
        // The marker hue depends on distance: above 300 gives 0, above 100 gives 30, above 50
        // gives 60, above 20 gives 100, and anything else gives 200. For example, 75 gives 60 and
        // exactly 300 gives 30. An empty title sets no title, and googleMap must already be set.
        synchronized (HomeMapFragment.staticMarkers) {
            // 依距離決定圖標色相
            float v;
            if (distance > 300) {
                v = 0;
            } else if (distance > 100) {
                v = 30;
            } else if (distance > 50) {
                v = 60;
            } else if (distance > 20) {
                v = 100;
            } else {
                v = 200;
            }

            MarkerOptions spec = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.defaultMarker(v));

            if (!title.isEmpty()) spec.title(title);

            HomeMapFragment.staticMarkers.add(googleMap.addMarker(spec)); // 新增圖示
        }
    }


    /**
     * 配合 Handler 的淡入淡出
     *
     * @param target 目標元件
     * @param period 週期
     */
    private void pulseView(View target, int period) {
        // Flips the alpha around 1, so 1 becomes 0, 0 becomes 1 and 0.3 becomes 0.7. It then posts
        // the next flip after 1000 ms, so the view blinks until uiHandler's callbacks are removed.
        float alpha = target.getAlpha();
        float reverseAlpha = Math.abs(alpha - 1);
        target.setAlpha(reverseAlpha);
        uiHandler.postDelayed(createPulseRunnable(target, period), 1000);
    }

    /**
     * 清除行程圖標與等待任務圖標
     */
    private void clearAll() {
        // Clears the trip markers, then runs the full waiting-view reset. Each step works only
        // when both activity and the map exist.
        clearMapMarkersNow();
        clearWaitMissionMarker();
    }

    /**
     * 清除區域與文字標記
     */
    private void clearMarkerOverlays() {
        int p;
        // Removes the traffic polygons first and then their labels, emptying each list so later
        // draws start fresh.
        for (p = 0; p < trafficMarkers.size(); p++) {
            Polygon polyline = (Polygon) trafficMarkers.get(p);
            polyline.remove();
        }
        trafficMarkers.clear();

        for (p = 0; p < trafficLabels.size(); p++) {
            Marker marker = (Marker) trafficLabels.get(p);
            marker.remove();
        }
        trafficLabels.clear();
    }

    private void clearMapMarkers() {
        // Removes the trip markers and the polyline but keeps the fields. The draw methods call
        // remove again before replacing them, which keeps at most one of each.
        if (pickupMarker != null) {
            pickupMarker.remove();
        }

        if (destMarker != null) {
            destMarker.remove();
        }

        if (stopMarker != null) {
            stopMarker.remove();
        }

        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

    private void clearWaitRoutes() {
        // Removes the traffic circles drawn by drawTrafficRoute and empties the list.
        for (int p = 0; p < waitRoutes.size(); p++) {
            ((Circle) waitRoutes.get(p)).remove();
        }
        waitRoutes.clear();
    }

    private static void clearStaticMarkers() {
        // Locks the static list so it cannot change while addMarker posts markers from another
        // instance.
        synchronized (HomeMapFragment.staticMarkers) {
            for (int p = 0; p < staticMarkers.size(); p++) {
                ((Marker) staticMarkers.get(p)).remove();
            }
            staticMarkers.clear();
        }
    }

    private void resetMapView() {
        // Resets the whole waiting view. It hides the overlay container, the guarantee message and
        // the arrival time. It then clears the route circles, the mission shapes (resetting the
        // fetch time limit), the traffic polygons and labels, and the traffic circles. It runs on
        // the UI thread, so the runOnUiThread calls inside it run at once.
        if (overlayContainer != null) overlayContainer.setVisibility(View.GONE);
        binding.guaranteeMessage.setVisibility(View.GONE);
        binding.arrivalTime.setVisibility(View.GONE);
        clearRouteLines();
        clearMissionOverlays();
        refreshOnUi();
        clearMapOverlays();
    }

    /**
     * DISABLE ALL MARKERS
     */
    private void clearMissionMarkers() {
        // Removes every mission polygon and label, empties both lists and zeroes lastRefreshTime.
        int p;
        for (p = 0; p < missionMarkers.size(); p++) {
            Polygon polyline = (Polygon) missionMarkers.get(p);
            polyline.remove();
        }

        for (p = 0; p < missionLabels.size(); p++) {
            Marker label = (Marker) missionLabels.get(p);
            label.remove();
        }

        missionMarkers.clear();
        missionLabels.clear();
        lastRefreshTime = 0;
    }

    /**
     * SHOW TRAFFIC ROUTE
     *
     * @param info 路況資訊
     */
    private void drawTrafficRoute(TrafficInfo info) {
        // The radius is the integer average of width and height halved; for example 300 and 500
        // give 200 metres. Each area's color must be a string Color.parseColor accepts, or it
        // throws.
        int radius = (info.getWidth() + info.getHeight()) / 4; // 方圓半徑
        for (int p = 0; p < info.getAreas().size(); p++) {
            Circle circle = googleMap.addCircle(new CircleOptions().center(((TrafficArea) info.getAreas().get(p)).center).radius(radius).strokeWidth(0)
                    .fillColor(Color.parseColor(((TrafficArea) info.getAreas().get(p)).color)));
            waitRoutes.add(circle);
        }
    }

    private void onLocationUpdated(ChatMessage event) {
        // Ignored until onCreateView has built toolbarController.
        if (toolbarController != null) {
            toolbarController.showMessage(event);
        }
    }

    /**
     * SEARCH BUTTON CLICK LISTENER
     *
     * @param view 介面
     */
    private void onSearchClick(View view) {
        // Opens HomeTabsFragment from the search toolbox.
        HomeTabsFragment fragment = new HomeTabsFragment();
        activity.showFragment(fragment);
    }

    /**
     * DRIVER SERVICE CLICK LISTENER
     *
     * @param function 功能
     * @param view     介面
     */
    private void onDriverClick(AppFunctions function, View view) {
        // In the alert state, shows the alert message. Otherwise a 1000 ms limit, shared through
        // AutoDispatchSettings, blocks repeat opens: a dialog opened at 10.0 s ignores a click at
        // 10.5 s and allows one at 11.1 s.
        if (function.getAutoBidState().equals(AppFunctions.FunctionState.FUNCTION_ALERT)) {
            AppFunctions.showAlertDialog(activity, function.getAlertMessage()).show();
        } else {
            if (AutoDispatchSettings.getLastUpdateTime() + 1000L > System.currentTimeMillis()) return;
            AutoDispatchSettings.touchLastUpdateTime();
            new AutoDispatchSettings(activity).getDialog().show();
        }
    }

    /**
     * @param data 訂單數據
     */
    @Override
    public void onTaskPush(ArrayList data, String wid) {
        // Skipped before the map is ready, and with login status zero unless networkCount is 0.
        // Old area polygons and labels are cleared through refreshOnUi before the new ones are
        // drawn.
        if (googleMap == null) return;
        if (AppState.isLoginStatusZero() && AppState.networkCount != 0) return;

        ShapeStyler.styleTextViewHex(activity, binding.guaranteeMessage, "#C0FFFFFF", "#FF0000", Gravity.CENTER, 20, "");
        binding.guaranteeMessage.setText(AppState.eventTextAlt);
        binding.guaranteeMessage.setVisibility(AppState.eventTextAlt.isEmpty() ? View.GONE : View.VISIBLE);

        refreshOnUi();
        currentWid = wid; // 更新WID

        for (int p = 0; p < data.size(); p++) {
            NearbyItem item = (NearbyItem) data.get(p);
            PolygonOptions polylineSpec = new PolygonOptions();
            polylineSpec.addAll(item.area.points);
            polylineSpec.strokeWidth(4);
            polylineSpec.strokeColor(ResourceHelper.getColor(activity, 2131099698));
            // Keeps the item's RGB and sets the alpha to 0x90, which is 144 of 255. For example,
            // "#FF3366" becomes 0x90FF3366.
            polylineSpec.fillColor(Color.parseColor(item.color) & 0x00FFFFFF | 0x90000000); // 設定透明度
            Polygon polyline = googleMap.addPolygon(polylineSpec);

            trafficMarkers.add(polyline);

            // Debug labels are drawn only in debug mode with the GuaranteeDebugMsg preference on.
            // Each label is measured, laid out and cached as a bitmap, which becomes the marker
            // icon at the area's center.
            SharedPreferences prefs = activity.getSharedPreferences("DPH_VARS", Context.MODE_PRIVATE);
            boolean showDebugMessage = prefs.getBoolean("GuaranteeDebugMsg", false);
            if (AppState.isDebugMode() && showDebugMessage) {
                TextView label = new TextView(activity);
                label.setText(item.title + ":" + item.value);
                label.setTextColor(ResourceHelper.getColor(activity, 2131099697));
                label.setDrawingCacheEnabled(true);
                label.measure(View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                label.layout(0, 0, label.getMeasuredWidth(),
                        label.getMeasuredHeight());
                label.buildDrawingCache();
                Bitmap bitmap = label.getDrawingCache();

                MarkerOptions markerSpec = new MarkerOptions(); // 新增圖標設定
                markerSpec.position(item.area.center); // 座標位置
                markerSpec.icon(BitmapDescriptorFactory.fromBitmap(bitmap)); // 圖標圖像

                Marker marker = googleMap.addMarker(markerSpec); // 新增圖標
                trafficLabels.add(marker);
            }
        }
    }

    /**
     * Clearing both handlers ends the poll loop and the chat pulse. After activity is set to null,
     * the guarded methods return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mainHandler.removeCallbacksAndMessages(null); // REMOVE CALLBACKS
        uiHandler.removeCallbacksAndMessages(null);
        activity = null; // 清空Activity 物件
    }

    /**
     * STREET PANEL CALLBACKS
     */
    @Override
    public void onArrived() {
        // Shows the arrival message now and hides it after 10000 ms. Tapping it earlier hides it
        // and cancels the queued hide.
        Handler arriveHandler = new Handler(activity.getMainLooper());
        arriveHandler.post(() -> showArriveMsg(arriveHandler));
        arriveHandler.postDelayed(() -> hideArriveMsg(), 10000);
    }

    /**
     * Clears, then shows; both post to the UI thread in that order, so the reset runs before the
     * redraw.
     */
    @Override
    public void refreshWaitMissionMarker() {
        clearWaitMissionMarker();
        showWaitMissionMarker();
    }

    /**
     * Acts only with login status zero and networkCount 2. The clear and the draw are posted in
     * that order, so the old circles go before the new ones appear.
     */
    @Override
    public void onTrafficUpdate(TrafficInfo info) {
        if (activity == null || googleMap == null) return;
        if (!AppState.isLoginStatusZero()) return;
        if (AppState.networkCount != 2) return;
        clearMapOverlays(); // 移除節點
        activity.runOnUiThread((() -> drawTrafficRoute(info))); // 更新路況資訊
    }

    /**
     * Each updater posts separately, and the status checks choose what is drawn. Statuses one to
     * three draw the pickup marker, the destination marker and the route polyline. Status five
     * draws the stop marker and the fixed route.
     */
    @Override
    public void updateMapOverlays() {
        updateGoRoute();
        updateDestPoint();
        updateStopMarker();
        updateDestMarker();
        updateFixedRoute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // This stops the minute refresh, detaches the route loader and ends the blink loop until
        // onResume runs again.
        resumed = false;
        refreshHandler.removeMessages(1000);
        mapFragment.onPause();
        if (orderManager != null) orderManager.setListener(null);
        if (blinkHandler != null) blinkHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Removes the static markers on the UI thread; activity must still be set.
     */
    @Override
    public void removeStaticMarkers() {
        activity.runOnUiThread(() -> clearStaticMarkers());
    }

    /**
     * Refreshes only while the marquee is hidden. A visible marquee already re-queries after each
     * pass through onTaskMarqueeState.
     */
    @Override
    public void refreshTaskMessages() {
        MainPanelBinding binding = this.binding;
        if (binding != null && binding.taskMarquee.getVisibility() != View.VISIBLE) {
            scheduleRefresh(0);
        }
    }

    /**
     * A task manager is fetched again on each start, and the status listener is set only when not
     * in networkMode. getMapAsync runs on each start, so onMapReady can run more than once.
     */
    @Override
    public void onStart() {
        super.onStart();
        taskManager = activity.createTaskManager();
        if (!AppState.networkMode) taskManager.setStatusListener(this);
        // Popup events, among them the payment push that opens PaymentTaskFragment (onDataReceived).
        taskManager.setPopupListener(this);
        createUrgentDialog(activity, taskManager);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
            mapFragment.onStart();
        }

        // HIDE BOOKING COUNTER
        if (((MainActivity) getActivity()).shouldResetBookingCounter()) AppState.getBookingCounter().postValue(0);
    }

    /**
     * STOP FRAGMENT
     */
    @Override
    public void onStop() {
        // Clears the booking listener that onMapReady set, then forwards the stop to the map
        // fragment.
        super.onStop();
        if (taskManager != null) taskManager.setBookingListener(null);
        mapFragment.onStop();
    }

    /**
     * FRAGMENT CALLBACK HANDLER
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // activity is already set here because onAttach runs first. Exceptions are logged to
        // CrashLog instead of being thrown. The EventBus registration here is undone in onDestroy.
        Log.d(tag, "HOME FRAGMENT CREATED");
        try {
            super.onCreate(savedInstanceState);
            EventBus.get(getContext()).register(this);

            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            blinkHandler = new Handler(Looper.getMainLooper()); // 閃爍計時器建立
        } catch (Exception e) {
            CrashLog.logException(e);
        }
    }

    /**
     * ON CREATE VIEW HANDLER
     *
     * @param inflater           布局工具
     * @param container          布局群組
     * @param savedInstanceState 狀態資料
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(tag, "CREATED VIEW");

        // RETURN VIEW FROM LAYOUT
        if (rootView == null) {
            // Runs only on the first view creation. Later calls reuse rootView, binding and the
            // controllers, and only repeat the event-bus registration below.
            rootView = inflater.inflate(2131492976, container, false); // 載入面板
            binding = MainPanelBinding.bind(rootView);
            taskManager = activity.createTaskManager();

            // The map fragment is found as a child fragment by the id of mapContainer.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(binding.mapContainer.getId());
            mapController = new DphBottomPanel(activity, binding.bottomPanel, taskManager);
            statusController = new PanelSwitcher(activity, binding.statusPanel, taskManager);
            toolbarController = new MessagePanel(activity, binding);
            mapController.setListener(this);

            // SEARCH BUTTON CLICK LISTENER
            binding.toolbox.setOnClickListener(this::onSearchClick);

            overlayContainer = rootView.findViewById(2131297189);
            recommendButton = rootView.findViewById(2131296902);
            locateButton = rootView.findViewById(2131296892);
            autoBidButton = rootView.findViewById(2131296877);
            AppFunctions function = AppState.getAppFunctions();
            // With no app functions or a FUNCTION_GONE state the button is hidden; otherwise a tap
            // opens the dispatch settings.
            if (function == null || function.getAutoBidState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
                autoBidButton.setVisibility(View.GONE);
            } else {
                // DRIVER SERVICE CLICK LISTENER
                autoBidButton.setOnClickListener(view -> onDriverClick(function, view));
            }

            locateButton.setOnClickListener(this::onLocateClick); // 地圖定位監聽
            binding.chatButton.setOnClickListener(this::onTaxiButtonClick);
            recommendButton.setOnClickListener(this::onRecommendClick);

            if (function == null || function.getDistanceState().equals(AppFunctions.FunctionState.FUNCTION_GONE)) {
                binding.functionButton.setVisibility(View.GONE);
            } else {
                // FUNCTION ALERT CLICK LISTENER
                binding.functionButton.setOnClickListener(view -> onFunctionAlertClick(function, view));
            }

            // The update notice appears only when flagText equals "1" as the view is built.
            if (AppState.flagText.equals("1")) {
                ShapeStyler.setStrokedBackground(binding.updateNotice, "#D0000000", 0, "#D0000000", Gravity.CENTER);
                binding.updateNotice.setVisibility(View.VISIBLE);

                binding.noticeDismiss.setOnClickListener(this::hideNotice); // NOTICE DISMISS CLICK LISTENER
                binding.noticeUpdate.setOnClickListener(this::onDismissClick); // NOTICE UPDATE CLICK LISTENER
            }

        }

        // The controllers are registered every time the view is created. onDestroyView unregisters them so
        // they are not registered twice.
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        eventBus.register(mapController);
        eventBus.register(statusController);
        eventBus.register(toolbarController);
        Log.d("EVENT_BUS", "REGISTER_CONTROLLER");

        return binding.getRoot();
    }

    /**
     * STREET PANEL CALLBACKS
     */

    @Override
    public void onCancelled() {
        // Cancels the current load, blanks the route id and loads again with an empty id. Does
        // nothing before onMapReady builds the loader.
        if (orderManager != null) {
            orderManager.cancel();
            currentRouteId = "";
            orderManager.load(activity, "");
        }
    }

    /**
     * Undoes the app EventBus registration from onCreate and dismisses the static route dialog.
     */
    @Override
    public void onDestroy() {
        Log.d(tag, "HOME FRAGMENT DESTROY");
        super.onDestroy();
        EventBus.get(getContext()).unregister(this);

        // REMOVE DIALOG BEFOREHAND
        if (HomeMapFragment.sharedDialog != null) {
            HomeMapFragment.sharedDialog.dismiss();
            HomeMapFragment.sharedDialog = null;
        }
    }

    // RATING FRAGMENT SHOW
    @Override
    public void onMessage(String wid, String keyStr) {
        // Opens RatingFragment with the wid as workid and keyStr as info.
        Fragment fragment = new RatingFragment();
        Bundle data = new Bundle();
        data.putString("workid", wid);
        data.putString("info", keyStr);
        fragment.setArguments(data);
        activity.showFragment(fragment);
    }

    /**
     * Undoes the controller registration made in onCreateView; the cached rootView is kept for the
     * next onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // REMOVE HOME PANELS FROM EVENT REGISTER
        Log.d("EVENT_BUS", "UNREGISTER_CONTROLLER");
        org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();
        eventBus.unregister(mapController);
        eventBus.unregister(statusController);
        eventBus.unregister(toolbarController);
    }

    /**
     * DPH EVENT SERVICE LISTENERS
     */
    @Override
    public void onPopupReady() {
        // Called when a popup is ready; passes false to the toolbar controller's state.
        toolbarController.updateState(false);
    }

    @Override
    public void onPopupAbort() {
        // Redraws the status panel on the UI thread; does nothing after onDetach.
        Log.d(this.tag, "STS");
        if (activity == null) return;
        activity.runOnUiThread(this::updateStatusPanel); // 更新狀態面板
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The chat icon observer is added only when chatEnabled equals "1". initViewModel runs
        // here because it needs the view lifecycle owner and the binding.
        super.onViewCreated(view, savedInstanceState);
        if (AppState.chatEnabled.equals("1")) {
            ChatManager.getInstance().addChatIconStateObserve(this, (o) -> updateChatIcon((Integer) o));
        }
        initViewModel(activity);
    }

    /**
     * STREET PANEL TRAFFIC LISTENER(路況設定)
     *
     * @param data 狀態
     */
    @Override
    public void onRouteData(RouteData data) {
        // Skipped before the map is ready, and with login status zero unless networkCount is 1.
        // Each node's color index must fall inside the color list.
        if (googleMap == null) return;
        if (AppState.isLoginStatusZero() && AppState.networkCount != 1) return;

        RouteSet info = data.getColorSet(); // 取得顏色
        ArrayList list = data.getNodes(); // 取得座標點
        int size = info.getColors().size();
        String[] colors = new String[size];

        for (int p = 0; p < size; p++) {
            colors[p] = ((RouteColor) info.getColors().get(p)).getValue();
        }

        clearRouteLines();

        ShapeStyler.styleTextViewHex(activity, binding.guaranteeMessage, "#00FFFFFF", "#FF0000", Gravity.CENTER, 14, "越紅區顧班，小費多、長\n途多、銀牌多、客更愛叫");
        binding.guaranteeMessage.setVisibility(View.VISIBLE);
        binding.arrivalTime.setVisibility(View.VISIBLE);

        // The time is formatted as HH:mm in the device's default time zone, so a time of 14:05
        // local shows "14:05".
        long t = data.getTime();
        Date date = new Date(t);
        DateFormat df = new SimpleDateFormat("HH:mm");
        binding.arrivalTime.setText(df.format(date));
        currentRouteId = data.getId();

        Circle circle;
        for (int p = 0; p < list.size(); p++) {
            RouteNode node = (RouteNode) list.get(p);
            String color = colors[(int) node.getColorIndex()]; // 取得顏色
            // Nodes whose color value is the string "00000000" get no circle.
            if (!color.equals("00000000")) {
                CircleOptions spec = new CircleOptions().center(new LatLng(node.getLatitude(), node.getLongitude())).radius(node.getRadius()).strokeWidth(0).fillColor(Color.parseColor(color));
                circle = googleMap.addCircle(spec);
                routeLines.add(circle);
            }
        }
    }

    /**
     * Returns {"pageId":"dphMap"}; if put throws, it logs the error and returns null.
     */
    @Override
    protected JSONObject buildPageParams() {
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject();
            jsonData.put("pageId", "dphMap");
        } catch (JSONException e) {
            e.printStackTrace();
            CrashLog.logMessage(e.getMessage());
        }

        return jsonData;
    }

    @Override
    public void onResume() {
        // resumed is set before scheduleRefresh, which would otherwise drop the first refresh.
        // When not in networkMode, an STS command is sent to the task manager.
        resumed = true;
        super.onResume();
        scheduleRefresh(0);
        if (getActivity() != null) {
            List list = getActivity().getSupportFragmentManager().getFragments();
            Log.d("Fragment_Stack", "CUR: HomeF   Fragment_Stack: " + list.size());
            if (list.size() == 2) {
                Log.d("Fragment_Page", ((Fragment) list.get(1)).toString());
            }
        }
        mapFragment.onResume();
        if (orderManager != null) orderManager.setListener(this);
        if (!AppState.networkMode) {
            taskManager.sendCommand("STS", "");
        }
        locateButton.setVisibility(followCar ? View.VISIBLE : View.INVISIBLE);
        binding.arrivalTime.setTextColor(ResourceHelper.getColor(activity, 2131099699));
        if (mapOverlay != null && overlayView != null) {
            mapOverlay.resume();
        }
        // Reads auto_answer_bid_on, defaulting to 0, into queueStatus, then picks the auto-bid
        // image by the same rule as updateStatusPanel.
        AppState.queueStatus = PrefsHelper.getInt(activity, PrefsHelper.PREFS, "auto_answer_bid_on", 0);
        autoBidButton.setImageResource(AppState.queueStatus == 1 ? 2131230928 : 2131230927);

        // 推薦點圖標每秒切換
        blinkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                blinkFrame = blinkFrame + 1;
                if (blinkFrame > 1) {
                    blinkFrame = 0;
                }
                if (blinkFrame == 0) {
                    recommendButton.setImageResource(2131230994);
                } else {
                    recommendButton.setImageResource(2131230995);
                }
                // All pending blink callbacks are removed before reposting. If onResume runs again while
                // a loop is pending, the first tick cancels the extra one and only a single loop
                // survives.
                blinkHandler.removeCallbacksAndMessages(null);
                blinkHandler.postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    /**
     * These public updaters return early after onDetach; otherwise they post the matching draw to
     * the UI thread.
     */
    public void updateGoRoute() {
        if (activity == null) return;
        activity.runOnUiThread(this::drawGoRoute);
    }

    public void updateStopMarker() {
        if (activity == null) return;
        activity.runOnUiThread(this::drawStopMarker);
    }

    public void updateDestMarker() {
        if (activity == null) return;
        activity.runOnUiThread(this::drawDestMarker);
    }

    @Override
    public void updateDestPoint() {
        if (activity == null) return;
        activity.runOnUiThread(this::drawDestPoint);
    }

    @Override
    public void followCurrentLocation() {
        if (activity == null) return;
        activity.runOnUiThread(this::moveCameraToCurrent);
    }

    @Override
    public void clearMapOverlays() {
        if (activity == null) return;
        activity.runOnUiThread(this::clearWaitRoutes);
    }

    /**
     * Acts only when both activity and the map exist.
     */
    public void clearMapMarkersNow() {
        if (activity != null && googleMap != null) {
            activity.runOnUiThread(this::clearMapMarkers);
        }
    }

    public void clearWaitMissionMarker() {
        // The thrown and caught exception only puts the current call stack in the log. The reset
        // itself runs in the catch block, on the UI thread, when activity and the map exist.
        Log.w("MAP_LOG", "CLEAR WAIT MISSION MARKER.");
        try {
            // 印出呼叫堆疊
            throw new Exception();
        } catch (Exception e) {
            e.printStackTrace();
            if (activity != null && googleMap != null) {
                activity.runOnUiThread(this::resetMapView);
            }
        }
    }

    /**
     * 多邊形繪製（繪製固定路線）
     */
    public void updateFixedRoute() {
        if (activity == null) return;
        activity.runOnUiThread(this::drawFixedRoute);
    }

    private Handler blinkHandler;

    public void fetchNearbyMarkers() {
        // Skipped while the location is 0,0, and within 60000 ms of the last draw. With a last
        // draw at 100000 ms, a call at 130000 is skipped and one at 161000 runs. The old shapes
        // are cleared, new ones are queried around the car and drawn, and the time is recorded.
        if (AppState.lngValue == 0 && AppState.latValue == 0) return;

        long time = lastRefreshTime + 60000;
        if (time > System.currentTimeMillis()) return;
        clearMissionOverlays();

        LatLng latLong = new LatLng(AppState.latValue, AppState.lngValue);
        ArrayList items = NearbyMarkers.query(latLong);
        ArrayList markers = NearbyMarkers.draw(activity, googleMap, items);

        missionMarkers.addAll(markers);
        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void showWaitMissionMarker() {
        // Acts only when activity and the map exist, then builds the waiting overlays on the UI
        // thread.
        Log.w("MAP_LOG", "SHOW WAIT MISSION MARKER.");
        if (activity == null || googleMap == null) return;
        activity.runOnUiThread(this::showWaitMission);
    }

    /**
     * 地圖刷新（清除圖標並依狀態重新顯示）
     */
    public void refreshMapState() {
        // Clears the trip markers and the waiting overlays, then redraws by login status: status
        // zero gets the waiting overlays, and a logged-in driver gets the trip overlays. Each step
        // posts to the UI thread in order.
        clearMapMarkersNow(); // CLEAR TRIP MARKERS
        clearWaitMissionMarker(); // CLEAR WAITING MARKERS

        if (AppState.isLoginStatusZero()) {
            showWaitMissionMarker();
        } else if (AppState.isLoggedIn()) {
            updateMapOverlays();
        }
    }

    /**
     * ROUTE/DISTANCE INFO DIALOG DISPLAY
     */
    @Override
    public void showRouteDialog() {
        // Any open route dialog is dismissed first, so only one is shown. It is static so that onDestroy
        // can dismiss it when the fragment is destroyed.
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.dismiss();
        }
        // The dialog is built from the network route data, addressA and dispatchKey.
        sharedDialog = RouteInfoDialogs.showRouteInfo(activity, AppState.networkHelper.getRouteData(), AppState.addressA, AppState.dispatchKey);
        sharedDialog.show();
    }

    /**
     * NAVIGATE BUTTON CLICK LISTENER
     */
    @Override
    public void onNavigateRequested() {
        // The checks run in order. Flag off shows an alert, and trip state 2 without a designated
        // tripInfo shows an alert. With agreeFlag "Y", an existing destination shows an alert;
        // otherwise TripRequestFactory opens, unless the saved fixRoute is "Y" for the current
        // wid, which opens DestinationFragment. Without "Y", a push route with more than one point
        // shows an alert, and otherwise DestinationFragment opens with destinationChangeRequested
        // set.
        if (!FeatureChecker.isEnabled(FeatureFlag.ENABLE_CHANGE_OFF_CAR_ADDRESS)) {
            activity.runOnUiThread(this::showCarAlert);
            return;
        }

        String flag = PrefsHelper.getString(activity, PrefsHelper.PREFS, "fixRoute", "");
        String routeWid = PrefsHelper.getString(activity, PrefsHelper.PREFS, "fixRouteWid", "");
        // True with two or more stops; the negated value is passed to TripRequestFactory.
        boolean travelMode = AppState.networkHelper.getStops() != null && AppState.networkHelper.getStops().size() >= 2;

        if (AppState.tripState == 2 && (AppState.tripInfo == null || !AppState.tripInfo.designated)) {
            activity.runOnUiThread(this::showCarAlert);
            return;
        }

        if (AppState.agreeFlag.equals("Y")) {
            if (!(AppState.tripInfo == null || AppState.tripInfo.destination.isEmpty())) {
                activity.runOnUiThread(this::showCarAlert);
            } else if (!AppState.flagText.equals(routeWid) || !"Y".equals(flag)) {
                activity.showFragment(TripRequestFactory.newInstance(!travelMode));
            } else {
                activity.showFragment(DestinationFragment.newInstance(true));
            }
        } else if (!(AppState.pushHelper == null || AppState.pushHelper.points.size() <= 1)) {
            activity.runOnUiThread(this::showCarAlert);
        } else {
            MainActivity.destinationChangeRequested = true;
            activity.showFragment(DestinationFragment.newInstance(true));
        }
    }

    /**
     * Traffic circles from drawTrafficRoute, removed by clearWaitRoutes.
     */
    private final ArrayList waitRoutes = new ArrayList<>();

    private void showCarAlert() {
        // The built-in text is used when agreeFlag is "Y" or the stored onCarAlert is empty. The
        // dialog counts down from 10.
        String alertMsg = PrefsHelper.getString(activity, PrefsHelper.PREFS, "onCarAlert", "");

        String message;
        if ("Y".equals(AppState.agreeFlag) || alertMsg.isEmpty()) {
            message = "問客習慣走的路線，減少客訴。\n\n冷氣、音樂合適嗎?增加滿意評分。\n\n服務乘客貼心，你接派多萬金。";
        } else {
            message = alertMsg;
        }

        CountdownDialog.showCountdown(activity, "提示", message, "了解", 10);
    }

    private void addOverlayView() {
        // Places the overlay's view at the left edge, between the views whose ids appear in the
        // rules. onMapReady calls this once, when the overlay is first built.
        overlayView = mapOverlay.getView();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 設定水平靠左
        params.addRule(RelativeLayout.BELOW, 2131296892); // 最上方限制
        params.addRule(RelativeLayout.ABOVE, 2131296941); // 最下方限制
        overlayView.setLayoutParams(params); // 更新位置
        overlayContainer.addView(overlayView); // 新增地圖元件
    }

    /**
     * 宣告急單提醒提告框
     *
     * @param activity Activity
     * @param service  DPH Service
     */
    private void createUrgentDialog(Activity activity, DphTaskManager service) {
        // Each call replaces the static urgent dialog with a new one for the current activity,
        // unless one is showing.
        if (urgentDialog != null && urgentDialog.isShowing()) return;
        if (activity != null && service != null) {
            urgentDialog = UrgentMessageDialogs.showUrgentMessage(activity, service);
        }
    }

    /**
     * Clears everything on the UI thread; does nothing before the map is ready or after onDetach.
     */
    @Override
    public void onReset() {
        if (activity == null || googleMap == null) return;
        activity.runOnUiThread(() -> clearAll());
    }

    /**
     * 靜態網路地圖圖標顯示
     */
    @Override
    public void moveMarker(LatLng position, double distance, String title) {

        // activity is not checked here, so this must not be called after onDetach has set it to null.
        activity.runOnUiThread(() -> addMarker(distance, position, title));
    }

    /**
     * Stores the map, then configures it. setMyLocationEnabled throws a SecurityException unless
     * the location permission has been granted.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.setMyLocationEnabled(true);
        UiSettings settings = googleMap.getUiSettings();
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);

        // The style JSON is loaded from a string resource.
        MapStyleOptions mapStyleSpec = new MapStyleOptions(ResourceHelper.getString(activity, 2131886184));
        googleMap.setMapStyle(mapStyleSpec);

        cameraMoving = false;
        // Keeps zoom between 11 and 19, so the camera cannot leave that range.
        googleMap.setMinZoomPreference(11);
        googleMap.setMaxZoomPreference(19);

        // Restores the camera from the static fields, or uses zoom 15 at 0,0 when resetMapState
        // last ran.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLatitude, lastLongitude), zoomLevel);
        googleMap.moveCamera(update);

        // The loaders are built once and kept. Their listeners are set every time because onPause
        // clears the route loader's listener.
        if (nearbyLoader == null) nearbyLoader = new NearbyLoader();
        nearbyLoader.setListener(this);

        if (orderManager == null) orderManager = new RouteLoader();
        orderManager.setListener(this);

        if (mapOverlay == null) {
            mapOverlay = new MapOverlay(activity);
            addOverlayView();
        }
        overlayContainer.setVisibility((AppState.networkCount == 2) ? View.VISIBLE : View.GONE);
        mapOverlay.setListener(this);

        // Removing first keeps a single poll loop when onMapReady runs again; the first tick comes
        // after 2000 ms.
        mainHandler.removeCallbacks(pollRunnable);
        mainHandler.postDelayed(pollRunnable, 2000);

        // Both listeners capture map, which is the same object as googleMap.
        googleMap.setOnCameraIdleListener(() -> onCameraIdle(map));

        // 地圖移動回應動作
        googleMap.setOnCameraMoveStartedListener((reason) -> onCameraMoveStarted(reason));

        // Draws whatever the current state calls for, now that the map, loaders and overlay exist.
        refreshMapState();

        // The booking listener is set here, once the map exists, and onStop clears it again.
        if (taskManager != null) taskManager.setBookingListener(this);
    }

    /**
     * Poll loop on mainHandler. It retries every 2000 ms until a location is known, then every
     * 10000 ms. While logged in it only reschedules. With networkCount 1 it loads routes and
     * nearby markers, and with 0 it loads nearby areas. Any other count loads nothing here. onDetach
     * removes all mainHandler callbacks, which ends the loop.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 目前經緯度無法取得時，再進行重試
            if (AppState.latValue == 0 && AppState.lngValue == 0) {
                // Waits 2000 ms while the location is still 0,0.
                mainHandler.postDelayed(this, 2000);
                return;
            }

            if (AppState.isLoggedIn()) {
                mainHandler.postDelayed(this, 10000);
                return;
            }

            // Count 2 is not loaded here; the overlay is refreshed through showWaitMission
            // instead.
            if (AppState.networkCount == 1) {
                orderManager.load(activity, currentRouteId);
                fetchNearbyMarkers();
            } else if (AppState.networkCount == 0) {
                nearbyLoader.load(activity, currentWid);
            }

            mainHandler.postDelayed(this, 10000);
        }
    };

    /**
     * INTENT TASK FRAGMENT
     *
     * @param jsonObject 任務資訊
     */
    @Override
    public void onDataReceived(JSONObject jsonObject) {
        // Opens the payment task on the UI thread from the pushed JSON.
        activity.runOnUiThread(() -> onPushMessage(jsonObject));
    }

    /**
     * The task manager's remaining trip and marquee callbacks: a new marquee message refreshes the
     * task messages, and trip changes redraw the map.
     */
    @Override
    public void onPopupTimeout() {
        // Runs refreshTaskMessages on the UI thread when still attached.
        if (activity != null) activity.runOnUiThread(this::refreshTaskMessages);
    }

    /**
     * Dispatch, pickup, cancel, ready and navigation end all redraw through onTripChanged.
     * onAccepted only redraws the trip overlays, without clearing first.
     */
    @Override
    public void onDispatched() {
        onTripChanged();
    }

    @Override
    public void onPickup() {
        onTripChanged();
    }

    @Override
    public void onAccepted() {
        if (activity != null) updateMapOverlays();
    }

    @Override
    public void onCancel() {
        onTripChanged();
    }

    @Override
    public void onReady() {
        onTripChanged();
    }

    @Override
    public void onNavigationEnd() {
        onTripChanged();
    }

    @Override
    public void hideRoute() {
        // Removes the line but keeps the field; the next draw removes it again and replaces it.
        if (activity != null) activity.runOnUiThread(() -> { if (routePolyline != null) routePolyline.remove(); });
    }

    /**
     * The control panel stepped the map mode (networkCount): the waiting overlays are drawn anew.
     */
    @Override
    public void onPanelChanged() {
        // Sets the overlay container for the new count at once, then redraws on the UI thread.
        if (activity == null || googleMap == null) return;
        overlayContainer.setVisibility((AppState.networkCount == 2) ? View.VISIBLE : View.GONE);
        activity.runOnUiThread(this::refreshMapState);
    }

    /**
     * Redraws on the UI thread only when activity and the map exist.
     */
    private void onTripChanged() {
        if (activity != null && googleMap != null) activity.runOnUiThread(this::refreshMapState);
    }
}
