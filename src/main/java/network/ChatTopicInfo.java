/*
 * Parses a topic lookup response into publish topics, subscribe topics and client ids, and derives
 * the work topic name. Each of the three arrays is optional: an absent array leaves its list
 * empty, and blank entries are skipped. The getters return the live lists, and getSenderId and
 * getTargetId join them into CSV through ChatUtils.
 */
package network;

import app.chat2.ChatUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTopicInfo {
    private final ArrayList pubTopics = new ArrayList();
    private final ArrayList subTopics = new ArrayList();
    private final ArrayList clientIds = new ArrayList();
    private final String workTopic;

    public ChatTopicInfo(String workId, JSONObject res) {
        JSONArray pub = res.optJSONArray("pub_list");
        JSONArray sub = res.optJSONArray("sub_list");
        JSONArray clientId = res.optJSONArray("client_id_list");

        if (pub != null) {
            for (int i = 0; i < pub.length(); i++) {
                // optString yields "" for a missing index, and the isEmpty check then filters it
                // out.
                String topic = pub.optString(i);
                if (!topic.isEmpty()) {
                    pubTopics.add(topic);
                }
            }
        }

        if (sub != null) {
            for (int i = 0; i < sub.length(); i++) {
                String topic = sub.optString(i);
                if (!topic.isEmpty()) {
                    subTopics.add(topic);
                }
            }
        }

        if (clientId != null) {
            for (int i = 0; i < clientId.length(); i++) {
                String id = clientId.optString(i);
                if (!id.isEmpty()) {
                    clientIds.add(id);
                }
            }
        }

        // Second path segment of the first subscribe topic, else the given work id
        String topic = workId;
        if (!subTopics.isEmpty()) {
            String str = (String) subTopics.get(0);
            String[] split = str.split("/");
            // For example "chat/W123/room" splits into three parts and gives "W123"; a topic with
            // no slash keeps workId.
            if (split.length >= 2) {
                topic = split[1];
            }
        }

        this.workTopic = topic;
    }

    public ArrayList getPubTopics() {
        return pubTopics;
    }

    public ArrayList getSubTopics() {
        return subTopics;
    }

    public String getWorkTopic() {
        return workTopic;
    }

    /** The work id the hub names in the topics. */
    public String getTopic() {
        // Returns the same field as getWorkTopic.
        return workTopic;
    }

    /** The topics this client publishes to, as CSV. */
    public String getSenderId() {
        return ChatUtils.joinCsv(pubTopics);
    }

    /** The topics this client subscribes, as CSV. */
    public String getTargetId() {
        return ChatUtils.joinCsv(subTopics);
    }
}
