package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat2.ChatLink;
import app.config.AppState;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** G13: the book call of a work id. */
@RunWith(RobolectricTestRunner.class)
public class BookCallTaskTest {

    @Test
    public void bookCallIsSentWithTheDriversPhone() throws Exception {
        Backend backend = Backend.start();
        backend.clear();
        AppState.pageSeven = "0912345678";
        Boolean[] result = {null};
        new BookCallTask("W250001", success -> result[0] = success).start();
        ChatLink.await(() -> result[0] != null);
        assertTrue(result[0]);
        JSONObject sent = backend.awaitRequest("findcust/BookCall.php", 1000).params;
        assertEquals("chatroom", sent.getString("Ap"));
        assertEquals("0912345678", sent.getString("Phone"));
        assertEquals("W250001", sent.getString("Wid"));
        // a work id the server does not know: its reply reports the failure
        Boolean[] refused = {null};
        new BookCallTask("W999999", success -> refused[0] = success).start();
        ChatLink.await(() -> refused[0] != null);
        assertFalse(refused[0]);
    }
}
