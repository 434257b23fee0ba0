/*
 * Coordinates module updates around one shared config manager and one queue. The constructor wires
 * both into a parse task and an updater thread, and points the reporter at the same config. init
 * must run first: it fills the report parameters, loads and checks fileDesc.dat from the base
 * path, then starts both threads. updateModule, under a lock, checks a caller's module against the
 * loaded records, renames its folder on a version change, re-registers and queues it, and then
 * wakes the updater if it is idle. The two path lookups return paths only for records marked
 * available whose files exist on disk.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 模块管理功能实现类，对外提供初始化，上报垂直模块完成情况，获取完整文件名称，获取完整文件名称且同步到最新版本的功能
 */
public class ModuleUpdateManager{

	// 本地配置文件管理
	private ModuleConfigManager localConfig;
	// 多垂直模块执行任务队列
	private ModuleQueue moduleQueue;
	// 多垂直模块解析任务
	private ModuleUpdateTask loader;
	// cgi线程
	private ModuleUpdater thread;
	// 锁
	private Lock lock          = new ReentrantLock();
	private Context context;
	/**
	 * Set in init's finally block, so even a failed thread start marks init as done. A config load
	 * error returns before that block, leaving init retryable.
	 */
	private boolean initialized = false;
	/**
	 * True only when fileDesc.dat loaded and passed checkConfig; updateModule runs its record
	 * checks only when it is set.
	 */
	private boolean configLoaded = false;
	// 模块被调用更新标志
	private boolean updating   = false;
	

	/**
	 * Order matters: the loader and the updater thread both take localConfig and moduleQueue, so
	 * these are built first.
	 */
	public ModuleUpdateManager(){
		// 本地配置文件管理
		localConfig   = new ModuleConfigManager();
		// 多垂直模块执行任务队列
		moduleQueue   = new ModuleQueue();
		// 多垂直模块解析任务
		loader        = new ModuleUpdateTask(localConfig, moduleQueue);
		// 上报模块使用本地配置信息
		ReportSenderHolder.getReporter().setConfigManager(localConfig);
		// cgi线程
		thread        = new ModuleUpdater(loader,localConfig,moduleQueue, this);
	}

	
	/**
	 * Flushes the config manager, then overwrites the file with zero bytes. Any error is printed
	 * and yields false rather than an exception.
	 */
	private boolean truncateFile(File file){
		localConfig.flush();
		try {
			FileWriter filewriter = new FileWriter(file);
			filewriter.write("");
			filewriter.close();
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * path is joined to "fileDesc.dat" with no separator, so it must end with one. The result is 0
	 * when the file is loaded and valid, and 280 when it is absent. Otherwise it is the nonzero
	 * load or check code after the file is emptied and deleted, or 271 if that cleanup throws.
	 */
	private int loadLocalConfig(String path){
		String filepath = path + "fileDesc.dat";
		File config = new File(filepath);
		if(config.isFile() && config.exists())
		{
			int ret =  localConfig.loadConfig(filepath);
			// A failed load gets exactly one retry before the file is discarded.
			if(ret != 0)// 加载失败时重试一次
			{
				ret =  localConfig.loadConfig(filepath);
			}
			if(0 == ret)
			{
				ret = localConfig.checkConfig();
				if(ret == 0)
				{
					configLoaded = true;
					return ret;
				}
				// Contents that load but fail checkConfig are emptied and deleted, so a later load
				// finds no file and returns 280.
				try{
					// 清空文件内容 
					truncateFile(config);
					// 删除该配置文件
					boolean del = config.delete();
					if (!del){
						Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "配置文件删除失败");
					}
				}catch(Exception e){	
					return 271;
				}
				Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "配置文件信息不配置,ret: " + ret + " path:" + path);
				
			}else{
				try{
					// 清空文件内容 
					truncateFile(config);
					// 删除该配置文件
					boolean del = config.delete();
					if (!del){
						Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "配置文件删除失败");
					}
				}catch(Exception e){	
					return 271;
				}
			}

			
			// Reached on every failure path that did not return 271, so a bad file never leaves
			// configLoaded set.
			configLoaded = false;
			return ret;
		}
		Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "config file not exist, path:" + path);
		return 280;
	}
	
	/**
	 * Builds a fresh, unavailable record with status 0 and replaces any record already stored
	 * under modulename. Null names count as no names. Duplicate names count twice in fileCount but
	 * make one map entry, e.g. {"a","a"} gives 2 and 1.
	 */
	private int addLocalRecord(String modulename,String version,String[] names)
	{
		int ret = 0;
		if(names == null)
			names = new String[0];
		LocalInfoRecord record = new LocalInfoRecord();
		record.setModuleName(modulename);
		record.setVersion(version);
		record.setStatus(0);
		record.setAvailable(false);
		record.setDownloadType(1);
		record.setFileCount(names.length);
		// The type is set to 1 just above, so the file map is always built.
		if(record.getDownloadType() == 1)
		{
			LocalFileInfo file = null;
			Map<String, LocalFileInfo> files = new HashMap<String,LocalFileInfo>();
			for(int i = 0; i < names.length; i++)
			{
				file = new LocalFileInfo();
				file.setFileName(names[i]);
				file.setVersion(version);
				files.put(names[i], file);
			}
			record.setFiles(files);
		}
		localConfig.getRecords().put(modulename, record);
		return ret;
	}
	private void enqueueModule(String modulename,String version)
	{
		// Searches by index for an entry with the same name. The first entry queued for a name is
		// kept, so a later call with a new version does not change the queued version.
		for(int i = 0; i < moduleQueue.getModuleInfos().size(); i++)
		{
			if(modulename.equals((moduleQueue.getModuleInfos().get(i)).getModuleName()))
			{
				Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "模块名已存在队列中，忽略 " + modulename);
				return;
			}
		}
		ModuleInfo moduleInfo = new ModuleInfo();
		moduleInfo.setModuleName(modulename);
		moduleInfo.setVersion(version);
		moduleQueue.addModuleInfo(moduleInfo);
	}
	/**
	 *
	 * 接口说明：本方法提供对该业务进行初始化功能，需仅初始化一次
	 * 适用条件：一般在软件初始化函数中进行调用
	 * 保持后台信息，开启轮询线程和开启解析文件线程
	 * @param   pkgname: 产品正式包名
	 * @param   appkey: 产品正式APP key
	 * @param   appversion: 产品版本号
	 * @param   androidphone: 产品手机联网
	 * @param   url: 升级系统配信息提供的互联地址
	 * @param   _context: 当前上下文信息
	 * @return  0：成功;非0：失败
	 */
	public int init(String pkgname,String appkey,int appversion,String androidphone,String url,Context _context)
	{
		
		// A second call after initialization is a no-op that reports success.
		if(initialized == true)
		{
			Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "模块升级已经初始化，不能多次初始化");
			return 0;
		}
		context = _context;
		localConfig.setContext(context);
		localConfig.getReportParams().setPackageName(pkgname);
		localConfig.getReportParams().setUpdateUrl(url);
		localConfig.getReportParams().setAppKey(appkey);
		localConfig.getReportParams().setAndroidPhone(androidphone);
		// The int version is stored as decimal text, e.g. 42 becomes "42".
		localConfig.getReportParams().setAppVersion(Integer.toString(appversion));		
		ConfigInfo client = localConfig.getReportParams();
		if(null != client )
		{
			try{
				String appVersionNameChild = null;
				// Version name, build number and player version are filled only when a context was
				// given. Build number and revision both come from getBuildNumber, and any failure
				// is only logged.
				if(null != context ){
					appVersionNameChild = SystemInfo.getAppVersionName(context);
					client.setVersionName(MediaUtils.getVersionName(appVersionNameChild));
					client.setBuildNumber(String.valueOf(MediaUtils.getBuildNumber(appVersionNameChild)));
					client.setRevision(String.valueOf(MediaUtils.getBuildNumber(appVersionNameChild)));
					client.setPlayerVersion(PlayerInfo.getPlayerVersion());
				}
			}catch(Throwable t )
			{
				Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "初始化本地信息失败：" + t.toString());
			}
			
		}

		// Code 280 (no config file yet) is not an error: startup goes on with an empty config and
		// starts the threads.
		int rt=loadLocalConfig(localConfig.getReportParams().getBasePath());
		if(rt != 0 && rt != 280)
		{
			Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate","load local config file failed. filepath:" + localConfig.getReportParams().getBasePath()+" erro:"+ rt);
			return rt;
		}
		try
		{
			
			// Starting a thread a second time throws IllegalThreadStateException, which is turned
			// into 12288 here.
			thread.start();
			loader.start();
			
		}catch(IllegalThreadStateException e)
		{
			e.printStackTrace();
			rt=12288;
			Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate","thread start failed, erro:"+ rt);
		}finally{
			// The return inside finally sends rt back even on the 12288 path, and initialized is
			// set there too, so init is not retried.
			initialized = true;
			// 启动时的其他异常不向外抛出
			return rt;
		}
	}

	/**
	 *
	 * 接口说明：本方法提供对给定垂直模块信息进行更新功能(异步更新)
	 * @param   modulename: 更新的垂直模块名称
	 * @param   versionid: 垂直模块对应的版本号
	 * @param   filenames: 垂直模块对应的完整文件名称(如so库名称)
	 * @return  返回错误码,为0的时候标识成功;非0失败
	 */
	public int updateModule(String modulename, String versionid, String[] filenames)
	{
		// 添加锁
		int ret = 0;
		// Guards the record checks, record replacement and queueing against concurrent callers.
		// The finally below also releases it on the early return.
		lock.lock();
		try{
		// The finally block below releases lock on every exit.
		// Without a loaded config, no checks run, and the module is always registered and queued
		// below.
		if(configLoaded)
		{
			if(localConfig.getConfigDesc() == null)
			{
				// Codes 287 and 267 return early below without registering or queueing the module.
				ret = 287;

			}else{
				// 获取本地的模块信息
				Map<String ,LocalInfoRecord> lrmap = localConfig.getConfigDesc().getRecords();
				if(lrmap.size() <= 0)
				{
					ret = 267;

				}else{
					// 根据给定的模块名称，获取对应的模块信息
					LocalInfoRecord lrecord = lrmap.get(modulename);
					if(lrecord == null)
					{
						// An unknown module (283) falls through and is registered and queued as
						// new.
						ret = 283;

					}else{
						Map<String ,LocalFileInfo> lfmap = lrecord.getFiles();// 获取每个模块里面完整文件名
						boolean checked = true;
						// A null or empty filenames array gives 281, so the local record is
						// dropped and rebuilt.
						if(filenames != null && filenames.length > 0)
						{
							// 检测给定的完整文件名是否包含在本地已有的文件列表中
							for(String name:filenames)
							{
								// Every requested name must be in the record's file map; extra
								// files in the record are allowed.
								LocalFileInfo x = lfmap.get(name);					
								if(x == null)
								{
									checked = false;
									break;
								}
							}
							String oldVersion = "";String newPath = "";String oldPath = "";String newModuleDir ="";
							// 本地版本号和更新版本号不一致
							if(checked)
							{
								// When the version already matches, ret stays 0 and nothing on
								// disk changes.
								if(!versionid.equals(lrecord.getVersion()))
								{
									// Every occurrence of the old version text in the folder name
									// is replaced, e.g. folder "player_1.0", old "1.0", new "1.1"
									// gives "player_1.1".
									newModuleDir = lrecord.getModuleDir().replace(lrecord.getVersion(), versionid);
									oldVersion = lrecord.getVersion() ;
									oldPath = localConfig.getReportParams().getBasePath() + lrecord.getModuleDir();
									newPath = localConfig.getReportParams().getBasePath() + newModuleDir;
									
									File filePath = new File(oldPath);
									// The rename happens only when the old folder exists as a
									// directory; otherwise, or if renaming fails, the result is
									// 281.
									if(filePath.isDirectory() && filePath.renameTo(new File(newPath))) 
									{
										lrecord.setModuleDir(newModuleDir);
										lrecord.setVersion(versionid);
										LocalFileInfo x = null;
										for(String name:filenames)
										{
											x = lfmap.get(name);

											if(x == null)
												continue;
											x.setVersion(versionid);

										}
										Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "模块名："+ lrecord.getModuleName() + "；"+ " 错误版本号：" + oldVersion + "；"+ " 新版本号：" + lrecord.getVersion());
										// 保存本次更新后的模块配置信息到固定的配置文件中
										ret = localConfig.saveConfig(localConfig.getReportParams().getBasePath() + "fileDesc.dat");
										if(ret != 0)
											ret = localConfig.saveConfig(localConfig.getReportParams().getBasePath() + "fileDesc.dat");
										ReportSenderHolder.getReporter().reportAsync(285, 2, 1, 0, oldVersion, lrecord.getVersion(), lrecord.getModuleName(), 0);
									}else{
										ret = 281;
									}
								}

							}else{
								ret = 281;
							}
						}else{
							ret = 281;
						}
					}

				}
			}
			// 本地记录与给定的文件不一致时，删除该模块的本地记录
			if(ret == 281)
			{
				// Drops the stale record so the addLocalRecord call below starts it from scratch.
				localConfig.getConfigDesc().getRecords().remove(modulename);
			}
		}
		
		if(ret != 0 && ret!= 283 && ret != 281)
		{
			return ret;
		}
		// Reached for 0, 281 and 283 or when no config is loaded. Even a record just renamed and
		// saved is replaced in memory by a fresh, unavailable record.
		this.addLocalRecord(modulename, versionid, filenames);
		this.enqueueModule(modulename, versionid);
		
		}finally{
		lock.unlock();
		}

		// The wake step runs after the manager lock is released, under the updater thread's own
		// lock and monitor.
		long startTime = System.currentTimeMillis(); 
		Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "开始时间：" + startTime);
		// 唤醒锁
		try{
			// cgi线程锁
			thread.lock.lock();
			updating = true;
			// An idle updater is woken by clearing idle under the monitor before notify. Otherwise
			// updating stays true, which getUpdating then reports.
			if(thread.idle)
			{
				Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "cgi线程为wait状态，唤醒线程");
				updating = false;
				synchronized(thread.monitor)
				{
					thread.idle = false;
					thread.monitor.notify();// 唤醒

				}
			}
		}catch(Exception e){

		}finally{
			thread.lock.unlock();
		}
		long endTime = System.currentTimeMillis(); 
		Logger.log("CheckFile.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "耗时时间：" + (endTime-startTime) );
	
		// Returns 0, 281 or 283 here; the module was queued in all three cases.
		return ret;
	}

	/**
	 *
	 * 接口说明：本方法提供获取给定垂直模块下的文件名称提供完整路径名称信息
	 * @param   modulename: 模块名称
	 * @param   filename: 模块下的完整文件名称
	 * @return  完整文件名称，包含本地该文件所在目录以及该文件的文件名
	 *          错误时候返回""，下面是可能出现的错误：
	 *          modulename和filename为空
	 *          模块更新配置信息异常
	 *          根据模块名获取不到模块信息
	 *          模块文件没有下载
	 *          根据完整文件名获取不到文件
	 *          文件路径为空
	 */
	public String getModuleFilePath(String modulename, String filename)
	{
		// 如果模块名或文件名为空，返回空
		if(TextUtils.isEmpty(modulename) || TextUtils.isEmpty(filename))
		{
			return "";
		}

		// A nonzero checkConfig covers a missing or invalid loaded config, so every lookup fails
		// with "".
		if(localConfig.checkConfig() != 0)
		{
			return "";
		}

		// 获取指定模块名下的模块文件信息
		LocalInfoRecord lirecord = localConfig.getConfigDesc().getRecords().get(modulename);
		if(lirecord == null)
		{
			return "";
		}

		// 检测该模块文件是否存在
		boolean available = lirecord.isAvailable();
		// Records built by addLocalRecord start unavailable, so a freshly registered module yields
		// "" until it is marked available elsewhere.
		if(!available)
		{
			return "";
		}

		// 设置该模块文件存放路径
		String dir = localConfig.getReportParams().getBasePath() + lirecord.getModuleDir();

		File moduledir = new File(dir);
		if(!moduledir.isDirectory() || !moduledir.exists())
		{
			return "";
		}

		// 生成该完整文件路径名
		if(!dir.endsWith(File.separator)){
			dir = dir + File.separator;
		}
		dir += filename;

		File file = new File(dir);
		if(!file.exists())
		{
			return "";
		}

		// A directory with the requested name does not count; only a regular file is returned.
		if(!file.isFile())
		{
			return "";
		}
		return dir;
	}

	/**
	 *
	 * 接口说明：本方法提供获取给定模块以及模块下所有的完整文件名的路径
	 * @param   modulename: 模块名称
	 * @param   FullFileName: 模块下所有完整文件名称
	 * @return  完整文件路径，包含本地该文件所在目录以及该文件的文件名
	 *          错误时候返回""，下面是可能出现的错误：
	 *          modulename和FullFileName为空
	 *          配置文件没有加载
	 *          模块更新配置信息异常
	 *          模块更新配置record异常
	 *          根据模块名获取不到模块信息
	 *          完整文件个数为空
	 *          文件路径为空
	 *          根据完整文件名获取不到文件
	 */
	public String getModuleDirPath(String modulename, List<String> FullFileName)
	{
		String dir = "";
		if(TextUtils.isEmpty(modulename) || FullFileName == null || FullFileName.size() <= 0)
		{
			return "";
		}

		if(localConfig.checkConfig() != 0)
		{
			return "";
		}
		Map<String ,LocalInfoRecord> lrmap = localConfig.getConfigDesc().getRecords();
		// A null or empty record map returns "" before any lookup.
		if(lrmap == null || lrmap.size() <= 0)
		{
			return "";
		}

		LocalInfoRecord lrecord = lrmap.get(modulename);
		if(lrecord == null)
		{
			return "";
		}

		boolean enable = lrecord.isAvailable();
		if(!enable)
		{
			return "";
		}

		// The folder path itself is returned, with no trailing separator added, and only if every
		// listed name is a regular file inside it.
		dir = localConfig.getReportParams().getBasePath() + lrecord.getModuleDir();
		File moduledir = new File(dir);
		if(!moduledir.isDirectory() || !moduledir.exists())
		{
			return "";

		}else{
			for(int j = 0; j < FullFileName.size(); j++)
			{
				File file = null;
				// Adds a separator only for the check, e.g. "/base/m_1" with ["a.so","b.so"]
				// checks "/base/m_1/a.so" and "/base/m_1/b.so", then returns "/base/m_1".
				if(!dir.endsWith(File.separator))
				{
					file = new File(dir + File.separator + FullFileName.get(j));

				}else{
					file = new File(dir + FullFileName.get(j));
				}
				if(!file.exists())
				{
					// The first missing or non-regular file clears the result and stops the loop.
					dir = "";
					break;
				}else{
					if(!file.isFile())
					{
						dir = "";
						break;//退出for循环
					}
				}
			}
		}
		return dir;
	}

	/**
	 *
	 * 接口说明：本方法将给定模块交给本地配置管理处理
	 * @param   modulename: 模块名称
	 */
	public void removeModule(String modulename)
	{
		// Only removes the module from the local config.
		localConfig.removeModule(modulename);
	}

	/**
	 * Sets the flag that updateModule raises when the updater thread is busy.
	 */
	public void setUpdating(boolean upd)
	{
		this.updating=upd;
	}
	public boolean getUpdating()
	{
		return this.updating ;
	}
	
	/**
	 * Returns the same config manager the constructor gave to the loader, the updater thread and
	 * the reporter.
	 */
	public ModuleConfigManager getLocalConfig()
	{
		return this.localConfig ;
	}
}
