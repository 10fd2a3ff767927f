/*
 * Single-method callback that receives a loaded result as a plain Object.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

// callback
public interface ResultCallback {
    public void onResult(Object result);
}
