package com.cw.jvhuabaodian.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of a photo category. Pages count from 0; there are no more once the page asked for
 * reaches pageCount.
 */
public class PhotoLib extends Response {
    private int pageCount;
    private ArrayList<Photo> photos = new ArrayList<Photo>();

    public PhotoLib(JSONObject data) {
        pageCount = data.optInt("pageCount");
        JSONArray list = data.optJSONArray("photos");
        for (int i = 0; list != null && i < list.length(); i++) {
            photos.add(new Photo(list.optJSONObject(i)));
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
