package app.ui;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens that load their data from the backend while shown; onBackPressed() lets a
 * screen handle the back key itself (nothing by default).
 */
public abstract class DataSyncFragment extends Fragment {
    public void onBackPressed() {
    }
}
