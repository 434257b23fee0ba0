/*
 * Helpers for files and text encodings: summing folder sizes, creating files, several recursive
 * deletes, reading and writing Base64-encoded text files, reading app assets as plain or
 * Base64-decoded text, Base64 string conversion, Java serialization to Base64 text and back, and
 * gzip unpacking. The only shared state is the locks map, which getLock fills so that both asset
 * readers serialize reads of the same asset name. In append mode, writeEncodedFile first calls
 * readEncodedFile, then writes through createFile. Most failures are logged through LogUtil and
 * turned into an empty string, null or false rather than thrown.
 */
package com.tencent.qqcar.utils;

import android.text.TextUtils;

import com.tencent.qqcar.system.CarApplication;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.commons.codec.binary.Base64;

/**
 * 文件操作工具类.
 */
public class FileUtils {
        
    /**
     * Key to monitor object for getLock. Keys are held weakly, so an entry can be dropped by the
     * garbage collector once nothing else references that key string. It is only touched inside
     * the class-synchronized getLock.
     */
    private static final Map<String, Object> locks = new WeakHashMap<String, Object>();
    
    /**
     * 计算文件夹占用空间
     */
    public static long getDirSize(File dir) {
        // Adds the lengths of regular files, walking subfolders depth-first. For example, a folder
        // holding a 100-byte file and a subfolder with a 50-byte file gives 150. Entries that are
        // neither file nor folder add nothing.
        long size = 0;
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be listed, and that counts as size 0.
        if (files == null) {
            return 0;
        }

        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            } else if (file.isDirectory()) {
                size += getDirSize(file);
            }
        }

        return size;
    }

    /**
     * 创建文件.
     * 
     * @param path 文件路径
     * 
     * @return File 不可写时返回null
     * @throws IOException
     */
    public static synchronized File createFile(String path) throws IOException {

        // Null comes back only when the cache path is not writable; every other path through here
        // returns a File.
        if (CacheDirUtil.canWriteCachePath()) {
            File file = new File(path);
            File dir = new File(file.getParent());

            if (dir.exists()) {
                // A non-folder sitting at the parent path is deleted and replaced by folders
                // before the file is created.
                if (!dir.isDirectory()) {
                    dir.delete();
                    dir.mkdirs();

                } else {
                    if (file.exists()) {
                        // An existing file is returned as is, with its content untouched.
                        return file;
                    }
                }
            } else {
                if (!dir.mkdirs()) {
                    // When the parent folders cannot be made, the File is returned without trying
                    // to create it.
                    return file;
                }
            }
            // The boolean from createNewFile is ignored, so an existing file is not treated as an
            // error.
            file.createNewFile();
            return file;
        } else {
            return null;
        }

    }

    /**
     * The method is synchronized, so two callers asking for the same key at once get the same
     * monitor object. A null key is stored as "", so all null-key callers share one lock.
     */
    public static synchronized Object getLock(String key) {
        if (key == null) {
            key = "";
        }

        Object lock = locks.get(key);
        if (lock == null) {
            locks.put(key, lock = new Object());
        }

        return lock;
    }

    /**
     * 读取文件内容.
     * 
     * @param path 文件路径
     * 
     * @return String 文件内容
     */
    public static String readEncodedFile(String path) {

        // Starts as "", so any failure below leaves the caller with an empty string.
        String content = "";
        FileInputStream fis = null;
        BufferedInputStream bis = null;

        try {
            File file = new File(path);

            // A missing file is created empty first, so reading a new path returns "" and leaves
            // an empty file behind.
            if (!file.exists()) {

                File parent = file.getParentFile();

                parent.mkdirs();

                file.createNewFile();
            }

            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = bis.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, length);
            }

            // The whole file is decoded as one Base64 block and then read as UTF-8, so a file
            // holding "aGk=" gives "hi".
            content = new String(Base64.decodeBase64(baos.toByteArray()), "UTF-8");

            fis.close();

        } catch (Exception e) {

            LogUtil.handleException(e);

        } finally {

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioException) {
                    LogUtil.handleException(ioException);
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioException) {
                    LogUtil.handleException(ioException);
                }

            }
        }

        return content;
    }

    /**
     * Files are deleted directly. Folders are emptied depth-first and then deleted, because a
     * folder that still has children would not be removed. Failed deletes are not reported.
     */
    private static void deleteRecursive(File file) {
        if (file == null || !file.exists())
            return;

        if (file.isFile()) {
            deleteSilently(file);
            return;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null && children.length != 0) {
                for (File child : children) {
                    deleteRecursive(child);
                }
                deleteSilently(file);
            } else {
                deleteSilently(file);
            }
        }
    }

    /**
     * Children are always deleted with isDeleteSelf true. The flag only decides whether the top
     * folder survives, and a plain file is deleted whatever the flag says.
     */
    public static void deleteFile(File file, boolean isDeleteSelf) {
        try {
            if (file == null || !file.exists()) {
                return;
            }

            if (!file.isFile()) {
                File files[] = file.listFiles();
                if (null != files && files.length > 0) {
                    for (File f : files) {
                        deleteFile(f, true);
                    }
                }
                if (isDeleteSelf == false) {
                    return;
                }
            }

            deleteSilently(file);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 删除文件或者文件夹(含其中所有内容).
     * 
     * @param path 文件路径
     */
    public static void deleteRecursive(String path) {
        deleteRecursive(new File(path));
    }

    /**
     * Works like deleteFile(File, boolean) but takes a path string. A null path fails inside the
     * try block and is only logged.
     */
    public static void deletePath(String path, boolean isDeleteSelf) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return;
            }

            if (!file.isFile()) {
                File files[] = file.listFiles();
                if (null != files && files.length > 0) {
                    for (File f : files) {
                        deleteFile(f, true);
                    }
                }
                if (isDeleteSelf == false) {
                    return;
                }
            }

            deleteSilently(file);

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 递归删除该文件夹下边的所有文件，包括子文件夹，
     * 不删除该文件夹本身
     * */
    public static boolean deleteContents(File directory) {
        // Deletion continues past failures. The result is false if any entry, at any depth, could
        // not be deleted.
        File[] files = directory.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Subfolders are emptied first so that the file.delete() call just below can
                    // remove them. The &= keeps a false coming from a nested failure.
                    success &= deleteContents(file);
                }
                if (!file.delete()) {
                    LogUtil.logDebug("Failed to delete " + file);
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * 把InputStream写到文件中, 结束后关闭输入流
     * 
     * @param is
     * @param theFile
     * @return boolean 是否写成功
     */
    public static boolean writeStreamToFile(InputStream is, File theFile) {
        if (is == null) {
            return false;
        }
        OutputStream os = null;
        try {
            // The file is opened in overwrite mode, so any earlier content of theFile is replaced.
            os = new BufferedOutputStream(new FileOutputStream(theFile));
            byte[] buff = new byte[256];
            while (true) {
                int ret = is.read(buff);
                if (ret == -1) {
                    break;
                }
                os.write(buff, 0, ret);
            }
            os.flush();
            // True is returned before finally closes both streams; a failure while closing is only
            // logged and does not change the result.
            return true;
        } catch (IOException e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // The input stream is closed here on every path past the null check, including
                // after a write failure.
                is.close();
            } catch (IOException e) {
                LogUtil.handleException(e);
            }

        }
    }

    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * 写文件.
     * 
     * @param path 文件路径
     * @param content 文件内容
     * @param append 是否追加模式
     * 
     * @return boolean 内容为空或写入异常时返回false
     */
    public static boolean writeEncodedFile(String path, String content, boolean append) {

        // Null or empty content returns false before the file is read or touched.
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        byte[] bytes = null;

        FileOutputStream fos = null;

        try {
            if (append) {
                // Append mode re-reads the decoded old text and encodes old plus new together. For
                // example, a file holding "aGk=" ("hi") appended with "!" is rewritten as "aGkh"
                // ("hi!").
                content = readEncodedFile(path) + content;
            }
            bytes = Base64.encodeBase64(content.getBytes("UTF-8"));
            // createFile gives null when the cache path is not writable, and then nothing is
            // written.
            File file = createFile(path);
            if (file != null) {
                // In append mode the existing content and the new content are written back as one
                // Base64 block.
                fos = new FileOutputStream(file, false);
                fos.write(bytes);
                fos.flush();
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            return false;
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
        }
        return true;

    }

    /**
     * 读取base64后文件内容
     * @param fileName 文件名
     * @return String 返回字符创
     */
    public static String readAssetDecoded(String fileName) {

        String content = "";

        // A null or empty name gives null, while a failed read or decode gives "".
        if (fileName == null || fileName.equals("")) {
            return null;
        }
        // Reads of the same asset name wait on one shared monitor from getLock; different names do
        // not block each other.
        synchronized (getLock(fileName)) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                is = CarApplication.getInstance().getAssets().open(fileName);
                byte[] buffer = new byte[256];
                while (true) {
                    int ret = is.read(buffer);
                    if (ret == -1) {
                        break;
                    }
                    baos.write(buffer, 0, ret);
                }

                // The asset is expected to be a single Base64 block holding UTF-8 text.
                content = new String(Base64.decodeBase64(baos.toByteArray()), "UTF-8");
            } catch (Exception e) {
                content = "";
                LogUtil.handleException(e);
            } finally {

                try {
                    if (baos != null) {
                        baos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
        return content;
    }

    
    /**
     * The boolean from delete() is discarded; only a SecurityException is logged.
     */
    private static void deleteSilently(File f) {
        try {
            f.delete();
        } catch (SecurityException e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * Only regular files are removed. A folder at filePath is left in place.
     */
    public static void deleteFileIfExists(String filePath) {
        if (TextUtils.isEmpty(filePath))
            return;
        File f = new File(filePath);
        if (f.exists() && f.isFile())
            deleteSilently(f);
    }

    /**
     * True only when the path exists and its length is above zero.
     */
    public static boolean isFileNonEmpty(String filePath) {
        File f = new File(filePath);
        return f.exists() && (f.length() > 0);
    }

    /**
     * Same read loop as readAssetDecoded, but the bytes are taken as plain UTF-8 with no Base64
     * step. On failure this returns null, not "".
     */
    public static String readAssetText(String fileName) {

        String content = null;
        if (fileName == null || fileName.equals(""))
            return null;

        synchronized (getLock(fileName)) {
            InputStream is = null;
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                is = CarApplication.getInstance().getAssets().open(fileName);
                byte[] buffer = new byte[256];
                while (true) {
                    int ret = is.read(buffer);
                    if (ret == -1)
                        break;

                    baos.write(buffer, 0, ret);
                }
                content = new String(baos.toByteArray(), "UTF-8");
            } catch (Exception e) {
                LogUtil.handleException(e);
            } finally {
                try {
                    if (baos != null)
                        baos.close();

                    if (is != null)
                        is.close();

                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
        return content;
    }

    /**
     * False comes back only when starting or waiting for the process throws; a path that does not
     * exist skips rm entirely.
     */
    public static boolean deleteWithRm(String strFilePath) {
        File file = new File(strFilePath);

        if (file.exists()) {
            try {
                // 以参数数组传递路径, 避免路径中的空格被拆分为多个参数
                String[] cmd = {"rm", "-r", strFilePath};
                // rm's exit status is not checked, so true does not mean the path is gone;
                // a missing path also returns true.
                Process process = Runtime.getRuntime().exec(cmd);
                try {
                    // Waiting lets rm finish before the method returns, and destroy in finally
                    // releases the process even if the wait is interrupted.
                    process.waitFor();
                } finally {
                    process.destroy();
                }
                LogUtil.logDebug("rm delete success: " + strFilePath);
            } catch (Exception e) {
                LogUtil.logError("rm delete fail: " + strFilePath);
                LogUtil.handleException(e);
                return false;
            }
        }

        return true;
    }
    
    /**
     * Null or empty input gives "". Otherwise the UTF-8 bytes are Base64-encoded, so "hi" becomes
     * "aGk=".
     */
    public static String encodeString(String source) {
        String strRe = "";
        
        if (!TextUtils.isEmpty(source)) {
            try {
                byte[] result = Base64.encodeBase64(source.getBytes("UTF-8"));
                strRe = new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.handleException(e);
            }
        }
        
        return strRe;
    }
    
    /**
     * Reverses encodeString, so "aGk=" becomes "hi". Null or empty input gives "".
     */
    public static String decodeString(String source) {
        String strRe = "";
        
        if (!TextUtils.isEmpty(source)) {
            try {
                byte[] result = Base64.decodeBase64(source.getBytes("UTF-8"));
                strRe = new String(result, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.handleException(e);
            }
        }
        
        return strRe;
    }

    /**
     * Serializes the object with Java serialization and returns the bytes as Base64 text, so it
     * can be kept in preferences. A null object or one that cannot be serialized gives "".
     */
    public static String getSeriString(Object object) {
        if (object == null) {
            return "";
        }
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            oos.flush();
            // Base64 output is plain ASCII, so turning it into a UTF-8 String keeps every byte as
            // it was.
            return new String(Base64.encodeBase64(baos.toByteArray()), "UTF-8");
        } catch (Exception e) {
            LogUtil.handleException(e);
            return "";
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
    }

    /**
     * Reads back an object written by getSeriString. Empty or unreadable text gives null.
     */
    public static Object getObjectFromBytes(String seriString) {
        if (TextUtils.isEmpty(seriString)) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            byte[] bytes = Base64.decodeBase64(seriString.getBytes("UTF-8"));
            ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // readObject rebuilds whatever class the bytes name, and callers cast the result
            // themselves. A class that cannot be loaded ends in the catch and gives null.
            return ois.readObject();
        } catch (Exception e) {
            LogUtil.handleException(e);
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
    }

    /**
     * Unpacks gzip data. Data that is not gzip, or cannot be read, gives null.
     */
    public static byte[] gzipDecompress(byte[] data) {
        // Null or empty input returns null without opening a stream.
        if (data == null || data.length == 0) {
            return null;
        }
        java.util.zip.GZIPInputStream gis = null;
        try {
            gis = new java.util.zip.GZIPInputStream(new ByteArrayInputStream(data));
            // The starting capacity of twice the input length only sizes the buffer; it grows as
            // needed for larger output.
            ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
            byte[] buffer = new byte[4096];
            int count;
            // Reading stops at the end of the gzip stream. A corrupt or non-gzip header throws an
            // IOException, which turns into null.
            while ((count = gis.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            LogUtil.handleException(e);
            return null;
        } finally {
            if (gis != null) {
                try {
                    gis.close();
                } catch (IOException e) {
                    LogUtil.handleException(e);
                }
            }
        }
    }

    /**
     * Deletes the file or folder at path, with all it holds.
     */
    public static void deleteFile(String path) {
        // Same as deletePath(path, true): the path itself is removed along with everything under
        // it.
        deletePath(path, true);
    }

    /**
     * Passes straight through to deletePath. With false, a folder's contents are removed but the
     * folder stays; a plain file is deleted either way.
     */
    public static void deleteFile(String path, boolean isDeleteSelf) {
        deletePath(path, isDeleteSelf);
    }
}
