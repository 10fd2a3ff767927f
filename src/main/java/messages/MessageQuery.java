package messages;

import android.content.Context;

import java.util.ArrayList;

import messaging.MessageManager;

/**
 * Reads the area messages to show on the map's marquee now (MessageManager's store).
 */
public class MessageQuery {
    private final MessageManager manager;

    public MessageQuery(Context context) {
        manager = new MessageManager(context);
    }

    public static class Builder {
        private final MessageQuery query;

        public Builder(MessageQuery query) {
            this.query = query;
        }

        /** The messages started and not yet expired, oldest first. */
        public ArrayList build() {
            return query.manager.getActiveMessages(System.currentTimeMillis());
        }
    }
}
