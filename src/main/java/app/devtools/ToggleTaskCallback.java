/*
 * Receives the calculator-toggle task result: success logs the device in again through the
 * fragment's dispatch listener, which ends the loader; failure dismisses the loader right away.
 */
package app.devtools;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

class ToggleTaskCallback implements TaskCallback<Void> {
    final DevToolsFragment fragment;

    ToggleTaskCallback(DevToolsFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onSuccess(Void v) {
        DevToolsFragment.registerWithCallback(this.fragment, DevToolsFragment.getDispatchListener(this.fragment));
    }

    @Override
    public void onFail(String errorMsg) {
        this.fragment.loader.dismiss();
    }
}
