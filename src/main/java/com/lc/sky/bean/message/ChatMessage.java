/*
 * Holds every field of one chat message and uses fastjson JSON as its one serialized form.
 * toJsonString writes it, the String constructor reads it back, clone(boolean) copies by a JSON
 * round trip, and writeToParcel with CREATOR carries that same JSON string across a Parcel. What
 * survives a copy or a parcel is therefore what that JSON carries: getDoubleTimeSend is kept out
 * of it, and isReadDel goes out as a boolean. getSimpleContent turns the type into preview text,
 * and the rest are plain accessors.
 */
package com.lc.sky.bean.message;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.lc.sky.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * One chat message, as stored by MessageDao and carried by the chat host (as its JSON).
 * Types: 1 text, 2 image, 3 voice, 5 gif, 6 video, 9 file, 10 local tip, 29 transfer, 202 withdrawn.
 * messageState: 0 sending, 1 sent, 2 failed.
 */
public class ChatMessage implements Parcelable, Cloneable {
    private int _id;
    private int type;
    private String packetId;
    private String fromUserId;
    private String fromUserName;
    private String toUserId;
    private String toUserName;
    private String content;
    private String objectId;
    private String filePath;
    private int fileSize;
    private int timeLen;
    private long timeSend;
    private long deleteTime;
    private int isEncrypt;
    private int isReadDel;
    private int messageState;
    private boolean mySend;
    private boolean sendRead;
    private boolean upload;
    private int uploadSchedule;
    private boolean group;
    private String location_x;
    private String location_y;
    private String other;
    private int reSendCount;
    private int timeoutMissed;

    public ChatMessage() {
    }

    /**
     * The message that toJsonString wrote; an unreadable text gives an empty message.
     */
    public ChatMessage(String json) {
        // fastjson parses into a fresh ChatMessage, then each field declared in this class is
        // copied over by reflection; private fields are reachable because the access happens
        // inside the class itself.
        try {
            ChatMessage parsed = JSON.parseObject(json, ChatMessage.class);
            for (Field field : ChatMessage.class.getDeclaredFields()) {
                // Skipping statics leaves CREATOR untouched, and a null parse result copies
                // nothing, leaving every field at its default.
                if (parsed != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(this, field.get(parsed));
                }
            }
        } catch (Exception ignored) {
        }
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }

    /**
     * A copy; with newPacketId false it keeps the packet id.
     */
    public ChatMessage clone(boolean newPacketId) {
        // The copy is rebuilt from this message's JSON, and every field is a primitive or a
        // string, so changing the copy never changes this message; with newPacketId true the id is
        // a random UUID with its four dashes removed, 32 hex characters.
        ChatMessage copy = new ChatMessage(toJsonString());
        if (newPacketId) {
            copy.packetId = java.util.UUID.randomUUID().toString().replaceAll("-", "");
        }
        return copy;
    }

    /**
     * The one-line text for previews and quotes.
     */
    public String getSimpleContent(Context context) {
        // Types 2, 3, 5, 6 and 9 map to fixed string resources whatever their content; every other
        // type, such as text 1, tip 10, transfer 29 or withdrawn 202, shows content, with null
        // turned into "".
        switch (type) {
            case 2:
                return context.getString(R.string.msg_picture);
            case 3:
                return context.getString(R.string.msg_voice);
            case 5:
                return context.getString(R.string.msg_animation);
            case 6:
                return context.getString(R.string.msg_video);
            case 9:
                return context.getString(R.string.msg_file);
            default:
                return content == null ? "" : content;
        }
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    /**
     * serialize=false keeps this getter out of the JSON, so the timestamp is written once, as the
     * long timeSend; the double form is only for callers.
     */
    @JSONField(serialize = false)
    public double getDoubleTimeSend() {
        return timeSend;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Both accessors share the key isReadDel, and the getter reports any nonzero int as true, e.g.
     * 1 or 2, so toJsonString writes true or false rather than the stored number.
     */
    @JSONField(name = "isReadDel")
    public boolean getIsReadDel() {
        return isReadDel != 0;
    }

    @JSONField(name = "isReadDel")
    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public boolean isSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public void setUploadSchedule(int uploadSchedule) {
        this.uploadSchedule = uploadSchedule;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getLocation_x() {
        return location_x;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }

    public int getTimeoutMissed() {
        return timeoutMissed;
    }

    public void setTimeoutMissed(int timeoutMissed) {
        this.timeoutMissed = timeoutMissed;
    }

    @Override
    public int describeContents() {
        // Only a string goes into the parcel, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole message travels as one string, so the parcel layout follows the JSON and stays
        // in step with toJsonString.
        dest.writeString(toJsonString());
    }

    public static final Creator<ChatMessage> CREATOR = new Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel in) {
            // Rebuilt through the String constructor, so a string it cannot read yields a message
            // with default fields rather than an exception.
            return new ChatMessage(in.readString());
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
