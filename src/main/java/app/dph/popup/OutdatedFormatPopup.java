package app.dph.popup;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;
import com.zalsalix.onedrv.onedrive.ui.DphPopupActivity;

import org.json.JSONObject;

public class OutdatedFormatPopup extends DphPopupBase {

    public OutdatedFormatPopup(DphPopupActivity activity, DphTaskManager dphTaskManager, JSONObject popupObject) {
        super(activity, dphTaskManager, popupObject);
        giveUpText = "知道了";
        // The deadline is the construction time, so no time is left to count down.
        expirationTime = System.currentTimeMillis() / 1000L;
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void submitChoice(int index) {
        // Any index only shows the update notice; nothing is sent to the server.
        hideViews();
        stopTimers();

        dphTaskManager.showToast("收到非預期格式，請更新程式。若程式已是最新版本，請忽略取訊息");
        dismiss();
    }
}
