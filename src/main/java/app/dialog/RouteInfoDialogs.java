/*
 * Builds the trip summary dialog. It shows a header, a subtitle combining the caller's title with
 * a fare note, and a list of the visible route stops, each with a navigation button. Remark and
 * hint lines may follow the list. Below sit a generated acknowledge button, a layout confirm
 * button that runs the caller's callback, and, when the trip state allows, a modify button that
 * swaps in another fragment. Much of this reads the global AppState (apiClient, tripState,
 * agreeFlag, networkQueue, networkHelper) both when the dialog is built and when buttons are
 * clicked.
 */
package app.dialog;

import trip.EstimateResult;
import trip.RoutePoint;

import app.config.AppState;
import app.fare.FareInfo;
import app.api.NavigationHelper;
import app.api.ResourceHelper;
import app.ui.DestinationFragment;
import app.ui.MainActivityFragment;
import app.ui.TripRequestFactory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import app.feature.FeatureChecker;
import app.feature.FeatureFlag;

import java.util.ArrayList;

public abstract class RouteInfoDialogs extends DialogBase {

    /**
     * Adapter over the visible route points only; every position passed to its methods indexes the
     * filtered stops list, not estimate.points.
     */
    private static class RouteAdapter extends BaseAdapter {
        static class RouteRowHolder {
            TextView labelView;
            TextView routeButton;
            LinearLayout container;
            TextView addressView;
            TextView arrivalView;
            TextView departureView;
        }

        Context context;
        ArrayList<RoutePoint> stops = new ArrayList<>();
        /**
         * Number of visible stops; the label and visibility helpers measure first and last rows
         * against it.
         */
        int stopCount;
        /**
         * Number of all points, hidden ones included.
         */
        int totalStops;

        /**
         * A null estimate leaves stops empty and both counts zero, so the list shows no rows.
         */
        RouteAdapter(Context context, EstimateResult estimate) {
            this.context = context;
            this.stops.clear();

            // only points flagged as visible are listed
            if (estimate != null) {
                for (int s = 0; s < estimate.points.size(); s++) {
                    // For example, points [A visible, B hidden, C visible] give stops [A, C],
                    // stopCount 2 and totalStops 3.
                    if (((RoutePoint) estimate.points.get(s)).visible) {
                        stops.add((RoutePoint) estimate.points.get(s));
                    }
                }
            }

            this.totalStops = estimate != null ? estimate.points.size() : 0;
            this.stopCount = stops.size();
        }

        @Override
        public int getCount() {
            return stopCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * With stopCount 4, rows read start, waypoint 1, waypoint 2 and end. With a single stop,
         * row 0 gets the start label, because i == 0 is tested before the last-row test.
         */
        private String stopLabelText(ArrayList<RoutePoint> stops, int i) {
            int lastIndex = stopCount - 1;
            String label;
            if (i == 0) {
                label = "起點";
            } else if (i == lastIndex) {
                label = "終點";
            } else {
                label = "中途點" + i;
            }
            return label + ":";
        }

        /**
         * The last row gets empty text; a null departure time still yields the label with an empty
         * value.
         */
        private String departureText(ArrayList<RoutePoint> stops, int i) {
            int lastIndex = stopCount - 1;
            if (i == lastIndex) {
                return "";
            }
            String departureTime = stops.get(i).departureTime;
            if (departureTime == null) {
                departureTime = "";
            }
            return "開始時間: " + departureTime;
        }

        private String addressText(ArrayList<RoutePoint> stops, int i) {
            return "地址: " + stops.get(i).address;
        }

        /**
         * Row 0 still gets text here, but arrivalVisibility hides it, so only middle rows show an
         * arrival time.
         */
        private String arrivalText(ArrayList<RoutePoint> stops, int i) {
            int lastIndex = stopCount - 1;
            if (i == lastIndex) {
                return "";
            }
            String arrivalTime = stops.get(i).arrivalTime;
            if (arrivalTime == null) {
                arrivalTime = "";
            }
            return "抵達時間: " + arrivalTime;
        }

        /**
         * Measured against stopCount, not totalStops.
         */
        private int departureVisibility(ArrayList<RoutePoint> stops, int i) {
            int lastIndex = stopCount - 1;
            // With a single stop, row 0 is also the last row, so its departure line is hidden too.
            if (i == lastIndex) {
                return View.GONE;
            }
            return View.VISIBLE;
        }

        /**
         * Hidden for row 0 and for index stopCount - 1.
         */
        private int arrivalVisibility(ArrayList<RoutePoint> stops, int i) {
            if (i == 0 || i == stopCount - 1) {
                return View.GONE;
            }
            return View.VISIBLE;
        }

        /**
         * Row n uses networkQueue entry n - 1; onRouteClicked only calls this after checking
         * position >= 1 and size >= position, so the index is in range.
         */
        private void navigateByRoute(int position) {
            NavigationHelper.navigateWithWaypoints(context, (ArrayList) AppState.networkQueue.get(position - 1));
        }

        /**
         * Builds the navigation dialog for this row and shows it immediately.
         */
        private void navigateByGoogle(int position) {
            NavigationHelper.showNavigationDialog(context, position).show();
        }

        /**
         * For example, with a queue of size 2, rows 1 and 2 open the chooser, while row 0 and any
         * row above 2 go straight to the navigation dialog. In the chooser, the primary button
         * navigates along the queued waypoints and the secondary opens the navigation dialog. Both
         * close the chooser first.
         */
        private void onRouteClicked(int position, View view) {
            boolean hasQuestion1 = AppState.networkQueue.size() >= position;
            boolean hasQuestion2 = AppState.networkQueue.size() != 0;
            boolean isValid = hasQuestion1 && hasQuestion2 && position != 0;

            if (!isValid) {
                NavigationHelper.showNavigationDialog(context, position).show();
                return;
            }

            Dialog dialog = MessageDialogs.buildMessageDialog(context, "導航", "定價車不論司機怎麼走，價格是固定的。",
                    "照定價車路線導航", new Callback() {
                        @Override
                        public void onAction() {
                            navigateByRoute(position);
                        }
                    }, "由Google自動導航", new Callback() {
                        @Override
                        public void onAction() {
                            navigateByGoogle(position);
                        }
                    });
            dialog.show();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final RouteRowHolder rowViewHolder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(2131493216, null);
                rowViewHolder = new RouteRowHolder();
                rowViewHolder.container = (LinearLayout) view.findViewById(2131297019);
                rowViewHolder.labelView = (TextView) view.findViewById(2131297798);
                rowViewHolder.routeButton = (TextView) view.findViewById(2131297650);
                rowViewHolder.addressView = (TextView) view.findViewById(2131297479);
                rowViewHolder.departureView = (TextView) view.findViewById(2131297768);
                rowViewHolder.arrivalView = (TextView) view.findViewById(2131297490);
                view.setTag(rowViewHolder);
            } else {
                rowViewHolder = (RouteRowHolder) view.getTag();
            }

            Object stop = stops.get(position);
            if (!(stop instanceof RoutePoint)) {
                return view;
            }

            // Every field is reset on each bind because a recycled row still carries the text and
            // visibility of the stop it showed before.
            rowViewHolder.container.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            rowViewHolder.labelView.setText(stopLabelText(stops, position));
            rowViewHolder.labelView.setTextColor(Color.parseColor("#000000"));
            rowViewHolder.labelView.setVisibility(View.VISIBLE);

            rowViewHolder.addressView.setText(addressText(stops, position));
            rowViewHolder.addressView.setTextColor(Color.parseColor("#000000"));
            rowViewHolder.addressView.setVisibility(View.VISIBLE);

            rowViewHolder.departureView.setText(departureText(stops, position));
            rowViewHolder.departureView.setVisibility(departureVisibility(stops, position));
            rowViewHolder.departureView.setTextColor(Color.parseColor("#000000"));

            rowViewHolder.arrivalView.setText(arrivalText(stops, position));
            rowViewHolder.arrivalView.setVisibility(arrivalVisibility(stops, position));
            rowViewHolder.arrivalView.setTextColor(Color.parseColor("#000000"));

            // A fresh listener is set on every bind so the captured position matches the row's
            // current stop, not the one it was recycled from.
            rowViewHolder.routeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    onRouteClicked(position, clickedView);
                }
            });

            rowViewHolder.routeButton.setVisibility(View.VISIBLE);
            return view;
        }
    }

    /**
     * Same dialog with no confirm callback, so confirming only dismisses.
     */
    public static Dialog showRouteInfo(Activity activity, EstimateResult estimate, String title, String message) {
        return showRouteInfoWithAction(activity, estimate, title, message, null);
    }

    /**
     * Two separate buttons close the dialog: the confirm button comes from the layout and runs
     * actionCallback, while the acknowledge button is generated into the button strip and only
     * dismisses.
     */
    public static Dialog showRouteInfoWithAction(Activity activity, EstimateResult estimate, String title, String message, final Callback actionCallback) {
        Dialog dialog = createSimpleDialog(activity);

        TextView titleView = (TextView) dialog.findViewById(R.id.title);
        TextView messageView = (TextView) dialog.findViewById(R.id.msg);
        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        TextView secondaryButton = (TextView) dialog.findViewById(R.id.choose_style);
        LinearLayout routeContainer = (LinearLayout) dialog.findViewById(2131296962);
        LinearLayout buttonLayout = (LinearLayout) dialog.findViewById(R.id.msg_button_space);

        fillHeader(titleView);
        fillSubtitle(messageView, title, message);
        fillRouteList(activity, routeContainer, estimate);

        setOrientation(buttonLayout, LinearLayout.VERTICAL);

        ArrayList<TextView> buttons = new ArrayList<>();
        createButtons(activity, buttons, 1, buttonLayout.getOrientation());
        addViewsWithDividers(activity, buttonLayout, buttons, buttonLayout.getOrientation());
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        bindConfirmButton(dialog, confirmButton, actionCallback);
        bindAckButton(dialog, buttons.get(0));

        // every branch binds the modify button
        if (!AppState.isStatusOneToThree() && AppState.networkHelper.getCallback() == null) {
            if (AppState.agreeFlag.equals("Y") && !AppState.apiClient.dropOffSet && AppState.tripState >= 5) {
                bindModifyButton(activity, dialog, secondaryButton);
            } else if (!AppState.agreeFlag.equals("Y") && !AppState.apiClient.dropOffSet && AppState.tripState >= 5) {
                bindModifyButton(activity, dialog, secondaryButton);
            } else if (!FeatureChecker.isEnabled(FeatureFlag.ENABLE_CHANGE_OFF_CAR_ADDRESS)) {
                bindModifyButton(activity, dialog, secondaryButton);
            } else {
                bindModifyButton(activity, dialog, secondaryButton);
            }
        }

        // Cancelable, so the back key also closes the summary, without running the confirm
        // callback.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * callback may be null; onConfirmClicked then just dismisses.
     */
    private static void bindConfirmButton(final Dialog dialog, Button button, final Callback callback) {
        button.setVisibility(View.VISIBLE);
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onConfirmClicked(dialog, callback, view);
            }
        });
    }

    /**
     * A non-null fareInfo always yields a leading newline plus drvMsg, so the note is non-empty
     * even when drvMsg is empty; a null drvMsg is appended as the text "null".
     */
    private static String formatTripNote(FareInfo fareInfo) {
        String note = "";
        if (fareInfo != null) {
            note = note + "\n" + fareInfo.drvMsg;
        }
        return note;
    }

    private static void fillHeader(TextView titleView) {
        titleView.setText("本次行程");
        titleView.setTextColor(Color.parseColor(accentColor));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
    }

    /**
     * Newlines are stripped from the title only. For example, title "A\nB" with drvMsg "M" gives
     * "AB\n\nM", since the note already starts with a newline.
     */
    private static void fillSubtitle(TextView messageView, String title, String message) {
        title = title.replace("\n", "");
        String note = formatTripNote(AppState.apiClient);
        messageView.setText(!note.equals("") ? title + "\n" + note : title);
        messageView.setVisibility(View.VISIBLE);
        messageView.setTextColor(Color.parseColor(textColor));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        messageView.setGravity(Gravity.LEFT);
    }

    /**
     * The list goes into routeContainer, which is fixed at 300 dp; with density 2.0 that is 600
     * px. Remark and hint views are added to the same container, so when there are no visible
     * stops and the container is set to GONE, they are hidden as well.
     */
    private static void fillRouteList(Context context, LinearLayout routeContainer, EstimateResult estimate) {
        ListView listView = new ListView(context);
        RouteAdapter adapter = new RouteAdapter(context, estimate);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        routeContainer.addView(listView);
        routeContainer.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) routeContainer.getLayoutParams();
        float density = context.getResources().getDisplayMetrics().density;
        params.height = (int) (300.0f * density);

        if (adapter.getCount() == 0) {
            routeContainer.setVisibility(View.GONE);
        }

        // remark must be non-null; an empty remark adds no view.
        if (AppState.apiClient.remark.length() != 0) {
            TextView remarkView = new TextView(context);
            remarkView.setText(AppState.apiClient.remark);
            remarkView.setTextColor(ResourceHelper.getColor(context, R.color.keke_orange));
            remarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            remarkView.setPadding(20, 40, 20, 0);
            routeContainer.addView(remarkView);
        }

        // The hint appears while no drop-off is set and tripState is at least 5; it fills the full
        // width and takes the leftover height through weight 1.
        boolean show = !AppState.apiClient.dropOffSet && AppState.tripState >= 5;
        if (show) {
            TextView hint = new TextView(context);
            hint.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 1));
            hint.setGravity(Gravity.CENTER);
            hint.setText("按修改，設下車地導航、背娃");
            hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            hint.setTextColor(Color.parseColor("#FF0000"));
            routeContainer.addView(hint);
        }
    }

    /**
     * Dismiss runs before the callback, matching the order used by the message dialogs.
     */
    private static void onConfirmClicked(Dialog dialog, Callback callback, View view) {
        dialog.dismiss();
        if (callback != null) {
            callback.onAction();
        }
    }

    /**
     * The activity is captured for the click, which needs it to switch fragments.
     */
    private static void bindModifyButton(Activity activity, final Dialog dialog, TextView secondaryButton) {
        secondaryButton.setText("修改");
        secondaryButton.setTextColor(Color.parseColor(dangerColor));
        secondaryButton.setTypeface(null, Typeface.BOLD);
        secondaryButton.setVisibility(View.VISIBLE);

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onModifyClicked(dialog, activity, view);
            }
        });
    }
    /**
     * The next fragment depends on whether the ride is agreed, checked through either agreeFlag
     * "Y" or networkHelper.isRideAgreed(). The activity must be a MainActivity, or the cast below
     * throws.
     */
    private static void onModifyClicked(Dialog dialog, Activity activity, View view) {
        dialog.dismiss();

        MainActivityFragment next;
        if (AppState.agreeFlag.equals("Y") || AppState.networkHelper.isRideAgreed()) {
            next = TripRequestFactory.newInstance(false);
        } else {
            next = DestinationFragment.newInstance(false);
        }

        ((MainActivity) activity).showFragment(next);
    }

    private static void bindAckButton(final Dialog dialog, TextView button) {
        button.setText("我知道了");
        button.setTextColor(Color.parseColor(accentColor));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAckClicked(dialog, view);
            }
        });
    }

    /**
     * Only dismisses; no callback or state change happens on acknowledge.
     */
    private static void onAckClicked(Dialog dialog, View view) {
        dialog.dismiss();
    }

}
