package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppState;
import app.driver.MvpnDialog;
import app.group.DriverGroupTask;
import app.group.GroupMemberAdapter;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;

/**
 * The driver group opened from the reservation menu: the members added here, listed with
 * GroupMemberAdapter (each with its remove key), and a key that adds a member by number (MvpnDialog,
 * DriverGroupTask). The group is the driver's own: it goes by the driver's number.
 */
public class DriverGroupFragment extends Fragment implements GroupMemberAdapter.GroupListener {
    private final ArrayList<String> members = new ArrayList<>();
    private GroupMemberAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("司機群組");
        page.addView(view);
        Button add = new Button(inflater.getContext());
        add.setText("新增隊員");
        add.setOnClickListener(v -> askMember());
        page.addView(add);
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new GroupMemberAdapter(inflater.getContext(), AppState.pageFourteen, "司機群組");
        adapter.setListener(this);
        adapter.setItems(members);
        list.setAdapter(adapter);
        page.addView(list);
        return page;
    }

    private void askMember() {
        MvpnDialog dialog = new MvpnDialog(requireActivity());
        dialog.setOnOkListener(mvpn -> addMember((String) mvpn));
        dialog.getDialog().show();
    }

    private void addMember(String mvpn) {
        Context context = requireContext();
        new DriverGroupTask(context, AppState.pageFourteen, mvpn, new TaskCallback() {
            @Override
            public void onSuccess(Object ok) {
                members.add(mvpn);
                adapter.setItems(members);
            }

            @Override
            public void onFail(String message) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    @Override
    public void setLoading(boolean isLoading) {
    }

    @Override
    public void onMemberRemoved(String driverId) {
        members.remove(driverId);
        adapter.setItems(members);
    }
}
