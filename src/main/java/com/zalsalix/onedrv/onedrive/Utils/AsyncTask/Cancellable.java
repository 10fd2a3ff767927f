package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

public interface Cancellable {
    void cancel();
}
