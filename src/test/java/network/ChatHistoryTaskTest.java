package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.chat2.ChatLink;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;

import db.ChatDbHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The chat history of a room (G7). */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTaskTest {

    @Test
    public void historyIsSavedIntoTheRoom() throws Exception {
        Backend backend = ChatLink.reset();
        JSONObject payload = new JSONObject().put("chat", new JSONObject().put("text", "我在大門口"))
                .put("username", "王小姐").put("client_id", "cust.U7705").put("msg_id", "3001").put("time_stamp", "1700000000");
        JSONArray works = backend.data().getJSONArray("works");
        for (int i = 0; i < works.length(); i++) {
            if (works.getJSONObject(i).getString("workid").equals("W240095")) {
                works.getJSONObject(i).put("chat", new JSONArray().put(new JSONObject().put("clientid", "cust.U7705").put("payload", payload.toString())));
            }
        }

        new ChatHistoryTask(ChatLink.context(), "W240095").execute();
        ArrayList<ChatMessageItem>[] saved = new ArrayList[1];
        ChatLink.await(() -> {
            ChatDbHelper db = new ChatDbHelper(ChatLink.context());
            db.open();
            saved[0] = db.getMessages("W240095", false);
            db.close();
            return !saved[0].isEmpty();
        });
        assertEquals("我在大門口", saved[0].get(0).getText());
        assertEquals("3001", saved[0].get(0).getMsgId());
        assertFalse(saved[0].get(0).isMine());
    }
}
