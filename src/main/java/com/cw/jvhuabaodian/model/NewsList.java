package com.cw.jvhuabaodian.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of posts, newest first, and the share link the server gives with it.
 */
public class NewsList extends Response {
    private ArrayList<Weibo> weibos = new ArrayList<Weibo>();
    private String shareUrl;

    public NewsList(JSONObject data) {
        shareUrl = data.optString("shareUrl");
        JSONArray items = data.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            weibos.add(new Weibo(items.optJSONObject(i)));
        }
    }

    public ArrayList<Weibo> getWeibos() {
        return weibos;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
