package com.cw.jvhuabaodian.model;

import org.json.JSONObject;

/**
 * Answer to a vote or favourite action: the item's counts after the action.
 */
public class ControlResponse extends Response {
    private int goodCount;
    private int badCount;

    public ControlResponse(JSONObject data) {
        goodCount = data.optInt("goodCount");
        badCount = data.optInt("badCount");
    }

    public int getGoodCount() {
        return goodCount;
    }

    public int getBadCount() {
        return badCount;
    }
}
