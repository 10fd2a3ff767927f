package app.ui;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Base of the main screens. buildPageParams() gives the parameters a screen hands on with its
 * page (none by default).
 */
public abstract class BaseFragment extends Fragment {
    protected JSONObject buildPageParams() {
        return new JSONObject();
    }
}
