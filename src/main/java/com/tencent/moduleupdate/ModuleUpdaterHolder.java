/*
 * Returns one lazily created ModuleLoader; synchronization makes concurrent first calls share that
 * one instance.
 */
package com.tencent.moduleupdate;

public class ModuleUpdaterHolder {
	
	private static ModuleLoader instance=null;
	 public synchronized static ModuleLoader getUpdater()
	 {
		 if (instance==null)
		 {
			 instance=new ModuleLoader();
		 }
		 return instance;
		 
	 }
}
