package app.driver3;

import K2.i_2;
import K2.m_2;
import K2.n_2;

import I2.b_2;
import I2.c_2;
import I2.e_2;
import I2.h_2;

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

/**
 * The driver pans the map until the camera is inside a zone polygon, then sets that zone as a
 * favourite. The new zone takes the place of zoneId in the stored list.
 */
public class FavoriteZoneFragment extends DataSyncFragment implements e_2 {

  private MainActivity activity;
  private SupportMapFragment mapFragment;
  private c_2 googleMap;
  private String zoneId;

  private String favoriteZoneName = "";
  private TextView titleView;
  private ImageView favoriteIcon;
  private TextView zoneNameView;
  private TextView favoriteLabel;

  private boolean inZone = false;
  private String currentZone = "";
  private ArrayList favoriteZones = new ArrayList();
  HashMap markers = new HashMap();

  // Approximate planar distance in meters from the coordinate differences.
  private double distanceMeters(double lng1, double lat1, double lng2, double lat2) {
    // Uses fixed meters per degree, and the longitude factor is not scaled by latitude. For
    // example, a difference of 0.01° in both latitude and longitude gives about 1107.5 m and
    // 1017.5 m, so roughly 1504 m combined.
    double dLat = Math.abs(lat1 - lat2) * 110751.075273;
    double dLng = Math.abs(lng1 - lng2) * 101751.561277;
    return Math.sqrt(Math.pow(dLat, 2.0) + Math.pow(dLng, 2.0));
  }

  private void updateCurrentZone(com.google.android.gms.maps.model.LatLng cameraLatLng) {
    double lng = cameraLatLng.n;
    double lat = cameraLatLng.m;
    synchronized(currentZone) {
      // While inside a zone, only that zone's polygon is rechecked, and the full search runs only
      // after the camera leaves it. If the zone is no longer in driverList, the search below runs
      // without clearing the current state.
      if (inZone) {
        TripPoint found = null;
        for (int i = 0; i < AppState.driverList.size(); i++) {
          TripPoint tp = (TripPoint) AppState.driverList.get(i);
          if (tp.name.equals(currentZone)) { found = tp; break; }
        }
        if (found != null) {
          inZone = isInsidePolygon(cameraLatLng, found.waypoints);
          if (inZone) return;
          unhighlightMarker(currentZone);
          currentZone = "";
          favoriteIcon.setAlpha(0.3f);
          zoneNameView.setText("");
        }
      }
      // Only zones whose reference point lies within 5000 m of the camera get the polygon test.
      ArrayList candidates = new ArrayList();
      for (int i = 0; i < AppState.driverList.size(); i++) {
        TripPoint tp = (TripPoint) AppState.driverList.get(i);
        LatLng pos = tp.latLng;
        if (distanceMeters(pos.n, pos.m, lng, lat) < 5000.0) {
          candidates.add(tp);
        }
      }
      // The first containing candidate wins, in driverList order.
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
    m_2 poly = (m_2) markers.get(zone);
    if (poly != null) {
      poly.b(ResourceHelper.getColor(activity, R.color.color_insideZone));
    }
  }

  // Ray casting: an odd number of edge crossings means the point is inside.
  private boolean isInsidePolygon(LatLng latLng, ArrayList waypoints) {
    boolean isInside = false;
    double lng = latLng.n;
    double lat = latLng.m;
    int size = waypoints.size();
    // j runs one ahead of i and wraps to 0, so the last vertex pairs with the first and every edge
    // is tested once. An empty list returns false.
    for (int i = 0, j = 0; i < size; i++) {
      j = (j + 1) % size;
      LatLng a = (LatLng) waypoints.get(i);
      LatLng b = (LatLng) waypoints.get(j);
      double aLng = a.n, aLat = a.m;
      double bLng = b.n, bLat = b.m;
      // Horizontal edges are skipped. A horizontal ray cannot cross them, and the division below
      // would be by zero.
      if (aLat == bLat) continue;
      // The half-open range [min, max) means a ray through a shared vertex counts only one of its
      // two edges.
      if (lat < Math.min(aLat, bLat)) continue;
      if (lat >= Math.max(aLat, bLat)) continue;
      // Longitude where the edge reaches the point's latitude; only crossings east of the point
      // toggle the result. For example, an edge from (0,0) to (2,2) as lng,lat, at lat 1, gives
      // crossLng 1.
      double crossLng = (lat - aLat) * (bLng - aLng) / (bLat - aLat) + aLng;
      if (crossLng > lng) isInside = !isInside;
    }
    return isInside;
  }

  private void onMapCameraMove(c_2 map) {
    updateCurrentZone(map.g().m);
  }

  private void onTitleClick(View v) {
    activity.popBackStack();
  }

  private void onFavoriteClick(View v) {
    // Nothing is saved unless the camera is inside a zone.
    if (!inZone) return;
    JSONArray newFavs = new JSONArray();
    // Choosing a zone that is already a favourite is refused, and the list is left unchanged.
    for (int i = 0; i < favoriteZones.size(); i++) {
      if (currentZone.equals(favoriteZones.get(i))) {
        MessageDialogs.showMessageWithTitle(activity, "設定失敗",
            "此班點已設為最愛", "確認").show();
        return;
      }
    }
    boolean found = false;
    // When an entry equals zoneId, it is replaced in place so its position is kept. Otherwise the
    // new zone is appended.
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
    // Stored as a JSON array string of zone names under "favoriteZone".
    PrefsHelper.putString(activity, PrefsHelper.dphVarsPref, "favoriteZone", newFavs.toString());
    activity.popBackStack();
    // The dialog goes to the activity's queue after this fragment has been popped.
    Dialog dlg = MessageDialogs.showMessageWithTitle(activity, "設定成功",
        "您最愛的班點已更改為：" + zoneNameView.getText(), "確認");
    activity.queueDialog(dlg);
  }

  private void unhighlightMarker(String zone) {
    m_2 poly = (m_2) markers.get(zone);
    if (poly != null) {
      poly.b(ResourceHelper.getColor(activity, R.color.color_zone));
    }
  }

  @Override public void E1(Bundle savedInstanceState) {
    super.E1(savedInstanceState);
    activity = (MainActivity) v0();
    Bundle args = z0();
    if (args != null) {
      zoneId = args.getString("zoneId", "");
      favoriteZones.clear();
      // The argument list replaces any favourites held before.
      favoriteZones.addAll(args.getStringArrayList("recvStar"));
    }
  }

  @Override public View I1(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.dialog_favorite_edit, container, false);
  }

  @Override public void L1() {
    super.L1();
  }

  @Override public void U1() {
    super.U1();
    if (mapFragment != null) {
      mapFragment.U1();
    }
  }

  @Override public void Z1() {
    super.Z1();
    if (mapFragment != null) {
      mapFragment.Z1();
    }
  }

  @Override public void b2() {
    super.b2();
    if (mapFragment != null) {
      mapFragment.a3(this);
      mapFragment.b2();
    }
  }

  @Override public void c2() {
    super.c2();
    if (mapFragment != null) {
      mapFragment.c2();
    }
  }

  @Override public void d2(View view, Bundle savedInstanceState) {
    super.d2(view, savedInstanceState);
    mapFragment = (SupportMapFragment) A0().i0(R.id.map_container);
    titleView = view.findViewById(R.id.dphTitle);
    titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_arrow, 0, 0, 0);
    favoriteIcon = (ImageView) view.findViewById(R.id.favoriteIcon);
    zoneNameView = view.findViewById(R.id.adValue2);
    favoriteLabel = view.findViewById(R.id.adLabel3);
    // If several entries match zoneId, the address of the last match is used.
    for (int i = 0; i < AppState.driverList.size(); i++) {
      if (((TripPoint) AppState.driverList.get(i)).name.equals(zoneId)) {
        favoriteZoneName = ((TripPoint) AppState.driverList.get(i)).address;
      }
    }
    favoriteLabel.setText("最愛班點：" + favoriteZoneName + "\n\n移動地圖到所要班點，點擊愛心設為最愛班點。");
    titleView.setOnClickListener(this::onTitleClick);
    favoriteIcon.setOnClickListener(this::onFavoriteClick);
  }

  @Override public void w(final c_2 map) {
    googleMap = map;
    map.n(true);
    h_2 ui = map.h();
    ui.f(false);
    ui.e(true);
    ui.a(false);
    ui.b(false);
    ui.c(false);
    ui.g(false);
    ui.h(true);
    ui.d(false);
    map.k(new i_2(ResourceHelper.getString(activity, R.string.map_style)));
    map.m(11.0f);
    map.l(19.0f);
    map.i(b_2.c(new LatLng(AppState.latValue, AppState.lngValue), 13.0f));
    map.f();
    // Polygons are keyed by zone name so that highlightMarker and unhighlightMarker can recolour
    // them.
    for (int i = 0; i < AppState.driverList.size(); i++) {
      TripPoint tp = (TripPoint) AppState.driverList.get(i);
      n_2 opts = new n_2();
      opts.b(tp.waypoints);
      opts.U(4.0f);
      opts.c(ResourceHelper.getColor(activity, R.color.color_zone));
      opts.T(ResourceHelper.getColor(activity, R.color.color_outZone));
      markers.put(tp.name, map.c(opts));
    }
    // The icon uses 0.3 alpha outside a zone and 0.8 inside. The first zone check runs only after
    // the polygons exist, so the highlight can find them.
    favoriteIcon.setAlpha(0.3f);
    updateCurrentZone(map.g().m);
    map.p(() -> this.onMapCameraMove(map));
  }
}
