/*
 * Parses a text-and-image landing page from JSON into a title, a heading, parallel type and
 * content arrays, and a more link.
 */
package com.tencent.tads.view;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图文落地页的内容（JSON）：页面标题、大标题、段落（types里"txt"为文字，"img"为图片地址）和“了解更多”的链接。
 */
class AdPageContent {
	private String pageTitle;
	private String heading;
	private String[] texts;
	private String[] types;
	private String moreUrl;

	/**
	 * 内容无效时返回null。
	 */
	static AdPageContent parse(String json) {
		// Null or empty input returns null, as does malformed JSON through the catch.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			AdPageContent content = new AdPageContent();
			content.pageTitle = obj.optString("title");
			content.heading = obj.optString("heading");
			content.moreUrl = obj.optString("more");
			JSONArray items = obj.optJSONArray("items");
			// A missing items array gives empty arrays, not null.
			int n = items == null ? 0 : items.length();
			content.texts = new String[n];
			content.types = new String[n];
			for (int i = 0; i < n; i++) {
				// An element that is not an object throws JSONException, so the whole parse
				// returns null.
				JSONObject item = items.getJSONObject(i);
				// optString returns an empty string for missing keys; for
				// {"type":"img","content":"a.png"} index i gets "img" and "a.png".
				content.types[i] = item.optString("type");
				content.texts[i] = item.optString("content");
			}
			return content;
		} catch (JSONException e) {
			return null;
		}
	}

	String getPageTitle() {
		return pageTitle;
	}

	String getHeading() {
		return heading;
	}

	String[] getTexts() {
		return texts;
	}

	String[] getTypes() {
		return types;
	}

	String getMoreUrl() {
		return moreUrl;
	}
}
