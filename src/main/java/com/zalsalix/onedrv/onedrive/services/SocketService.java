package com.zalsalix.onedrv.onedrive.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import app.api.DateFormats;
import app.api.SocketClient;
import app.config.AppState;
import app.event.BaseUpCommand;

import events.EventMessage;
import events.StatusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dispatch link (app.api.SocketClient) as a service: every server message becomes an
 * EventMessage on the EventBus (DphTaskManager takes them), every BaseUpCommand posted there goes
 * out on the link as {"info":{"svcid":target,"path":service},"data":payload}, the link's state is
 * told as StatusEvent("sts_socket_ok", 1/0), and while the link is up a GPS heartbeat goes out
 * every HEARTBEAT_MS. StatusEvent TOGGLE_SOCKET switches the link off (0) and on (1);
 * RESTART_HEARTBEAT restarts the heartbeat. The host and port come from the login (AppState).
 */
public class SocketService extends Service {
    public static volatile boolean isRunning;
    private static final long HEARTBEAT_MS = 30000L;
    private final SocketClient client = new SocketClient();
    private Handler heartbeat;
    private boolean started;
    private volatile boolean destroyed;
    /** The last stop of a link; a new start waits for it (5 s at most), since SocketClient keeps one static socket. */
    private static Thread stopping;

    @Override
    public void onCreate() {
        super.onCreate();
        client.setContext(this);
        client.setReceiveCallback(objs -> EventBus.getDefault().post(new EventMessage((JSONObject) objs[0])));
        client.setConnectCallback(objs -> {
            EventBus.getDefault().post(new StatusEvent("sts_socket_ok", 1));
            restartHeartbeat();
        });
        // A destroyed service's link closes late (its stop runs on its own thread): that close is
        // not told, or it would mark the next service's fresh link as down.
        client.setCloseCallback(objs -> {
            if (!destroyed) EventBus.getDefault().post(new StatusEvent("sts_socket_ok", 0));
        });
        HandlerThread thread = new HandlerThread("HeartbeatThread");
        thread.start();
        heartbeat = new Handler(thread.getLooper());
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isRunning = true;
        if (!started) {
            start();
        }
        return START_STICKY;
    }

    private void start() {
        if (AppState.socketHost.isEmpty()) {
            Log.d("socket", "no link address yet");
            return;
        }
        started = true;
        // start2 connects on the calling thread, so it runs off the main thread.
        Thread previous = stopping;
        new Thread(() -> {
            try {
                if (previous != null) previous.join(5000);
            } catch (InterruptedException e) {
                return;
            }
            client.start2(AppState.socketHost, AppState.socketPort);
        }, "socket-start").start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;
        destroyed = true;
        EventBus.getDefault().unregister(this);
        heartbeat.getLooper().quit();
        started = false;
        stopClient();
    }

    // Off the main thread SocketClient.stop closes the link before it returns.
    private void stopClient() {
        stopping = new Thread(client::stop, "socket-stop");
        stopping.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBaseUpCommand(BaseUpCommand command) {
        try {
            JSONObject info = new JSONObject();
            info.put("svcid", command.target);
            info.put("path", command.service);
            JSONObject message = new JSONObject();
            message.put("info", info);
            Object data = command.payload;
            if (command.kind.equals("sBaseUpCmdJson") && command.payload.startsWith("{")) {
                data = new JSONObject(command.payload);
            }
            message.put("data", data);
            client.enqueue(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onStatusEvent(StatusEvent event) {
        switch (event.type) {
            case "TOGGLE_SOCKET":
                if (event.value == 0) {
                    started = false;
                    heartbeat.removeCallbacksAndMessages(null);
                    stopClient();
                } else if (!started) {
                    start();
                }
                break;
            case "RESTART_HEARTBEAT":
                restartHeartbeat();
                break;
        }
    }

    private void restartHeartbeat() {
        heartbeat.removeCallbacksAndMessages(null);
        heartbeat.post(this::sendHeartbeat);
    }

    // The car's position on the link; the server answers each one (SocketClient counts the answers).
    private void sendHeartbeat() {
        try {
            JSONObject info = new JSONObject();
            info.put("svcid", "dph");
            info.put("path", "gps");
            JSONObject data = new JSONObject();
            data.put("mid", AppState.pageSix);
            data.put("gpsy", AppState.getMapLat());
            data.put("gpsx", AppState.getMapLng());
            data.put("ts", DateFormats.currentTimestamp());
            client.queueGpsMessage(new JSONObject().put("info", info).put("data", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        heartbeat.postDelayed(this::sendHeartbeat, HEARTBEAT_MS);
    }
}
