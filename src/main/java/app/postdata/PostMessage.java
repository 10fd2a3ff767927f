package app.postdata;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * A message received on a "post/" MQTT topic: the JSON object as sent, and the topic it came on.
 */
public class PostMessage {
    public final JsonObject json;
    public String topic;

    public PostMessage(JsonObject json) {
        this.json = json;
    }

    /** Reads any JSON object into a PostMessage. */
    public static class Adapter implements JsonDeserializer<PostMessage> {
        @Override
        public PostMessage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return new PostMessage(json.getAsJsonObject());
        }
    }
}
