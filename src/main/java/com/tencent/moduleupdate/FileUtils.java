/*
 * Deletes module files and folders and reports each outcome as an int code. The code is 0 for
 * success or nothing to do, 271 when deleting a file throws, and 272 for a bad path or a folder
 * that could not be removed. deleteDirectory works depth first, calling deleteFile for plain files
 * and itself for subfolders. deleteOldVersions scans one folder for entries that share a module
 * prefix and passes each stale one to deleteDirectory.
 */
package com.tencent.moduleupdate;

import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文件操作类
 */
public class FileUtils {

	/**
	 * 删除目录
	 */
	public static int deleteDirectory(String sPath) {
		int mErrorType = 0;
		// 路径为空时返回错误
		if (TextUtils.isEmpty(sPath)) {
			return 272;
		}

		// A path of only spaces passes isEmpty but is caught here, e.g. "  " gives 272.
		if (sPath.trim().length() == 0) {
			return 272;
		}

		// 如果sPath不以文件分隔符结尾，自动添加文件分隔符
		if (!sPath.endsWith(File.separator)) {
			// For example, "/data/mod" becomes "/data/mod/".
			sPath = sPath + File.separator;
		}
		
		File dirFile = new File(sPath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists()) {
			// A missing path or a plain file counts as nothing to delete and returns success.
			return 0;
		}

		if (!dirFile.isDirectory()) {
			return 0;
		}
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		for (int i = 0; i < files.length; i++) {
			// 删除子文件
			if (files[i].isFile()) {
				// Each entry overwrites mErrorType, so the check after the loop sees only the code
				// of the last entry listed.
				mErrorType = deleteFile(files[i].getAbsolutePath());
			} else {
				// 递归删除目录中的子目录
				mErrorType = deleteDirectory(files[i].getAbsolutePath());
			}
		}
		if (0 != mErrorType)
			return mErrorType;

		// 删除当前目录
		if (dirFile.delete()) {
			return 0;
		} else {
			return 272;
		}
	}

	/**
	 * 删除旧版本文件，是否删除通过指定的时间间隔判断.
	 *
	 * @param dirPath,
	 *            目录路径;
	 * @param moduleDir,
	 *            模块文件夹名称前缀;
	 * @param currentVersion,
	 *            当前版本号;
	 * @param time2Save,
	 *            文件离上次最近一次修改时间间隔,单位：毫秒.
	 */
	public static int deleteOldVersions(final String dirPath,
			final String moduleDir, final String currentVersion,
			final long time2Save) {
		int error = 0;
		File dirFile = new File(dirPath);
		File[] files = dirFile.listFiles(); // 将文件夹下的相同名称模块列出
		// listFiles gives null when dirPath is not a readable directory; that returns 0.
		if (files == null) {
			return error;
		}

		long curTime = 0;
		for (int i = 0; i < files.length; i++) {
			// 如果文件名前部相同
			if (files[i].getName().startsWith(moduleDir)) {
				// With moduleDir "player" and currentVersion "2", "player_2" is kept, while
				// "player_1" and "playerX" are both candidates, since only the prefix is tested.
				if (!files[i].getName().equals(moduleDir + "_" + currentVersion)) {
					curTime = System.currentTimeMillis();
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy年-MM月dd日-HH时mm分ss秒");
					// 现在的时间
					String curTimeForm = sdf.format(new Date(curTime));
					String fileLastModiedTime = sdf.format(new Date(files[i]
							.lastModified()));

					Logger.log("FileOperat.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "旧版本模块名："+ files[i].getName() + "当前时间："
							+ curTimeForm + "，上次修改时间："+ fileLastModiedTime
							+ ", 已存在时间:"
							+ (curTime - (files[i].lastModified())) / 1000L
							+ "秒");

					// 离上次最近修改时间大于指定值
					if ((curTime - (files[i].lastModified())) > time2Save) {
						// 删除该模块文件夹
						Logger.log("FileOperat.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "delFilesByPath():将被删除的文件名:"
								+ files[i].getName());
						// dirPath is joined to the name with no separator, so it must end with
						// one. The method returns the code of the last deletion tried.
						error = deleteDirectory(dirPath + files[i].getName());
						if (0 == error) {
							Logger.log("FileOperat.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "delFilesByPath():模块文件夹 "
									+ files[i].getName() + " 删除成功");
						} else {
							Logger.log("FileOperat.java",  0, Logger.LEVEL_DEBUG, "ModuleUpdate", "delFilesByPath():模块文件夹 "
									+ files[i].getName() + " 删除失败");
						}
					}
				}
			}
		}
		return error;
	}

	/**
	 * 删除指定文件
	 */
	public static int deleteFile(String dirPath) {
		File file = new File(dirPath);
		// The boolean from delete is ignored, so 0 comes back when the file is gone, absent or not
		// removed; 271 only when delete throws.
		if (file.isFile() && file.exists()) {
			try {
				file.delete();
			} catch (Exception e) {
				return 271;
			}
		}
		return 0;
	}
}
