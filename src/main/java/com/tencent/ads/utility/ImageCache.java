/*
 * Keeps downloaded ad images in <filesDir>/ad_cache/, one file per URL, named by the MD5 of the
 * URL plus ".pic". loadImage decodes from disk and can check the file's MD5 first. On a miss it
 * deletes the file, downloads it again with fetchImageToFile and retries. updateCacheFiles first
 * drops files older than 7 days. Then, while the cache is over 10 MB or the data partition has
 * under 10 MB free, it deletes files oldest first.
 */
package com.tencent.ads.utility;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache {

	private static final String TAG = "ImageCache";

	/**
	 * Serves both as the cache size cap and as the minimum free space on the data partition in
	 * updateCacheFiles.
	 */
	private static final long MAX_CACHE_SIZE = 1024 * 1024 * 10;	// 10M
	/**
	 * Computed in int arithmetic; 604800000 ms stays below Integer.MAX_VALUE.
	 */
	private static final long MAX_CACHE_DURATION = 1000 * 60 * 60 * 24 * 7;	// 7 day
	
	public static final String CHARACTER_DIVIDER = File.separator;
	public static final String PNG_IMAGE_SUFFIX = ".pic";
	
	private static String dirStr;

	/**
	 * Returns early when the target file already exists, so a stale file must be deleted first, as
	 * loadImage does. Only a 200 response body is written, and a partial file is deleted if
	 * copying fails.
	 */
	public static void fetchImageToFile(String remoteUrl) {

		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return;
		}
		
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		String localPath = ImageCache.getImageFileName(remoteUrl);
		if (localPath == null) {
			return;
		}
		
		File file = new File(localPath);
		if (file.exists()) {
			return;
		}
		
		InputStream is = null;
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet(remoteUrl));
			int statuesCode = response.getStatusLine().getStatusCode();
			if (statuesCode == 200) {
				is = response.getEntity().getContent();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null stream means the request threw or the status was not 200; the client's
		// connections are shut down before returning.
		if (is == null) {
			client.getConnectionManager().shutdown();
			return;
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte[] buf = new byte[16 * 1024];
			int tmp;
			while ((tmp = is.read(buf)) != -1) {
				fos.write(buf, 0, tmp);
			}
			fos.flush();
			fos.close();
			is.close();
			
			SLog.d(TAG, "saveInputStreamToFile for image: " + remoteUrl);
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			if (file != null)
				file.delete();
		} finally {
			try {
				is.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Measures Environment.getDataDirectory, not the cache directory itself; the int block values
	 * are widened to long before multiplying.
	 */
	public static long getAvailableSize() {
		File dataFileDir = Environment.getDataDirectory();
		StatFs statfs = new StatFs(dataFileDir.getPath());
		// 获取block的size
		long blockSize = statfs.getBlockSize();
		// 获取可使用的block的数量
		long blockAvailable = statfs.getAvailableBlocks();
		// 计算剩余空间
		long freeSize = blockAvailable * blockSize;
		return freeSize;
	}
	
	/**
	 * Keeps <filesDir>/ad_cache/ with a trailing separator but does not create it, so writers call
	 * mkdirs themselves.
	 */
	public static String getCacheDir() {
		if (dirStr == null) {
			if (Utils.CONTEXT == null) {
				return null;
			}
			
			File filesDir = Utils.CONTEXT.getFilesDir();
			if (filesDir == null) {
				return null;
			}
			
			dirStr = filesDir.getAbsolutePath() + CHARACTER_DIVIDER + "ad_cache" + CHARACTER_DIVIDER;
		}

		return dirStr;
	}
	
	/**
	 * Sorts by lastModified ascending, so updateCacheFiles deletes the oldest files first; returns
	 * null when the directory is missing or cannot be listed.
	 */
	private static File[] getCacheFiles() {
		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return null;
		}
		
		File cacheDir = new File(dir);
		if (!cacheDir.exists()) {
			return null;
		}
		
		File[] files = cacheDir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<Object>() {
		         @Override
		         public int compare(Object o1, Object o2) {
		             
		        	 File file1 = (File)o1;
		        	 File file2 = (File)o2;
		             if (file1.lastModified() > file2.lastModified()){
		                 return 1;
		             } else if (file1.lastModified() < file2.lastModified()){
		                 return -1;
		             } else{
		                 return 0;
		             }
		         }   
		     });
		}
		return files;
	}
	
	/**
	 * Adds up the lengths of the directory's direct entries; returns 0 when the directory cannot
	 * be resolved, found or listed.
	 */
	private static long getCacheSize() {
		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return 0;
		}
		
		File cacheDir = new File(dir);
		if (!cacheDir.exists()) {
			return 0;
		}
		
		long totalSize = 0;
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			totalSize += file.length();
		}
		return totalSize;
	}
	
	/**
	 * Same chunked MD5 as EncryptUtil.toMd5, formatted with this class's toHexString; returns null
	 * for a non-regular file or a read error.
	 */
	public static String getFileMD5(File file) {
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		byte buffer[] = new byte[1024];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			try { if (in != null) in.close(); } catch (IOException ioe) { }
			return null;
		}
		return ImageCache.toHexString(digest.digest(), "");
	}
	
	/**
	 * The same URL always maps to the same path: cacheDir + Utils.toMd5(url) + ".pic".
	 */
	public static String getImageFileName(String url) {
		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return null;
		}
		return ImageCache.getCacheDir() + Utils.toMd5(url) + PNG_IMAGE_SUFFIX;
	}

	public static Bitmap loadImage(String url) {
		return loadImage(url, null);
	}
	
	/**
	 * When md5 is given, a cached file is decoded only if its digest matches; validateImageFile
	 * deletes a file that does not match.
	 */
	public static Bitmap loadImage(String url, String md5) {
		
			Bitmap bm = null;
			String localPath = ImageCache.getImageFileName(url);
			if (localPath != null) {
				if (md5 == null || ImageCache.validateImageFile(localPath, md5)) {
					bm = Utils.fromFileToBitmap(localPath);
				}
			}
			// On a miss or a failed decode, the file is removed so that fetchImageToFile, which
			// skips existing files, downloads it again; the new file is validated the same way
			// before decoding.
			if (bm == null) {
				if (localPath != null) {
					new File(localPath).delete();
				}
				ImageCache.fetchImageToFile(url);
				if (md5 == null || ImageCache.validateImageFile(localPath, md5)) {
					bm = Utils.fromFileToBitmap(localPath);
				}
			}
			return bm;
	}

	/**
	 * Writes the bitmap as PNG, where the quality argument 85 has no effect because PNG is
	 * lossless; write errors are only printed.
	 */
	public static void saveBitmapToFile(String localPath, Bitmap bitmap) {
		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return;
		}
		
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		
		File file = null;
		if (dirFile != null && bitmap != null && localPath != null) {
			file = new File(localPath);
		}
		else {
			return;
		}
		
		try {
			FileOutputStream os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
			os.flush();
			os.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two lowercase hex digits per byte, each followed by seperator; e.g. bytes 0x0A, 0xFF with ""
	 * give "0aff".
	 */
	public static String toHexString(byte[] tmp, String seperator) {
		StringBuilder hexString = new StringBuilder();
		for (byte b : tmp) {
			int value = b & 0xFF;
			hexString.append(value < 0x10 ? "0" + Integer.toHexString(value)
					: Integer.toHexString(value));
			hexString.append(seperator);
		}
		return hexString.toString();
	}

	public static void updateCacheFiles() {
		
		String dir = ImageCache.getCacheDir();
		if (dir == null) {
			return;
		}
		
		File cacheDir = new File(dir);
		if (!cacheDir.exists()) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		// remove invalid files
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file == null) {
					continue;
				}
				long fileLastModified = file.lastModified();
				// Age counts from the last modification, and reads in this class never refresh it,
				// so a file expires 7 days after it was written.
				if (currentTime - fileLastModified > MAX_CACHE_DURATION) {
					file.delete();
				}
			}
		}

		long availabSize = getAvailableSize();
		long cacheSize = getCacheSize();
		
		SLog.d(TAG, "availableSize: " + availabSize + " cacheSize: " + cacheSize);
		
		if (cacheSize > MAX_CACHE_SIZE || availabSize < MAX_CACHE_SIZE) {
			// remove old files
			files = getCacheFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null) {
						SLog.d(TAG, "file deleted: " + file.getName());
						// cacheSize is reduced by the known length instead of rescanning the
						// directory, while free space is read again after each delete.
						cacheSize -= file.length();
						file.delete();
						availabSize = getAvailableSize();
					}
					// The check runs after each entry, so deleting stops as soon as both limits
					// are met.
					if (cacheSize <= MAX_CACHE_SIZE && availabSize >= MAX_CACHE_SIZE) {
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the digest matches, ignoring case. A missing file, a null md5 or a
	 * mismatch deletes the file if present and returns false.
	 */
	public static boolean validateImageFile(String localPath, String md5) {
		
		if (localPath == null) {
			return false;
		}
		File file = new File(localPath);
		String calculatedMD5 = ImageCache.getFileMD5(file);
		if (md5 != null && calculatedMD5 != null && md5.equalsIgnoreCase(calculatedMD5)) {
			SLog.d(TAG, "validate image succeed for img: " + localPath);
			return true;
		}
		file.delete();
		SLog.d(TAG, "validate image failed for img: " + localPath);
		return false;
	}
}
