/*
 * Builds directory path strings for the app's caches and shared external folders. The image, home,
 * base, data and temp paths sit under CacheDirUtil.getCachePath(), while the Tencent, img and DCIM
 * paths start from the external storage root. Each result ends with a separator, so a file name
 * can be appended directly. Nothing here creates the directories.
 */
package com.tencent.qqcar.config;

import android.os.Environment;

import com.tencent.qqcar.utils.CacheDirUtil;

import java.io.File;

/**
 * 缓存文件保存的路径, 不包括system的路径
 */
public class CachePaths {

    /**
     * The platform path separator, appended after each directory name.
     */
    public static final String FILE_SEPARATOR = File.separator;

    /**
     * 获取图片系统缓存目录
     */
    public static String getImageDir(){
        // Joined to getCachePath() with no separator in between.
        return CacheDirUtil.getCachePath() + "image" + FILE_SEPARATOR;
    }

    /**
     * 获取Tencent子目录路径
     */
    public static String getTencentDir(){
        return Environment.getExternalStorageDirectory() + File.separator + "tencent" +  File.separator + ""  +  File.separator;
    }

    /**
     * 获取当前程序新图片目录
     */
    public static String getImgDir(){
        return Environment.getExternalStorageDirectory() + File.separator + "tencent" +  File.separator + ""  +  File.separator + "img" + File.separator;
    }

    /**
     * 获取系统相册DCIM目录
     */
    public static String getDcimDir(){
        return Environment.getExternalStorageDirectory() + File.separator + "DCIM" +  File.separator;
    }

    /**
     * 获取首页缓存目录
     */
    public static String getHomeDir(){
        return CacheDirUtil.getCachePath() + "home" + File.separator + "" + File.separator;
    }

    /**
     * 获取Base缓存目录
     */
    public static String getBaseDir(){
        return CacheDirUtil.getCachePath() + "base" + File.separator;
    }


    /**
     * 获取Data缓存目录
     */
    public static String getDataDir(){
        return CacheDirUtil.getCachePath() + "data" + File.separator;
    }

    /**
     * 获取临时文件目录
     */
    public static String getTempDir(){
        return CacheDirUtil.getCachePath() + "temp" + File.separator;
    }
}
