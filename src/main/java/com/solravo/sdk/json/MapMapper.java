/*
 * Converts between JSON object text and a HashMap, taking only the top-level keys. Nested values
 * stay as the JSONObject or JSONArray that org.json returns; they are not turned into maps. Both
 * methods return null on null input, on a non-Map object, or when parsing or putting fails.
 */
package com.solravo.sdk.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 使用{@link Map}对象对映射json
 * 
 */
public class MapMapper implements JsonMapper {

	@Override
	public Object getObject(String json) {
		if (json == null) {
			return null;
		}
		Map map = null;
		try {
			map = new HashMap();
			JSONObject jsonObject = new JSONObject(json);
			Iterator<String> keys = jsonObject.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, jsonObject.opt(key));
			}
		} catch (Exception e) {
			map = null;
		}
		return map;
	}

	@Override
	public String toJson(Object obj) {
		if (obj == null || !(obj instanceof Map)) {
			return null;
		}
		try {
			Map mapObj = (Map) obj;
			JSONObject jsonObject = new JSONObject();
			for (Object key : mapObj.keySet()) {
				String strKey = String.valueOf(key);
				// Keys are turned into strings, so the keys 1 and "1" collide and whichever is
				// visited later wins.
				jsonObject.put(strKey, mapObj.get(key));
			}
			return jsonObject.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
