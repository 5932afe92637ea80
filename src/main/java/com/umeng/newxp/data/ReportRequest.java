package com.umeng.newxp.data;

import android.content.Context;

import com.umeng.newxp.AdItem;
import com.umeng.newxp.core.UrlBuilder;
import com.umeng.newxp.ui.ParamKeys;

import java.util.Map;

/**
 * A report to the ad server (an impression or a click), sent as a GET of the report URL with the
 * common parameters and the report's fields.
 */
public class ReportRequest extends ParamsPayload {

	ReportRequest(Map<String, Object> params) {
		super(params);
		setBaseUrl(UrlBuilder.host() + "/api/report?");
	}

	public static class Builder {
		private final Context context;
		private int type;
		private int index;
		private int pageLevel;
		private int pageType;
		private AdItem[] items = new AdItem[0];
		private String placement;
		private String style;
		private String sessionId;
		private String keyword;

		public Builder(Context context) {
			this.context = context;
		}

		/** 0 impression, 2 callback click, 3 click. */
		public Builder setType(int type) {
			this.type = type;
			return this;
		}

		/** Position of the first ad reported. */
		public Builder setIndex(int index) {
			this.index = index;
			return this;
		}

		/** The view's level, or the page number for lists. */
		public Builder setPageLevel(int pageLevel) {
			this.pageLevel = pageLevel;
			return this;
		}

		/** The view's page type code. */
		public Builder setPageType(int pageType) {
			this.pageType = pageType;
			return this;
		}

		public Builder setItems(AdItem... items) {
			this.items = items;
			return this;
		}

		public Builder setPlacement(String placement) {
			this.placement = placement;
			return this;
		}

		public Builder setStyle(String style) {
			this.style = style;
			return this;
		}

		public Builder setSessionId(String sessionId) {
			this.sessionId = sessionId;
			return this;
		}

		public Builder setKeyword(String keyword) {
			this.keyword = keyword;
			return this;
		}

		public ReportRequest build() {
			StringBuilder promoters = new StringBuilder();
			for (AdItem ad : items) {
				promoters.append(promoters.length() == 0 ? "" : ",").append(ad.promoter);
			}
			Map<String, Object> params = UrlBuilder.commonParams(context);
			params.put(ParamKeys.ACTION_TYPE_KEY, type);
			params.put(ParamKeys.ACTION_INDEX_KEY, index);
			params.put(ParamKeys.PAGE_LEVEL_KEY, pageLevel);
			params.put(ParamKeys.LAYOUT_TYPE_KEY, pageType);
			params.put(ParamKeys.PROMOTERS_KEY, promoters.toString());
			params.put(ParamKeys.SLOT_ID_KEY, placement);
			params.put(ParamKeys.DISPLAY_STYLE_KEY, style);
			params.put(ParamKeys.SID_KEY, sessionId);
			params.put(ParamKeys.KEYWORDS_KEY, keyword);
			return new ReportRequest(params);
		}
	}
}
