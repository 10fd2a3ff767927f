package app.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * The app's own bus between the task manager and the screens that show its events (the main map,
 * the HSR screen). A posted event is handed, on the main thread, to each registered object's
 * public one-argument on... methods whose parameter type the event is an instance of.
 */
public class EventBus {
    private static EventBus instance;

    private final ArrayList<Object> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus get(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        ArrayList<Object> current;
        synchronized (this) {
            current = new ArrayList<>(subscribers);
        }
        mainHandler.post(() -> {
            for (Object subscriber : current) deliver(subscriber, event);
        });
    }

    private void deliver(Object subscriber, Object event) {
        synchronized (this) {
            if (!subscribers.contains(subscriber)) return;
        }
        for (Method method : subscriber.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (types.length != 1 || types[0] == Object.class || !types[0].isInstance(event)) continue;
            if (!method.getName().startsWith("on") || method.getDeclaringClass() == Object.class) continue;
            try {
                method.invoke(subscriber, event);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
