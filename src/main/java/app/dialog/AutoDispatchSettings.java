/*
 * Shows a dialog for choosing the maximum distance for automatic order taking, or for turning it
 * off. Distance choices come from a JSON array stored in preferences and become radio buttons.
 * Picking a distance or the off option writes AppState.queueStatus and preferences, posts a status
 * command on EventBus and closes the dialog. A switch flips the stored discount-filter flag, and
 * the action button opens a help page. lastUpdateTime is a static timestamp shared through its two
 * static accessors.
 */
package app.dialog;

import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.command.AppCommands;
import app.config.AppState;
import app.databinding.RadioSwitchBinding;
import app.errors.CrashLog;
import app.ui.WebPageFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class AutoDispatchSettings extends ButtonDialog {
    /**
     * Milliseconds of the last touchLastUpdateTime call, or 0 before any call.
     */
    static long lastUpdateTime = 0;

    public AutoDispatchSettings(Context context) {
        super(context);
        setTitle("自動派設定");
        buildDistanceOptions(context);
        setCloseVisible(true);
        setupHelpLink(context);
        setExtraButtonVisible(false);
    }

    /**
     * Builds one radio group: the binding's option button stands for off, and one radio button per
     * stored distance is appended. The checked item follows queueStatus: 0 checks the off button,
     * and 1 checks the distance equal to the saved autoMaxDistance.
     */
    private void buildDistanceOptions(Context context) {
        RadioSwitchBinding binding;
        binding = RadioSwitchBinding.inflate(
            LayoutInflater.from(context),   // layoutInflater
            null,    // parent
            false    // attachToParent
        );
        String autoMaxDistanceList = PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "autoMaxDistanceList", "[2,3,4,5,6]");
        // 0 means nothing to check, since generated view ids are positive.
        int  checkedId = 0;
        try {
            if ( AppState.queueStatus == 0 ) {
                checkedId = binding.optionButton.getId();
            }
            JSONArray arr = new JSONArray(autoMaxDistanceList);
            for (int i = 0; i < arr.length(); i++) {
                RadioButton odb = new RadioButton(context);
                odb.setId(View.generateViewId());
                // Narrowed to float so it compares exactly with the float that onDistanceSelected
                // stores; JSON 2 is shown as 2.0 followed by the unit.
                float auto_max_distance = ( float ) arr.getDouble(i);
                odb.setText(String.format(Locale.TRADITIONAL_CHINESE, "%.1f公里", auto_max_distance));
                odb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                // Padding scales with AppState.speedFactor; at 1.5 it is 30 px on the left and 12
                // px above and below.
                odb.setPadding((int)(20*AppState.speedFactor), (int)(8*AppState.speedFactor), 0, (int)(8*AppState.speedFactor));
                // The option's own value is the fallback, so if no distance is saved and the
                // helper returns the fallback, every option matches and the last one checked in
                // the loop wins.
                float savedDistance = PrefsHelper.getFloat2(context, PrefsHelper.dphVarsPref, "autoMaxDistance", auto_max_distance);
                if ( savedDistance == auto_max_distance && AppState.queueStatus == 1) {
                    checkedId = odb.getId();
                }
                odb.setOnClickListener( (v) -> this.onDistanceSelected(context, auto_max_distance, v) );
                binding.optionGroup.addView(odb);
                // check runs after addView, so the matching button is already a child of the
                // group; once set, checkedId is checked again on every later pass.
                if ( checkedId != 0 ) {
                    binding.optionGroup.check(checkedId);
                }
            }
            binding.optionButton.setOnClickListener((v)->this.onAutoOffClick(context, v));
            // The switch shows the inverse of enableFilterDiscount: on means the filter is off,
            // and onFilterToggled writes the inverse back.
            binding.toggleSwitch.setChecked(!PrefsHelper.getBoolean2(context, PrefsHelper.dphVarsPref, "enableFilterDiscount", false));
            binding.toggleSwitch.setOnCheckedChangeListener((v, isChecked)->onFilterToggled(context, v, isChecked));
        } catch (JSONException e) {
            // A malformed list is only logged; buttons built before the error still appear,
            // because the root view is added below either way.
            CrashLog.logException(e);
        }
        addContentView(binding.getRoot());
    }

    public static long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Clicks, not check changes, drive saving, so tapping the distance that is already checked
     * still saves and posts. queueStatus and the preferences are updated before the status command
     * is posted.
     */
    private void onDistanceSelected(Context context, float dist, View v) {
        AppState.queueStatus = 1;
        PrefsHelper.putInt(context, PrefsHelper.dphVarsPref, "auto_answer_bid_on", 1);
        PrefsHelper.putFloat(context, PrefsHelper.dphVarsPref, "autoMaxDistance", dist);
        PrefsHelper.putLong(context, PrefsHelper.dphVarsPref, "bc_recv_timestamps", System.currentTimeMillis());
        EventBus.getDefault().post ( 
            AppCommands.sendStatus( ) 
        );
        getDialog().dismiss();
    }

    /**
     * Turns automatic taking off but leaves autoMaxDistance as it is, so the next time the dialog
     * opens with status 1 that distance is checked again.
     */
    private void onAutoOffClick(Context context, View v) {
        AppState.queueStatus = 0;
        PrefsHelper.putInt(context, PrefsHelper.dphVarsPref, "auto_answer_bid_on", 0);
        EventBus.getDefault().post ( 
            AppCommands.sendStatus( ) 
        );
        getDialog().dismiss();
    }

    private static void onFilterToggled(Context context, CompoundButton v, boolean isChecked) {
        PrefsHelper.putBoolean(context, PrefsHelper.dphVarsPref, "enableFilterDiscount", !isChecked);
        return;
    }

    /**
     * The help page opens only when the dialog's context is MainActivity; the dialog closes in
     * both cases.
     */
    private void onHelpClicked(Context context, View v) {
        if (context instanceof MainActivity) {
            Fragment helpFragment = new WebPageFragment();
            Bundle args = new Bundle();
            args.putString("title", "幫助");
            args.putString("url", "https://help.example/driver/help");
            args.putString("method", "API");
            args.putString("postData", MainActivity.buildHelpJson(context, "autoBidSetting").toString());
            args.putBoolean("zoomControl", true);
            helpFragment.setArguments(args);
            ((MainActivity)context).showFragment(helpFragment);
        }
        getDialog().dismiss();
    }

    /**
     * Reuses the base dialog's action button as the help link.
     */
    private void setupHelpLink(Context context){
        TextView b = getActionButton();
        b.setText("幫助");
        b.setTextColor(ResourceHelper.getColor(context, R.color.teal_200));
        b.setVisibility(View.VISIBLE);
        b.setOnClickListener((v)->this.onHelpClicked(context, v));
        return;
    }

    public static void touchLastUpdateTime() {
        lastUpdateTime = System.currentTimeMillis();
    }

}
