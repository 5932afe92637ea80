/*
 * Holds the values of a server initialization reply: user and session identifiers, the ad, bill
 * and report addresses, three timing numbers and two ad-type strings. It extends ServerResponse,
 * and each field tagged with JsonField names the reply key it is mapped to. appId, signKey and
 * appVersion carry no JsonField key.
 */
package com.solravo.sdk.data;

import com.solravo.sdk.json.annotation.JsonField;
import com.solravo.sdk.request.ServerResponse;

/**
 * Initialization data received from the server.
 */
public class InitData extends ServerResponse {
    @JsonField(key = "userid")
    private long userId;
    @JsonField(key = "content")
    private String content;
    @JsonField(key = "adurl")
    private String adUrl;
    @JsonField(key = "billurl")
    private String billUrl;
    @JsonField(key = "reporturl")
    private String reportUrl;
    /**
     * interval, maxShowTime and sleepTime are kept exactly as given; nothing here checks their
     * range or sign, so zero or negative values pass through unchanged.
     */
    @JsonField(key = "interval")
    private int interval;
    @JsonField(key = "maxshowtime")
    private int maxShowTime;
    @JsonField(key = "sleeptime")
    private int sleepTime;
    @JsonField(key = "sessionid")
    private String sessionId;
    /**
     * appId, signKey and appVersion are also left out of toString, so a logged InitData never
     * shows them.
     */
    private long appId;
    private String signKey;
    private String appVersion;
    /**
     * openAdType and beforeType stay raw strings; nothing in this class splits or parses them into
     * type identifiers.
     */
    @JsonField(key = "openadtype")
    private String openAdType;
    @JsonField(key = "beforetype")
    private String beforeType;

    /**
     * Maps to the beforetype key, but toString prints it under the label prepareLoadtype, which
     * matters when searching logs.
     */
    public String getBeforeType() {
        return beforeType;
    }

    public void setBeforeType(String beforeType) {
        this.beforeType = beforeType;
    }

    public String getOpenAdType() {
        return openAdType;
    }

    public void setOpenAdType(String openAdType) {
        this.openAdType = openAdType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long id) {
        userId = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Set the report address for advertisement.
     * @param url Server URL address.
     */
    public void setReportUrl(String url) {
        // Stored as given, with no check of format or null.
        reportUrl = url;
    }

    /**
     * Get the report address for advertisement.
     * @return Server URL address.
     */
    public String getReportUrl() {
        return reportUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBillUrl() {
        return billUrl;
    }

    public void setBillUrl(String billUrl) {
        this.billUrl = billUrl;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getMaxShowTime() {
        return maxShowTime;
    }

    public void setMaxShowTime(int maxShowTime) {
        this.maxShowTime = maxShowTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String toString() {
        // Starts with the ServerResponse text, then lists the fields in declaration order; string
        // fields are wrapped in single quotes, and a null one prints as 'null'.
        final StringBuilder sb = new StringBuilder("InitData{");
        sb.append(super.toString()).append(',');
        sb.append("userId=").append(userId);
        sb.append(", content='").append(content).append('\'');
        sb.append(", adUrl='").append(adUrl).append('\'');
        sb.append(", billUrl='").append(billUrl).append('\'');
        sb.append(", reportUrl='").append(reportUrl).append('\'');
        sb.append(", interval=").append(interval);
        sb.append(", maxShowTime=").append(maxShowTime);
        sb.append(", sleepTime=").append(sleepTime);
        sb.append(", sessionId='").append(sessionId).append('\'');
        sb.append(", openadtype='").append(openAdType).append('\'');
        sb.append(", prepareLoadtype='").append(beforeType).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
