/*
 * Shows the driver feature screen. On resume it either renders cached DriverFeature data or shows
 * a loading message and starts a DriverFeatureTask on its own single-thread executor. Success
 * stores the result in data and renders it, while failure replaces the content with the error
 * text. Rendering clears the content container, adds a bold centered title, then one text row per
 * item in every section, each item being a Pair of title and body strings. The executor is shut
 * down when the fragment is destroyed.
 */
package app.skills;

import app.databinding.LinearIncludeBinding;
import app.driverfeature.DriverFeature;
import app.driverfeature.DriverFeatureTask;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.MainActivity;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.ResourceHelper;

public class FeatureFragment extends Fragment {

    MainActivity activity;
    LinearIncludeBinding binding;
    DriverFeature data;
    /**
     * One background thread per fragment, so loads queue on it in order rather than running in
     * parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = LinearIncludeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.item.titleText.setText("司機特徵");
        binding.item.leftButton.setOnClickListener(this::onRecommendClick);
    }

    @Override
    public void onResume() {
        super.onResume();
        // data stays null until a load succeeds, so each resume before that starts a new fetch,
        // and later resumes redraw from the cached value.
        if(data == null) {
            showMessage("讀取中，請稍後");
            DriverFeatureTask task = new DriverFeatureTask(new CallbackTask.Listener() {

                @Override
                public void onSuccess(Object o) {
                    DriverFeature result = (DriverFeature) o;
                    onLoaded(result);
                }

                @Override
                public void onFail(String message) {
                    showMessage(message);
                }

                // A plain helper on the anonymous listener, reached only through onSuccess.
                public void onLoaded(DriverFeature result) {
                    data = result;
                    renderContent();
                }
            });
            // The task takes no parameters, so an empty array is passed.
            task.executeOnExecutor(executor, new Void[0]);
        }
        else{
            renderContent();
        }
    }

    private void onRecommendClick(View v) {
        activity.popBackStack();
    }

    private void renderContent() {
        // Clearing first drops the loading message or an earlier rendering, so rows are not
        // duplicated on each resume.
        binding.content.removeAllViews();
        addHeader(data.getTitle());
        for (int i = 0; i < data.getSections().size(); ++i) {
            // Sections and their items are raw list elements cast here, so each item must be a
            // Pair whose first and second values are Strings.
            DriverFeature.Section section = (DriverFeature.Section) data.getSections().get(i);
            for (int j = 0; j < section.getItems().size(); ++j) {
                addDetailRow((Pair) section.getItems().get(j));
            }
        }
    }

    private void addHeader(String text) {
        TextView textV = new TextView(activity);
        // Margins here and below are in pixels, while text sizes are in sp.
        LinearLayout.LayoutParams lparam = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparam.gravity = Gravity.CENTER;
        lparam.bottomMargin = 30;
        textV.setLayoutParams(lparam);

        textV.setGravity(Gravity.CENTER);
        textV.setText(text);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        textV.setTypeface(null, Typeface.BOLD);
        textV.setTextColor(ResourceHelper.getColor(activity, R.color.text_gray));
        binding.content.addView(textV);
    }

    private void addDetailRow(Pair pair) {
        // Create a new TextView
        TextView textV = new TextView(activity);
        String title = (String) pair.first;
        String body = (String) pair.second;
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(title + "：");
        final StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // The bold span covers the title plus the one-character colon: for a title of 4 characters
        // it spans indices 0 to 5, leaving the body in normal weight.
        sb.setSpan(bss, 0, title.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(body);

        // Set the layout margins
        LinearLayout.LayoutParams layoutParams =
                new LinearLayoutCompat.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.topMargin = 30;
        layoutParams.bottomMargin = 30;
        layoutParams.leftMargin = 40;
        textV.setLayoutParams(layoutParams);
        textV.setText(sb);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textV.setTextColor(ResourceHelper.getColor(activity, R.color.text_gray));
        binding.content.addView(textV);
    }

    /**
     * Replaces everything in the content container with one centered bold line; used for both the
     * loading text and failure messages.
     */
    private void showMessage(String text) {
        binding.content.removeAllViews();
        TextView textV = new TextView(activity);
        LinearLayout.LayoutParams lparam = new LinearLayoutCompat.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lparam.gravity = Gravity.CENTER;
        textV.setLayoutParams(lparam);
        textV.setText(text);
        textV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        textV.setGravity(Gravity.CENTER);
        textV.setTypeface(null, Typeface.BOLD);
        textV.setTextColor(ResourceHelper.getColor(activity, R.color.text_gray));
        binding.content.addView(textV);
    }

}
