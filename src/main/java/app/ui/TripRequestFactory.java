package app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The trip request (fare notice) page of the trip panel and the route dialog. Its content is not in the sources: a titled page that keeps the flag it was opened with
 * (argument "single").
 */
public class TripRequestFactory extends MainActivityFragment {
    public static TripRequestFactory newInstance(boolean single) {
        TripRequestFactory fragment = new TripRequestFactory();
        Bundle args = new Bundle();
        args.putBoolean("single", single);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("預告車資");
        return view;
    }
}
