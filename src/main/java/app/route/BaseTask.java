package app.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A route request from an origin (the driver, gpsX/gpsY) to a destination (longitude/latitude):
 * doInBackground() runs on a worker thread, onPostExecute() on the main thread, where the
 * subclass fills the route fields and hands a RouteResult to the callback. getStatus() is -1
 * until the reply has been handled.
 */
public abstract class BaseTask {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected final Context context;
    protected final TaskCallback callback;
    protected String gpsX = "";
    protected String gpsY = "";
    protected String longitude = "";
    protected String latitude = "";
    protected final ArrayList<LatLng> routePoints = new ArrayList<>();
    protected LatLng northEast;
    protected LatLng southWest;
    protected int duration;
    protected int distance;
    protected String summary = "";
    protected RouteResult routeResult;
    private int status = -1;

    protected BaseTask(Context context, TaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public static BaseTask create(Context context, TaskCallback callback) {
        return new RouteFetchTask(context, callback);
    }

    public void setOrigin(String lat, String lng) {
        this.gpsY = lat;
        this.gpsX = lng;
    }

    public void setOrigin(LatLng origin) {
        setOrigin(String.valueOf(origin.latitude), String.valueOf(origin.longitude));
    }

    public void setDestination(String lat, String lng) {
        this.latitude = lat;
        this.longitude = lng;
    }

    public void setDestination(LatLng destination) {
        setDestination(String.valueOf(destination.latitude), String.valueOf(destination.longitude));
    }

    public int getStatus() {
        return status;
    }

    protected abstract Object doInBackground(Object[] params);

    protected void onPostExecute(Object result) {
        status = 0;
    }

    public void execute() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Object result = doInBackground(new Void[0]);
            mainHandler.post(() -> onPostExecute(result));
        });
    }
}
