/*
 * Extends AdvertiseItem with the status code, error text and notify interval of a pushed ad, each
 * tagged with the reply key it maps to.
 */
package com.solravo.sdk.data;

import com.solravo.sdk.advertise.AdvertiseItem;
import com.solravo.sdk.json.annotation.JsonField;

/**
 * The advertisement pushed from server.
 */
public class PushMessage extends AdvertiseItem {
    @JsonField(key = "status")
    private int status;
    @JsonField(key = "error")
    private String error;
    /**
     * Read from the advernotifyinterval key; toString prints it as notifyInterval.
     */
    @JsonField(key = "advernotifyinterval")
    private int advertNotifyInterval;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getAdvertNotifyInterval() {
        return advertNotifyInterval;
    }

    public void setAdvertNotifyInterval(int advertNotifyInterval) {
        this.advertNotifyInterval = advertNotifyInterval;
    }

    @Override
    public String toString() {
        // The label is Push rather than the class name; the AdvertiseItem text comes first, then
        // status, error and interval.
        final StringBuilder sb = new StringBuilder("Push{");
        sb.append(super.toString()).append(',');
        sb.append("status=").append(status);
        sb.append(", error='").append(error).append('\'');
        sb.append(", notifyInterval=").append(advertNotifyInterval);
        sb.append('}');
        return sb.toString();
    }
}
