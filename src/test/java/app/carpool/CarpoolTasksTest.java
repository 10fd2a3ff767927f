package app.carpool;

import static org.junit.Assert.assertEquals;

import app.chat2.ChatLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Recommended friends and a friend's settings (G14). */
@RunWith(RobolectricTestRunner.class)
public class CarpoolTasksTest {

    @Before
    public void setUp() {
        ChatLink.reset();
    }

    @Test
    public void recommendedFriendsOfTheDriver() throws Exception {
        String[] body = new String[1];
        new RecommendFriendTask(json -> body[0] = json).start();
        ChatLink.await(() -> body[0] != null);
        assertEquals("M100232", new JSONObject(body[0]).getJSONArray("list").getJSONObject(0).getString("mid"));
    }

    @Test
    public void settingsOfAFriend() throws Exception {
        String[] loaded = new String[3];
        new SettingsFetchTask("M100232", (charId, friendId, json) -> {
            loaded[0] = charId;
            loaded[1] = friendId;
            loaded[2] = json;
        }).start();
        ChatLink.await(() -> loaded[2] != null);
        assertEquals("mid.M100232", loaded[0]);
        assertEquals("M100232", loaded[1]);
        assertEquals("mid.M100232", new JSONObject(loaded[2]).getString("charId"));
    }
}
