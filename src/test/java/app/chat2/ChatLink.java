package app.chat2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.config.AppState;

import backend.Backend;

import events.EventMessage;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * What the chat tests share: the backend stand-in and the chat servers, the driver M100231 logged
 * in, the app's MQTT link brought up as the start-up does it (app.chat.LoadServiceTask, then
 * MqttManager.getInstance()), and a second MQTT client on the same broker.
 */
public final class ChatLink {
    public static final String MID = "M100231";

    private ChatLink() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the servers and forgets the previous test's link, connection parameters and broker
     * session (the app keeps its session: subscriptions and queued messages of its client id).
     */
    public static Backend reset() {
        Backend backend = Backend.start();
        backend.clear();
        ChatServers.start();
        MqttManager.destroyInstance();
        try {
            MqttClient session = new MqttClient("tcp://broker.chat.example:1883", "mid." + MID, new MemoryPersistence());
            MqttConnectOptions clean = new MqttConnectOptions();
            clean.setCleanSession(true);
            session.connect(clean);
            session.disconnect();
            session.close();
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        AppState.setMqttInfo(null);
        AppState.pageSix = MID;
        AppState.pageThree = "lin100231";
        return backend;
    }

    /** The start-up's parameter fetch and the link, until MqttManager reports MQTT_CONNECTION "1". */
    public static void connect() {
        boolean[] fetched = {false};
        new app.chat.LoadServiceTask(context(), () -> fetched[0] = true).execute();
        await(() -> fetched[0]);
        Connection connection = new Connection();
        EventBus.getDefault().register(connection);
        try {
            MqttManager.getInstance();
            await(() -> connection.up);
        } finally {
            EventBus.getDefault().unregister(connection);
        }
    }

    /** Runs the main looper (where the MQTT and task callbacks land) until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(20);
        }
    }

    /** Runs the main looper for about the given time. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    public static class Connection {
        volatile boolean up;

        @Subscribe
        public void onEvent(EventMessage event) {
            JSONObject data = event.payload.optJSONObject("data");
            if (data != null && data.optString("cmd").equals("MQTT_CONNECTION") && data.optString("argStr").equals("1")) {
                up = true;
            }
        }
    }

    /** Another client of the broker (the passenger's app, the chat server). */
    public static class Peer implements AutoCloseable {
        private final MqttClient client;
        public final LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();

        public Peer(String... topics) throws Exception {
            client = new MqttClient("tcp://broker.chat.example:1883", "peer-" + System.nanoTime(), new MemoryPersistence());
            client.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    received.add(new String[]{topic, new String(message.getPayload(), StandardCharsets.UTF_8)});
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            client.connect(options);
            for (String topic : topics) client.subscribe(topic, 2);
        }

        public void publish(String topic, String payload) throws Exception {
            client.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 2, false);
        }

        /** The next message received, as {topic, payload}, running the main looper meanwhile. */
        public String[] next() {
            await(() -> !received.isEmpty());
            return received.poll();
        }

        @Override
        public void close() throws Exception {
            client.disconnect();
            client.close();
        }
    }
}
