/*
 * Dialog that shows a map around the scene held in AppState.sceneInfo, with a navigate button and
 * a recenter button, and closes itself when the scene expires. onResume checks the expiry time,
 * sizes the dialog and schedules a delayed dismiss for the remaining milliseconds, which onPause
 * cancels. onStart requests the map asynchronously and registers this dialog as the task manager's
 * offer listener, which onStop removes. onMapReady sets gestures and zoom limits, centers on the
 * scene and draws its radius as a red circle. An onAction call from the task manager also
 * dismisses the dialog.
 */
package app.ui;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MapStyleOptions;

import app.databinding.FragmentCardBinding;

import app.config.AppState;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.SupportMapFragment;
import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.NavigationHelper;
import app.api.ResourceHelper;
import app.api.ShapeStyler;

public class MapFragment extends DialogFragment
        implements OnMapReadyCallback, DphTaskManager.OfferListener {

    Activity activity;
    DphTaskManager taskManager;
    FragmentCardBinding binding;
    SupportMapFragment mapFragment;
    GoogleMap googleMap;
    Handler handler;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
        // The handler is bound to the main looper so the expiry dismiss runs on the UI thread.
        handler = new Handler(activity.getMainLooper());
        taskManager = ((MainApplication) activity.getApplication()).getDphTaskManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is kept when the view is recreated, so inflation, the map lookup and styling
        // happen once per fragment instance.
        if (binding == null) {
            binding = FragmentCardBinding.inflate(inflater, container, false);
            // The map is a child fragment found inside the inflated container, so it is looked up
            // only after inflation.
            mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
            ShapeStyler.styleTextView(activity, binding.titleText, 3, 26, 26, "到現場");
            ShapeStyler.styleTextView(activity, binding.dateText, 3, 26, 26, "開導航");
            ShapeStyler.styleTextViewHex(activity, binding.subtitleText, "#FFFFFF", "#FF0000", 26, 26, "");
        }
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the pending expiry dismiss; onResume posts a new one with the time left at that
        // moment.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppState.sceneInfo == null) {
            dismiss();
        } else {
            // An expired scene closes the dialog and clears the shared state, so later openings
            // also dismiss at once.
            if (System.currentTimeMillis() >= AppState.sceneInfo.getExpireTime()) {
                dismiss();
                AppState.sceneInfo = null;
            } else {
                // Full screen width and 85% of the screen height, e.g. a 1080x2340 display gives a
                // 1080x1989 window.
                setDialogSize(1.00, 0.85);
                setCancelable(false);
                // The delay is the time left until expiry, e.g. 90000 ms left closes the dialog 90
                // seconds later unless onPause cancels it first.
                handler.postDelayed(() -> onDelayedDismiss(), AppState.sceneInfo.getExpireTime() - System.currentTimeMillis());
                binding.subtitleText.setText(AppState.sceneInfo.getMessage());
                binding.titleText.setVisibility(View.GONE);
                binding.dateText.setOnClickListener(v -> onNavigateClicked(v));
                binding.thumbnail.setOnClickListener(v -> onCenterClicked(v));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapFragment.getMapAsync(this);
        mapFragment.onStart();
        if (taskManager != null) {
            // Registered only while started, so onAction dismisses the dialog only when it is
            // visible.
            taskManager.setBidListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (taskManager != null) {
            taskManager.setBidListener(null);
        }
    }

    private void onDelayedDismiss() {
        if (activity != null) {
            dismiss();
        }
    }

    private void onNavigateClicked(View view) {
        NavigationHelper.navigateToLatLng(activity, AppState.sceneInfo.getLatLng());
    }

    private void onCenterClicked(View view) {
        if (googleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AppState.sceneInfo.getLatLng(), 16.0f);
            googleMap.moveCamera(cameraUpdate);
        }
    }

    private void setDialogSize(double widthRatio, double heightRatio) {
        // Ratios above 1 are clamped so the window is never larger than the display; smaller
        // ratios pass unchanged.
        if (widthRatio > 1.0) widthRatio = 1.0;
        if (heightRatio > 1.0) heightRatio = 1.0;
        // The system display metrics describe the whole screen, not the activity window.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        getDialog().getWindow().setLayout((int) (dm.widthPixels * widthRatio), (int) (dm.heightPixels * heightRatio));
    }

    @Override
    public void onAction() {
        // Skips dismissing while the hosting activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            dismiss();
        }
    }

    // Interface
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.googleMap.setMyLocationEnabled(true);
        UiSettings settings = googleMap.getUiSettings();
        settings.setTiltGesturesEnabled(false);
        settings.setRotateGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);
        settings.setMapToolbarEnabled(false);
        settings.setZoomControlsEnabled(false);
        settings.setZoomGesturesEnabled(true);
        settings.setMyLocationButtonEnabled(false);
        googleMap.setMapStyle(new MapStyleOptions(ResourceHelper.getString(activity, 2131886184)));
        // Zoom is held between 11 and 19; the zoom of 16 used for centering lies inside that
        // range.
        googleMap.setMinZoomPreference(11.0f);
        googleMap.setMaxZoomPreference(19.0f);
        // The map can become ready after an expired scene was cleared, so it is centered and
        // marked only while sceneInfo is still set.
        if (AppState.sceneInfo != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(AppState.sceneInfo.getLatLng(), 16.0f);
            googleMap.moveCamera(cameraUpdate);
            // 標記現場
            googleMap.addCircle(new CircleOptions()
                    .center(AppState.sceneInfo.getLatLng())
                    .radius(AppState.sceneInfo.getRadius())
                    .strokeWidth(3f)
                    .strokeColor(Color.parseColor("#FF0000")));
        }
    }
}
