/*
 * Extends the common server response with a list of advertisement items and two display style
 * codes. toString adds the items to the parent's text but leaves out both style codes.
 */
package com.solravo.sdk.advertise;

import com.solravo.sdk.json.annotation.JsonField;
import com.solravo.sdk.request.ServerResponse;

import java.util.List;

public class AdvertiseResponse extends ServerResponse {
	@JsonField(key = "record")
	private List<AdvertiseItem> items;
	/**
	 * 相册广告的进入方式, 3 为相册
	 */
	@JsonField(key = "enterstyle")
	private int enterStyle;
	/**
	 * 插屏与退屏的边框主题, 101-105
	 */
	@JsonField(key = "borderstyle")
	private int borderStyle;

	/**
	 * Returns the stored list itself, which stays null until a value is assigned, so callers check
	 * for null before iterating.
	 */
	public List<AdvertiseItem> getItems() {
		return items;
	}

	public void setItems(List<AdvertiseItem> items) {
		this.items = items;
	}

	public int getEnterStyle() {
		return enterStyle;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Advertise{");
		sb.append(super.toString()).append(',');
		sb.append("items=").append(items);
		sb.append('}');
		return sb.toString();
	}
}
