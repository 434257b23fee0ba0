/*
 * Caches ad images as files in "<filesDir>/ad_cache/", each named by the MD5 of its URL plus
 * ".pic". loadImage decodes the cached file, optionally checks it against an expected MD5, and
 * otherwise deletes it, downloads it again with HttpClient and decodes once more. updateCacheFiles
 * first deletes files older than seven days, then deletes files oldest first until the cache holds
 * at most 10 MiB and the data partition has at least 10 MiB free. The directory path is computed
 * once, as soon as a context is available.
 */
package com.tencent.tads.utility;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageCache
{

    public ImageCache()
    {
    }

    /**
     * The same URL always maps to the same file, "<cacheDir><md5 of url>.pic"; it returns null
     * while no context is set.
     */
    public static String getImageFileName(String url)
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
        {            
        	return null;
        } else
        {
        	String hashKey = Utils.toMd5(url);
            return (new StringBuilder(String.valueOf(getCacheDir()))).append(hashKey).append(".pic").toString();
        }
    }

    /**
     * Unlike the video cache, this does not create the directory; saveBitmapToFile and
     * fetchImageToFile call mkdirs themselves.
     */
    public static String getCacheDir()
    {
        if(dirStr == null)
        {
            if(Utils.CONTEXT == null)
            {                
            	return null;
            } else
            {
            	dirStr = (new StringBuilder(String.valueOf(Utils.CONTEXT.getFilesDir().getAbsolutePath()))).append(CHARACTER_DIVIDER).append("ad_cache").append(CHARACTER_DIVIDER).toString();
            }
        }
        return dirStr;
    }

    /**
     * Writes the bitmap as PNG; Android ignores the quality value for lossless formats like PNG.
     * The file name is used as given, so it need not lie inside the cache directory.
     */
    public static void saveBitmapToFile(String filename, Bitmap bitmap)
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
            return;
        File dir = new File(dirstr);
        if(!dir.exists())
            dir.mkdirs();
        if(dir != null && bitmap != null && filename != null)
        {
            File file = new File(filename);
            try
            {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 85, out);
                out.flush();
                out.close();
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing if the target file already exists. Only an HTTP 200 response body is written,
     * so any other status or a request exception leaves no file behind.
     */
    public static void fetchImageToFile(String imgUrl)
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
            return;
        File dir = new File(dirstr);
        if(!dir.exists())
            dir.mkdirs();
        String filename = getImageFileName(imgUrl);
        if(filename == null)
            return;
        File file = new File(filename);
        // An existing file is not checked here; loadImage deletes a bad copy before calling this
        // so the download is not skipped.
        if(file.exists())
            return;
        InputStream inserStream;
        HttpClient httpclient;
        inserStream = null;
        httpclient = null;
        try
        {
        	httpclient = new DefaultHttpClient();
        	HttpGet request = new HttpGet(imgUrl);
        	HttpResponse response;
        	response = httpclient.execute(request);
        	StatusLine status = response.getStatusLine();
        	int statusCode = status.getStatusCode();
        	if (statusCode == HttpURLConnection.HTTP_OK) {
        		HttpEntity entity = response.getEntity();
                inserStream = entity.getContent();
        	}

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        FileOutputStream out = null;
        if(inserStream != null)
            try
            {
                out = new FileOutputStream(file);
                byte tmp[] = new byte[16384];
                int l;
                while((l = inserStream.read(tmp)) != -1) 
                    out.write(tmp, 0, l);
                out.flush();
                out.close();
                inserStream.close();
                SLog.d("ImageCache", (new StringBuilder("saveInputStreamToFile for image: ")).append(imgUrl).toString());
            }
            catch(Exception e)
            {
            	// Deleting the partial file keeps later existence checks from treating a truncated
            	// download as cached.
            	e.printStackTrace();
            	try { if (out != null) out.close(); } catch(IOException ioe) { }
            	try { inserStream.close(); } catch(IOException ioe) { }
            	if (file != null) {
            		file.delete();
            	}
            }
        // Releases the client's connections on both the success and failure paths.
        if(httpclient != null)
            httpclient.getConnectionManager().shutdown();
    }

    /**
     * In the first pass every entry older than 7 days is deleted by its last-modified time. In the
     * second pass files are deleted oldest first until the size and free-space limits both hold.
     * For example, a 12 MiB cache with 50 MiB free loses its oldest files until it is at or below
     * 10 MiB.
     */
    public static void updateCacheFiles()
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
            return;
        File dir = new File(dirstr);
        if(!dir.exists())
            return;
        File files[] = dir.listFiles();
        long now = System.currentTimeMillis();
        if(files != null)
        {
            File file;
            for(int i = 0; i < files.length; i++)
            {
                file = files[i];
                if(file == null)
                	continue;
            
            	long timestamp = file.lastModified();
            	long duration = now - timestamp;
            	if (duration > 604800000L)
            	{
            		file.delete();
            	}
            }

        }
        // Both sizes are read after the age pass, so files deleted there are no longer counted.
        long availableSize = getAvailableSize();
        long cacheSize = getCacheSize();
        SLog.d("ImageCache", (new StringBuilder("availableSize: ")).append(availableSize).append(" cacheSize: ").append(cacheSize).toString());
        // availableSize is read only once, so if it starts below 10 MiB the check never passes and
        // the loop below deletes every cached file.
        if(cacheSize <= 10485760L && availableSize >= 10485760L)
            return;
        File[] fileList = getCacheFiles();
        if(fileList == null)
            return;
        File file;
        for(int i = 0; i < fileList.length; i++)
        {
            file = fileList[i];
            if(file != null)
            {
                SLog.d("ImageCache", (new StringBuilder("file deleted: ")).append(file.getName()).toString());
                // The size is subtracted before the delete, whether or not the delete succeeds.
                cacheSize -= file.length();
                file.delete();
            }
            if(cacheSize <= 10485760L && availableSize >= 10485760L)
                return;
        }

    }

	/**
	 * Sums File.length of every entry in the directory, not only ".pic" files.
	 */
	private static long getCacheSize()
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
            return 0L;
        long size = 0L;
        File dir = new File(dirstr);
        if(!dir.exists())
            return 0L;
        File files[] = dir.listFiles();
        if(files != null)
        {
            File file;
            for(int i = 0; i < files.length; i++)
            {
                file = files[i];
                size += file.length();
            }

        }
        return size;
    }

    /**
     * Returns the directory's entries sorted by ascending last-modified time, oldest first, or
     * null when the directory is missing or cannot be listed.
     */
    private static File[] getCacheFiles()
    {
        String dirstr = getCacheDir();
        if(dirstr == null)
            return null;
        File dir = new File(dirstr);
        File filesm[] = null;
        if(!dir.exists())
            return null;
        File files[] = dir.listFiles();
        if(files != null)
        {
            filesm = files;
            Arrays.sort(files, new Comparator<Object>() {

                public int compare(Object o1, Object o2)
                {
                    // Gives 1 when o1 is newer, -1 when older and 0 when the times are equal,
                    // which makes an ascending sort.
                    return ((File)o1).lastModified() <= ((File)o2).lastModified() ? ((File)o1).lastModified() >= ((File)o2).lastModified() ? 0 : -1 : 1;                    
                }
            });
        }
        
        return filesm;
    }

    /**
     * Multiplies the free blocks available to the app on the data partition by the block size;
     * both are long here, so the product does not overflow int.
     */
    public static long getAvailableSize()
    {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        long availableSize = availableBlocks * blockSize;
        return availableSize;
    }
    
    public static Bitmap loadImage(String imgUrl)
    {
        return loadImage(imgUrl, null);
    }

    /**
     * With no MD5, any decodable cached file is accepted. Otherwise validateImageFile must match
     * first, and on a mismatch it has already deleted the file. When decoding fails or the check
     * fails, the file is deleted, downloaded again and checked a second time. If the second check
     * fails, null is returned and the file is removed again.
     */
    public static Bitmap loadImage(String imgUrl, String MD5)
    {
        Bitmap bitmap = null;
        String filename = getImageFileName(imgUrl);
        
        if(filename != null && (MD5 == null || validateImageFile(filename, MD5)))
        {
        	bitmap = Utils.fromFileToBitmap(filename);
        }
        
        if(bitmap == null)
        {
			if (filename != null) {
				new File(filename).delete();
			}
			fetchImageToFile(imgUrl);
			if (MD5 == null || validateImageFile(filename, MD5)) {
				bitmap = Utils.fromFileToBitmap(filename);
			}
        }
        return bitmap;
    }

    /**
     * Compares hex digests case-insensitively. Whenever they don't match, or no digest can be
     * computed (for example because the file is missing), it deletes the file, so callers cannot
     * rely on the file surviving a failed check.
     */
    public static boolean validateImageFile(String filename, String MD5)
    {
        if(filename == null)
        {
            return false;
        } else
        {
            File file = new File(filename);
            String calMD5 = getFileMD5(file);            
            if(MD5 != null && calMD5 != null?MD5.equalsIgnoreCase(calMD5):false)
            {
                SLog.d("ImageCache", (new StringBuilder("validate image succeed for img: ")).append(filename).toString());
                return true;
            } else
            {
                file.delete();
                SLog.d("ImageCache", (new StringBuilder("validate image failed for img: ")).append(filename).toString());
                return false;
            }
        }
    }

    /**
     * Same chunked MD5 as EncryptUtil.toMd5, but hex-encoded with this class's toHexString; it
     * returns null for anything that is not a regular file or on a read error.
     */
    public static String getFileMD5(File file)
    {
        byte buffer[] = new byte[1024];
        String hashValue = null;
        if(file.isFile())
        {
            MessageDigest digest;
            int len;
            FileInputStream in = null;
            try
            {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                do
                {
                	len = in.read(buffer, 0, 1024);
                    if(len == -1)
                    {
                        in.close();
                        break;
                    }
                    digest.update(buffer, 0, len);
                } while(true);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                try { if (in != null) in.close(); } catch(IOException ioe) { }
                return hashValue;
            }
            byte bt[] = digest.digest();
            hashValue = toHexString(bt, "");
        }
        return hashValue;
    }

    /**
     * Writes two lowercase hex digits per byte with the separator after every byte, including the
     * last; e.g. {0x0a, 0xff} with ":" gives "0a:ff:".
     */
    public static String toHexString(byte b[], String separator)
    {
        StringBuilder s = new StringBuilder();
        for(int i = 0; i < b.length; i++)
        {
            if((b[i] & 0xff) < 16)
                s.append((new StringBuilder("0")).append(Integer.toHexString(b[i] & 0xff)).toString()).append(separator);
            else
            	s.append(Integer.toHexString(b[i] & 0xff)).append(separator);
        }
        return s.toString();
    }    

    /**
     * 0xa00000 is 10485760 bytes, i.e. 10 MiB, the same value updateCacheFiles uses as a literal.
     */
    private static final long MAX_CACHE_SIZE = 0xa00000L;
    /**
     * 7 days × 24 h × 3600 s × 1000 ms = 604800000 ms.
     */
    private static final long MAX_CACHE_DURATION = 604800000L;
    private static final String TAG = "ImageCache";
    public static final String CHARACTER_DIVIDER = File.separator;
    /**
     * Lazily set by getCacheDir and never reset afterwards.
     */
    private static String dirStr = null;
    
    public static final String PNG_IMAGE_SUFFIX = ".pic";


}
