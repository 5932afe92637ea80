/*
 * Builds a list post from the server's JSON; favorite, voted, voteState, category, ad and adItem
 * are filled afterwards through setters. The no-arg constructor leaves every server field at its
 * default, so only the setters give it content. Because equality and hashing use only the id, an
 * updated copy replaces the old one by indexOf. Java serialization stores the whole object,
 * including adItem.
 */
package com.cw.jvhuabaodian.model;

import com.solravo.sdk.advertise.AdvertiseItem;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One post of a list (picture, joke, cartoon or hot comment). Two posts are equal when their ids
 * are, so a list can find and replace an updated copy with indexOf. Serializable: it is passed
 * whole to the share screen and stored whole in the local cache and favourites.
 * favorite, voted, voteState and category are kept on the device; the rest comes from the server.
 */
public class Weibo implements Serializable {
    /**
     * A fixed UID keeps stored copies readable after compatible changes to the class; changing
     * this value makes stored objects fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long publishId;
    private String content;
    /**
     * Defaults of "" rather than null mean a post from the no-arg constructor returns "" from
     * these getters; the JSON constructor overwrites them, and optString also gives "" for a
     * missing key.
     */
    private String time = "";
    private String publishTime = "";
    private String imageUrl = "";
    private String bigImageUrl = "";
    private int imageWidth;
    private int imageHeight;
    private int goodCount;
    private int badCount;
    private int shareCount;
    private boolean favorite;
    private boolean voted;
    // 0 未投票, 1 顶, 2 踩
    private int voteState;
    private String category = "";
    private boolean ad;
    private AdvertiseItem adItem;

    /**
     * Leaves id at 0, so every such instance is equal to every other one and to any parsed post
     * whose id is 0.
     */
    public Weibo() {
    }

    public Weibo(JSONObject json) {
        id = json.optLong("id");
        publishId = json.optLong("publishId");
        // Unlike the other strings, a missing content key gives null rather than "", so readers of
        // getContent must allow null.
        content = json.optString("content", null);
        // The server's createdAt key is stored as time.
        time = json.optString("createdAt");
        publishTime = json.optString("publishTime");
        imageUrl = json.optString("imageUrl");
        bigImageUrl = json.optString("bigImageUrl");
        imageWidth = json.optInt("imageWidth");
        imageHeight = json.optInt("imageHeight");
        goodCount = json.optInt("goodCount");
        badCount = json.optInt("badCount");
        shareCount = json.optInt("shareCount");
        // The device-side fields (voted, voteState, category, ad, adItem) are not read from the
        // JSON and keep their defaults.
        favorite = json.optBoolean("favorite");
    }

    public long getId() {
        return id;
    }

    public long getPublishId() {
        return publishId;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getBadCount() {
        return badCount;
    }

    public void setBadCount(int badCount) {
        this.badCount = badCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public int getVoteState() {
        return voteState;
    }

    public void setVoteState(int voteState) {
        this.voteState = voteState;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isAd() {
        return ad;
    }

    public void setAd(boolean ad) {
        this.ad = ad;
    }

    public AdvertiseItem getAdItem() {
        return adItem;
    }

    public void setAdItem(AdvertiseItem adItem) {
        this.adItem = adItem;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a copy with changed counts or vote state still matches the
        // listed post.
        return o instanceof Weibo && ((Weibo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does, which keeps it consistent with
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Weibo[id=" + id + ", publishId=" + publishId + ", good=" + goodCount + ", bad=" + badCount
                + ", favorite=" + favorite + ", voteState=" + voteState + "]";
    }
}
