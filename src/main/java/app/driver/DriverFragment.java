package app.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.config.AppState;
import app.config.EventReporter;
import app.dispatch.DispatchMessage;
import app.dispatch.ThresholdMessage;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.MainApplication;

/**
 * A dispatch offer on the main screen (MainActivity.showPushMessage, argument "data"): its title,
 * summary and countdown, with a key per offered time (ThresholdMessage) or one 接單 key, and 放棄.
 * The answer ("1".."4" a key, "b" giving up, "0" the countdown's end) goes to the server through
 * EventReporter, then the screen closes.
 */
public class DriverFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DispatchMessage message;
    private TextView countdownView;
    private long deadline;
    private boolean answered;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        message = (DispatchMessage) requireArguments().getSerializable("data");
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        root.addView(text(message.getTitle(), 22));
        root.addView(text(message.buildSummary(requireContext()), 18));
        countdownView = text("", 30);
        root.addView(countdownView);
        LinearLayout keys = new LinearLayout(requireContext());
        if (message instanceof ThresholdMessage) {
            ThresholdMessage offer = (ThresholdMessage) message;
            String[] texts = {offer.getKey1Text(), offer.getKey2Text(), offer.getKey3Text(), offer.getKey4Text()};
            for (int i = 0; i < texts.length; i++) {
                keys.addView(key(texts[i], String.valueOf(i + 1)));
            }
        } else {
            keys.addView(key("接單", "1"));
        }
        keys.addView(key("放棄", "b"));
        root.addView(keys);
        deadline = System.currentTimeMillis() + message.getCountdown() * 1000L;
        handler.post(this::tick);
        return root;
    }

    private TextView text(CharSequence content, int sp) {
        TextView view = new TextView(requireContext());
        view.setText(content);
        view.setTextSize(sp);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private Button key(String label, String answer) {
        Button button = new Button(requireContext());
        button.setText(label);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(v -> answer(answer));
        return button;
    }

    private void tick() {
        long left = (deadline - System.currentTimeMillis()) / 1000L;
        if (left < 0) {
            answer("0");
            return;
        }
        countdownView.setText(String.valueOf(left));
        handler.postDelayed(this::tick, 500L);
    }

    private void answer(String code) {
        if (answered) {
            return;
        }
        answered = true;
        handler.removeCallbacksAndMessages(null);
        message.setAnswered(true);
        message.setAnswer(code);
        EventReporter.report(((MainApplication) requireActivity().getApplication()).getDphTaskManager(), message);
        AppState.clearPendingDispatch();
        ((MainActivity) requireActivity()).popBackStack();
    }

    /** True once the offer shown here has been answered. */
    public boolean isReady() {
        return answered;
    }

    /** Redraws the offer (a popup has just been laid over it). */
    public void refreshView() {
        if (message != null && countdownView != null && !answered) {
            countdownView.setText(String.valueOf(Math.max(0, (deadline - System.currentTimeMillis()) / 1000L)));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
