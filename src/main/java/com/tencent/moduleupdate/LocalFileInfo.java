/*
 * Serializable holder of one file's name and version within a module record; both fields start as
 * empty strings, so they read as non-null until a setter passes null.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;

/**
 * 模块里一个文件的本地信息：文件名和版本号。随LocalConfigDesc一起保存。
 */
public class LocalFileInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String fileName = "";
	private String version = "";

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
