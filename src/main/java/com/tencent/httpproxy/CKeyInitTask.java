/*
 * Loads the native key-generation library on whatever thread runs this task and, once it is
 * loaded, initialises the CKeyFacade module and registers the device. The shared static
 * CKeyFacade.soLoaded flag records the outcome, so other code can read it after run returns; a
 * failure in either stage leaves it false. Initialisation needs a non-null context with a files
 * directory, and the report endpoint is set before Registration is called.
 */
package com.tencent.httpproxy;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;

import java.io.File;

class CKeyInitTask implements Runnable{

	final Context context;
	final String key;
	final CKeyFacade facade;

	CKeyInitTask(CKeyFacade facade,final Context context,final String key) {
		this.facade = facade;
		this.context = context;
		this.key = key;
	}

	@Override
	public void run() {
		try {
			// The native library loaded depends on the configured encryption version; only the
			// value 65 picks the alternative library.
			if(65 == MediaPlayerConfig.PlayerConfig.encrypt_ver){
				System.loadLibrary("ckeygenerator_4_1");
			}else{
				System.loadLibrary("ckeygenerator");
			}
			CKeyFacade.soLoaded = true;
		} catch (Throwable e) {
			Logger.log(null, 73, Logger.LEVEL_INFO,"CKeyFacade","load so err");
			CKeyFacade.soLoaded = false;
		}
		try{
			if (context == null) return;
			File f = context.getFilesDir();
			if (f == null) return;
			if(!CKeyFacade.soLoaded) return;
			facade.CkeyMoudleInit(
					f.getPath(),
					AppConfig.getGuid(),
					key, context);
			// A port of zero means no endpoint was set on CKeyFacade, so fixed default hosts on
			// port 8080 are used instead.
			if (CKeyFacade.port != 0) {
				CKeyFacade.SetIpPort(
						CKeyFacade.ip,
						CKeyFacade.port,
						CKeyFacade.backupIp,
						CKeyFacade.backupPort);
			} else {
				CKeyFacade.SetIpPort(
						"log.example",
						8080,
						"backup-log.example",
						8080);
			}
			facade.Registration(
					android.os.Build.VERSION.RELEASE,
					android.os.Build.MODEL,
					PlayerInfo.getAppVersion(),
					MediaUtils.parseInt(PlayerInfo.getPlatform(), 0),
					SystemInfo.getMacAddress(context));
		}catch(Throwable e){
			e.printStackTrace();
			CKeyFacade.soLoaded = false;
			Logger.log(null, 119, Logger.LEVEL_INFO,"CKeyFacade","init err");
		}
	}
}
