package com.zalsalix.onedrv.onedrive.chatting.item;

/**
 * A chat room row under the names the dispatch service uses: the dispatch id is the owner, the
 * room id the agent flag, the sender and receiver the publish and subscribe topics (host, path),
 * their types the token and mime, the status the type, the category the name, the create and
 * expire times the size and modified fields.
 */
public class ChatRoom extends FileItem {

    public ChatRoom() {
        super();
    }

    public ChatRoom(FileItem item) {
        super(item.getOwner(), item.getName(), item.isEnabled(), item.getType(), item.getComment(), item.getDescription(),
                item.isHidden(), item.getTitle(), item.getPath(), item.getMime(), item.getHash(), item.getHost(),
                item.getToken(), item.getKey(), item.getSize(), item.getModified(), item.getCreated(), item.isLocked());
    }

    /** The subscribed topics; empty when no room is stored. */
    public String getTopic() {
        return getPath();
    }

    public String getDispatchId() {
        return getOwner();
    }

    public boolean getRoomId() {
        return isEnabled();
    }

    public void setDispatchId(String dispatchId) {
        setOwner(dispatchId);
    }

    public void setRead(boolean agent) {
        setEnabled(agent);
    }

    public void setCreateTime(long time) {
        setSize(time);
    }

    public void setSenderId(String topics) {
        setHost(topics);
    }

    public void setSenderType(String type) {
        setToken(type);
    }

    public void setReceiverId(String topics) {
        setPath(topics);
    }

    public void setReceiverType(String type) {
        setMime(type);
    }

    public void setStatus(int status) {
        setType(status);
    }

    public void setCategory(String category) {
        setName(category);
    }

    public void setExpireTime(long time) {
        setModified(time);
    }
}
