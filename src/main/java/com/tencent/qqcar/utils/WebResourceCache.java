/*
 * Downloads JS and CSS resources by HTTP GET into a local cache, and builds their cache file paths
 * from the MD5 of the URL. fetchResource saves a 200 response body to the given path and, when
 * asked, opens the saved file for reading; any failure removes the partial file. getMimeType maps
 * the two extensions to MIME types.
 */
package com.tencent.qqcar.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class WebResourceCache {
	private static final String separator = File.separator;
	private static final String dataDirPrefix = "data" + separator;
	private static final String jsCacheDir = "js_cache" + separator;
	private static final String cssCacheDir = "css_cache" + separator;

	private static Map<String, String> mimeTypes;

	public static InputStream fetchResource(String urlString, String path, boolean writeFile) {
		if (urlString == null) {
			return null;
		}

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");

			int code = urlConnection.getResponseCode();
			// Only a 200 response is saved; other codes return null. The stream is returned only
			// when writeFile is true and the write succeeded, so with writeFile false the file is
			// still written but null comes back.
			if (200 == code) {
				// write inputStream to file
				boolean success = FileUtils.writeStreamToFile(urlConnection.getInputStream(),
						FileUtils.createFile(path));
				if (success && writeFile) {
					return new FileInputStream(path);
				}
			}
		} catch (Throwable err) {
			LogUtil.handleThrowable(err);
			if (FileUtils.fileExists(path)) {
				FileUtils.deleteRecursive(path);
			}
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return null;
	}

	public static String getJsCachePath(String url) {
		String md5 = StringUtils.md5(url);
		// Files are spread over subdirectories named by the first two hex digits of the URL's MD5,
		// giving data/js_cache/ab/ab….js under the cache path.
		return CacheDirUtil.getCachePath() + dataDirPrefix + jsCacheDir + md5.substring(0, 2) + separator + md5 + ".js";
	}

	public static String getCssCachePath(String url) {
		String md5 = StringUtils.md5(url);
		return CacheDirUtil.getCachePath() + dataDirPrefix + cssCacheDir + md5.substring(0, 2) + separator + md5
				+ ".css";
	}

	public static String getMimeType(String ext) {
		// Any extension other than "js" or "css" gives null.
		return mimeTypes.get(ext);
	}

	static {
		mimeTypes = new HashMap<String, String>();
		mimeTypes.put("js", "application/x-javascript");
		mimeTypes.put("css", "text/css");
	}
}
