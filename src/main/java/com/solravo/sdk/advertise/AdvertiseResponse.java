package com.solravo.sdk.advertise;

import com.solravo.sdk.json.annotation.JsonField;
import com.solravo.sdk.request.ServerResponse;

import java.util.List;

/**
 * The ad list is read from the "record" key of the server reply.
 */
public class AdvertiseResponse extends ServerResponse {
	@JsonField(key = "record")
	private List<AdvertiseItem> items;

	public List<AdvertiseItem> getItems() {
		return items;
	}

	public void setItems(List<AdvertiseItem> items) {
		this.items = items;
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
