/*
 * Adds a showtime value, tagged with the showtime reply key, to an AdvertiseResponse.
 */
package com.solravo.sdk.data;

import com.solravo.sdk.advertise.AdvertiseResponse;
import com.solravo.sdk.json.annotation.JsonField;

/**
 * The class is for the advertisement image.
 */
public class SlideShow extends AdvertiseResponse {
    @JsonField(key = "showtime")
    private int showTime;

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toString() {
        // The parent's text comes first, then showTime.
        final StringBuilder sb = new StringBuilder("SlideShow{");
        sb.append(super.toString()).append(',');
        sb.append("showTime=").append(showTime);
        sb.append('}');
        return sb.toString();
    }
}
