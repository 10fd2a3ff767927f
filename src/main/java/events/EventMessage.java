package events;

import org.json.JSONObject;

/**
 * A socket-style JSON message posted on the EventBus. DphTaskManager subscribes to it and hands
 * the payload to its handler, as if the message had come from the server.
 */
public class EventMessage {
    public final JSONObject payload;

    public EventMessage(JSONObject payload) {
        this.payload = payload;
    }
}
