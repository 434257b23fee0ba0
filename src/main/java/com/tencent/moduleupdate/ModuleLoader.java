/*
 * Locates and loads native module libraries, preferring the copy managed by a ModuleUpdateManager
 * and falling back to the app's own lib directory, which sits next to getFilesDir(). initModule
 * sets up the locator, checkModuleVersion passes a module's version and file list to it, and
 * loadModule and the two path getters use what it reports. initModule does nothing and returns
 * false until setEnabled has turned the loader on. Invalid input and failed steps are logged and
 * sent as async reports with numeric codes, and the methods signal failure with an empty string or
 * false.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ModuleLoader {

	/**
	 * Resolves module files and directories for every method here. getFileLocator returns this
	 * same instance, so other code works on the locator state that initModule set up.
	 */
	private ModuleUpdateManager fileLocator;
	/**
	 * Serializes the fileLocator.init call in initModule; no other method here takes it.
	 */
	private Lock lock;
	private String moduleName;
	/**
	 * Passed as the string fields of the async failure reports.
	 */
	private String reportCategory;
	private String reportSubject;
	/**
	 * Gate for initModule; it stays false until setEnabled is called with at least one true flag.
	 */
	private boolean enabled;

	public ModuleUpdateManager getFileLocator() {
		return fileLocator;
	}

	public ModuleLoader() {
		lock = new ReentrantLock();

		moduleName = "";
		reportCategory = "";
		reportSubject = "";

		enabled = false;
		fileLocator = new ModuleUpdateManager();
	}

	/**
	 * Returns the directory that holds every file named in paramList. The fileLocator's module
	 * directory is tried first, then the app lib directory, and the lib directory counts only if
	 * each listed file exists there as a regular file. An empty name or an empty list is reported
	 * with code 259 and gives "", as does a null context (without a report) or any missing lib
	 * file.
	 */
	public String getLocalModulePath(Context paramContext,
			String paramString,
			List<String> paramList) {
		if (paramContext == null)
			return "";
		String str = "";
		if ((TextUtils.isEmpty(paramString)) || (paramList == null)
				|| (paramList.size() <= 0)) {
			Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"GetLocalModulePath()some params invalid :" + paramString);
			ReportSenderHolder.getReporter().reportAsync(259, 2, 1, 0,
					this.reportCategory, this.reportSubject,
					paramString, 0);
			str = "";
		} else {
			str = this.fileLocator.getModuleDirPath(paramString, paramList);
			if (!TextUtils.isEmpty(str)) {
				Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
						"module file in moduleDir :" + paramString);
				return str;
			}
			File filesDir = paramContext.getFilesDir();
			// The lib directory is derived as a sibling of the files directory: a files dir of
			// /data/data/app/files becomes /data/data/app/lib.
			String libDir = filesDir.getPath().substring(0,
					filesDir.getPath().lastIndexOf(File.separator))
					+ File.separator + "lib";
			for (int i = 0; i < paramList.size(); ++i) {
				// The separator is added on the first pass only, so each name is joined as
				// lib/<name> and the directory returned below ends with a separator.
				if (!libDir.endsWith(File.separator))
					libDir = libDir + File.separator;
				String strFile = libDir
						+ paramList.get(i);
				File moduleFile = new File(strFile);
				// A single missing or non-regular file rejects the whole set.
				if (!moduleFile.exists() || !moduleFile.isFile()) {
					Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"module file not found :" + paramString);
					return "";
				}
			}
			Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"module file in lib :" + paramString);
			str = libDir;
		}
		return str;

	}

	/**
	 * Returns the full path of file paramString2 in module paramString1. When the fileLocator
	 * knows no path, the file is looked up in the app lib directory through AppConfig's context.
	 * When it does know a path but no file is there, "" is returned without trying the lib
	 * directory.
	 */
	public String getModuleFilePath(String paramString1,
			String paramString2) {
		if ((!TextUtils.isEmpty(paramString1))
				&& (!TextUtils.isEmpty(paramString2))) {
			String filePath = this.fileLocator.getModuleFilePath(
					paramString1, paramString2);
			if (TextUtils.isEmpty(filePath)) {
				Context localContext = null;
				try {
					// If AppConfig.getContext() throws or returns null, the lib lookup is skipped
					// and "" is returned.
					localContext = AppConfig.getContext();
				} catch (Exception localException) {
					localException.printStackTrace();
				}
				if (localContext == null)
					return "";
				File localFile = localContext.getFilesDir();
				String libDir = localFile.getPath().substring(
						0,
						localFile.getPath().lastIndexOf(
								File.separator))
						+ File.separator
						+ "lib"
						+ File.separator;
				String strFile = libDir + paramString2;
				File libFile = new File(strFile);
				if ((libFile.exists()) && (libFile.isFile())) {
					return strFile;
				} else {
					Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
							"file name not exists. moduleName ="
									+ paramString1 + ", fileName ="
									+ paramString2);
					return "";
				}
			}

			File moduleFile = new File(filePath);
			if ((moduleFile.exists()) && (moduleFile.isFile()))
				return filePath;
		} else {

			Logger.log(
					"TSystemLoad.java",
					0,
					Logger.LEVEL_DEBUG,
					"ModuleUpdate",
					"some params invalid. moduleName =" + paramString1
							+ ", fileName =" + paramString2);
			// Unlike the other reports, this one sends the file name in place of reportCategory.
			ReportSenderHolder.getReporter().reportAsync(259, 2, 1, 0,
					paramString2, this.reportSubject,
					paramString1, 0);
			return "";
		}

		Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
				"file name not exists. moduleName =" + paramString1
						+ ", fileName =" + paramString2);

		return "";
	}

	/**
	 * Either flag is enough to enable the loader; both false disables it again.
	 */
	public void setEnabled(boolean usePinfun, boolean usePcdn) {
		this.enabled = usePinfun || usePcdn;
	}

	/**
	 * Turns a file name into the form System.loadLibrary expects by taking the text between the
	 * first "lib" and the last ".so": libfoo.so gives foo. A name lacking either marker, or with
	 * nothing between them, returns false without loading. Any Throwable from loading, including
	 * UnsatisfiedLinkError, is logged and gives false.
	 */
	public boolean loadLibrary(String fileName) {
		
		if(fileName.indexOf("lib")!=-1 && fileName.lastIndexOf(".so")!=-1){
			String libName = fileName.substring(fileName.indexOf("lib")+3,
					fileName.lastIndexOf(".so"));
			
			if(libName.isEmpty()){
				return false;
			}
			try{
				System.loadLibrary(libName);
				Logger.log(
						"TSystemLoad.java",
						0,
						Logger.LEVEL_DEBUG,
						"ModuleUpdate",
						"[LoadLibrary] lib目录下的原始文件加载成功. fileName ="
								+ fileName);
				return true;
			}catch(Throwable e){
				Logger.log(
						"TSystemLoad.java",
						0,
						Logger.LEVEL_DEBUG,
						"ModuleUpdate",
						"[LoadLibrary] 加载lib目录下的原始文件失败. fileName ="
								+ fileName
								+e.toString());
				return false;
			}

		}
		Logger.log(
				"TSystemLoad.java",
				0,
				Logger.LEVEL_DEBUG,
				"ModuleUpdate",
				"所需load文件名异常："+", fileName ="
						+ fileName);
		return false;
	}
	
	/**
	 * Initializes fileLocator under lock. It returns false at once while disabled. Otherwise every
	 * argument except paramString3 must be non-empty, paramInt must be positive and the context
	 * non-null. Init results 0 and 280 both count as success; any other result is sent as the
	 * report code and gives false.
	 */
	public boolean initModule(String paramString1, String paramString2,
			int paramInt, String paramString3, String paramString4,
			Context paramContext) {
		int result = -1;
		if (!enabled) {
			return false;
		}
		if ((!TextUtils.isEmpty(paramString1))
				&& (!TextUtils.isEmpty(paramString2)) && (paramInt > 0)
				&& (!TextUtils.isEmpty(paramString4))
				&& (paramContext != null)) {
			lock.lock();

			result = this.fileLocator.init(paramString1, paramString2,
					paramInt, paramString3, paramString4,
					paramContext);
			lock.unlock();
			if ((result != 0) && (result != 280)) {
				ReportSenderHolder
						.getReporter()
						.reportAsync(result, 2, 1, 0,
								this.reportCategory,
								this.reportSubject,
								paramString1, 0);
				return false;
			}

			Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"module init success");

			return true;

		}
		Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
				"InitTSystemLoad():some params invalid");
		ReportSenderHolder.getReporter().reportAsync(259, 2, 1, 0,
				this.reportCategory, this.reportSubject,
				moduleName, 0);
		return false;
	}

	/**
	 * Passes the module name, version string and file list to fileLocator.updateModule. Results 0,
	 * 281 and 283 count as success; any other result is reported as the code and gives false.
	 * Empty strings or an empty array are reported with 259 instead.
	 */
	public boolean checkModuleVersion(String paramString1,
			String paramString2, String[] paramArrayOfString) {
		if ((TextUtils.isEmpty(paramString1))
				|| (TextUtils.isEmpty(paramString2))
				|| (paramArrayOfString == null) || (paramArrayOfString.length < 1)) {
			ReportSenderHolder.getReporter().reportAsync(259, 2, 4, 0,
					this.reportCategory, this.reportSubject,
					moduleName, 0);
			return false;
		} else {

			int result = this.fileLocator.updateModule(paramString1,
					paramString2, paramArrayOfString);
			if ((result != 0) && (result != 283) && (281 != result)) {
				ReportSenderHolder.getReporter().reportAsync(result, 2, 4,
						0, paramString2, this.reportSubject,
						paramString1, 0);
				return false;
			}

			Logger.log("TSystemLoad.java", 0, Logger.LEVEL_DEBUG, "ModuleUpdate",
					"check Module: moduleNameString =" + paramString1
							+ ", fileVersionString =" + paramString2);
			return true;
		}

	}

	/**
	 * Loads the file at the path fileLocator reports, using System.load. The lib-directory copy is
	 * tried through loadLibrary when there is no such path, when the file is missing (reported as
	 * 297) or when loading throws. Returns whether either load succeeded, and reports 292 when the
	 * fallback fails too.
	 */
	public boolean loadModule(String paramString1,
			String paramString2) {

		String filePath = this.fileLocator.getModuleFilePath(paramString1,
				paramString2);
		
		if (!TextUtils.isEmpty(filePath)) {
			// The module's directory is kept so that a file that fails to load can be deleted
			// together with its folder.
			String moduleDir = filePath.substring(0,
					filePath.lastIndexOf(File.separator));
			File localFile = new File(filePath);
			int result;
			if ((localFile.exists()) && (localFile.isFile())) {
				try {
					System.load(filePath);
					Logger.log(
							"TSystemLoad.java",
							0,
							Logger.LEVEL_DEBUG,
							"ModuleUpdate",
							"[LoadLibrary] 加载成功. moduleName =" + paramString1
									+ ", fileName =" + paramString2
									+ "文件路径：" + filePath);

					return true;
				} catch (Throwable throwable) {
					// A file that cannot be loaded is dropped from the locator and its directory
					// deleted, then reported as 295, before the lib fallback below runs.
					this.fileLocator.removeModule(paramString1);
					FileUtils.deleteDirectory(moduleDir);
					result = 295;
					ReportSenderHolder.getReporter().reportAsync(result,
							2, 3, 0, this.reportCategory,
							this.reportSubject, paramString1, 0);
				}
			} else {
				result = 297;
				ReportSenderHolder.getReporter().reportAsync(result, 2, 3,
						0, this.reportCategory, this.reportSubject,
						paramString1, 0);
			}

		}

		// fall back to the library shipped in the app's lib directory
		boolean loadResult = loadLibrary(paramString2);
		if (!loadResult) {
			int result = 292;
			ReportSenderHolder.getReporter().reportAsync(result, 2, 3, 0,
					this.reportCategory, this.reportSubject,
					paramString1, 0);
		}
		return loadResult;
	}

}
