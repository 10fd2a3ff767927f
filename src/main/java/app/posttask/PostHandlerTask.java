package app.posttask;

import android.content.Context;

import app.postdata.PostMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands a "post/" MQTT message on to the screens through the EventBus, as the spot messages are.
 */
public class PostHandlerTask {
    private PostMessage message;

    public PostHandlerTask(Context context) {
    }

    public PostHandlerTask prepare() {
        message = null;
        return this;
    }

    public void setMessage(String topic, PostMessage message) {
        message.topic = topic;
        this.message = message;
    }

    public void handle() {
        if (message != null) {
            EventBus.getDefault().post(message);
        }
    }
}
