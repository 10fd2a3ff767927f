/*
 * Loads option groups from the server, renders each group's description and one switch per option,
 * and lets the user save changed choices. showItems keeps the loaded groups in items and snapshots
 * their JSON in originalJson. Each switch writes straight into its SkillOption, so JSON rebuilt
 * from items reflects the current toggles. saveSettings and confirmExit compare that rebuilt JSON
 * with the snapshot: if unchanged they pop the back stack, and if changed they either send
 * SaveSettingsRequest or ask first.
 */
package app.settings;

import app.databinding.ScrollContentBinding;

import app.config.AppState;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.dialog.MessageDialogs;
import app.dialog.MessageDialogBuilder;

import app.ui.DataSyncFragment;

import app.ui.Closeable;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import app.feature.FeatureFlag;
import app.feature.FeatureChecker;

import java.util.ArrayList;

import app.api.ShapeStyler;
import app.api.DisplayDensity;
import app.api.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.requests.FetchSettingsRequest;
import app.requests.SaveSettingsRequest;

import app.skills.OptionGroup;
import app.skills.SkillOption;
import app.skills.FeatureFragment;

public class SpecialtySettingsFragment extends DataSyncFragment implements Closeable {
    /**
     * The host is cast in onCreate, and every dialog, label and navigation call goes through it,
     * so the host must be MainActivity.
     */
    private MainActivity activity;
    private ScrollContentBinding binding;
    // Snapshot of the settings as loaded, used to detect unsaved changes.
    private JSONObject originalJson = new JSONObject();
    /**
     * Holds OptionGroup objects. showItems replaces its contents wholesale, and saveSettings and
     * confirmExit read it to rebuild the JSON.
     */
    private ArrayList items = new ArrayList();

    /**
     * Builds a dialog button label: centred, a transparent background and 24sp text.
     * The vertical padding is 20 scaled by density, so a density of 2.0 gives 40px above and
     * below.
     */
    private TextView createLabel(String text, String color) {
        TextView textView = new TextView(this.activity);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(Color.parseColor(color));
        textView.setBackgroundColor(Color.parseColor("#00000000"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        textView.setPadding(0, (int) (DisplayDensity.getDensity() * 20.0f), 0, (int) (DisplayDensity.getDensity() * 20.0f));
        return textView;
    }

    private void showItems(ArrayList arrayList) {
        this.items.clear();
        this.items.addAll(arrayList);
        // With no groups only the no-data text is set and originalJson is left untouched. With the
        // initial empty object both JSONs stay "{}", so saving simply leaves.
        if (arrayList.size() == 0) {
            this.binding.detailText.setText("查無資料");
            return;
        }
        this.binding.detailText.setVisibility(8);
        this.binding.titleText.setVisibility(FeatureChecker.isEnabled(FeatureFlag.USE_DPH_FUNCTION_123_SKILL) ? 8 : 0);
        this.binding.titleText.setText("查司機特徵");
        this.binding.titleText.setTextColor(ResourceHelper.getColor(this.activity, R.color.tv_primary));
        // The title border colour depends on AppState.hasPendingTrip, as does the switch text
        // colour below.
        ShapeStyler.setStrokedBackground(this.binding.titleText, "#00000000", 4, AppState.hasPendingTrip ? "#6AD2FF" : "#007AFF", 15);
        this.binding.titleText.setOnClickListener(view -> openHelp(view));
        this.binding.listContainer.setVisibility(0);
        int i = 0;
        while (i < arrayList.size()) {
            OptionGroup optionGroup = (OptionGroup) arrayList.get(i);
            if (optionGroup.description.length() != 0) {
                TextView textView2 = new TextView(this.activity, null, 0, R.style.optionGroupDescription);
                textView2.setText(optionGroup.description);
                // Padding scales with AppState.speedFactor: a factor of 2 gives 20 left, 40 top,
                // 40 right and 10 bottom.
                textView2.setPadding((int) (AppState.speedFactor * 10.0f), (int) (AppState.speedFactor * 20.0f), (int) (AppState.speedFactor * 20.0f), (int) (AppState.speedFactor * 10.0f));
                this.binding.listContainer.addView(textView2);
            }
            for (int i2 = 0; i2 < optionGroup.options.size(); i2++) {
                SkillOption skillOption = (SkillOption) optionGroup.options.get(i2);
                SwitchCompat switchCompat = new SwitchCompat(this.activity);
                switchCompat.setChecked(skillOption.on);
                switchCompat.setText(skillOption.description);
                switchCompat.setEnabled(skillOption.enabled);
                switchCompat.setPadding((int) (AppState.speedFactor * 20.0f), (int) (AppState.speedFactor * 10.0f), (int) (AppState.speedFactor * 20.0f), (int) (AppState.speedFactor * 10.0f));
                switchCompat.setTextSize(24.0f);
                switchCompat.setTextColor(Color.parseColor(AppState.hasPendingTrip ? "#FFFFFF" : "#000000"));
                // Nothing is saved here. The option object itself changes, and the difference
                // shows up only when the JSON is rebuilt from items.
                switchCompat.setOnCheckedChangeListener((compoundButton, z) -> onSwitchChanged(skillOption, compoundButton, z));
                this.binding.listContainer.addView(switchCompat);
            }
            i++;
        }
        // The snapshot is taken from the freshly loaded groups and keyed by group type, so a later
        // group with the same type replaces an earlier one. A group whose toJson throws is left
        // out here and also from the rebuilt JSON, so it never counts as a change.
        this.originalJson = new JSONObject();
        for (int i3 = 0; i3 < this.items.size(); i3++) {
            OptionGroup optionGroup2 = (OptionGroup) this.items.get(i3);
            try {
                this.originalJson.put(optionGroup2.type, optionGroup2.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadItems() {
        // Success passes the group list to onItemsLoaded; failure puts the message into
        // detailText.
        new FetchSettingsRequest(AppState.pageSix, "1",
                result -> onItemsLoaded((ArrayList) result),
                message -> showMessage((String) message)).send();
    }

    private void openHelp(View view) {
        this.activity.showFragment(new FeatureFragment());
    }

    private static void onSwitchChanged(SkillOption skillOption, CompoundButton compoundButton, boolean z) {
        skillOption.on = z;
    }

    private void onItemsLoaded(ArrayList arrayList) {
        showItems(arrayList);
    }

    private void showMessage(String str) {
        this.binding.detailText.setText(str);
    }

    private void onSaveClick(View view) {
        saveSettings();
    }

    private void onCloseClick(View view) {
        confirmExit();
    }

    private void showNotice(String str) {
        // Reached only after a save request replies; the dialog shows the reply and the screen
        // leaves at once.
        MessageDialogs.showMessageWithTitle(this.activity, "專長設定", str, "了解").show();
        this.activity.popBackStack();
    }

    private void onLeaveClick(Dialog dialog, View view) {
        // Leaving discards the toggles, and nothing is sent.
        this.activity.popBackStack();
        dialog.dismiss();
    }

    private void onSaveAndLeaveClick(Dialog dialog, View view) {
        // The JSON differs at this point, so saveSettings sends the request, and showNotice leaves
        // the screen after the reply.
        saveSettings();
        dialog.dismiss();
    }

    private void saveSettings() {
        // The comparison uses the toString form of both objects, each built the same way from the
        // group types.
        JSONObject jSONObject = new JSONObject();
        for (int i = 0; i < this.items.size(); i++) {
            OptionGroup optionGroup = (OptionGroup) this.items.get(i);
            try {
                jSONObject.put(optionGroup.type, optionGroup.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jSONObject.toString().equals(this.originalJson.toString())) {
            this.activity.popBackStack();
        } else {
            // The request carries the full rebuilt object, not only the changed groups.
            new SaveSettingsRequest("1", AppState.pageSix, jSONObject, message -> showNotice((String) message)).send();
        }
    }

    private void confirmExit() {
        JSONObject jSONObject = new JSONObject();
        for (int i = 0; i < this.items.size(); i++) {
            OptionGroup optionGroup = (OptionGroup) this.items.get(i);
            try {
                jSONObject.put(optionGroup.type, optionGroup.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jSONObject.toString().equals(this.originalJson.toString())) {
            this.activity.popBackStack();
            return;
        }
        // Changed data gets a two-button dialog: the red button leaves without saving, and the
        // blue one saves first.
        MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(this.activity);
        messageDialogBuilder.setTitle("提醒");
        messageDialogBuilder.setMessage("是否放棄不儲存");
        TextView saveLabel = createLabel("儲存", "#007AFF");
        messageDialogBuilder.addButton(createLabel("離開", "#FF0000"), (dialog, view) -> onLeaveClick(dialog, view));
        messageDialogBuilder.addButton(saveLabel, (dialog, view) -> onSaveAndLeaveClick(dialog, view));
        messageDialogBuilder.getDialog().show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = ScrollContentBinding.inflate(layoutInflater, viewGroup, false);
        return this.binding.getRoot();
    }

    @Override
    public void close() {
        // Closing through Closeable saves without asking, unlike the close button, which goes
        // through confirmExit.
        saveSettings();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Save runs saveSettings and close runs confirmExit. The title text is hidden when
        // USE_DPH_FUNCTION_123_SKILL is on, matching showItems.
        this.binding.footer.titleView.setText("專長設定");
        this.binding.footer.saveButton.setTextColor(Color.parseColor("#007AFF"));
        this.binding.footer.saveButton.setText("儲存");
        this.binding.footer.saveButton.setTextColor(getResources().getColor(R.color.tv_primary));
        this.binding.footer.saveButton.setOnClickListener(view2 -> onSaveClick(view2));
        this.binding.footer.saveButton.setVisibility(0);
        this.binding.footer.saveButton.setTextSize(2, 18.0f);
        this.binding.footer.closeButton.setOnClickListener(view2 -> onCloseClick(view2));
        this.binding.body.setBackgroundColor(ResourceHelper.getColor(this.activity, R.color.setting_background));
        this.binding.titleText.setVisibility(FeatureChecker.isEnabled(FeatureFlag.USE_DPH_FUNCTION_123_SKILL) ? 8 : 0);
        // Loading starts last, after the footer and title are set, because its callbacks write
        // into these views.
        loadItems();
    }
}
