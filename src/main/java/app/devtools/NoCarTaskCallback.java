/*
 * Receives the no-car task result for DevToolsFragment: success starts a device login whose
 * listener later dismisses the loader, while failure dismisses it at once.
 */
package app.devtools;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

class NoCarTaskCallback implements TaskCallback<Void> {
    final DevToolsFragment fragment;

    NoCarTaskCallback(DevToolsFragment ref) {
        this.fragment = ref;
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
