/*
 * Plain data holder for one module update entry: file name, path, version, download URL and MD5
 * string, set and read through unchecked accessors. The file name has only a setter.
 */
package com.tencent.moduleupdate;

public class ModuleUpdateInfo {
	private String fileName;
	private String path;
	private String version;
	private String url;
	private String md5;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
