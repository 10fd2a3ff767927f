package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import app.errors.CrashLog;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pictures uploaded for a reservation stop (OrderCardView2's "查看"), one under another. The
 * argument "array" is the stop's picture array: URLs, or objects with a "url".
 */
public class ImageGridFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        try {
            JSONArray pictures = new JSONArray(requireArguments().getString("array", "[]"));
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject picture = pictures.optJSONObject(i);
                ImageView imageView = new ImageView(requireContext());
                imageView.setAdjustViewBounds(true);
                imageView.setPadding(0, 10, 0, 10);
                list.addView(imageView);
                Glide.with(this).load(picture != null ? picture.optString("url") : pictures.optString(i)).into(imageView);
            }
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        return scrollView;
    }
}
