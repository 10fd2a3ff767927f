package app.postsend;

/**
 * A post to send on a "post/" MQTT topic; Gson writes its fields.
 */
public class PostItem {
}
