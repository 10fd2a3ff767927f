/*
 * Builds Google Maps navigation URIs for trip points and opens the Maps app with them.
 * showNavigationDialog offers several ways to reach one route point, and each of its buttons calls
 * a navigate method. buildWaypointUri turns an ordered Waypoint list into a destination plus a
 * thinned, capped set of waypoints ahead of the current map position. Every navigation intent
 * except copyAddressAndOpenMap goes through launchNavigation, which posts a debug event with the
 * URI before starting the activity. Map position, point lists and the saved address are all read
 * from AppState.
 */
package app.api;

import app.api.ResourceHelper;
import trip.RoutePoint;

import app.config.AppState;

import app.command.AppCommands;

import org.greenrobot.eventbus.EventBus;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dialog.MessageDialogBuilder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavigationHelper {

    /**
     * Approximate metres per degree of latitude, used to turn degree differences into metres in
     * buildWaypointUri.
     */
    private static final double APPROX_METERS_PER_LAT = 110751.075273;

    /**
     * Approximate metres per degree of longitude; it is a fixed value, not adjusted for latitude.
     */
    private static final double APPROX_METERS_PER_LNG = 101751.561277;

    /**
     * Cap on waypoints written into the URI; longer kept lists are resampled to exactly this many.
     */
    private static final int MAX_WAYPOINTS = 24;


    /**
     * Builds a vertical block with a centred 24dp title. An 18dp subtitle is added only when it is
     * non-empty.
     */
    private static View createTitleView(Context context, String title, String subtitle) {
        LinearLayout linearLayout = new LinearLayout(context);
        // The height is fixed at 20 pixels.
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(ResourceHelper.getColor(context, 2131099744));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24.0f);
        titleView.setGravity(Gravity.CENTER);
        linearLayout.addView(titleView);
        if (subtitle.length() != 0) {
            TextView subtitleView = new TextView(context);
            subtitleView.setText(subtitle);
            subtitleView.setTextColor(ResourceHelper.getColor(context, 2131099744));
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
            subtitleView.setGravity(Gravity.CENTER);
            linearLayout.addView(subtitleView);
        }
        return linearLayout;
    }

    /**
     * 建立含途經點的Google導航Uri字串。
     */
    private static String buildWaypointUri(ArrayList arrayList) {
        // Finds the waypoint closest to the current map position. Squared degree differences are
        // enough for ranking, so no square root is taken. The list must be non-empty, since the
        // destination lookup reads the last element.
        double d = Double.MAX_VALUE;
        int min = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            LatLng latLng = ((Waypoint)arrayList.get(i)).latLng;
            double pow = Math.pow(
                latLng.latitude - AppState.getMapLat(),
                2.0d
            ) + Math.pow(latLng.longitude - AppState.getMapLng(), 2.0d);
            if (d > pow) {
                min = i;
                d = pow;
            }
        }
        // Moves one past the nearest point unless that point is the destination. The scan below
        // starts at min + 1, so the first candidate is two past the nearest. With 10 points and
        // nearest index 3, indices 5 to 8 are considered.
        if (min != arrayList.size() - 1) {
            min++;
        }

        StringBuilder sb = new StringBuilder();
        // The last waypoint is the destination, and %f writes each coordinate with six decimal
        // places.
        sb.append("google.navigation:");
        sb.append(String.format("q=%f,%f",
                ((Waypoint)arrayList.get(arrayList.size() - 1)).latLng.latitude,
                ((Waypoint)arrayList.get(arrayList.size() - 1)).latLng.longitude
        ));
        sb.append("&mode=d");
        sb.append("&waypoints=");
        ArrayList arrayList2 = new ArrayList();
        // Index of the last kept waypoint. Its starting 0 is never read, because the first kept
        // candidate is measured from the map position instead.
        int  d2 = 0;
        for(int i2 = min + 1; i2 < arrayList.size() - 1; i2++) {
            double d3;
            if (arrayList2.size() == 0) {
                d3 = Math.pow(
                        APPROX_METERS_PER_LAT * (AppState.getMapLat() - ((Waypoint)arrayList.get(i2)).latLng.latitude),
                        2.0d
                ) + Math.pow(
                        (AppState.getMapLng() - ((Waypoint)arrayList.get(i2)).latLng.longitude) * APPROX_METERS_PER_LNG,
                        2.0d
                );
            } else {
                d3 = Math.pow(
                        (((Waypoint)arrayList.get(i2)).latLng.latitude - ((Waypoint)arrayList.get(d2)).latLng.latitude) * APPROX_METERS_PER_LAT,
                        2.0d
                ) + Math.pow(
                        (((Waypoint)arrayList.get(i2)).latLng.longitude - ((Waypoint)arrayList.get(d2)).latLng.longitude) * APPROX_METERS_PER_LNG,
                        2.0d
                );
            }
            // Keeps a point that is a stop, or that is more than 1000 m from the previous kept
            // point (1,000,000 is the squared distance in square metres). For example, 0.01
            // degrees of latitude is about 1108 m, so such a point is kept.
            if (d3 > 1000000.0d || ((Waypoint)arrayList.get(i2)).stop) {
                arrayList2.add((Waypoint)arrayList.get(i2));
                d2 = i2;
            }
        }
        ArrayList arrayList3 = new ArrayList();
        // 途經點超過上限時，優先保留停靠點，其餘位置平均取樣
        if (arrayList2.size() > MAX_WAYPOINTS) {
            // Stops claim slot i*24/n first. With 48 kept points, a stop at index 10 lands in slot
            // 5, and a later stop mapping to the same slot replaces it. Empty slots then take
            // evenly spaced points, so slot 7 gets index (47*7)/23 = 14.
            LatLng[] latLngArr = new LatLng[MAX_WAYPOINTS];
            for(int i3 = 0; i3 < arrayList2.size(); i3++) {
                if (((Waypoint)arrayList2.get(i3)).stop) {
                    latLngArr[(i3 * MAX_WAYPOINTS) / arrayList2.size()] = ((Waypoint)arrayList2.get(i3)).latLng;
                }
            }
            for(int i4 = 0; i4 < MAX_WAYPOINTS; i4++) {
                if (latLngArr[i4] == null) {
                    latLngArr[i4] = ((Waypoint)arrayList2.get(((arrayList2.size() - 1) * i4) / (MAX_WAYPOINTS - 1))).latLng;
                }
            }
            arrayList3.addAll(Arrays.asList(latLngArr));
        } else {
            for(int i5 = 0; i5 < arrayList2.size(); i5++) {
                arrayList3.add(((Waypoint)arrayList2.get(i5)).latLng);
            }
        }
        // Coordinates are joined with | in order. An empty kept list leaves the waypoints
        // parameter blank.
        for (int i6 = 0; i6 < arrayList3.size(); i6++) {
            if (i6 != 0) {
                sb.append("|");
            }
            sb.append(String.format("%f,%f",
                    ((LatLng)arrayList3.get(i6)).latitude,
                    ((LatLng)arrayList3.get(i6)).longitude
            ));
        }
        return sb.toString();
    }

    /**
     * Returns a dialog of navigation choices for the point at position. When the point info list
     * reaches that index, four buttons act on that point. Otherwise a debug event describes the
     * list, and only the default button is added, which navigates by the saved address.
     */
    public static Dialog showNavigationDialog(final Context context, int position) {

        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(context);
        messageDialogBuilder.setTitle("請選擇導航方式");
        messageDialogBuilder.hideMessage();
        messageDialogBuilder.setMode(MessageDialogBuilder.Mode.MODE_VERTICAL);
        messageDialogBuilder.setCloseButtonVisible(true);
        View v0_default = createTitleView(context, "預設", "使用該地點預設方式進行導航");
        View v1_gps     = createTitleView(context, "地點GPS導航", "");
        View v2_addr    = createTitleView(context, "地址導航", "google可能解析錯誤");
        View v3_map     = createTitleView(context, "開啟Google Map", "需自行輸入地址");

        ArrayList pointList = AppState.networkHelper.getPointInfoList();
        // The size check is made on the point info list, while the point itself is read from the
        // points result list at the same index.
        if (pointList != null && pointList.size() > position) {
            RoutePoint p1 = (RoutePoint) AppState.networkHelper.getPointsResult().getPoints().get(position);
            messageDialogBuilder.addButton(v0_default, (dialog, view) -> {
                onPresetClicked(context, p1, dialog, view);
            });
            messageDialogBuilder.addButton(v1_gps, (dialog, view) -> {
                onGpsClicked(context, p1, dialog, view);
            });
            messageDialogBuilder.addButton(v2_addr, (dialog, view) -> {
                onAddressClicked(context, p1, dialog, view);
            });
            messageDialogBuilder.addButton(v3_map, (dialog, view) -> {
                onMapClicked(context, p1, dialog, view);
            });
        } else {
            if (pointList == null) {
                EventBus.getDefault().post(AppCommands.debugCommand("dbg", "ggs", "TRIP_INFO", "point_info_list == null."));
            } else {
                JSONArray jSONArray = new JSONArray();
                for (int i2 = 0; i2 < pointList.size(); i2++) {
                    jSONArray.put(((RoutePoint) pointList.get(i2)).navQuery);
                }
                EventBus.getDefault().post(AppCommands.debugCommand("dbg", "ggs", "TRIP_INFO", "point_info_list\n" + jSONArray));
            }

            // The text inside the first {...} pair of addressA is used when present, so "A{B}C"
            // navigates to "B". Otherwise the whole addressA is used.
            int start_position = AppState.addressA.indexOf("{");
            int end_position   = AppState.addressA.indexOf("}", start_position);

            if (start_position != -1 && end_position != -1) {
                final String address = AppState.addressA.substring(start_position + 1, end_position);
                messageDialogBuilder.addButton(v0_default, (dialog, view) -> {
                    onSavedAddressClicked(context, address, dialog, view);
                });
            } else {
                messageDialogBuilder.addButton(v0_default, (dialog, view) -> {
                    onDefaultAddressClicked(context, dialog, view);
                });
            }
        }
        return messageDialogBuilder.getDialog();
    }

    /**
     * None of the click handlers use their dialog or view arguments.
     */
    private static void onPresetClicked(Context context, RoutePoint point, Dialog dialog, View view) {
        NavigationHelper.navigateToPoint(context, point);
    }

    private static void onGpsClicked(Context context, RoutePoint p1, Dialog dialog, View view) {
        NavigationHelper.navigateToLatLng(context, p1.getLatLng());
    }

    private static void onAddressClicked(Context context, RoutePoint p1, Dialog dialog, View view) {
        NavigationHelper.navigateToAddress(context, p1.getAddress());
    }

    private static void onMapClicked(Context context, RoutePoint p1, Dialog dialog, View view) {
        NavigationHelper.copyAddressAndOpenMap(context, p1.getAddress());
    }

    private static void onSavedAddressClicked(Context context, String address, Dialog dialog, View view) {
        NavigationHelper.navigateToAddress(context, address);
    }

    private static void onDefaultAddressClicked(Context context, Dialog dialog, View view) {
        NavigationHelper.navigateToAddress(context, AppState.addressA);
    }

    public static void navigateToLatLng(Context context, LatLng latLng) {
        // Coordinates are concatenated with Double's own formatting, which keeps full precision,
        // unlike the six decimals in buildWaypointUri.
        Uri toP = Uri.parse(
            "google.navigation:q=" +
            latLng.latitude +
            "," +
            latLng.longitude +
            "&mode=d"
        );
        launchNavigation(context, toP);
    }

    public static void navigateToAddress(Context context, String address) {
        // The address text is inserted into the query exactly as given.
        Uri toP = Uri.parse(
            "google.navigation:q=" +
            address +
            "&mode=d"
        );
        launchNavigation(context, toP);
    }

    public static void navigateToSelectedPoint(Context context) {
        // Uses the point at pushHelper.currentIndex and chooses the same text or coordinate query
        // as navigateToPoint.
        RoutePoint point = (RoutePoint) AppState.pushHelper.points.get(AppState.pushHelper.currentIndex);
        Uri toP = point.usesTextNavigation() ?
            Uri.parse("google.navigation:q=" + point.navQuery + "&mode=d") :
            Uri.parse(
                "google.navigation:q=" +
                point.latitude +
                "," +
                point.longitude +
                "&mode=d"
            );
        launchNavigation(context, toP);
    }

    public static void navigateToPoint(Context context, RoutePoint point) {
        // Points flagged for text navigation are sent by navQuery, and all others by their
        // latitude and longitude.
        Uri toP = point.usesTextNavigation() ?
            Uri.parse("google.navigation:q=" + point.navQuery + "&mode=d") :
            Uri.parse(
                "google.navigation:q=" +
                point.latitude +
                "," +
                point.longitude +
                "&mode=d"
            );
        launchNavigation(context, toP);
    }

    /**
     * 將地址複製到剪貼簿，並以目前座標開啟Google地圖。
     */
    public static void copyAddressAndOpenMap(Context context, String address) {
        Uri gps = Uri.parse(
            "geo:" +
            AppState.longitudeText +
            "," +
            AppState.latitudeText
        );
        // The address is copied before Maps opens, so it can be pasted into the search. Toast
        // duration 0 is LENGTH_SHORT.
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("data", address);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "地址已複製", 0).show();
        Intent intent = new Intent(Intent.ACTION_VIEW, gps);
        intent.setPackage("com.google.android.apps.maps");
        context.startActivity(intent);
    }

    public static void navigateToPreviousRoute(Context context) {

        // Uses the waypoint list stored in networkQueue one entry before the current push index.
        Uri waypointUri = Uri.parse(
            NavigationHelper.buildWaypointUri(
                (ArrayList)AppState.networkQueue.get(AppState.pushHelper.currentIndex - 1)
            )
        );
        launchNavigation(context, waypointUri);
    }

    public static void navigateWithWaypoints(Context context, ArrayList arrayList) {
        Uri waypointUri = Uri.parse(
                NavigationHelper.buildWaypointUri(arrayList)
        );
        launchNavigation(context, waypointUri);
    }

    private static void launchNavigation(Context context, Uri uri) {
        // The URI is wrapped as a uri field for the debug post. A JSON failure is ignored, and an
        // empty object is sent instead.
        JSONObject changeJson = new JSONObject();
        try {
            changeJson.put("uri", uri.toString());
        } catch (JSONException e) {
            
        }
        EventBus eventHub = EventBus.getDefault();
        eventHub.post(
            AppCommands.debugCommandWithState("dbg", "ggs", "NAV_DBG", changeJson, true, true)
        );
        Intent newTask = new Intent(Intent.ACTION_VIEW, uri);
        // The intent is bound to the Maps package, so startActivity throws
        // ActivityNotFoundException when that app is not installed.
        newTask.setPackage("com.google.android.apps.maps");
        context.startActivity(newTask);
    }
}
