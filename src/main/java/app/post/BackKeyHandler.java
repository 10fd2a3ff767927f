package app.post;

import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

/**
 * The sixth bottom-bar page, there only for accounts with midCode "1" (MainActivity). It is
 * active while shown, and then the back key leaves it for the first tab.
 */
public class BackKeyHandler extends Fragment {
    public boolean active;

    public static BackKeyHandler create() {
        return new BackKeyHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        active = !isHidden();
    }

    @Override
    public void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        active = !hidden && isResumed();
    }

    public void handleKey(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectTabOrQueue(R.id.tab_history);
        }
    }
}
