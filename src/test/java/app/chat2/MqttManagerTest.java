package app.chat2;

import static org.junit.Assert.assertEquals;

import app.postsend.PostItem;

import backend.Backend;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;

import db.ChatDbHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The MQTT link (G1, G2), the read receipt it sends (G3) and a post published on it. */
@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = ChatLink.reset();
    }

    @After
    public void tearDown() {
        MqttManager.destroyInstance();
    }

    @Test
    public void linkUsesTheBackendsParametersAndTakesItsCommandTopic() throws Exception {
        ChatLink.connect();
        assertEquals(ChatLink.MID, backend.awaitRequest("midGetConnParam", 1000).params.getString("mid"));
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        db.open();
        db.insertMessage("W250001", false, new ChatMessageItem(0, "到了嗎", "lin100231", "mid.M100231", "42", 1700000000000L));
        db.close();
        try (ChatLink.Peer server = new ChatLink.Peer()) {
            server.publish("cmd/mid." + ChatLink.MID, "{\"cmd\":\"msg_deliver\",\"to\":{\"msg_id\":\"42\",\"topic\":\"chat/W250001/user\"}}");
        }
        ChatLink.await(() -> message("W250001", "42").getReadCount() == 1);
    }

    @Test
    public void tlsLinkTrustsOnlyTheCaFileFetchedOverSftp() throws Exception {
        backend.data().getJSONObject("chat").put("mode", 1);
        ChatLink.connect();
        File ca = new File(ChatLink.context().getFilesDir(), "backend-ca.pem");
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/backend-ca.pem"))), new String(Files.readAllBytes(ca.toPath())));
    }

    @Test
    public void readReceiptGoesToTheSendersCommandTopic() throws Exception {
        ChatLink.connect();
        try (ChatLink.Peer passenger = new ChatLink.Peer("cmd/cust.U7705")) {
            MqttManager.getInstance().publishReadReceipt("cmd/cust.U7705", "chat/W250001/user", "cust.U7705", "77", 1700000000L);
            JSONObject receipt = new JSONObject(passenger.next()[1]);
            assertEquals("msg_read", receipt.getString("cmd"));
            assertEquals("chat/W250001/user", receipt.getString("topic"));
            assertEquals("77", receipt.getString("msg_id"));
            assertEquals("mid." + ChatLink.MID, receipt.getString("client_id"));
        }
    }

    @Test
    public void postIsPublishedToItsTopicWithTheSender() throws Exception {
        ChatLink.connect();
        try (ChatLink.Peer board = new ChatLink.Peer("post/F01")) {
            MqttManager.getInstance().publishPost("post/F01", new PostItem(), 1);
            String[] post = board.next();
            assertEquals("post/F01", post[0]);
            assertEquals("mid." + ChatLink.MID, new JSONObject(post[1]).getString("client_id"));
        }
    }

    private static ChatMessageItem message(String wid, String msgId) {
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        db.open();
        ChatMessageItem item = db.getMessage(wid, false, msgId);
        db.close();
        return item;
    }
}
