package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.chat2.ChatLink;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;
import com.zalsalix.onedrv.onedrive.chatting.utils.ChatManager;

import db.ChatDbHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a work's chat room: its topics from the chat hub, the ring and the answer (G6). */
@RunWith(RobolectricTestRunner.class)
public class ChatTopicTaskTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = ChatLink.reset();
    }

    @Test
    public void hubGivesTheTopicsOfTheWork() throws Exception {
        Object[] result = new Object[1];
        new ChatTopicTask(ChatLink.context(), "W250001", new TaskCallback() {
            @Override
            public void onSuccess(Object info) {
                result[0] = info;
            }

            @Override
            public void onFail(String error) {
                result[0] = error;
            }
        }).execute();
        ChatLink.await(() -> result[0] != null);
        JSONObject sent = backend.awaitRequest("widMqttChatTopicGet", 1000).params;
        assertEquals("W250001", sent.getString("work_id"));
        assertEquals("mid." + ChatLink.MID, sent.getString("client_id"));
        ChatTopicInfo info = (ChatTopicInfo) result[0];
        assertEquals("W250001", info.getTopic());
        assertTrue(info.getTargetId(), info.getTargetId().startsWith("chat/W250001/"));
        assertEquals(info.getSubTopics().size(), info.getTargetId().split(",").length);
    }

    @Test
    public void openDispatchRoomRingsAndAnAnswerIsSent() throws Exception {
        FileItem room = new FileItem();
        room.setOwner("W250001");
        room.setPath("chat/W250001/user");
        room.setHost("chat/W250001/user");
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        db.open();
        db.insert(room);
        db.close();

        ChatManager.getInstance().startChattingRoom(ChatLink.context(), "W250001", false);
        JSONObject ring = backend.awaitRequest("widChatRing", 5000).params;
        assertEquals("W250001", ring.getString("work_id"));
        assertEquals("user", ring.getString("ring_id"));

        ChatManager.getInstance().sendAnswerAPI("W250001", "cust.U7705");
        JSONObject answer = backend.awaitRequest("widChatAnswer", 5000).params;
        assertEquals("cust.U7705", answer.getString("from_client_id"));
        assertEquals("mid." + ChatLink.MID, answer.getString("client_id"));
    }
}
