/*
 * Holds an answer to a sent request: a status string and a list of topic entries. The three
 * convenience getters look only at the first list entry. They return null when the list is null or
 * empty, or when its first entry is null. Any further entries are reachable only through
 * get_topic_list.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatTxAnsItem implements Serializable {
    private String status = null;
    private ArrayList<TopicItem> topic_list = null;

    /**
     * One topic entry: publish and subscribe names, a label for each side, and a QoS integer for
     * each side.
     */
    protected class TopicItem implements Serializable {
        private String pub_name;
        private int pub_qos;
        private String publish;
        private String sub_name;
        private int sub_qos;
        private String subscribe;

        public String get_pub_name() {
            return this.pub_name;
        }

        public int get_pub_qos() {
            return this.pub_qos;
        }

        public String get_publish() {
            return this.publish;
        }

        public String get_sub_name() {
            return this.sub_name;
        }

        public int get_sub_qos() {
            return this.sub_qos;
        }

        public String get_subscribe() {
            return this.subscribe;
        }

        public void set_pub_name(String pub_name) {
            this.pub_name = pub_name;
        }

        public void set_pub_qos(int pub_qos) {
            this.pub_qos = pub_qos;
        }

        public void set_publish(String publish) {
            this.publish = publish;
        }

        public void set_sub_name(String sub_name) {
            this.sub_name = sub_name;
        }

        public void set_sub_qos(int sub_qos) {
            this.sub_qos = sub_qos;
        }

        public void set_subscribe(String subscribe) {
            this.subscribe = subscribe;
        }
    }

    public ChatTxAnsItem(String status, ArrayList<TopicItem> topic_list) {
        this.status = status;
        this.topic_list = topic_list;
    }

    public String getPublishTopic() {
        // size() <= 0 catches the empty list, since a size is never negative.
        if (this.topic_list == null || this.topic_list.size() <= 0) {
            return null;
        }
        TopicItem topicItem = this.topic_list.get(0);
        if (topicItem != null) {
            return topicItem.publish;
        }
        return null;
    }

    /**
     * Returns the subscribe label (sub_name), not the subscribe topic; getSubscribeTopic returns
     * the topic.
     */
    public String getSubName() {
        if (this.topic_list == null || this.topic_list.size() <= 0) {
            return null;
        }
        TopicItem topicItem = this.topic_list.get(0);
        if (topicItem != null) {
            return topicItem.sub_name;
        }
        return null;
    }

    public String getSubscribeTopic() {
        if (this.topic_list == null || this.topic_list.size() <= 0) {
            return null;
        }
        TopicItem topicItem = this.topic_list.get(0);
        if (topicItem != null) {
            return topicItem.subscribe;
        }
        return null;
    }

    public String get_status() {
        return this.status;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show here.
     */
    public ArrayList<TopicItem> get_topic_list() {
        return this.topic_list;
    }

    public void set_status(String status) {
        this.status = status;
    }

    public void set_topic_list(ArrayList<TopicItem> topic_list) {
        this.topic_list = topic_list;
    }

    /**
     * Leaves status and topic_list null.
     */
    public ChatTxAnsItem() {
    }
}
