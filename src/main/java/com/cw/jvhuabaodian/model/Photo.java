/*
 * Builds a photo from the server's JSON and carries it between screens as a Parcel, together with
 * the vote and favourite state held on the device. The JSON constructor leaves voted and
 * actionType at false and 0, while a parcel round trip keeps all ten fields. The private Parcel
 * constructor and writeToParcel must handle fields in the same order. Equality and hashing use
 * only the id.
 */
package com.cw.jvhuabaodian.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One photo of the girl tab. Parcelable, as it travels in an intent to the big-photo screen; two
 * photos are equal when their ids are. category: 1 性感, 2 丽人. favorite, voted and actionType
 * (0 none, 1 顶, 2 踩) are kept on the device.
 */
public class Photo implements Parcelable {
    private long id;
    private int category;
    private String imageUrl;
    private int width;
    private int height;
    private int goodCount;
    private int badCount;
    private boolean favorite;
    private boolean voted;
    private int actionType;

    public Photo(JSONObject json) {
        id = json.optLong("id");
        category = json.optInt("category");
        imageUrl = json.optString("imageUrl");
        width = json.optInt("width");
        height = json.optInt("height");
        goodCount = json.optInt("goodCount");
        badCount = json.optInt("badCount");
        // Missing keys read as 0, false or "" through the opt calls; voted and actionType are not
        // read here, so a freshly parsed photo always starts unvoted with actionType 0.
        favorite = json.optBoolean("favorite");
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added or moved on one side alone
     * would shift every later value.
     */
    private Photo(Parcel in) {
        id = in.readLong();
        category = in.readInt();
        imageUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
        goodCount = in.readInt();
        badCount = in.readInt();
        // Booleans travel as the ints 1 or 0; any other value reads as false.
        favorite = in.readInt() == 1;
        voted = in.readInt() == 1;
        actionType = in.readInt();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(category);
        dest.writeString(imageUrl);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(goodCount);
        dest.writeInt(badCount);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(voted ? 1 : 0);
        dest.writeInt(actionType);
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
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

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a copy with other counts or another favourite flag still
        // matches, and indexOf or contains finds it.
        return o instanceof Photo && ((Photo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits, as Long.hashCode does, so equal ids give equal hashes;
        // for example, id 4294967297 (2^32 + 1) gives 1 ^ 1 in the low word, hash 0.
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return "Photo[id=" + id + ", category=" + category + ", url=" + imageUrl + ", favorite=" + favorite + "]";
    }
}
