package com.cw.jvhuabaodian.model;

import org.json.JSONObject;

/**
 * Answer to the version check: whether a newer APK exists (updateFlag 1), the text of the update
 * dialog, the APK's URL and the four ad switches as "a,b,c,d".
 */
public class VersionInfo extends Response {
    private int updateFlag;
    private String title;
    private String content;
    private String downloadUrl;
    private String adsInfo;

    public VersionInfo(JSONObject data) {
        updateFlag = data.optInt("updateFlag");
        title = data.optString("title");
        content = data.optString("content");
        downloadUrl = data.optString("downloadUrl");
        adsInfo = data.optString("adsInfo");
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getAdsInfo() {
        return adsInfo;
    }
}
