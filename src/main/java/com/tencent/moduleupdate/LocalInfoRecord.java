/*
 * Serializable per-module record holding version strings, the module directory, integer flags and
 * counters, an availability flag and a map of file infos keyed by file name; every field starts as
 * an empty string, zero, false or an empty map.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个模块的本地记录：模块名、版本、模块文件夹（"模块名_版本"，相对保存根目录）、
 * 是否可用以及其中各文件的信息。随LocalConfigDesc一起保存。
 */
public class LocalInfoRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String moduleName = "";
	private String version = "";
	private String saveVersion = "";
	private String moduleDir = "";
	private int verFlag = 0;
	private int status = 0;
	private int downloadType = 0;
	private int fileCount = 0;
	private boolean available = false;
	/**
	 * Keyed by file name; getFiles hands out this same map, so callers edit the record in place,
	 * and setFiles replaces it without ever leaving it null.
	 */
	private Map<String, LocalFileInfo> files = new HashMap<String, LocalFileInfo>();

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getSaveVersion() {
		return saveVersion;
	}

	public void setSaveVersion(String saveVersion) {
		this.saveVersion = saveVersion;
	}

	public String getModuleDir() {
		return moduleDir;
	}

	public void setModuleDir(String moduleDir) {
		this.moduleDir = moduleDir;
	}

	public int getVerFlag() {
		return verFlag;
	}

	public void setVerFlag(int verFlag) {
		this.verFlag = verFlag;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getDownloadType() {
		return downloadType;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	/**
	 * <文件名, 文件信息>，返回的是记录自己的表。
	 */
	public Map<String, LocalFileInfo> getFiles() {
		return files;
	}

	public void setFiles(Map<String, LocalFileInfo> files) {
		// A null argument becomes a new empty map, so getFiles never returns null after a set; a
		// non-null map is kept as given, not copied.
		this.files = files == null ? new HashMap<String, LocalFileInfo>() : files;
	}
}
