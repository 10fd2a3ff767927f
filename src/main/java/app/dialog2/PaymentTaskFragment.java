/*
 * Hosts a nested navigation graph for a payment task and links the task manager with the screens
 * inside that graph. Task manager events (dispatch result, info message, pay result) are
 * re-published as fragment results on the activity's fragment manager. Pop and help-info results
 * from the parent fragment manager are forwarded to MainActivity. onAttach gets the activity and
 * task manager, onCreate registers the listeners, onStart builds the graph once from the input
 * JSON, onResume starts a fare fetch that fills AppState globals, and onDestroy detaches the
 * listeners.
 */
package app.dialog2;

import app.api.FixFareTask;
import app.config.AppState;
import app.databinding.FragmentHostBinding;
import trip.DphFare;
import trip.EstimateResult;
import app.errors.CrashLog;
import app.fare.FareInfo;
import app.ui.MainActivityFragment;
import app.ui.Refreshable;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.Navigation;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTaskFragment extends MainActivityFragment implements DphTaskManager.DispatchListener, DphTaskManager.PayListener, Refreshable {
    private MainActivity activity;
    private DphTaskManager taskManager;
    private FragmentHostBinding binding;

    /**
     * Set by newInstance or restored from saved state; if it is still null at onStart, the
     * fragment pops itself off the back stack.
     */
    private JSONObject inputJson;

    /**
     * Non-null once the graph has been set, so later onStart calls do not reset navigation.
     */
    private NavGraph navigationTarget;

    @Override
    public void refresh() {
    }

    /**
     * Forwarded under key BH4; when the fragment is not attached to an activity, the message is
     * dropped.
     */
    @Override
    public void onInfo(String msg) {
        FragmentActivity fragment = this.getActivity();
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("msg", msg);
            fragment.getSupportFragmentManager().setFragmentResult("BH4", bundle);
        }
    }

    /**
     * Runs on every resume, so the three AppState handlers are replaced each time the fragment
     * returns to the foreground.
     */
    private void registerPicker() {
        new FixFareTask(AppState.fixFareUrl, PaymentTaskFragment::storeGlobalHandlers).start();
    }

    private static void storeGlobalHandlers(EstimateResult helper, FareInfo client, DphFare cacheHelper) {
        AppState.pushHelper = helper;
        AppState.apiClient = client;
        AppState.cacheHelper = cacheHelper;
    }

    private void onPopToRootResult(String key, Bundle bundle) {
        this.activity.hideAll();
    }

    private void onPopResult(String key, Bundle bundle) {
        this.activity.popBackStack();
    }

    /**
     * A help string that fails to parse sets the activity's help data to null and is logged,
     * instead of propagating.
     */
    private void onHelpInfoResult(String key, Bundle bundle) {
        try {
            String helpInfoStr = bundle.getString("helpInfo");
            JSONObject json = new JSONObject(helpInfoStr);
            this.activity.setHelpData(json);
        } catch (Exception e) {
            this.activity.setHelpData(null);

            e.printStackTrace();
            CrashLog.logMessage(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = FragmentHostBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    /**
     * The JSON is kept only in a field, not in arguments, so after recreation it returns only
     * through onSaveInstanceState and onViewStateRestored.
     */
    public static PaymentTaskFragment newInstance(JSONObject json) {
        PaymentTaskFragment fragment = new PaymentTaskFragment();
        fragment.withInputJson(json);
        return fragment;
    }

    private PaymentTaskFragment withInputJson(JSONObject json) {
        this.inputJson = json;
        return this;
    }

    @Override
    public void onFinished() {
        this.activity.popBackStack();
    }

    /**
     * Expects data.state and data.msg; if either key is missing, the JSONException is printed and
     * no BH0 result is sent.
     */
    @Override
    public void onResult(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");

            String state = data.getString("state");
            String msg = data.getString("msg");

            FragmentActivity fragment = this.getActivity();
            if (fragment != null) {
                Bundle bundle = new Bundle();
                bundle.putString("state", state);
                bundle.putString("msg", msg);
                fragment.getSupportFragmentManager().setFragmentResult("BH0", bundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onResult, this also carries isOffset; it is published under BH5.
     */
    @Override
    public void onPayResult(String state, String msg, boolean isOffset) {
        FragmentActivity fragment = getActivity();
        if (fragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("state", state);
            bundle.putString("msg", msg);
            bundle.putBoolean("isOffset", isOffset);
            fragment.getSupportFragmentManager().setFragmentResult("BH5", bundle);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if any other activity hosts the fragment; a new task manager
        // is created on each attach.
        this.activity = (MainActivity) context;
        this.taskManager = this.activity.createTaskManager();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Runs before onStart, so a restored payload is in place when the graph is built. A
        // payload that is already set is kept. A missing key gives an empty object, and unparsable
        // text leaves the empty object created on the line before.
        if (savedInstanceState != null) {
            if (inputJson == null) {
                inputJson = new JSONObject();
                try {
                    inputJson = new JSONObject(savedInstanceState.getString("inputJson", "{}"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PaymentTaskFragment self = this;
        getParentFragmentManager().setFragmentResultListener("popFragmentToRoot",  this, (k, b) -> self.onPopToRootResult(k, b));
        getParentFragmentManager().setFragmentResultListener("popFragment", this, (k, b) -> self.onPopResult(k, b));
        getParentFragmentManager().setFragmentResultListener("helpInfo", this, (k, b) -> self.onHelpInfoResult(k, b));

        // onAttach has already run, so the manager is normally set; the check only skips the
        // listener wiring when creation returned null.
        if (taskManager != null) {
            taskManager.setDispatchListener(this);
            taskManager.setPayListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerPicker();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back as text by onViewStateRestored when the fragment is recreated.
        outState.putString("inputJson", this.inputJson.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (inputJson == null) {
            activity.popBackStack();
            return;
        }

        if (this.navigationTarget == null) {
            NavController controller = Navigation.findNavController(binding.fragmentContainer);
            this.navigationTarget = controller.getNavInflater().inflate(2131689472);
            // Passed as the start destination's arguments: an amt of "150" becomes amount 150, and
            // a missing or non-numeric amt becomes 0.
            Bundle bundle = new Bundle();
            bundle.putString("inputJson", this.inputJson.toString());
            // The screens read the payload's amount (amt, a number as text) as the int "amount".
            bundle.putInt("amount", this.inputJson.optInt("amt"));
            controller.setGraph(this.navigationTarget, bundle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears both listeners so the manager no longer calls back into a destroyed fragment.
        if (this.taskManager != null) {
            this.taskManager.setDispatchListener(null);
            this.taskManager.setPayListener(null);
        }
    }
}
