/*
 * Shows a confirmation screen for giving up a trip, with a fixed title and a message and two
 * button labels read from a JSON "data" argument, or fixed texts when reading fails. onAttach
 * parses the argument into fields and onViewCreated copies them into the binding, so parsing must
 * finish before the view is built. The confirm button sends an unconditional leave through the
 * task manager and hides all fragments. The second button opens AlertDetailFragment with JSON kept
 * in shared preferences, and the header back button pops the back stack.
 */
package app.ui;

import app.databinding.GiveUpBinding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiveUpAlertFragment extends BaseFragment {
    private GiveUpBinding binding;
    /**
     * Kept as a plain Activity and cast to MainActivity at each use.
     */
    private Activity activity;
    private DphTaskManager taskManager;
    private String dialogTitle;
    private String dialogMessage;
    private String confirmText;
    private String cancelText;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.activity = (Activity)context;
        MainActivity parent = (MainActivity)activity;
        // A task manager is obtained here and again in onStart, so the one in use is whichever was
        // created last.
        this.taskManager = parent.createTaskManager();
        Bundle args = getArguments();
        if(args != null) {
            String jsonInfo = args.getString("data");
            // The title always stays this fixed text; the JSON supplies only the message and the
            // two button labels.
            dialogTitle = "確認放棄此次載客？";
            setDefaultTexts();
            try {
                // Text that is not a JSON object with both "msg" and "buttons" throws, and the
                // catch restores every default.
                JSONObject jsonObject = new JSONObject(jsonInfo);
                // For {"msg":"m"} with no "buttons", "m" is read first, then getJSONArray throws
                // and the default message replaces it.
                dialogMessage = jsonObject.getString("msg");
                JSONArray jsonArray = jsonObject.getJSONArray("buttons");
                // isNull is also true for an index past the end, so a short or null entry keeps
                // that label's default.
                if(!jsonArray.isNull(0))
                    confirmText = (String)jsonArray.get(0);
                if(!jsonArray.isNull(1))
                    cancelText = (String)jsonArray.get(1);
            } catch (JSONException e) {
                e.printStackTrace();
                setDefaultTexts();
            }
        } else {
            setDefaultTexts();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = GiveUpBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    @Override
    public void onStart() {
        super.onStart();
        MainActivity parent = ((MainActivity)activity);
        this.taskManager = parent.createTaskManager();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All texts were settled in onAttach, before this view exists.
        binding.titleText.setText(dialogTitle);
        binding.messageText.setText(dialogMessage);
        binding.header.titleText.setText("放棄載客");
        binding.header.backButton.setOnClickListener(this.closeListener);
        binding.confirmButton.setText(confirmText);
        binding.detailButton.setText(cancelText);
        // The confirm button gives up the trip, while the second button only opens the detail
        // screen and gives nothing up.
        binding.confirmButton.setOnClickListener(this.giveUpListener);
        binding.detailButton.setOnClickListener(this.detailListener);
    }
    /** Close this fragment */
    private void closeActivity(){
        if(activity!=null)
            ((MainActivity)activity).popBackStack();
    }

    /** Open detail alert fragment */
    private final View.OnClickListener detailListener = v->openDetailFragment(v);
    private final View.OnClickListener giveUpListener = v->confirmGiveUp(v);
    private final View.OnClickListener closeListener = v->onCloseClicked(v);
    private void openDetailFragment(View view){
        // Reads "giveUpAlert2" from the "DPH_VARS" preferences; when it is missing, an empty
        // string is passed to AlertDetailFragment as its "data".
        SharedPreferences sp = activity.getSharedPreferences("DPH_VARS", Context.MODE_PRIVATE);
        String jsonString = sp.getString("giveUpAlert2", "");
        Fragment fragment = new AlertDetailFragment();
        Bundle args = new Bundle();
        args.putString("data", jsonString);
        fragment.setArguments(args);
        ((MainActivity)activity).showFragment(fragment);
    }
    /** Call to confirm give up this trip */
    private void confirmGiveUp(View view){
        // The leave request is sent through whichever task manager was created last, before all
        // fragments are hidden.
        taskManager.sendUnconditionalLeave();
        ((MainActivity)activity).hideAll();
    }
    private void onCloseClicked(View view){
        closeActivity();
    }
    /**
     * Runs before parsing and again after a parse failure part way through, overwriting any values
     * already read.
     */
    private void setDefaultTexts(){
        dialogTitle = "確認放棄此次載客？";
        dialogMessage = "按「無條件離開」，照常收費（吃到飽，可無條件離開，主張派遣）。按「主張沒載到」啟動認證程序。";
        confirmText = "是。我要「無條件離開」";
        cancelText = "是。我「主張沒載到」";
    }
}
