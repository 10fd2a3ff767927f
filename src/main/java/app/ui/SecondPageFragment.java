package app.ui;

import android.content.Context;
import android.os.Bundle;

import app.api.PrefsHelper;
import app.nortalia.NortaLiaFragment;

/**
 * The page of tab 3 for a service of list type 1 (the high-speed rail queue, "HSR"): the HSR
 * queue screen with the fetch period the HSR data names (10 s when none).
 */
public class SecondPageFragment extends NortaLiaFragment {
    @Override
    public void onAttach(Context context) {
        Bundle args = new Bundle();
        args.putString("svcId", "HSR");
        args.putInt("fetchPeriod", PrefsHelper.getInt2(context, PrefsHelper.hsrDataPref, "fetchPeriod", 10));
        setArguments(args);
        super.onAttach(context);
    }
}
