/*
 * Plain pair of a module name and its local version to ask the update service about; both start
 * null.
 */
package com.tencent.moduleupdate;

/**
 * 待向升级服务查询的模块：模块名和本地版本号。
 */
public class ModuleInfo {
	private String moduleName;
	private String version;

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
}
