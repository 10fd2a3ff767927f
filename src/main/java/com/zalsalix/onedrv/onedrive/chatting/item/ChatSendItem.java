/*
 * Describes one outgoing chat message: chat id, nickname, sender ids, message id, duration, send
 * time, and either text (type 0) or a file (type 1). The constructor routes the content into text
 * or file by type. toJson writes the same wire keys as the received message type but omits
 * nickname, chat id and duration.
 */
package com.zalsalix.onedrv.onedrive.chatting.item;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatSendItem implements Serializable {
    private String chatId;//聊天id
    private int type;//发送类型：0文本，1文件
    private String nickname;//昵称
    private String clientId;//客户端id
    private String username;//用户名称
    private String msgId;//消息id
    private long duration;//持续时长
    private long timestamp;//信息发送时间戳
    private String text;//消息内容，如果当前显示文本，此字段才有用
    private String file;//文件，如果当前显示文件，此字段才有用

    /**
     * Returns the decimal string of a double from 2,000,000 up to but not including 3,000,000. The
     * fractional part is kept in the string.
     */
    public static String generateRandomId(){
        return String.valueOf(Math.random() * 1E06 + 2E06);
    }

    /**
     * text and file start as "" so that the unused one is never null. A type other than 0 or 1 is
     * still stored but its content is dropped, and getContent then returns "".
     */
    public ChatSendItem(String chatId, String nickname, String clientId, String username, String msgId, int type, String content, long timestamp, long duration){
        this.chatId = chatId;
        this.nickname = nickname;
        this.clientId = clientId;
        this.username = username;
        this.msgId = msgId;
        this.type = type;
        this.text = "";
        this.file = "";
        this.timestamp = 0;
        this.duration = 0;
        assignContent(type, content);
        this.timestamp = timestamp;
        this.duration = duration;
    }

    private void assignContent(int chatType, String chatContent){
        if (chatType==0){
            text = chatContent;
        } else if(chatType==1){
            file = chatContent;
        }
    }

    public String getClientId() {
        return clientId;
    }

    public long getDuration() {
        return duration;
    }

    public String getFile() {
        return file;
    }

    public String getContent() {
        if( 0==this.type ){
            return getText();
        }else if( 1==this.type ){
            return getFile();
        }else {
            return "";
        }
    }

    public String getMsgId() {
        return msgId;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getChatId() {
        return chatId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname(){
        return nickname;
    }

    public boolean isFile() {
        return 1 == type;
    }

    public boolean isText() {
        return 0 == type;
    }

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
        // The timestamp is written exactly as stored, as a string, with no unit conversion.
        json.put("time_stamp", String.valueOf(this.timestamp));
        return json;
    }
}
