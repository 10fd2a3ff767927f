package com.zalsalix.onedrv.onedrive.chatting.utils;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import app.api.PrefsHelper;
import app.chat2.ChatItemListener;
import app.chat2.ChatLink;
import app.chat2.MqttManager;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatSendItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

import java.util.ArrayList;
import java.util.List;

import network.ChatTopicInfo;
import network.ChatTopicTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat messages received in a room the chat hub names, site messages, messages sent and the chat icon (G3, G4, G5, G6, G8). */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private static final String TOPIC = "chat/W250001/user";

    @Before
    public void setUp() {
        ChatLink.reset();
    }

    @After
    public void tearDown() {
        MqttManager.destroyInstance();
    }

    @Test
    public void passengersMessageIsStoredAndHandedToTheRoom() throws Exception {
        List<ChatMessageItem> added = new ArrayList<>();
        ChatItemListener listener = new ChatItemListener() {
            public void onItemAdded(String wid, boolean agent, ChatMessageItem item) {
                if (wid.equals("W250002") && item.getMsgId().equals("5001")) added.add(item);
            }

            public void onItemChanged(String wid, boolean agent, ChatMessageItem item) {
            }

            public void onItemRemoved(String wid, boolean agent, ChatMessageItem item) {
            }
        };
        ChatManager.getInstance().addChatManagerCallbacks(listener);
        try (ChatLink.Peer passenger = new ChatLink.Peer()) {
            ChatLink.connect();
            // the work's room with the topics the chat hub gives, subscribed (as DphTaskManager.openChatRoom; G6)
            Object[] hub = new Object[1];
            new ChatTopicTask(ChatLink.context(), "W250002", new TaskCallback() {
                public void onSuccess(Object info) {
                    hub[0] = info;
                }

                public void onFail(String error) {
                    hub[0] = error;
                }
            }).execute();
            ChatLink.await(() -> hub[0] != null);
            ChatTopicInfo info = (ChatTopicInfo) hub[0];
            storeRoom("W250002", info.getSenderId(), info.getTargetId(), System.currentTimeMillis() + 86400000L);
            MqttManager.getInstance().subscribe(info.getTargetId());
            String message = "{\"chat\":{\"text\":\"我在大門口\"},\"username\":\"王先生\",\"client_id\":\"cust.U7790\",\"msg_id\":\"5001\",\"time_stamp\":\"1700000000\"}";
            // Sent again until it arrives: the same msg_id is stored only once.
            for (int i = 0; added.isEmpty() && i < 20; i++) {
                passenger.publish((String) info.getSubTopics().get(0), message);
                ChatLink.idle(200);
            }
        } finally {
            ChatManager.getInstance().removeCallbacks(listener);
        }
        assertEquals(1, added.size());
        assertEquals("我在大門口", added.get(0).getText());
        assertEquals("乘客", added.get(0).getUsername());
        ChatDbHelper db = open();
        assertEquals("我在大門口", db.getMessage("W250002", false, "5001").getText());
        assertEquals("我在大門口", db.getFileItem("W250002", false).getDescription());
        db.close();
    }

    @Test
    public void siteMessageIsPostedOnTheEventBus() throws Exception {
        PrefsHelper.putString(ChatLink.context(), PrefsHelper.spotDataPref, "sites", "[{\"site\":\"HSR01\"}]");
        SiteMessages site = new SiteMessages();
        EventBus.getDefault().register(site);
        try (ChatLink.Peer station = new ChatLink.Peer()) {
            ChatLink.connect();
            String message = "{\"chat\":{\"text\":\"北上排班\"},\"username\":\"站務\",\"client_id\":\"site.HSR01\",\"msg_id\":\"9\",\"time_stamp\":1700000000000}";
            for (int i = 0; site.items.isEmpty() && i < 20; i++) {
                station.publish("spot/HSR01/up", message);
                ChatLink.idle(200);
            }
        } finally {
            EventBus.getDefault().unregister(site);
        }
        ChatSendItem item = site.items.get(0);
        assertEquals("北上排班", item.getText());
        assertEquals("HSR01", item.getNickname());
        assertEquals(1700000000000L + 86400000L, item.getDuration());
    }

    @Test
    public void textSentReachesTheRoomsTopicAndIsMarkedDelivered() throws Exception {
        storeRoom("W250001", System.currentTimeMillis() + 86400000L);
        ChatLink.connect();
        try (ChatLink.Peer passenger = new ChatLink.Peer(TOPIC)) {
            ChatManager.getInstance().publishTextMsg("W250001", false, "我到了");
            String[] received = passenger.next();
            assertEquals(TOPIC, received[0]);
            JSONObject json = new JSONObject(received[1]);
            assertEquals("我到了", json.getJSONObject("chat").getString("text"));
            assertEquals("mid." + ChatLink.MID, json.getString("client_id"));
            String msgId = json.getString("msg_id");
            ChatLink.await(() -> {
                ChatDbHelper db = open();
                int count = db.getMessage("W250001", false, msgId).getReadCount();
                db.close();
                return count == 1;
            });
        }
    }

    @Test
    public void unreadRoomMakesTheIconNewAndExpiredRoomsAreCleared() {
        storeRoom("W250001", System.currentTimeMillis() + 86400000L);
        storeRoom("W240090", System.currentTimeMillis() - 1000L);
        ChatDbHelper db = open();
        db.updateLastMessage("W250001", false, "我在大門口", System.currentTimeMillis(), false);
        db.close();
        LifecycleRegistry[] registry = new LifecycleRegistry[1];
        registry[0] = new LifecycleRegistry(() -> registry[0]);
        registry[0].setCurrentState(Lifecycle.State.RESUMED);
        List<Integer> states = new ArrayList<>();
        ChatManager.getInstance().addChatIconStateObserve(() -> registry[0], states::add);

        ChatManager.getInstance().clearExpireChatMsg();
        ChatManager.getInstance().checkChatIconState();
        ChatLink.await(() -> states.contains(ChatManager.CHAT_ICON_STATE_SHOW_NEW));

        db = open();
        ArrayList<FileItem> rooms = db.getFileItems();
        db.close();
        assertEquals(1, rooms.size());
        assertEquals("W250001", rooms.get(0).getOwner());
    }

    public static class SiteMessages {
        final List<ChatSendItem> items = new ArrayList<>();

        @Subscribe
        public void onEvent(ChatSendItem item) {
            items.add(item);
        }
    }

    private static ChatDbHelper open() {
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        db.open();
        return db;
    }

    /** A room as the reservation list stores it: publish and subscribe topics, expiry time. */
    private static void storeRoom(String wid, long expiry) {
        storeRoom(wid, "chat/" + wid + "/user", "chat/" + wid + "/user", expiry);
    }

    private static void storeRoom(String wid, String pub, String sub, long expiry) {
        FileItem room = new FileItem();
        room.setOwner(wid);
        room.setTitle("預約單");
        room.setHost(pub);
        room.setPath(sub);
        room.setToken("2");
        room.setMime("2");
        room.setType(4);
        room.setName("Book");
        room.setModified(expiry);
        ChatDbHelper db = open();
        db.insert(room);
        db.close();
    }
}
