package com.zalsalix.onedrv.onedrive.chatting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.chat2.ChatLink;
import app.chat2.MqttManager;

import backend.Backend;

import com.stfalcon.chatkit.messages.MessageInput;
import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The chat room screen: stored messages and typed text (G9), a photo from the gallery (G10). */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private static final String TOPIC = "chat/W250001/user";
    private Backend backend;

    @Before
    public void setUp() {
        backend = ChatLink.reset();
        FileItem room = new FileItem();
        room.setOwner("W250001");
        room.setTitle("台北車站");
        room.setHost(TOPIC);
        room.setPath(TOPIC);
        room.setModified(System.currentTimeMillis() + 86400000L);
        ChatDbHelper db = new ChatDbHelper(ChatLink.context());
        db.open();
        db.insert(room);
        db.insertMessage("W250001", false, new ChatMessageItem(0, 0, "", false, "我在大門口", "乘客", "user", "5001", 1700000000000L));
        db.close();
        ChatLink.connect();
    }

    @After
    public void tearDown() {
        MqttManager.destroyInstance();
    }

    @Test
    public void roomShowsItsMessagesAndSendsWhatIsTyped() throws Exception {
        ChatActivity activity = open();
        assertEquals("台北車站", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.messagesList);
        assertEquals(1, list.getAdapter().getItemCount());

        try (ChatLink.Peer passenger = new ChatLink.Peer(TOPIC)) {
            ((MessageInput) activity.findViewById(R.id.myInput)).getInputEditText().setText("馬上到");
            ((ImageButton) activity.findViewById(R.id.sendButton)).performClick();
            assertEquals("馬上到", new JSONObject(passenger.next()[1]).getJSONObject("chat").getString("text"));
        }
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndSent() throws Exception {
        ChatActivity activity = open();
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), Files.readAllBytes(new File("stubs/backend-image.png").toPath()));
        try (ChatLink.Peer passenger = new ChatLink.Peer(TOPIC)) {
            activity.findViewById(R.id.attachButton).performClick();
            ShadowActivity shadow = shadowOf(activity);
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            String url = new JSONObject(passenger.next()[1]).getJSONObject("chat").getString("file");
            assertTrue(url, url.startsWith("https://files.dispatch.example/upload/"));
            assertEquals(Files.size(photo.toPath()), backend.awaitRequest("noticeboardpicup", 1000).files.getLong("file"));
        }
        ChatDbHelper db = new ChatDbHelper(activity);
        db.open();
        ArrayList<ChatMessageItem> messages = db.getMessages("W250001", false);
        db.close();
        assertTrue(messages.get(messages.size() - 1).isFile());
    }

    private static ChatActivity open() {
        Intent intent = new Intent(ChatLink.context(), ChatActivity.class).putExtra("wid", "W250001").putExtra("isAgent", false);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }
}
