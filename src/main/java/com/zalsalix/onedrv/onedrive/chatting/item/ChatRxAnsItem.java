/*
 * Holds a received answer made of a command name, a timestamp kept as text, a work id, the topic
 * pair to publish and subscribe on, and the sender identity. Values enter through the all-argument
 * constructor or the setters. The two topic accessors reach into the nested topic and return null
 * when it is missing, so callers do not need to null-check it. The nested types are inner classes,
 * so their instances are created from an enclosing ChatRxAnsItem.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

public class ChatRxAnsItem implements Serializable {
    private String cmd = null;
    /**
     * Kept as a String here, unlike the int used in the received ring item. This class never
     * parses it.
     */
    private String time_stamp = null;
    private String work_id = null;
    private TopicItem topic = null;
    private FromItem from = null;

    /**
     * The sender of the answer: a display name, a client id and a separate id.
     */
    protected class FromItem implements Serializable {
        private String username;
        private String client_id;
        private String id;

        public String get_client_id() {
            return this.client_id;
        }

        public String get_id() {
            return this.id;
        }

        public String get_username() {
            return this.username;
        }

        public void set_client_id(String client_id) {
            this.client_id = client_id;
        }

        public void set_id(String id) {
            this.id = id;
        }

        public void set_username(String username) {
            this.username = username;
        }
    }

    /**
     * Publish and subscribe topic names, each with its own QoS integer.
     */
    protected class TopicItem implements Serializable {
        private int pub_qos;
        private String publish;
        private int sub_qos;
        private String subscribe;

        public int get_pub_qos() {
            return this.pub_qos;
        }

        public String get_publish() {
            return this.publish;
        }

        public int get_sub_qos() {
            return this.sub_qos;
        }

        public String get_subscribe() {
            return this.subscribe;
        }

        public void set_pub_qos(int pub_qos) {
            this.pub_qos = pub_qos;
        }

        public void set_publish(String publish) {
            this.publish = publish;
        }

        public void set_sub_qos(int sub_qos) {
            this.sub_qos = sub_qos;
        }

        public void set_subscribe(String subscribe) {
            this.subscribe = subscribe;
        }
    }

    public ChatRxAnsItem(String cmd, String time_stamp, String work_id, TopicItem topic, FromItem from) {
        this.cmd = cmd;
        this.time_stamp = time_stamp;
        this.work_id = work_id;
        this.topic = topic;
        this.from = from;
    }

    /**
     * Returns null when no topic is set; otherwise returns the publish name, which may itself be
     * null.
     */
    public String getPublishTopic() {
        if (this.topic != null) {
            return this.topic.publish;
        }
        return null;
    }

    /**
     * Follows the same null rule as getPublishTopic, for the subscribe name.
     */
    public String getSubscribeTopic() {
        if (this.topic != null) {
            return this.topic.subscribe;
        }
        return null;
    }

    public String get_cmd() {
        return this.cmd;
    }

    public FromItem get_from() {
        return this.from;
    }

    public String get_time_stamp() {
        return this.time_stamp;
    }

    public TopicItem get_topic() {
        return this.topic;
    }

    public String get_work_id() {
        return this.work_id;
    }

    public void set_cmd(String cmd) {
        this.cmd = cmd;
    }

    public void set_from(FromItem from) {
        this.from = from;
    }

    public void set_time_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void set_topic(TopicItem topic) {
        this.topic = topic;
    }

    public void set_work_id(String work_id) {
        this.work_id = work_id;
    }

    /**
     * Leaves every field null. Fill the fields through the setters first, or the topic accessors
     * return null.
     */
    public ChatRxAnsItem() {
    }
}
