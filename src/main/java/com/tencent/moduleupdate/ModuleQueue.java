/*
 * Holds the module infos and update tasks shared by ModuleUpdateManager, its parse task and its
 * updater thread. Synchronized lists serialize adds from different threads, and the getters return
 * the live lists.
 */
package com.tencent.moduleupdate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多垂直模块执行任务队列
 */
public class ModuleQueue {

	private List<ModuleUpdateInfo> moduleTasks = Collections.synchronizedList(new ArrayList<ModuleUpdateInfo>());
	private List<ModuleInfo> moduleInfos = Collections.synchronizedList(new ArrayList<ModuleInfo>());
	
	public List<ModuleInfo> getModuleInfos(){
		return moduleInfos;
	}
	
	public void addModuleInfo(ModuleInfo moduleInfo){
		moduleInfos.add(moduleInfo);
	}
	
	public void addTask(ModuleUpdateInfo task){
		moduleTasks.add(task);
	}
	
	public List<ModuleUpdateInfo> getTasks(){
		return moduleTasks;
	}
	
}
