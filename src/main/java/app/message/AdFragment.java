/*
 * Shows stored ads in a swipeable pager, or an empty-state message when there are none.
 * onViewCreated reads a title and a preference key from the arguments. loadAds parses the stored
 * JSON array through TopAdLoader, and showAds attaches a ViewPager2 adapter plus a page-counter
 * label that follows the selected page. A missing key, missing context, parse failure or empty
 * result all fall back to showEmptyMessage, which hides the pager.
 */
package app.message;

import app.ads.TopAdLoader;

import app.databinding.AdFragmentBinding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.api.PrefsHelper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

public class AdFragment extends Fragment {
    private AdFragmentBinding binding;
    /**
     * Both default to empty strings so missing arguments lead to the empty-state path instead of a
     * null key.
     */
    private String title = "";
    private String spKey = "";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = AdFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            title = args.getString("title", "");
            spKey = args.getString("spKey", "");
        }
        // An empty key skips the preference lookup entirely.
        if(spKey.isEmpty()) {
            showEmptyMessage();
        } else {
            ArrayList ads = loadAds(spKey);
            if(ads.isEmpty()) {
                showEmptyMessage();
            } else {
                showAds(ads);
            }
        }
    }
    private ArrayList loadAds(String key) {
        // Without an attached context preferences cannot be read, so an empty list is returned,
        // which the caller treats as no ads.
        if(getContext() == null) {return new ArrayList();}
        try {
            // Reads the entry under key in the TOP_AD store, defaulting to "[]" so an absent entry
            // parses to an empty array.
            String str = PrefsHelper.getString2(getContext(), "TOP_AD", key, "[]");
            JSONArray jsonData = new JSONArray(str);
            return TopAdLoader.parseItems(jsonData);
        } catch(Exception e) {
            return new ArrayList();
        }
    }
    private void showAds(ArrayList ads) {
        Context context = getContext();
        if(context == null) {
            showEmptyMessage();
            return;
        }
        AdPagerAdapter adapter = new AdPagerAdapter(context, ads, binding.viewPager);
        binding.viewPager.setAdapter(adapter);
        // The label is set before any page-change callback fires, so the first page already reads
        // as page 1 of N.
        binding.pageLabel.setText(formatPage(0, ads.size()));
        binding.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback(){
            @Override
            public void onPageSelected(int pageIndex) {
                binding.pageLabel.setText(formatPage(pageIndex, ads.size()));
            }
        });
    }
    private void showEmptyMessage() {
        binding.emptyText.setText("\u76ee\u524d\u6c92\u6709" + title + "\u8cc7\u8a0a");
        binding.emptyText.setVisibility(View.VISIBLE);
        binding.viewPager.setVisibility(View.GONE);
    }
    /**
     * Converts the zero-based index to one-based: index 0 with 5 ads gives "1 / 5".
     */
    private String formatPage(int current, int last) {
        Locale lc = Locale.TRADITIONAL_CHINESE;
        String format = "%d / %d";
        return String.format(lc, format, current+1, last);
    }

}
