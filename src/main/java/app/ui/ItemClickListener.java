/*
 * Handles taps on the room's item list: it looks up the tapped item in the fragment's adapter and
 * shows a two-choice dialog whose entries hand off to the edit and delete listeners.
 */
package app.ui;

import app.dialog.DialogBase;

import android.support.v4.media.session.b_2;
import android.util.Pair;
import android.view.View;

import com.zalsalix.onedrv.onedrive.Utils.ClickableRecyclerView;

class ItemClickListener implements ClickableRecyclerView.OnItemClickListener {
    final RoomDetailFragment fragment;

    ItemClickListener(RoomDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        Object item = RoomDetailFragment.getAdapter(fragment).getItem(position);
        b_2.a(item);

        String title = "";
        String action1Title = "編輯該筆罐頭訊息";
        String action2Title = "刪除該筆罐頭訊息";

        // Each Pair joins a label with the callback run when that choice is picked; both listeners
        // keep this listener so they can reach the fragment later.
        ChoiceDialogs.ChoiceDialog.create(fragment.requireContext(), title, "",
            new Pair<>(action1Title, (DialogBase.Callback) (new EditActionListener(this, null))),
            new Pair<>(action2Title, (DialogBase.Callback) (new DeleteActionListener(this, null)))
        ).show();
    }
}
