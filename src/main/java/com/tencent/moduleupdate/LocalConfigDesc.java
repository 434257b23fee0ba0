/*
 * Serializable holder for one module-update configuration. It keeps global settings (module
 * folder, version, save path, backend host, key) and a map of per-module records keyed by module
 * name. Every string starts as "" rather than null.
 */
package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalConfigDesc implements Serializable
{	
	/**
	 * Fixed so objects serialized earlier still deserialize after the class changes; altering it
	 * stops stored data from loading.
	 */
	private static final long serialVersionUID = -4181054232097245845L;
	
	private String moduleDir  = "";				///global
	private String version    = "";				///global
	private String savePath   = "";				///global
	private String cgiHost    = "";				///global
	private String key        = "";
	private Map<String,LocalInfoRecord> records   = new HashMap<String,LocalInfoRecord>();

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}


	/**
	 * <模块名称, 模块信息>
	 * 接口说明：本方法提供获取所有模块信息记录的接口
	 */
	public Map<String, LocalInfoRecord> getRecords() {
		// Returns the live map, not a copy, so callers that add or remove entries change this
		// object.
		return records;
	}

	/**
	 * 接口说明：本方法提供设置校验值的接口
	 */
	public void setKey(String key) {
		this.key = key;
	}


	/**
	 * 接口说明：本方法提供获取模块文件夹的接口，主要提供给模块升级系统使用
	 */
	public String getModuleDir() {
		return moduleDir;
	}

	/**
	 * 接口说明：本方法提供记录模块文件夹的接口，主要提供给模块升级系统使用
	 */
	public void setModuleDir(String moduleDir) {
		this.moduleDir = moduleDir;
	}

	/**
	 * 接口说明：本方法提供获取模块升级系统保存文件的路径
	 */
	public String getSavePath() {
		return savePath;
	}

	/**
	 * 接口说明：本方法提供设置模块升级系统保存文件的路径
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * 接口说明：本方法提供获取当前使用的后台地址信息
	 */
	public String getCgiHost() {
		return cgiHost;
	}

	/**
	 * 接口说明：本方法提供记录当前使用的后台地址信息
	 */
	public void setCgiHost(String cgiHost) {
		this.cgiHost = cgiHost;
	}

	/**
	 * 接口说明：本方法提供清空所有配信息的接口
	 */
	public void reset()
	{
		// The map is cleared in place, so a map obtained earlier from getRecords is emptied too.
		// Errors are printed, not thrown.
		try{
			// 初始化模块文件夹
			moduleDir = "";
			// 初始化本次下载的该配置信息版本号
			version =  "";
			// 初始化支持存放的路径
			savePath  =  "";
			// 初始化当前使用的后台地址信息
			cgiHost  =   "";
	
			key        =   "";
	
			// 存放模块信息
			records.clear();
		}catch(Throwable t ){
			t.printStackTrace();
		}
	}
}
