package app.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;

/**
 * The details of the give-up alert (its second key): the page where the driver claims the passenger
 * was not there, which sends the A8 leave with reason A82 (DphTaskManager.sendNotLoaded).
 */
public class AlertDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("放棄說明");
        page.addView(view);
        Button claim = new Button(inflater.getContext());
        claim.setText("確認沒載到");
        claim.setOnClickListener(v -> confirmNotLoaded());
        page.addView(claim);
        return page;
    }

    /** As the give-up alert's first key: the claim is sent, then all screens are hidden. */
    private void confirmNotLoaded() {
        MainActivity activity = (MainActivity) requireActivity();
        activity.createTaskManager().sendNotLoaded();
        activity.hideAll();
    }
}
