/*
 * Runs the app's MQTT connection: init reads broker settings from ChatManager's info item, builds
 * an MqttAndroidClient and connects over plain TCP, or over TLS once a CA certificate fetched by
 * SFTP is loaded. Incoming messages are routed by topic prefix to post handling plus registered
 * listeners, or to ChatManager parsers. Subscriptions asked for while offline wait in
 * pendingTopics until ConnectCallback.onSuccess sends them, together with the member's cmd topic
 * and the site topics. The static connected and running flags are shared by every instance, and
 * getInstance builds a new manager whenever running is false.
 */
package app.chat2;

import app.chat.ChatStateManager;
import util.StringHelper;

import app.posttask.PostHandlerTask;

import app.postdata.PostMessage;

import app.postsend.PostItem;
import app.postsend.PostWrapper;

import app.chatlist.ChatListTask;

import app.config.AppState;
import app.api.PrefsHelper;
import app.api.SocketMessages;

import events.EventMessage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.chatting.api.SftpConnection;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.chatting.item.MqttInfoItem;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import info.mqtt.android.service.Ack;
import info.mqtt.android.service.MqttAndroidClient;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
* 管理 MQTT 連線
*/
public class MqttManager {
    /**
     * Notified for each message on a "post/" topic, after PostHandlerTask has handled it.
     */
    public interface MessageListener {
        void onMessage(String topic, PostMessage msg);
    }
    private static final String TAG = "f";

    /**
     * Set true on connect success and in connectComplete, false in connectionLost; subscribe reads
     * it to choose between sending and queueing.
     */
    private static boolean connected = false;
    /**
     * True once init accepts an info item with status "OK", false after disconnect; getInstance
     * rebuilds the manager while it is false.
     */
    private static boolean running = false;
    private static MqttManager instance = null;

    /**
     * Kept free of duplicates by addListener and iterated in messageArrived.
     */
    private ArrayList<MessageListener> listeners;
    /**
     * Topics asked for while not connected, without duplicates; sent at qos 2 and cleared in
     * ConnectCallback.onSuccess.
     */
    private ArrayList<String> pendingTopics;

    private MqttAndroidClient client = null;
    private MqttInfoItem infoItem;
    private MqttConnectOptions connectOptions;
    private Context context;

    /**
     * Both lists are created before init, because the callbacks and subscribe calls that init sets
     * up use them.
     */
    MqttManager() {
        this.pendingTopics = new ArrayList<>();
        this.listeners = new ArrayList<>(2);
        init();
    }

    // 初始化MQTT客戶端（含 SSL 設定與 callback）
    private void init() {
        // When the info item's status is not "OK", client stays null and running stays false, so
        // connect, publishPost, publishChatItem and publishReadReceipt then do nothing and
        // subscribe only queues.
        Log.d(TAG, "startProcess");
        this.context = MainApplication.getAppContext();
        infoItem = ChatManager.getInstance().getMqttInfoItem();
        if (!"OK".equals(infoItem.getStatus())) {
            return;
        }
        if (infoItem != null) {
            running = true;
            connectOptions = new MqttConnectOptions();
            // 是否用 SSL
            int mode = infoItem.get_mode();
            Locale locale = Locale.TAIWAN;
            final String nonTlsHost = String.format(locale,"tcp://%s:%d", infoItem.get_host(), infoItem.get_port());
            final String host = String.format(locale,"ssl://%s:%d", infoItem.get_ssl_host(), infoItem.get_ssl_port());
            final String serverURI = (mode != 0) ? host : nonTlsHost;
            Log.d(TAG, "serverUri=" + serverURI);
            client = new MqttAndroidClient(context, serverURI, infoItem.get_client_id(), Ack.AUTO_ACK, null, false, 1000);
            client.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean b, String serverURI) {
                    // ConnectCallback.onSuccess has already set connected, so these topics are
                    // subscribed at once. Reconnects skip the chat list reload.
                    if (!b) {
                        subscribeSiteTopics(context);
                        loadChatList();
                    }
                    // First connects and reconnects alike post an EventBus "MQTT_CONNECTION"
                    // message with value "1", mirrored by "0" in connectionLost.
                    Log.d(TAG, (b ? "Reconnected to : " : "Connected to: ") + serverURI);
                    EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "MQTT_CONNECTION", "1")));
                    connected = true;
                }
                @Override
                public void connectionLost(Throwable throwable) {
                    // While connected is false, subscribe puts topics in pendingTopics instead of
                    // sending them.
                    Log.d(TAG, "The Connection was lost.");
                    EventBus.getDefault().post(new EventMessage(SocketMessages.buildMessage("system", "MQTT_CONNECTION", "0")));
                    connected = false;
                }
                @Override
                public void messageArrived(String topic, MqttMessage mqttMessage) throws JSONException {
                    // Payloads are decoded with the platform default charset. A "post/" topic is
                    // parsed into a PostMessage with its own adapter, handled by a fresh
                    // PostHandlerTask and then passed to every listener; "cmd/" and "spot/" go to
                    // their ChatManager parsers, all other topics are parsed as chat messages, and
                    // a null topic is ignored.
                    Log.d(TAG, "mqtt_msg_arrived, topic=" + topic + ", msg=" + new String(mqttMessage.getPayload()));
                    if (topic != null) {
                        if (topic.startsWith("post/")) {
                            PostMessage message = (PostMessage) new GsonBuilder().registerTypeAdapter(PostMessage.class, new PostMessage.Adapter()).create().fromJson(new String(mqttMessage.getPayload()), PostMessage.class);
                            PostHandlerTask task = new PostHandlerTask(context).prepare();
                            task.setMessage(topic, message);
                            task.handle();
                            for (MessageListener listener : listeners) {
                                listener.onMessage(topic, message);
                            }
                        } else if (topic.startsWith("cmd/")) {
                            ChatManager.getInstance().parseCmdMessage(topic, mqttMessage);
                        } else if(topic.startsWith("spot/")){
                            ChatManager.getInstance().parseSpotMessage(topic, mqttMessage);
                        } else {
                            ChatManager.getInstance().parseChatMessage(topic, mqttMessage);
                        }
                    }
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                }
            });
            String username = AppState.midCode;
            String mid = AppState.pageSix;
            String password = infoItem.get_password();
            Log.d(TAG, "username=" + username + ", mid=" + mid);
            // With cleanSession false the broker keeps this client's session, including its
            // subscriptions, across reconnects, and automatic reconnect lets the client retry
            // after a lost connection.
            connectOptions.setAutomaticReconnect(true);
            connectOptions.setCleanSession(false);
            connectOptions.setUserName(username);
            connectOptions.setPassword(password.toCharArray());
            // SSL 設定或直接連線
            if (mode != 0) {
                loadSslCertificate();
            } else {
                connect();
            }
        }
    }

    // 取得聊天清單
    private void loadChatList() {
        // Runs ChatListTask; on success the list is stored in AppState.pendingList and every topic
        // in each room's comma-separated path is subscribed again. Failures are ignored.
        CallbackTask.Listener listener = new CallbackTask.Listener() {
            @Override
            public void onSuccess(Object data) {
                ArrayList list = (ArrayList) data;
                AppState.pendingList = list;
                Iterator iterator = list.iterator();
                // Each stored room subscribes its topics again.
                while (iterator.hasNext()) {
                    FileItem room = (FileItem) iterator.next();
                    // The path holds topics as CSV, so "a,b" subscribes a and b at qos 2.
                    MqttManager.getInstance().subscribeAll(ChatUtils.splitCsv(room.getPath()));
                }
            }
            @Override
            public void onFail(String errorMessage) {

            }
        };
        ChatListTask task = new ChatListTask(listener);
        task.start();
    }

    // 訂閱 mid 的 cmd topic
    private void subscribeMid() {
        // With pageSix "123" this subscribes "cmd/mid.123" at qos 2, the same id that
        // publishReadReceipt sends as client_id.
        String midTopic = "cmd/" + "mid." + AppState.pageSix;
        subscribe(midTopic);
    }

    // 下載 CA 憑證並建立 SSLSocketFactory
    private void loadSslCertificate() {
        Log.d(TAG, "getCertificate");
        // Downloads the CA file over SFTP into the files directory, puts that one certificate in a
        // fresh KeyStore that backs the trust managers, and returns a TLS socket factory built
        // from them. Any exception is printed and yields null.
        new AsyncTask<Void, Void, SSLSocketFactory>() {
            @Override
            protected SSLSocketFactory doInBackground(Void... nothings) {
                try {
                    String downloadedFileName = SftpConnection.downloadFile(
                            context,
                            infoItem.getSslCaHost(),
                            infoItem.getSslCaPort(),
                            infoItem.getSslCaUserName(),
                            infoItem.getSslCaPassword(),
                            infoItem.getSslCaFile()
                    );
                    Log.d(TAG, "fileName=" + downloadedFileName);
                    String keyStoreType = KeyStore.getDefaultType();
                    FileInputStream caInput = new FileInputStream(new File(context.getFilesDir(), downloadedFileName));
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    Certificate ca = cf.generateCertificate(caInput);
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // Loading with null creates an empty store; setCertificateEntry needs a loaded
                    // KeyStore.
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);
                    String trustManagerAlgo = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustManagerAlgo);
                    trustManagerFactory.init(keyStore);
                    String sslType = "TLS";
                    // From here the local context is the SSLContext and hides the field, which was
                    // already used for the certificate path above.
                    SSLContext context = SSLContext.getInstance(sslType);
                    context.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
                    return context.getSocketFactory();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            @Override
            protected void onPostExecute(SSLSocketFactory Result) {
                // Runs on the main thread after the download; the factory is set even when it is
                // null, and connect starts either way.
                connectOptions.setSocketFactory(Result);
                connect();
            }
        }.execute();
    }

    public static MqttManager getInstance() {
        // A new manager is built when none exists or running is false, so while the info item is
        // not "OK" every call runs init again.
        if (instance == null || !isRunning()) {
            instance = new MqttManager();
        }
        return instance;
    }
    public static boolean isConnected () {
        return connected;
    }
    public static boolean isRunning () {
        return running;
    }

    private void connectToServer() {
        // Asynchronous; the outcome arrives in ConnectCallback.
        Log.d(TAG, "connectToServer");
        client.connect(connectOptions, null, new ConnectCallback());
    }
    public static void destroyInstance(){
        // Disconnects before dropping the reference, so the next getInstance builds a fresh
        // client.
        if (instance != null) {
            instance.disconnect();
        }
        instance = null;
    }
    // 訂閱單一 topic（預設 qos 2）
    public void subscribe(String topic) {
        Log.d("MQTT_LOG", "subscribe topic:"+topic);
        subscribe(topic, 2);
    }
    /**
     * The offline check comes first, so while disconnected any topic, even null or empty, is
     * queued and its qos is dropped; the flush later subscribes it at qos 2. Subscribe results are
     * not acted on.
     */
    public void subscribe(String topic, int qos){
        // 尚未連線就先排隊
        if (!isConnected()) {
            addPendingTopic(topic);
            return;
        }
        if (topic == null || topic.isEmpty() || client == null) {
            return;
        }
        try {
            client.subscribe(topic, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {}
                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {}
            });
        } catch (Exception e) {
            System.err.println("Exception whilst subscribing");
            e.printStackTrace();
        }
    }
    // 一次訂閱多個 topic
    public void subscribeAll(ArrayList<String> topics) {
        // Iterates a copy because ConnectCallback passes pendingTopics itself, and subscribe may
        // add to that same list if the connection is down meanwhile.
        for (String topic: new ArrayList<>(topics)) {
            Log.d("MQTT_LOG", "subscribe topic:"+topic);
            subscribe(topic, 2);
        }
    }
    // 訂閱所有 site 的 up/down topic
    public void subscribeSiteTopics(Context context) {
        try {
            // Reads a JSON array of objects with a "site" key; the default "[]" subscribes
            // nothing. Site "s1" gives "spot/s1/up" and "spot/s1/down" at qos 0. A bad entry
            // throws and ends the loop, leaving earlier sites subscribed.
            String jsonString = PrefsHelper.getString2(context, PrefsHelper.spotDataPref, "sites", "[]");
            JSONArray sites = new JSONArray(jsonString);
            for (int i = 0; i < sites.length(); i++) {
                String siteId = sites.getJSONObject(i).getString("site");
                // 各自訂閱上傳與下載 topic
                subscribe("spot/" + siteId + "/up", 0);
                subscribe("spot/" + siteId + "/down", 0);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeListener(MessageListener listener) {
        this.listeners.remove(listener);
    }
    public void addPendingTopic(String topic) {
        if (!this.pendingTopics.contains(topic)) {
            this.pendingTopics.add(topic);
        }
    }
    public void clearPendingTopics(){
        pendingTopics.clear();
    }

    // 執行連線（以 thread 執行）
    public void connect() {
        // Does nothing when init stopped early; otherwise the connect call runs on a new thread.
        if (client != null) {
            new Thread(() -> connectToServer()).start();
        }
    }
    public void disconnect() {
        // Cleared first so that getInstance builds a new manager; close and unregisterResources
        // run even when the client was not connected.
        running = false;
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
                client.close();
                client.unregisterResources();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void publishChat(ArrayList<String> destinationList, String msg, int qos) {
        // Sends the same payload, encoded with the default charset, as a separate message to each
        // topic in the list.
        for (String topic: destinationList) {
            Log.d(TAG, "mqtt_msg_publish_chat, topic=" + topic + "   msg=" + msg);
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(msg.getBytes());
            mqttMessage.setQos(qos);
            client.publish(topic, mqttMessage);
        }
    }
    // 發送聊天訊息
    public void publishChatItem(ArrayList<String> destinationList, ChatMessageItem item, IMqttActionListener listener) {
        // Null topics are skipped, as is every topic when the item or client is null; qos is
        // always 2.
        for (String topic: destinationList) {
            if (topic != null && item != null && client != null) {
                Log.d(TAG, "mqtt_msg_publish_chat, topic=" + topic + "   msg=" + item.getText());
                try {
                    MqttMessage mqttMessage = new MqttMessage();
                    // Every backslash is stripped from the serialized JSON, so an escaped slash
                    // "\/" is sent as "/".
                    mqttMessage.setPayload(item.toJson().toString().replaceAll("\\\\", "").getBytes());
                    mqttMessage.setQos(2);
                    // With a listener, the item's msgId is passed as the user context, so the
                    // listener can tell which item a completion belongs to.
                    if (listener == null) {
                        client.publish(topic, mqttMessage);
                    } else {
                        client.publish(topic, mqttMessage, item.getMsgId(), listener);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public void publishPost(String topic, PostItem postItem, int qos) {
        if(client == null){
            return;
        }
        Log.d(TAG, "mqtt_msg_publish_post, topic=" + topic);
        if (topic != null && postItem != null && client != null) {
            // The item is wrapped and, when the current info item has a client id, stamped with it
            // before Gson serializes the wrapper; this also refreshes the infoItem field.
            PostWrapper wrapper = new PostWrapper(postItem);
            Gson mapper = new Gson();
            infoItem = ChatManager.getInstance().getMqttInfoItem();
            if (infoItem != null) {
                String fromId = infoItem.get_client_id();
                if (fromId != null) {
                    wrapper.setClientId(fromId);
                }
            }
            String json = mapper.toJson(wrapper);
            Log.d(TAG, "mqtt_msg_publish_post, json=" + json);
            MqttMessage mqttMessage = new MqttMessage();
            mqttMessage.setPayload(json.getBytes());
            mqttMessage.setQos(qos);
            client.publish(topic, mqttMessage);
        }
    }
    // 讀取回條
    public void publishReadReceipt(String toTopic, String chatTopic, String destClientId, String msgId, long unixTimestamp) {
        // Sends a "msg_read" command for msgId in chatTopic, with the timestamp as a string and
        // client_id "mid." plus pageSix; destClientId goes in from_client_id. Nothing is sent when
        // the client is null.
        if (client != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("cmd", "msg_read");
                json.put("topic", chatTopic);
                json.put("msg_id", msgId);
                json.put("time_stamp", String.valueOf(unixTimestamp));
                json.put("from_client_id",destClientId);
                json.put("client_id", "mid."+AppState.pageSix);
                MqttMessage mqttMessage = new MqttMessage();
                mqttMessage.setPayload(json.toString().replaceAll("\\\\", "").getBytes());
                mqttMessage.setQos(2);
                Log.d(TAG, "mqtt_msg_publish_chat, topic=" + toTopic + "   msg=" + "msg_read");
                client.publish(toTopic, mqttMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    public void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Result of the connect started by connectToServer.
     */
    class ConnectCallback implements IMqttActionListener {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            Log.d(TAG, "connectToServer, onSuccess");
            // Up before connectComplete runs, so the topics below are subscribed, not queued.
            connected = true;
            // While offline, up to 100 published messages are held in memory only; with
            // deleteOldestMessages false a full buffer keeps its old messages rather than
            // overwriting them.
            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
            disconnectedBufferOptions.setBufferEnabled(true);
            disconnectedBufferOptions.setBufferSize(100);
            disconnectedBufferOptions.setPersistBuffer(false);
            disconnectedBufferOptions.setDeleteOldestMessages(false);
            client.setBufferOpts(disconnectedBufferOptions);
            subscribeMid();
            // Pending topics are sent at qos 2 before the list is cleared; connected is already
            // true, so subscribe does not queue them again.
            subscribeAll(pendingTopics);
            clearPendingTopics();
            subscribeSiteTopics(context);
            // Only with chatSyncFlag "1" are the two sync helpers told the connection is up.
            if (AppState.chatSyncFlag.equals("1")) {
                StringHelper.onMqttConnected();
                ChatStateManager.getInstance().onMqttConnected();
            }
        }
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // Only the stack trace is printed; nothing here retries the connect.
            Log.d(TAG, "connectToServer, onFailure");
            exception.printStackTrace();
        }
    }
}
