/*
 * Lets the driver pick a new favorite zone by panning a map. Every zone in AppState.driverList is
 * drawn as a polygon when the map is ready, and each camera move runs updateCurrentZone on the map
 * centre. That check prefilters zones within 5000 m of the centre, then ray-casts the centre
 * against each candidate's waypoints, tracking the hit in inZone and currentZone and updating the
 * heart icon, the label and the polygon fill. Tapping the heart swaps the old favorite (zoneId)
 * for currentZone in favoriteZones, stores the list as a JSON array in preferences and leaves the
 * screen.
 */
package app.driver3;

import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;

import app.config.AppState;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.api.TripPoint;
import app.dialog.MessageDialogs;
import app.ui.DataSyncFragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class FavoriteZoneFragment extends DataSyncFragment implements OnMapReadyCallback {

  private MainActivity activity;
  private SupportMapFragment mapFragment;
  private GoogleMap googleMap;
  /**
   * Name of the zone being replaced, read from the "zoneId" argument; it stays null when no
   * arguments are passed.
   */
  private String zoneId;

  private String favoriteZoneName = "";
  private TextView titleView;
  private ImageView favoriteIcon;
  private TextView zoneNameView;
  private TextView favoriteLabel;

  /**
   * inZone and currentZone always change together: currentZone is a driverList name while inZone
   * is true, and it is cleared when the camera leaves the zone.
   */
  private boolean inZone = false;
  private String currentZone = "";
  /**
   * Zone names from the "recvStar" argument, kept in their given order; onFavoriteClick rewrites
   * this list and persists it.
   */
  private ArrayList favoriteZones = new ArrayList();
  /**
   * Maps each zone name to the Polygon drawn for it in onMapReady, so zones can be recoloured
   * without redrawing them; if two zones share a name, only the last polygon is kept.
   */
  HashMap markers = new HashMap();

  // Approximate planar distance in meters from the coordinate differences.
  private double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
    // Example: a 0.01 degree difference on both axes gives dLat ≈ 1107.5 and dLng ≈ 1017.5, so the
    // result is about 1504 m.
    double dLat = Math.abs(lat1 - lat2) * 110751.075273;
    double dLng = Math.abs(lng1 - lng2) * 101751.561277;
    return Math.sqrt(Math.pow(dLat, 2.0) + Math.pow(dLng, 2.0));
  }

  private void updateCurrentZone(com.google.android.gms.maps.model.LatLng cameraLatLng) {
    double lng = cameraLatLng.longitude;
    double lat = cameraLatLng.latitude;
    synchronized(currentZone) {
      // While inside a zone, only that zone's polygon is rechecked, and the full search runs only
      // after the camera leaves it. If the zone is no longer in driverList, the current state is
      // cleared before the search below runs.
      if (inZone) {
        TripPoint found = null;
        for (int i = 0; i < AppState.driverList.size(); i++) {
          TripPoint tp = (TripPoint) AppState.driverList.get(i);
          if (tp.name.equals(currentZone)) { found = tp; break; }
        }
        inZone = found != null && isInsidePolygon(cameraLatLng, found.waypoints);
        if (inZone) return;
        unhighlightMarker(currentZone);
        currentZone = "";
        favoriteIcon.setAlpha(0.3f);
        zoneNameView.setText("");
      }
      // Keeps only zones whose reference point is under 5000 m from the camera, so the polygon
      // test runs on a few nearby zones rather than on all of them.
      ArrayList candidates = new ArrayList();
      for (int i = 0; i < AppState.driverList.size(); i++) {
        TripPoint tp = (TripPoint) AppState.driverList.get(i);
        LatLng pos = tp.latLng;
        if (distanceMeters(pos.longitude, pos.latitude, lng, lat) < 5000.0) {
          candidates.add(tp);
        }
      }
      // Candidates are tried in driverList order, and the first polygon containing the point wins.
      // If none matches, the state cleared above stays as it is.
      for (int i = 0; i < candidates.size(); i++) {
        TripPoint tp = (TripPoint) candidates.get(i);
        boolean res = isInsidePolygon(cameraLatLng, tp.waypoints);
        if (res) {
          currentZone = tp.name;
          inZone = res;
          highlightMarker(currentZone);
          favoriteIcon.setAlpha(0.8f);
          zoneNameView.setText(tp.address);
          break;
        }
      }
    }
  }

  private void highlightMarker(String zone) {
    Polygon poly = (Polygon) markers.get(zone);
    if (poly != null) {
      poly.setFillColor(ResourceHelper.getColor(activity, R.color.color_insideZone));
    }
  }

  // Ray casting: an odd number of edge crossings means the point is inside.
  private boolean isInsidePolygon(LatLng latLng, ArrayList waypoints) {
    boolean isInside = false;
    double lng = latLng.longitude;
    double lat = latLng.latitude;
    int size = waypoints.size();
    for (int i = 0, j = 0; i < size; i++) {
      j = (j + 1) % size;
      LatLng a = (LatLng) waypoints.get(i);
      LatLng b = (LatLng) waypoints.get(j);
      double aLng = a.longitude, aLat = a.latitude;
      double bLng = b.longitude, bLat = b.latitude;
      // Horizontal edges are skipped; this also keeps the division below from having a zero
      // denominator.
      if (aLat == bLat) continue;
      if (lat < Math.min(aLat, bLat)) continue;
      // The half-open latitude range counts a vertex shared by two edges only once, so passing
      // exactly through a corner does not flip the result twice.
      if (lat >= Math.max(aLat, bLat)) continue;
      double crossLng = (lat - aLat) * (bLng - aLng) / (bLat - aLat) + aLng;
      // Only crossings east of the point are counted.
      if (crossLng > lng) isInside = !isInside;
    }
    return isInside;
  }

  private void onMapCameraMove(GoogleMap map) {
    updateCurrentZone(map.getCameraPosition().target);
  }

  private void onTitleClick(View v) {
    activity.popBackStack();
  }

  /**
   * Does nothing unless the camera is currently inside a zone.
   */
  private void onFavoriteClick(View v) {
    if (!inZone) return;
    JSONArray newFavs = new JSONArray();
    // If the chosen zone is already a favorite, a message is shown and nothing is saved.
    for (int i = 0; i < favoriteZones.size(); i++) {
      if (currentZone.equals(favoriteZones.get(i))) {
        MessageDialogs.showMessageWithTitle(activity, "設定失敗",
            "此班點已設為最愛", "確認").show();
        return;
      }
    }
    boolean found = false;
    // The old favorite is replaced at its own index, so list order is kept. The new zone is only
    // appended when zoneId is not in the list.
    for (int i = 0; i < favoriteZones.size(); i++) {
      if (zoneId.equals(favoriteZones.get(i))) {
        favoriteZones.remove(i);
        favoriteZones.add(i, currentZone);
        found = true;
        break;
      }
    }
    if (!found) {
      favoriteZones.add(currentZone);
    }
    for (int i = 0; i < favoriteZones.size(); i++) {
      newFavs.put(favoriteZones.get(i));
    }
    // Saves the whole list as a JSON string array under "favoriteZone" in the dphVarsPref
    // preferences.
    PrefsHelper.putString(activity, PrefsHelper.dphVarsPref, "favoriteZone", newFavs.toString());
    activity.popBackStack();
    // The success dialog is queued on the activity rather than shown here, since this fragment has
    // just been popped.
    Dialog dlg = MessageDialogs.showMessageWithTitle(activity, "設定成功",
        "您最愛的班點已更改為：" + zoneNameView.getText(), "確認");
    activity.queueDialog(dlg);
  }

  private void unhighlightMarker(String zone) {
    Polygon poly = (Polygon) markers.get(zone);
    if (poly != null) {
      poly.setFillColor(ResourceHelper.getColor(activity, R.color.color_zone));
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    activity = (MainActivity) getActivity();
    Bundle args = getArguments();
    if (args != null) {
      zoneId = args.getString("zoneId", "");
      favoriteZones.clear();
      // favoriteZones is cleared first, so recreating the fragment does not duplicate entries.
      favoriteZones.addAll(args.getStringArrayList("recvStar"));
    }
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_favorite_edit, container, false);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
  }

  @Override public void onPause() {
    super.onPause();
    if (mapFragment != null) {
      mapFragment.onPause();
    }
  }

  @Override public void onResume() {
    super.onResume();
    if (mapFragment != null) {
      mapFragment.onResume();
    }
  }

  @Override public void onStart() {
    super.onStart();
    if (mapFragment != null) {
      // Asking for the map on every start means onMapReady runs again after each stop/start,
      // redrawing polygons and resetting zone state.
      mapFragment.getMapAsync(this);
      mapFragment.onStart();
    }
  }

  @Override public void onStop() {
    super.onStop();
    if (mapFragment != null) {
      mapFragment.onStop();
    }
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The map is a child fragment that the layout must contain under map_container. If it is
    // missing, no lifecycle forwarding or map setup happens.
    mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
    titleView = view.findViewById(R.id.dphTitle);
    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_arrow, 0, 0, 0);
    favoriteIcon = (ImageView) view.findViewById(R.id.favoriteIcon);
    zoneNameView = view.findViewById(R.id.adValue2);
    favoriteLabel = view.findViewById(R.id.adLabel3);
    // Looks up the address of the current favorite for the label; if several entries share the
    // name, the last one's address is used.
    for (int i = 0; i < AppState.driverList.size(); i++) {
      if (((TripPoint) AppState.driverList.get(i)).name.equals(zoneId)) {
        favoriteZoneName = ((TripPoint) AppState.driverList.get(i)).address;
      }
    }
    favoriteLabel.setText("最愛班點：" + favoriteZoneName + "\n\n移動地圖到所要班點，點擊愛心設為最愛班點。");
    titleView.setOnClickListener(this::onTitleClick);
    favoriteIcon.setOnClickListener(this::onFavoriteClick);
  }

  @Override public void onMapReady(final GoogleMap map) {
    googleMap = map;
    map.setMyLocationEnabled(true);
    UiSettings ui = map.getUiSettings();
    ui.setTiltGesturesEnabled(false);
    ui.setRotateGesturesEnabled(true);
    ui.setCompassEnabled(false);
    ui.setIndoorLevelPickerEnabled(false);
    ui.setMapToolbarEnabled(false);
    ui.setZoomControlsEnabled(false);
    ui.setZoomGesturesEnabled(true);
    ui.setMyLocationButtonEnabled(false);
    map.setMapStyle(new MapStyleOptions(ResourceHelper.getString(activity, R.string.map_style)));
    map.setMinZoomPreference(11.0f);
    map.setMaxZoomPreference(19.0f);
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(AppState.latValue, AppState.lngValue), 13.0f));
    // Clears any polygons from an earlier onMapReady before redrawing every zone from driverList
    // and re-registering each one in markers.
    map.clear();
    for (int i = 0; i < AppState.driverList.size(); i++) {
      TripPoint tp = (TripPoint) AppState.driverList.get(i);
      PolygonOptions opts = new PolygonOptions();
      opts.addAll(tp.waypoints);
      opts.strokeWidth(4.0f);
      opts.fillColor(ResourceHelper.getColor(activity, R.color.color_zone));
      opts.strokeColor(ResourceHelper.getColor(activity, R.color.color_outZone));
      markers.put(tp.name, map.addPolygon(opts));
    }
    // Resets the zone state, then checks the initial camera target so the icon and label are
    // correct before the user moves the map.
    favoriteIcon.setAlpha(0.3f);
    inZone = false;
    currentZone = "";
    zoneNameView.setText("");
    updateCurrentZone(map.getCameraPosition().target);
    // From here on, every camera move rechecks the zone under the map centre.
    map.setOnCameraMoveListener(() -> this.onMapCameraMove(map));
  }
}
