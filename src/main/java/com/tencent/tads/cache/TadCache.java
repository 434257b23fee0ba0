/*
 * Stores a single TadData object with Java serialization in one file, inside a per-SDK-version
 * folder under the app's private files directory. getCacheDir builds the folder path from
 * TadManager's Context and keeps it once that Context exists. getAdCacheFile creates the folder on
 * demand. cacheAdData writes the object and readAdData reads it back. I/O and class errors are
 * printed and swallowed, so a failed read yields null.
 */
package com.tencent.tads.cache;

import com.tencent.tads.data.TadData;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.utility.TadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class TadCache {  
	private static final String TAD_DATA_FILE = "tadData";
	
	private static final String CHARACTER_DIVIDER = File.separator; // 文字分隔符
	
	/**
	 * Stays null, and is recomputed on each call, until TadManager has a Context.
	 */
	private static String dirStr = null;
	
	private static String getAdCacheFile() {
		String dirstr = getCacheDir();
		if(dirstr != null) {
			File dir = new File(dirstr);
			if(!dir.exists()) {
				dir.mkdirs();
			}
			// dirStr already ends with a separator, so this gives
			// <filesDir>/tad_cache/<sdkVersion>/tadData.
			return dirstr + TAD_DATA_FILE;
		}
		
		return null;		
	}	
	
	public static String getCacheDir() {
		if(dirStr == null) {
			// Returns null without caching anything, so a later call made after the Context is set
			// still succeeds.
			if(TadManager.getInstance().getContext() == null) return null;
			dirStr = TadManager.getInstance().getContext().getFilesDir().getAbsolutePath() + CHARACTER_DIVIDER 
					+ "tad_cache" + CHARACTER_DIVIDER + TadUtil.getSdkVersion() + CHARACTER_DIVIDER;	
		}
		
		return dirStr;
	}
	
	public static void cacheAdData(TadData tadData) {
		String cacheFile = getAdCacheFile();
		if(cacheFile != null) {
			cacheData(cacheFile, tadData);
		}
	}
	
	public static TadData readAdData() {
		String cacheFile = getAdCacheFile();
		if(cacheFile == null) {
			return null;
		}
		// A missing or unreadable file gives null here. A file holding some other type would throw
		// ClassCastException at this cast.
		return (TadData) readAd(cacheFile);
	}
	
	/**
	 * Each call replaces the whole file with the one serialized object.
	 */
	public static void cacheData(String cacheFile, Object object) {  
        FileOutputStream out = null;  
        try {  
            out = new FileOutputStream(cacheFile);  
            ObjectOutputStream obs = new ObjectOutputStream(out);  
            obs.writeObject(object);  
            obs.flush();  
            // Closing the ObjectOutputStream also closes out. The second close in finally is
            // harmless, and it covers the paths where writeObject threw.
            obs.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }  
    }  
	
	/**
	 * Returns null when the file is absent, cannot be read, or names a class this process cannot
	 * load.
	 */
	public static Object readAd(String fileName) {
        FileInputStream in = null;  
        Object obj = null;
        try {  
            in = new FileInputStream(fileName);  
            ObjectInputStream ois = new ObjectInputStream(in);
            obj = ois.readObject();  
            in.close();  
            ois.close();  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (ClassNotFoundException e) {  
            e.printStackTrace();  
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }  
}
