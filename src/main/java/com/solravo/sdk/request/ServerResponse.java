/*
 * The status and error fields are filled from the JSON keys named in the annotations. Only status
 * has a getter; error is exposed only through toString.
 */
package com.solravo.sdk.request;

import com.solravo.sdk.json.annotation.JsonField;

/**
 * 服务端返回数据的公共部分, status为200时成功
 */
public class ServerResponse {
	@JsonField(key = "status")
	private int status;
	@JsonField(key = "error")
	private String error;

	public int getStatus() {
		return status;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("ServerResponse{");
		sb.append("status=").append(status);
		sb.append(", error='").append(error).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
