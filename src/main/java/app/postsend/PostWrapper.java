package app.postsend;

/**
 * The JSON sent for a post: the post and the sender's MQTT client id.
 */
public class PostWrapper {
    private final PostItem post;
    private String client_id;

    public PostWrapper(PostItem post) {
        this.post = post;
    }

    public void setClientId(String clientId) {
        this.client_id = clientId;
    }
}
