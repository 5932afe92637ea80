/*
 * Holds one push message parsed from the server's data object; missing keys read as 0 or "", so an
 * answer without msgId looks the same as an empty queue.
 */
package com.cw.jvhuabaodian.model;

import org.json.JSONObject;

/**
 * A push message. msgId 0 means the queue had nothing for this device.
 */
public class PushBean extends Response {
    private long msgId;
    private String title;
    private String content;
    private int contentTypeId;

    public PushBean(JSONObject data) {
        msgId = data.optLong("msgId");
        title = data.optString("title");
        content = data.optString("content");
        contentTypeId = data.optInt("contentTypeId");
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getContentTypeId() {
        return contentTypeId;
    }

    @Override
    public String toString() {
        // The message text (content) is left out of this summary.
        return "PushBean[msgId=" + msgId + ", contentTypeId=" + contentTypeId + ", title=" + title + "]";
    }
}
