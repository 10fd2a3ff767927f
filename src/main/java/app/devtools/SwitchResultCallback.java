/*
 * Ends the driver-mode switch task started by DevToolsFragment. Both outcomes dismiss the
 * fragment's loader; on success it also posts a power-cut command on the default EventBus.
 */
package app.devtools;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.command.AppCommands;

import events.EventMessage;
import org.greenrobot.eventbus.EventBus;

class SwitchResultCallback implements TaskCallback<Void> {
    final DevToolsFragment fragment;
    final String mode;

    SwitchResultCallback(DevToolsFragment frag, String m) {
        this.fragment = frag;
        this.mode = m;
    }

    @Override
    public void onSuccess(Void v) {
        this.fragment.loader.dismiss();
        EventMessage cmd;
        // 01 is what switchDispatchMode sends when uMode is true; any other mode string gets the
        // second message.
        if (this.mode.equals("01")) {
            cmd = AppCommands.powerCut("已切換至正常司機，請用55178或178車機開啟。");
        } else {
            cmd = AppCommands.powerCut("已切換至U司機，請用123車機開啟。");
        }
        EventBus.getDefault().post(cmd);
    }

    @Override
    public void onFail(String errorMsg) {
        this.fragment.loader.dismiss();
    }
}
