package app.ui;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;

import org.json.JSONObject;

/**
 * Base of the main screens. buildPageParams() gives the parameters a screen hands on with its
 * page (none by default); MainActivity's help button is armed with them whenever the screen is
 * shown, and disarmed by a screen without them.
 */
public abstract class BaseFragment extends Fragment {
    protected JSONObject buildPageParams() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) showPage();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) showPage();
    }

    private void showPage() {
        if (getActivity() instanceof MainActivity) ((MainActivity) getActivity()).setHelpData(buildPageParams());
    }
}
