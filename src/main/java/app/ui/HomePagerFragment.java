/*
 * Hosts one of two child pages, chosen by the type of the current entry in AppState.waitingList.
 * showSelectedPage runs once the view exists and can be called again to switch pages. Each page
 * fragment is created the first time it is needed and reused after that.
 */
package app.ui;

import app.config.AppState;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalsalix.onedrv.onedrive.R;

public class HomePagerFragment extends BaseFragment {
    private MainMenuFragment firstPage;
    private SecondPageFragment secondPage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_home, container, false);
    }


    public void showSelectedPage() {
        // With a null or empty waiting list nothing is shown and the container stays as it is.
        if (AppState.waitingList == null || AppState.waitingList.isEmpty()) return;

        // An index past the end wraps to 0: with 2 entries and readyCount 2, entry 0 is shown and
        // readyCount is stored as 0.
        if (AppState.readyCount >= AppState.waitingList.size()) {
            AppState.readyCount = 0;
        }
        int type = AppState.waitingList.get(AppState.readyCount).getType();
        Fragment fragment;

        // Type 0 shows the main menu page and type 1 the second page; any other type leaves the
        // current child in place.
        switch (type) {
            case 0:
                if (firstPage == null) {
                    firstPage = MainMenuFragment.newInstance();
                }
                fragment = firstPage;
                break;
            case 1:
                if (secondPage == null) {
                    secondPage = new SecondPageFragment();
                }
                fragment = secondPage;
                break;
            default:
                return;
        }

        // The first call adds the page with the tag "post"; later calls replace it, and the page
        // put in by replace gets no tag.
        boolean needAdd = getChildFragmentManager().findFragmentById(R.id.fragment_container) == null;

        var transaction = getChildFragmentManager().beginTransaction();
        if (needAdd) {
            transaction.add(R.id.fragment_container, fragment, "post");
        } else {
            transaction.replace(R.id.fragment_container, fragment);
        }
        transaction.commit();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showSelectedPage();
    }
}
