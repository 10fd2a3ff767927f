package distance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.PrefsHelper;

import java.util.Locale;

/**
 * The dispatch distance limits, in km: the defaults the task manager and the order checks use when
 * DPH_VARS holds no cityMaxDistance / suburbMaxDistance / autoMaxDistance, and the page the map's
 * function key opens, which shows the limits in force.
 */
public class DistanceDefaults extends Fragment {
    public static final float cityMaxDistance = 3.0f;
    public static final float suburbMaxDistance = 5.0f;
    public static final float autoMaxDistance = 3.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setTextSize(20);
        view.setPadding(24, 24, 24, 24);
        view.setText(String.format(Locale.TAIWAN, "派遣距離\n市區 %.1f 公里\n郊區 %.1f 公里\n自動派 %.1f 公里",
                PrefsHelper.getFloat2(inflater.getContext(), PrefsHelper.dphVarsPref, "cityMaxDistance", cityMaxDistance),
                PrefsHelper.getFloat2(inflater.getContext(), PrefsHelper.dphVarsPref, "suburbMaxDistance", suburbMaxDistance),
                PrefsHelper.getFloat2(inflater.getContext(), PrefsHelper.dphVarsPref, "autoMaxDistance", autoMaxDistance)));
        return view;
    }
}
