/*
 * Builds cache file paths from the digest of an image URL under StorageUtil's cache root, and
 * looks up which cached file already exists. The small, large, png and circle name methods all
 * delegate to getCacheImageFileName, so they yield one shared path. Splash and extended icons use
 * their own folders directly under the root, while saved images go under image/download.
 */
package com.tencent.qqcar.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * 图片缓存命名工具类
 * 
 */
public class ImageCacheNameUtil {

	// 缓存目录分割符
	public final static String CHARACTER_DIVIDER = File.separator;

	// 用户缓存图片后缀
	public final static String CACHE_IMAGE_SUFFIX = ".cis";

	// 用户圆图用的后缀
	public final static String CIRCLE_IMAGE_SUFFIX = ".cir";
	// 用户png图片后缀
	public final static String PNG_IMAGE_SUFFIX = ".pic";

	// 大图片缓存后缀
	public final static String LARGE_IMAGE_SUFFIX = ".lic";

	// 小图片缓存后缀
	public final static String SMALL_IMAGE_SUFFIX = ".sic";

	// 头像缓存后缀
	public final static String BACKUP_IMAGE_SUFFIX = ".bic";

	// 保存图片后缀
	public final static String SAVE_IMAGE_SUFFIX = ".jpg";

	// 图片缓存主目录
	private final static String CACHE_DIR = "image" + CHARACTER_DIVIDER;

	// 缓存图片下级目录
	private final static String CACHE_IMAGE_DIRECTION = "news_image" + CHARACTER_DIVIDER;

	// 缓存图片(小)下级目录
	private final static String SMALL_IMAGE_DIRECTION = "small-image-cache" + CHARACTER_DIVIDER;

	// 缓存图片(圆)下级目录
	private final static String CIRCLE_IMAGE_DIRECTION = "circle-image-cache" + CHARACTER_DIVIDER;

	// 缓存图片(大)下级目录
	private final static String LARGE_IMAGE_DIRECTION = "large-image-cache" + CHARACTER_DIVIDER;

	// 缓存png图片
	private final static String PNG_IMAGE_DIRECTION = "png_image_cache" + CHARACTER_DIVIDER;

	// 用户IP地址默认头像
	private final static String IP_IMAGE_DIRECTION = "ip-image-cache" + CHARACTER_DIVIDER;

	// 保存图片下级目录
	private final static String SAVE_IMAGE_DIRECTION = "download" + CHARACTER_DIVIDER;
	// 缓存开场动画下级目录
	private final static String SAVE_SPLASH_DIRECTION = "news_splash" + CHARACTER_DIVIDER;
	// 文章图片加载后缓存目录
	private final static String SAVE_EXTENDED_DIRECTION = "extended" + CHARACTER_DIVIDER;
	// 文章图片加载后缓存目录
	private final static String SAVE_NEW_EXTENDED_DIRECTION = "new_extended" + CHARACTER_DIVIDER;
	// 优图处理后的图片的缓存目录
	private final static String PHOTO_IMAGE_DIRECTION = "photo_image" + CHARACTER_DIVIDER;
	// 优图脸型检测结果的图片的缓存目录
	private final static String PHOTO_SAVE_DOODLE_FACE = "face_image" + CHARACTER_DIVIDER;


	/**
	 * 按顺序查找第一个已缓存的图片
	 */
	public static File searchImage(String[] urls) {
		// A null or empty array returns null. Empty URLs are skipped, and the first URL with any
		// cached file wins, so array order sets priority.
		if (null == urls || urls.length == 0) {
			return null;
		}
		File file = null;
		for (String url : urls) {
			if (!TextUtils.isEmpty(url)) {
				File file2 = searchImage(url);
				if (null != file2) {
					return file2;
				}
			}
		}

		return file;
	}

	/**
	 * 查找已缓存的图片, 不存在时返回null
	 */
	public static File searchImage(String url) {
		// The first three names are the same path, so this in effect checks two files: the shared
		// .cis file, then the extended .pic file. It returns null if neither exists.
		File file = new File(getSmallImageFileName(url));
		if (!file.exists()) {
			file = new File(getLargeImageFileName(url));
			if (!file.exists()) {
				file = new File(getPngImageFileName(url));
				if (!file.exists()) {
					file = new File(getExtendedIconFileName(url));
					if (!file.exists()) {
						return null;
					}
				}
			}
		}

		return file;
	}

	/**
	 * getCircleImageFileName-获取圆形图片缓存名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getCircleImageFileName(String url) {
		return getCacheImageFileName(url);
	}

	/**
	 * getSmallImageFileName-获取小图片缓存名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getSmallImageFileName(String url) {
		return getCacheImageFileName(url);
	}

	/**
	 * getLargeImageFileName-获取大图片缓存名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getLargeImageFileName(String url) {
		return getCacheImageFileName(url);
	}

	/**
	 * getPngImageFileName-获取png图片缓存名称
	 * 
	 * @param url
	 * @return
	 */
	public static String getPngImageFileName(String url) {
		return getCacheImageFileName(url);
	}

	/**
	 * 获取缓存文件存放路径
	 * 
	 * @param url
	 * @return
	 */
	public static String getCacheImageFileName(String url) {
		// The first two digest characters pick a subfolder: a digest starting "3f" gives root +
		// image/news_image/3f/<digest>.cis. The digest needs at least two characters or substring
		// throws.
		String md5_filename = StringUtils.md5(url);
		return StorageUtil.getCacheRootDir() + CACHE_DIR + CACHE_IMAGE_DIRECTION
				+ md5_filename.substring(0, 2) + CHARACTER_DIVIDER + md5_filename
				+ CACHE_IMAGE_SUFFIX;
	}

	/**
	 * 获取图片缓存根目录
	 * 
	 * @return
	 */
	public static File getCacheImageDir() {
		// Parent of the two-character subfolders made by getCacheImageFileName.
		String root_dir_path = StorageUtil.getCacheRootDir() + CACHE_DIR
				+ CACHE_IMAGE_DIRECTION;
		return new File(root_dir_path);
	}

	/**
	 * getSaveImageFileName-获取保存图片缓存名称
	 * 
	 * @param filename
	 * @return
	 */
	public static String getSaveImageFileName(String filename) {
		// Unlike the cache names, this hashes a filename and ends in .jpg, with no subfolder
		// split.
		return StorageUtil.getCacheRootDir() + CACHE_DIR + SAVE_IMAGE_DIRECTION + StringUtils.md5(filename)
				+ SAVE_IMAGE_SUFFIX;
	}

	/**
	 * get splash image file name
	 * 
	 * @param url
	 * @return
	 */
	public static String getSplashImageFileName(String url) {
		// Splash files sit directly under the cache root, not under image/, and use the .pic
		// suffix.
		return StorageUtil.getCacheRootDir() + SAVE_SPLASH_DIRECTION
				+ StringUtils.md5(url) + PNG_IMAGE_SUFFIX;
	}

	/**
	 * get splash image file dir
	 * 
	 * @return
	 */
	public static File getSplashImageFileDir() {
		return new File(StorageUtil.getCacheRootDir() + SAVE_SPLASH_DIRECTION);
	}

	/**
	 * get extended icon file name
	 * 
	 * @param url
	 * @return
	 */
    public static String getExtendedIconFileName(String url){
    	// Same layout as splash files but in the extended folder; searchImage checks this path
    	// last.
    	return StorageUtil.getCacheRootDir() + SAVE_EXTENDED_DIRECTION
    			+ StringUtils.md5(url) + PNG_IMAGE_SUFFIX;
    }
    
	/**
	 * get extended icon file dir
	 * 
	 * @return
	 */
	public static File getExtendedIconFileDir() {
		// Directory that holds the files named by getExtendedIconFileName.
		return new File(StorageUtil.getCacheRootDir() + SAVE_EXTENDED_DIRECTION);
	}
}
