/*
 * Displays the outcome of a collection attempt with a close button. newInstance packs a state flag
 * and a message into the arguments. onCreateView inflates the layout, readArguments copies the
 * arguments into fields, and showResult styles the close button and fills in the texts according
 * to state. Both the close button and an unrecognised state pop the fragment off the back stack.
 */
package payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.api.ShapeStyler;
import app.databinding.ThreeTextBinding2;
import app.ui.MainActivityFragment;

import com.zalsalix.onedrv.onedrive.MainActivity;

public class PayResultFragment
        extends MainActivityFragment {
    private ThreeTextBinding2 binding;
    private MainActivity activity5;
    private String state = "";
    private String msg = "";

    private void onCloseClick(View view) {
        activity5.popBackStack();
    }

    public static PayResultFragment newInstance(String state, String msg) {
        Bundle args = new Bundle();
        args.putString("state", state); //"1"收款成功、"0"收款失敗
        args.putString("msg", msg);
        PayResultFragment fragment = new PayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ThreeTextBinding2.inflate(inflater, container, false);
        // readArguments must run before showResult, because showResult reads state and msg.
        readArguments();
        showResult();
        return binding.getRoot();
    }

    private void readArguments() {
        Bundle args = getArguments();
        // Without arguments, state stays "", which showResult treats as unknown, so the screen
        // pops itself.
        if (args != null) {
            state = args.getString("state");//"1"收款成功、"0"收款失敗
            msg = args.getString("msg");
        }
    }

    private void showResult() {
        binding.includedPanel.titleText.setText("收款結果");
        binding.includedPanel.backButton.setVisibility(View.GONE);

        binding.firstText.setOnClickListener(view -> onCloseClick(view));
        binding.firstText.setText("完成");
        binding.firstText.setTextSize(2, 30);
        binding.firstText.setTextColor(Color.parseColor("#FFFFFF"));
        // The density is truncated to an int before the multiply. A density of 2.75 gives 2 * 17 =
        // 34 px, and 1.5 gives 17.
        int radius = (int) (activity5.getResources().getDisplayMetrics().density) * 17;
        ShapeStyler.setSimpleRounded(binding.firstText, Color.parseColor("#007AFF"), radius);

        if (state.equals("1")) {
            binding.thirdText.setText("收款成功");
            binding.secondText.setText(msg);
        } else if (state.equals("0")) {
            binding.thirdText.setText("收款失敗");
            binding.secondText.setText(msg);
        } else {
            // Unknown state: nothing to show
            activity5.popBackStack();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity5 = (MainActivity) context;
    }

}
