package app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The drop-off address page of the trip panel and the route dialog. Its content is not in the sources: a titled page that keeps the flag it was opened with
 * (argument "fromPanel").
 */
public class DestinationFragment extends MainActivityFragment {
    public static DestinationFragment newInstance(boolean fromPanel) {
        DestinationFragment fragment = new DestinationFragment();
        Bundle args = new Bundle();
        args.putBoolean("fromPanel", fromPanel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("填寫下車地");
        return view;
    }
}
