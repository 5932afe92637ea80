/*
 * Looks up the host package's resource ids by type and name through getIdentifier, memoising each
 * result in one static map. getInstance makes a new resolver on each call, but all of them share
 * that cache.
 */
package com.umeng.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the host app's resources by name, so the library needs no R class of its own. An unknown
 * name gives 0.
 */
public class ResourceResolver {

	private static final Map<String, Integer> cache = new HashMap<String, Integer>();

	private final Context context;

	private ResourceResolver(Context context) {
		this.context = context;
	}

	public static ResourceResolver getInstance(Context context) {
		return new ResourceResolver(context);
	}

	public int layout(String name) {
		return find(name, "layout");
	}

	public int id(String name) {
		return find(name, "id");
	}

	public int drawable(String name) {
		return find(name, "drawable");
	}

	public int style(String name) {
		return find(name, "style");
	}

	public int anim(String name) {
		return find(name, "anim");
	}

	public int string(String name) {
		return find(name, "string");
	}

	private int find(String name, String type) {
		String key = type + "/" + name;
		// The map is shared across threads, so lookup and insert are serialised; a 0 result is
		// cached too, so an unknown name is asked for only once.
		synchronized (cache) {
			Integer id = cache.get(key);
			if (id == null) {
				id = context.getResources().getIdentifier(name, type, context.getPackageName());
				cache.put(key, id);
			}
			return id;
		}
	}
}
