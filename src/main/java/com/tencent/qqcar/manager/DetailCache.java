/*
 * Holds one process-wide map from URL to ImageCache2; getEntry creates an empty entry on first
 * lookup, so callers share one instance per URL.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.model.ImageCache2;

import java.util.HashMap;

public class DetailCache {
	private static DetailCache instance;
	private HashMap<String, ImageCache2> cache;

	private DetailCache() {
		this.cache = new HashMap<String, ImageCache2>();
	}

	public static synchronized DetailCache getInstance() {
		if(instance == null) {
			instance = new DetailCache();
		}
		return instance;
	}
	
	public ImageCache2 getEntry(String url) {
		if(!cache.containsKey(url)) {
			cache.put(url, new ImageCache2());
		}
		return cache.get(url);
	}
	
}
