/*
 * Lazily reads template text from the app's assets through FileUtils.readAssetText and keeps it in
 * one process-wide instance, with one cached slot per template kind. Once a slot holds text, later
 * calls return it whatever path they pass; an empty path leaves the slot null, so a later call can
 * still load it.
 */
package com.tencent.qqcar.utils;

import android.content.Context;
import android.text.TextUtils;

public class TemplateLoader {
	private static volatile TemplateLoader INSTANCE = null;

	private String primaryTemp;
	private String secondaryTemp;
	private String landingTemp;

	public TemplateLoader() {
		primaryTemp = null;
		secondaryTemp = null;
		landingTemp = null;
	}

	public static TemplateLoader getInstance() {
		// Double-checked creation; the volatile field lets other threads see the instance fully
		// built.
		if (INSTANCE == null) {
			synchronized (TemplateLoader.class) {
				if (INSTANCE == null) {
					INSTANCE = new TemplateLoader();
				}
			}
		}
		return INSTANCE;
	}

	public String getPrimary(Context context, String path) {
		if (primaryTemp == null) {
			if (!TextUtils.isEmpty(path)) {
				primaryTemp = FileUtils.readAssetText(path);
			}
		}
		return primaryTemp;
	}

	public String getSecondary(Context context, String path) {
		if (secondaryTemp == null) {
			if (!TextUtils.isEmpty(path)) {
				secondaryTemp = FileUtils.readAssetText(path);
			}
		}
		return secondaryTemp;
	}

}
