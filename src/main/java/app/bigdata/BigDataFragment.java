/*
 * Shows the status screen for a paid service whose state is kept in the dphVarsPref preferences.
 * The saved expiry date and VIP flag decide whether the header's right button appears, and a saved
 * message, or a default built from the expiry date, fills the text area. The two plan buttons get
 * labels and a stroked background but stay hidden. The left button pops the back stack, and the
 * right button asks the activity to show its idle screen.
 */
package app.bigdata;

import app.databinding.BigDataBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.BaseFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import app.api.ShapeStyler;
import app.api.PrefsHelper;

public class BigDataFragment extends BaseFragment {

    MainActivity activity;
    BigDataBinding binding;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; the preference reads and click handlers
        // below all go through this field.
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = BigDataBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.header.titleText.setText("購買大數據");
        binding.header.leftButton.setOnClickListener(this::onPlanClick);

        if (isBigDataActive()) {
            binding.header.rightButton.setText("最近一次建議");
            binding.header.rightButton.setOnClickListener(this::onLastSuggestionClick);
            binding.header.rightButton.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE, not GONE, keeps the button's space in the header while it is hidden.
            binding.header.rightButton.setVisibility(View.INVISIBLE);
        }
        binding.header.rightButton.setTextColor(getResources().getColor(R.color.card_bg));
        binding.weekPlanButton.setText("100元購買7天服務");
        binding.monthPlanButton.setText("300元購買30天服務");

        // Both plan buttons are taken out of the layout, but their labels and backgrounds are
        // still set, so showing them needs only a visibility change.
        binding.weekPlanButton.setVisibility(View.GONE);
        binding.monthPlanButton.setVisibility(View.GONE);

        String expire = PrefsHelper.getString2(activity, PrefsHelper.dphVarsPref, "bigDataExpireDt", "");
        String popupMsg = PrefsHelper.getString2(activity, PrefsHelper.dphVarsPref, "bigDataMsg", "");
        // An empty saved message falls back to a default text that embeds the expiry string
        // exactly as stored.
        if(popupMsg.length() == 0) {
            String append = "您大數據服務截止日:" + expire + "\n\n";
            popupMsg = append + "有效期間，變空車時，大數據告訴你往哪裡去排班。\n\n";
        }
        binding.messageText.setText(popupMsg);
        ShapeStyler.setStrokedBackground(binding.weekPlanButton, "#007AFF", 4, "#007AFF", 15);
        ShapeStyler.setStrokedBackground(binding.monthPlanButton, "#007AFF", 4, "#007AFF", 15);
    }


    private void onPlanClick(View v) {
        activity.popBackStack();
    }

    private void onLastSuggestionClick(View v) {
        activity.showIdle();
    }

    private boolean isBigDataActive() {

        String expireDateStr = PrefsHelper.getString2(activity, PrefsHelper.dphVarsPref, "bigDataExpireDt", "");
        String vipFlag = PrefsHelper.getString2(activity, PrefsHelper.dphVarsPref, "bigDataVipFlag", "");

        long now = System.currentTimeMillis();
        long expireDate = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // A missing or unparsable date throws ParseException and leaves expireDate at 0, so only
        // the VIP flag can then make the service active.
        try {
            expireDate = sdf.parse(expireDateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A VIP flag of "1" wins regardless of date; otherwise the expiry, read in the device's
        // default time zone, must lie strictly after the current time.
        return vipFlag.equals("1") || expireDate > now;
    }

}
