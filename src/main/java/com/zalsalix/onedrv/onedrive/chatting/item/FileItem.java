/*
 * Describes one file entry with name, owner, path, MIME type, hash, host, token and key, size and
 * times, and flags for enabled, hidden and locked. The no-arg constructor sets every string to ""
 * and every number and flag to zero or false. The full constructor copies its arguments as given,
 * so those strings may be null. Unlike the chat items, this class is not Serializable.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

public class FileItem {
    private String comment;
    private boolean enabled;
    private String hash;
    private boolean hidden;
    private String host;
    private String key;
    private String mime;
    private String name;
    private String owner;
    private String path;
    /**
     * Starts at 0 in the no-arg constructor and changes only through the full constructor or
     * setType.
     */
    private int type;
    private String token;
    private long size;
    private long modified;
    private long created;
    private boolean locked;

    /**
     * note, label, title and description are declared further down but can still be assigned here,
     * because a field declaration is visible throughout its class.
     */
    public FileItem() {
        this.type = 0;
        this.enabled = false;
        this.name = "";
        this.owner = "";
        this.path = "";
        this.mime = "";
        this.hash = "";
        this.host = "";
        this.token = "";
        this.key = "";
        this.note = "";
        this.label = "";
        this.title = "";
        this.description = "";
        this.comment = "";
        this.hidden = false;
        this.size = 0;
        this.modified = 0;
        this.created = 0;
        this.locked = false;
    }

    private String note;
    private String label;
    private String title;
    private String description;

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * Takes no note or label, so both become "". Null arguments are stored unchanged, and among
     * the getters only getComment maps null to "".
     */
    public FileItem(String owner, String name, boolean enabled, int type, String comment, String description, boolean hidden, String title, String path, String mime, String hash, String host, String token, String key, long size, long modified, long created, boolean locked) {
        this.note = "";
        this.label = "";
        this.owner = owner;
        this.name = name;
        this.enabled = enabled;
        this.type = type;
        this.comment = comment;
        this.description = description;
        this.hidden = hidden;
        this.title = title;
        this.path = path;
        this.mime = mime;
        this.hash = hash;
        this.host = host;
        this.token = token;
        this.key = key;
        this.size = size;
        this.modified = modified;
        this.created = created;
        this.locked = locked;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public long getModified() {
        return modified;
    }

    public String getTitle() {
        return title;
    }

    public long getSize() {
        return size;
    }

    public long getCreated() {
        return created;
    }

    /**
     * Guards against a null comment from the full constructor, so a comment passed as null comes
     * back as "".
     */
    public String getComment() {
        if (comment == null) {
            return "";
        }
        return comment;
    }

    /**
     * Can return null when the full constructor was given a null description.
     */
    public String getDescription() {
        return description;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public void setSize(long size) {
        this.size = size;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getKey() {
        return key;
    }


    public String getToken() {
        return token;
    }


    public String getHost() {
        return host;
    }


    public int getType() {
        return type;
    }


    public String getHash() {
        return hash;
    }


    public String getMime() {
        return mime;
    }


    public String getPath() {
        return path;
    }


    public String getName() {
        return name;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setType(int type) {
        this.type = type;
    }


}
