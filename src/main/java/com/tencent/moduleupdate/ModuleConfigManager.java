/*
 * Keeps the module-update configuration: a serialized LocalConfigDesc that loadConfig reads and
 * saveConfig writes, an in-memory map of module records, and a ConfigInfo of app and device values
 * that initLocalInfo fills once. checkConfig compares the loaded descriptor with those values.
 * updateConfigFileInfo stamps the values into the descriptor, updates one module's record and file
 * versions, then saves the descriptor. Methods return integer codes, with 0 meaning success. A
 * failed load sets the descriptor to null, and later checks and updates then reject it.
 */
package com.tencent.moduleupdate;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ModuleConfigManager {
	private Context context;
	/**
	 * Set only after initLocalInfo finishes every step, so a call that throws part way leaves it
	 * false and the next call starts over.
	 */
	private boolean initialized=false;
	public ModuleConfigManager() {		
	}
	/**
	 * Filled by initLocalInfo and read by checkConfig, updateConfigFileInfo and ReportSender when
	 * it builds reports.
	 */
	public ConfigInfo reportParams = new ConfigInfo();
	/**
	 * loadConfig replaces it and sets it to null when a load fails; saveConfig writes whichever
	 * object it holds.
	 */
	public LocalConfigDesc configDesc=new LocalConfigDesc();
	/**
	 * Separate from the descriptor's own record map: updateConfigFileInfo looks modules up here
	 * and then writes the updated record into both maps.
	 */
	public Map<String, LocalInfoRecord> recordMap=new HashMap<String, LocalInfoRecord>();
	/**
	 * Returns 0 when the descriptor matches, otherwise the code of the first mismatch in the order
	 * below. The compared fields are the ones updateConfigFileInfo stamps from reportParams, so a
	 * descriptor it saved passes until the app name, save path or SDK version in reportParams
	 * changes.
	 */
	public int checkConfig()
	{		
		try {
			if (configDesc==null)
				return 287;
			// Each equals is called on the descriptor's value, so a null there throws and ends in
			// 304, while a null from reportParams only counts as a mismatch.
			if (!(configDesc.getModuleDir().equals("1.0.0.19")))
			{
			 	return 291;
			}
			if(!(configDesc.getVersion().equals(reportParams.getAppName())))
			{
				return 288;
			}
			if(!(configDesc.getSavePath().equals(reportParams.getSavePath())))
			{
				//路径不一致
				return 289;
			}		
		
			if(!(configDesc.getCgiHost().equals(reportParams.getSdkVersion())))
			{
				//主机不一致
				return 290;
			}
		} catch (Exception e) {
			return 304;
		}
		
		return 0;
	}
	/**
	 * Deserializes the descriptor from the file and maps each failure to its own code; on any
	 * failure configDesc becomes null.
	 */
	public synchronized int loadConfig(String configFilePath)
	{
		if (!TextUtils.isEmpty(configFilePath))
		{
			ObjectInputStream ois=null;
			FileInputStream fis=null;
			try
			{
				fis = new FileInputStream(configFilePath);
				ois = new ObjectInputStream(fis);
				// StreamCorruptedException and FileNotFoundException are subclasses of
				// IOException, so their catches must come first for 264 and 265 to be returned;
				// any other Throwable, such as a ClassCastException when the file holds another
				// type, gives 262.
				configDesc = (LocalConfigDesc)ois.readObject();
			}catch(StreamCorruptedException e)
			{
				e.printStackTrace();
				configDesc=null;
				return 264;
			}catch(FileNotFoundException e)
			{
				e.printStackTrace();
				configDesc=null;
				return 265;
			}
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
				configDesc=null;
				return 267;
			}catch(IOException e)
			{
				e.printStackTrace();
				configDesc=null;
				return 262;
			}catch(Throwable th)
			{
				configDesc=null;
				return 262;
			}finally
			{
				// On success fis stays open here so that closing the ObjectInputStream below
				// closes it too.
				if (configDesc==null && fis!=null)
				{
					try { fis.close(); } catch (IOException ignored) {}
				}
			}
			try
			{
				// A close failure still discards the descriptor that was just read and returns
				// 266.
				ois.close();
			}
			catch (IOException ioinner)
			{
			  ioinner.printStackTrace();
			  configDesc=null;
			  return 266;
			}
			catch (Throwable thinner)
			{
			  configDesc=null;
			  return 266;
			} 				
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "ReadConfigFile():read config file success path:"+configFilePath);
			return 0;
		}
		else
		{				
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "config file path is null");
			return 263;
		}
	}
	 
	/**
	 * Returns 2 for an empty argument or no loaded descriptor, 283 when key is not in recordMap,
	 * 281 when the module has no files, and otherwise the result of saving.
	 */
	public int updateConfigFileInfo(String key,int verFlag,String version,String saveVersion)
	{
		if (TextUtils.isEmpty(key)||TextUtils.isEmpty(version)
				||TextUtils.isEmpty(saveVersion)||configDesc==null)
		{				
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "config file path is null");
			return 2;
		}
		// The descriptor is stamped before the module lookup, so on 283 or 281 these in-memory
		// changes remain but are not saved.
		configDesc.setVersion(reportParams.getAppName());
		configDesc.setSavePath(reportParams.getSavePath());
		configDesc.setCgiHost(reportParams.getSdkVersion());
		configDesc.setKey(reportParams.getConfigDir());		
		configDesc.setModuleDir("1.0.0.19");
		LocalInfoRecord module =getRecords().get(key);
		if (module == null) // 结果为空, 返回错误
		  {
		    Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "UpdateConfigFileInfo():module not exist, erro:283");
			return 283;
		  }		    
		    module.setVerFlag(verFlag);
		    module.setVersion(version);
		    module.setSaveVersion(saveVersion);
		    // For example, key "abc" with version "3" gives "abc_3".
		    module.setModuleDir(key +"_"+version);
		    module.setAvailable(true);//模块有效
		    Map<String, LocalFileInfo> LocalFileList = module.getFiles(); // 获取文件信息列表
		    if (LocalFileList != null && LocalFileList.size() > 0)
		    {
		        //update to local cache		    	
		    	Iterator iter = LocalFileList.keySet().iterator();
		    	while(iter.hasNext())
		    	{
		    		Object keytmp = iter.next();
		    		LocalFileInfo fileInfo = LocalFileList.get(keytmp);
		    		// Each file keeps its own LocalFileInfo object; only its version changes, and
		    		// the put replaces the value for a key already present.
		    		fileInfo.setVersion(version);
		    		LocalFileList.put((String)keytmp, fileInfo);
		    	}		    	
		    	module.setFiles(LocalFileList);
		    	getRecords().put(key, module);
		    	configDesc.getRecords().put(key, module);
		    	//update to flash disk, retry once on failure
		    	int errcodeTmp=saveConfig(reportParams.getConfigDir()+"fileDesc.dat");
		    	// Only the second attempt's code is returned, so a failure followed by a success
		    	// reports 0.
		    	if (errcodeTmp!=0)
		    	{
		    		errcodeTmp=saveConfig(reportParams.getConfigDir()+"fileDesc.dat");
		    	}
		    	
		    	return errcodeTmp;
		    	
		    }
		    else // 如果文件列表为空, 返回错误
		    {
		    	Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "UpdateConfigFileInfo():file not exist, erro:281");
		        return 281;
		    }
		
	}
	
	 public void setContext(Context context)
	 {
		this.context=context;  
	 }
					
	/**
	 * Replaces the file at the path with a fresh serialization of configDesc. Returns 263 for an
	 * empty or unopenable path, 271 if deleting the old file throws, and 284 for other write
	 * errors.
	 */
	public synchronized  int saveConfig(String configFilePath)
	{
		if (TextUtils.isEmpty(configFilePath))
		{				
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "config file path is null");
			return 263;
		}		
		File configFile=new File(configFilePath);
		if (configFile.exists())
		{
			if (configFile.isFile())
			{
				try
				{
				    // File.delete signals most failures by returning false, which is not checked
				    // here; only a thrown exception gives 271.
				    configFile.delete();
				}
				catch(Exception e)
				{//delete failed, just return
					return 271;
				}
			}
		}
						
		
		FileOutputStream fstream=null;
		try
		{
			// A FileNotFoundException here, for example from a missing parent directory, reuses
			// the empty-path code 263.
			fstream=new FileOutputStream(configFilePath);
			ObjectOutputStream stream=new ObjectOutputStream(fstream);				
			stream.writeObject(configDesc);
			stream.flush();
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "WriteConfigFile():write config file success");
			// Closing the object stream also closes fstream.
			stream.close();
		}catch(FileNotFoundException fex)
		{			 
			fex.printStackTrace();
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "WriteConfigFile():config file path Invalid, path:"+configFilePath);
			return 263;				 
		}
		catch(Exception e)
		{
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "WriteConfigFile():write config file failed, path:"+configFilePath);
			e.printStackTrace();
			if (fstream!=null)
			{
				try { fstream.close(); } catch (IOException ioe) {}
			}
			return 284;
		}	
		return 0;
	}
	 
	  public LocalConfigDesc getConfigDesc()
	  {
		  return configDesc;
	  }	  
	  
	  public ConfigInfo getReportParams()
	  {
		  return reportParams;
	  }
		/**
		 * Removes the key only from the descriptor's records, not from recordMap, and nothing
		 * reaches disk until saveConfig. The isEmpty check only skips the log for an empty map.
		 */
		public void removeModule(String key)
		{		
			if(configDesc!=null)
			{
				Map<String, LocalInfoRecord> recordMap=configDesc.getRecords();				
				if (!(recordMap.isEmpty()))
				{
					Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "删除模块："+key);
					recordMap.remove(key);
				}
			}
			 
		}
		public Map<String, LocalInfoRecord> getRecords()
		{
			return  recordMap;
		}
	
	/**
	 * Returns at once after one full success. Context-based values are read only if setContext was
	 * called first; once initialized is true, a later context is never used here.
	 */
	public void  initLocalInfo()
    {
		try
		{
			if (initialized)
				return;
						
		if (context!=null)
		  {
			this.getReportParams().setAndroidId(SystemInfo.getAndroidId(context));
			this.getReportParams().setChannelId(String.valueOf(SystemInfo.getChannelId(context)));
		  }

        String hwdev=android.os.Build.MODEL;  
        try {  
            // URL-encodes the model, so "Model X" becomes "Model+X"; an encoding error or any
            // other throwable puts a fixed marker string in its place.
            hwdev = URLEncoder.encode(hwdev.toString(), "UTF-8");  
        } catch (UnsupportedEncodingException e) {  
            e.printStackTrace();  
            hwdev = "encodeErr";  
        } catch (Throwable th)  
        {  
        	th.printStackTrace();  
            hwdev = "unKnownException"; 
        }
        
		getReportParams().setSdkType("2");

		// android版本号
		getReportParams().setOsVersion(Integer.toString(Build.VERSION.SDK_INT));

		getReportParams().setInterfaceType("12");

		getReportParams().setIForm(PlayerInfo.getIForm());

		// 硬件名称
		this.getReportParams().setDeviceModel(hwdev);

		getReportParams().setNetworkType("1");
		
		getReportParams().setAppId(PlayerInfo.getAppId());
		Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "APPID："+PlayerInfo.getAppId());
		getReportParams().setGuid(AppConfig.getGuid());

		if (context!=null)
		{
		    getReportParams().setDeviceId(SystemInfo.getDeviceId(context));
		    getReportParams().setSubscriberId(SystemInfo.getSubscriberId(context));
		    getReportParams().setMacAddress(SystemInfo.getMacAddress(context));
		}
		getReportParams().setCpuCoreCount(String.valueOf(SystemInfo.getCpuCoreCount()));
		// Integer division drops the remainder, so 1800500 becomes 1800.
		getReportParams().setCpuFreq(String.valueOf(SystemInfo.readCpuFreq()/1000));
		getReportParams().setCpuType(String.valueOf(SystemInfo.getCpuType()));
		// A new value in [0,1) on each successful initialization.
		getReportParams().setRandom(String.valueOf(Math.random()));
		try {
			// On failure the encoded model is left unset, unlike hwdev, which gets a marker.
			getReportParams().setEncodedModel(URLEncoder.encode(android.os.Build.MODEL,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Throwable te)  
        {  
        	te.printStackTrace();  
        }
		getReportParams().setOsRelease(android.os.Build.VERSION.RELEASE);
		// 服务器地址			 
		getReportParams().setServerUrl(AppConfig.getServerUrl());
		
		getReportParams().setVideoId(PlayerInfo.getVideoId());

		getReportParams().setSegmentId(PlayerInfo.getSegmentId());
		
		initialized=true;
		}
		catch (Throwable te)
		{
			// Fields set before the throw keep their values.
			Logger.log("LoadConfig.java", 0 , 0x28 , "ModuleUpdate" , "初始化本地信息失败："+te.toString());		  
		}
		
	  
    }
	
	/**
	 * Calls reset but keeps the same descriptor object, so later null checks on configDesc still
	 * pass.
	 */
	public void flush()
	{
		if(this.configDesc!=null)
		{
			configDesc.reset();
		}
	}
}
