/*
 * Models one chat message on the client, holding either text (kind 0) or a file reference (kind
 * 1), plus sender, ids, send time and read-receipt data. Instances come from a JSON packet (string
 * or object), from explicit field values, or from defaults alone. Every constructor first runs the
 * no-arg one, so fields it does not set are empty strings, zero or kind -1 rather than null.
 * parseJson and toJson share the keys "chat", "username", "client_id", "msg_id" and "time_stamp".
 * The time is held in milliseconds inside the object and in seconds on the wire. Readers are kept
 * as one comma-separated string that ChatUtils splits and rejoins on each read-receipt query or
 * update.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.chat2.ChatUtils;

public class ChatMessageItem implements Serializable {
    /**
     * Starts true and changes only through setReady.
     */
    private boolean ready;
    private String text;//消息内容，如果当前显示文本，此字段才有用
    private String file;//文件，如果当前显示文件，此字段才有用
    private int kind;//类型：0文本，1文件，-1未设置
    private String extra;//扩展参数
    private boolean mine;//是否自己发送的
    private long timestamp;//信息发送时间戳（毫秒）
    private String username;//在聊天里显示用的用户名称
    private String clientId;//客户端id
    private String msgId;//消息id
    private int readCount;//已读人数
    private String readers;//已读用户

    public ChatMessageItem(){
        this.kind = -1;
        this.text = "";
        this.file = "";
        this.ready = true;
        this.extra = "";
        this.timestamp = 0;
        this.msgId = "";
        this.mine = false;
        this.username = "";
        this.clientId = "";
        this.readCount = 0;
        this.readers = "";
    }

    /**
     * Builds from a raw JSON string. If the string is not valid JSON, the exception is printed and
     * the item keeps the defaults (kind -1, empty strings, timestamp 0) instead of failing.
     */
    public ChatMessageItem(String packet, boolean mine){
        this();
        try {
            JSONObject jsonOut = new JSONObject(packet);
            parseJson(jsonOut, mine);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChatMessageItem(JSONObject chatPkt, boolean mine){
        this();
        parseJson(chatPkt, mine);
    }

    /**
     * A chatType other than 0 or 1 leaves kind at -1 and drops message, so getContent later
     * returns "". readers, readCount and mine keep their defaults here.
     */
    public ChatMessageItem(int chatType, String message, String userName, String clientId, String msgId, long timestamp) {
        this();
        if (chatType == 0) {
            this.kind = 0;
            this.text = message;
        } else if (chatType == 1) {
            this.kind = 1;
            this.file = message;
        }
        this.username = userName;
        this.clientId = clientId;
        this.msgId = msgId;
        this.timestamp = timestamp;
    }

    /**
     * Same as the six-argument form, plus read data. A null readers is stored as "" so that later
     * CSV calls and isReadBy get a string.
     */
    public ChatMessageItem(int chatType, int readCount,String readers, boolean mine, String message, String userName, String clientId, String msgId, long timestamp) {
        this();
        if (chatType == 0) {
            this.kind = 0;
            this.text = message;
        } else if (chatType == 1) {
            this.kind = 1;
            this.file = message;
        }
        this.username = userName;
        this.clientId = clientId;
        this.msgId = msgId;
        this.timestamp = timestamp;
        this.readCount = readCount;
        this.readers = readers==null?"":readers;
        this.mine = mine;
    }

    /**
     * Uses opt lookups, so a missing key yields "" for strings instead of an exception. When
     * "chat" has both "text" and "file", text wins; when it has neither or is absent, kind stays
     * as it was. An "isMine" key overrides argDefault.
     */
    private void parseJson(JSONObject json, boolean argDefault) {
        JSONObject chat = json.optJSONObject("chat");
        if (chat != null) {
            if (chat.has("text")) {
                this.kind = 0;
                this.text = chat.optString("text");
            } else if (chat.has("file")) {
                this.kind = 1;
                this.file = chat.optString("file");
            }
        }
        this.mine = json.optBoolean("isMine", argDefault);
        this.username = json.optString("username");
        this.clientId = json.optString("client_id");
        this.msgId = json.optString("msg_id");
        // The wire value is in seconds and is scaled to milliseconds. If the key is absent, the
        // current time in seconds is used before scaling, so for example a time_stamp of 1500
        // becomes 1,500,000 ms.
        this.timestamp = json.optLong("time_stamp", System.currentTimeMillis()/1000)*1000;
    }

    /**
     * Stamps the item with the local clock in milliseconds, the same unit that parseJson produces.
     */
    public void updateTimestamp(){
        this.timestamp = System.currentTimeMillis();
    }

    public void setExtra(String extra){
        this.extra = extra;
    }

    public void setUsername(String username){
        this.username = username;
    }

    /**
     * Adds reader to the CSV list only if it is not already there, so repeated receipts from one
     * reader do not grow the list. readCount is not changed here.
     */
    public void addReader(String reader){
        ArrayList<String> readSet = ChatUtils.splitCsv(this.readers);
        if (!readSet.contains(reader)){
            readSet.add(reader);
        }
        this.readers = ChatUtils.joinCsv(readSet);
    }

    public void assignMsgId(){
        // For example, a Math.random() result of 0.25 gives 250000 + 1000000, stored as "1250000".
        this.msgId = String.valueOf((int) (Math.random() * 1E06) + 1000000);//生成100万-199万的随机数
    }

    public String getClientId() {
        return clientId;
    }

    public String getFile() {
        return file;
    }

    /**
     * Picks the field that matches kind. Kind -1 yields "" even if text or file holds data.
     */
    public String getContent() {
        if( 0==this.kind ){
            return getText();
        }else if( 1==this.kind ){
            return getFile();
        }else {
            return "";
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReaders() {
        return readers;
    }

    /**
     * Counts the entries in the readers CSV. This can differ from readCount, which is set only
     * through a constructor or setReadCount.
     */
    public int getReaderCount() {
        ArrayList<String> readSet = ChatUtils.splitCsv(this.readers);
        return readSet.size();
    }

    public int getReadCount() {
        return readCount;
    }

    public int getKind() {
        return kind;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getExtra(){
        return extra==null?"":extra;
    }

    public String getUsername() {
        return username;
    }

    public boolean isReady(){
        return ready;
    }

    /**
     * A null or empty readers returns false without calling ChatUtils.
     */
    public boolean isReadBy(String mId){
        if( this.readers==null || this.readers.isEmpty() ){
            return false;
        } else {
            ArrayList<String> readSet = ChatUtils.splitCsv(this.readers);
            return readSet.contains(mId);
        }
    }

    public boolean isFile() {
        return 1 == kind;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isText() {
        return 0 == kind;
    }

    /**
     * Writes the inverse of parseJson, but leaves out mine, extra, ready and the read data. With
     * kind -1, "chat" is an empty object.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        JSONObject chat = new JSONObject();
        if (this.isText()) {
            chat.put("text", this.text);
        } else if( this.isFile()){
            chat.put("file", this.file);
        }
        json.put("chat", chat);
        json.put("username", username);
        json.put("client_id", clientId);
        json.put("msg_id", msgId);
        // Integer division drops the sub-second part, so 1,500,999 ms goes out as "1500". The
        // value is written as a string, not a number.
        json.put("time_stamp", String.valueOf(this.timestamp /1000));//内部为毫秒，输出为秒
        return json;
    }

    public void setReady(boolean ready){
        this.ready = ready;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * Also switches kind to 1, so a text message becomes a file message and getContent no longer
     * returns its text.
     */
    public void setFile(String file) {
        this.kind = 1;
        this.file = file;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }
}
