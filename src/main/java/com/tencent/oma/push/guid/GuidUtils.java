/*
 * Static helpers for reading and writing short UTF-8 text files under the external storage root,
 * querying connectivity, addresses and device properties, and hex-encoding MD5 digests. File
 * access runs from a storage-state check, through prepareExternalFile (which builds the path and
 * creates its parent directories), to readFirstLine, writeLine or writeStringAtomically. No state
 * is kept between calls. Most failures come back as null, false or an empty string, while md5,
 * readTextStrippingBom and writeLine throw.
 */
package com.tencent.oma.push.guid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;

import org.apache.http.conn.util.InetAddressUtils;

public final class GuidUtils {
	
	/**
	 * Skips nulls and swallows each IOException, so one failing close doesn't stop the rest from
	 * being closed.
	 */
	public static void closeQuietly(Closeable... closeables) {
		for (Closeable closeable : closeables) {
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException ex) {
				} 
			}
		}
	}
	
    public static boolean isEmpty(final String str) {
        return str == null || str.isEmpty();
    }
    
    /**
     * Returns the first line, decoded as UTF-8 and without its terminator. It returns null for a
     * null or missing file, an empty file, or any read error. Closing the reader also closes the
     * wrapped stream.
     */
    static String readFirstLine(final File f) {
        if (f == null || !f.exists()) {
            return null;
        }
        FileInputStream i = null;
        BufferedReader r = null;
        try {
            i = new FileInputStream(f);
            r = new BufferedReader(new InputStreamReader(i, "utf-8"));
            return r.readLine();
        } catch (final FileNotFoundException e) {
            return null;
        } catch (final IOException e) {
            return null;
        } finally {
        	if (null != r) {
        		closeQuietly(r);
        	}
        }
    }
    
    /**
     * Replaces the file's content with content plus a newline. Returns false when storage isn't
     * mounted read-write, the parent directory can't be made, or writing fails.
     */
    static boolean writeLineToExternalFile(final String fn, final String content) {
        final File f = getWritableExternalFile(fn);
        if (f == null) {
            return false;
        }
        try {
            return writeLine(f, content);
        } catch (final IOException ex) {
            return false;
        }
    }
    
    /**
     * A null stream counts as success; only a failed sync returns false.
     */
    public static boolean syncStream(final FileOutputStream f) {
        if (f != null) {
            try {
                f.getFD().sync();
            } catch (final IOException ex) {
                return false;
            }
        }
        return true;
    }
    
    private static boolean writeAtomicToExternalFile(final String fn, final String content) {
        return writeStringAtomically(getWritableExternalFile(fn), content);
    }
    
    /**
     * Reads the whole file in 1024-byte chunks. When the first chunk starts with the three UTF-8
     * BOM bytes, they are dropped and the text is decoded as UTF-8; otherwise the platform default
     * charset is used. l counts the bytes read so far, which limits the BOM test to the first
     * chunk.
     */
    private static String readTextStrippingBom(final String path) throws IOException {
        final BufferedInputStream is = new BufferedInputStream(new FileInputStream(path), 1024);
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            final byte[] b = new byte[1024];
            int l = 0;
            boolean skipUtf8 = false;
            int read;
            while ((read = is.read(b)) != -1) {
                // skip a UTF-8 byte order mark at the start of the file
                if (l == 0 && b[0] == -17 && b[1] == -69 && b[2] == -65) {
                    out.write(b, 3, read - 3);
                    skipUtf8 = true;
                }
                else {
                    out.write(b, 0, read);
                }
                l += read;
            }
            if (skipUtf8) {
                return new String(out.toByteArray(), "UTF-8");
            }
            return new String(out.toByteArray());
        }
        finally {
            try {
                // Closing the buffered stream closes the FileInputStream too. A close error is
                // ignored so it can't replace the result.
                is.close();
            }
            catch (final Exception ex) {}
        }
    }
    
    private static boolean isExternalStorageReadable() {
        final String s = Environment.getExternalStorageState();
        // "mounted_ro" is read-only media: enough for reading, but excluded from
        // isExternalStorageWritable.
        return "mounted".equals(s) || "mounted_ro".equals(s);
    }
    
    private static boolean isExternalStorageWritable() {
        final String s = Environment.getExternalStorageState();
        return "mounted".equals(s);
    }
    
    /**
     * Resolves fn under the storage root, e.g. "a/b.txt" becomes <root>/a/b.txt. The file itself
     * is not created.
     */
    private static File prepareExternalFile(final String fn) {
        final File sdCard = Environment.getExternalStorageDirectory();
        final File fn2 = new File(sdCard.getPath() + "/" + fn);
        final File dir = fn2.getParentFile();
        dir.setWritable(true, false);
        dir.mkdirs();
        // mkdirs returns false when the directory already exists, so isDirectory decides instead.
        // The result is null only if no directory could be made.
        if (!dir.isDirectory()) {
            return null;
        }
        return fn2;
    }
    
    private static File getWritableExternalFile(final String fn) {
        return isExternalStorageWritable() ? prepareExternalFile(fn) : null;
    }
    
    private static String readExternalFirstLine(final String fn) {
        // Unreadable storage passes null, which readFirstLine turns into null.
        return readFirstLine(isExternalStorageReadable() ? prepareExternalFile(fn) : null);
    }
    
    public static File getExternalFile(final String fn) {
        return isExternalStorageReadable() ? prepareExternalFile(fn) : null;
    }
    
    /**
     * Writes content as UTF-8 into a stream from AtomicFileWriter, which gets the stream back
     * through writer.close in finally on success and failure alike. Returns true only when both
     * the write and the flush finish.
     */
    private static boolean writeStringAtomically(final File f, final String content) {
        if (f == null) {
            return false;
        }
        final AtomicFileWriter writer = new AtomicFileWriter(f);
        FileOutputStream stream = null;
        try {
            stream = writer.openStream();
            final BufferedWriter out = new BufferedWriter(new OutputStreamWriter(stream, "utf-8"));
            out.write(content);
            // Only the raw stream is passed to writer.close and the BufferedWriter is never
            // closed, so without this flush the text would stay buffered.
            out.flush();
            return true;
        }
        catch (final IOException e) {
            return false;
        }
        finally {
            if (stream != null) {
                writer.close(stream);
            }
        }
    }

    /**
     * False when there is no active network; otherwise any connected or connecting network type
     * counts.
     */
    public static boolean isNetworkConnected(final Context context) {
        final ConnectivityManager conWifiMag = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo netInfo = conWifiMag.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    
    /**
     * Checks whether Wi-Fi is available, not whether it is the active or connected network.
     */
    private static boolean isWifiAvailable(final Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        final NetworkInfo netInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return netInfo.isAvailable();
    }
    
    /**
     * An active network named wifi wins. Otherwise the telephony network type is bucketed, e.g.
     * NETWORK_TYPE_HSPA gives "3G", while any unlisted type or a missing TelephonyManager gives
     * "unknown".
     */
    private static String getNetworkType(final Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo ni = conn.getActiveNetworkInfo();
            if (ni != null && ni.getTypeName().equalsIgnoreCase("wifi")) {
                return "wifi";
            }
        }
        final TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "unknown";
        }
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN: {
                return "2G";
            }
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_UMTS: {
                return "3G";
            }
            case TelephonyManager.NETWORK_TYPE_LTE: {
                return "4G";
            }
            default: {
                return "unknown";
            }
        }
    }
    
    /**
     * Returns null when there is no ConnectivityManager or no active network;
     * getNetworkSubtypeName follows the same rule.
     */
    private static String getNetworkTypeName(final Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo ni = conn.getActiveNetworkInfo();
            if (ni != null) {
                return ni.getTypeName();
            }
            return null;
        }
        return null;
    }
    
    private static String getNetworkSubtypeName(final Context ctx) {
        final ConnectivityManager conn = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            final NetworkInfo ni = conn.getActiveNetworkInfo();
            if (ni != null) {
                return ni.getSubtypeName();
            }
            return null;
        }
        return null;
    }
    
    /**
     * Returns null when the package lookup fails or no version name is set.
     */
    private static String getAppVersionName(final Context ctx) {
        String ret = null;
        try {
            final PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            if (pi != null) {
                ret = pi.versionName;
            }
        }
        catch (final PackageManager.NameNotFoundException ex) {}
        return ret;
    }
    
    private static String getFilesDirPath(final Context ctx) {
        return ctx.getFilesDir().getAbsolutePath();
    }

    /**
     * Uses the first interface whose name matches ifname ignoring case, or simply the first one
     * when ifname is null. Its hardware address is formatted as uppercase hex pairs, e.g. bytes 0A
     * 1B 2C give "0A:1B:2C". Returns "" when nothing matches, the address is absent, or an
     * exception occurs.
     */
    public static String getMacAddress(String ifname) {
		try {
		    for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
		        if (ifname != null && !intf.getName().equalsIgnoreCase(ifname)) continue;	
	            byte[] mac = intf.getHardwareAddress();
	            if (mac==null) return "";
	            StringBuilder buf = new StringBuilder();
	            for (int idx=0; idx<mac.length; idx++)
	                buf.append(String.format("%02X:", mac[idx]));       
	            // Drops the colon after the last pair; an empty address leaves nothing to drop and
	            // yields "".
	            if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
	            return buf.toString();
	        }
        } catch (Exception ex) { 
        }
        return "";
	}

    /**
     * Returns the first non-loopback address of the requested family, uppercased, e.g.
     * "fe80::1%wlan0" is returned as "FE80::1". Returns "" if none exists or the enumeration
     * throws.
     */
    private static String getLocalIpAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else if (!isIPv4) {
                            // cut off the IPv6 zone suffix
                            int delim = sAddr.indexOf('%');
                            return delim < 0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return "";
    }

    private static String getScreenResolution(Activity context) {
        String result = null;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        result = screenWidth + "x" + screenHeight;

        return result;
    }

    /**
     * Writes two lowercase digits per byte. Masking turns -1 into 255, printed "ff", and a single
     * digit such as "a" gets a leading zero.
     */
    static private String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b:bytes) {
            int value = b & 0xFF;
            // each byte is written as two hex digits
            if (Integer.toHexString(value).length() == 1)
                sb.append("0");
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * Returns 32 lowercase hex characters; a null text throws NullPointerException.
     */
    public static String md5(String text) throws UnsupportedEncodingException, NoSuchAlgorithmException  {
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(text.getBytes("utf-8"));
        byte[] md5hash = md.digest();
        return bytesToHex(md5hash);
    }

    /**
     * Uppercase counterpart of bytesToHex. Values below 0x10 get a leading zero, e.g. 0x0A becomes
     * "0A".
     */
    private static String bytesToUpperHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length;  i++) {
            byte b = bytes[i];
            int value = b & 0xFF;
            if (value < 0x10)
                sb.append("0");
            sb.append(Integer.toHexString(value).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Returns null when encoding fails, including for a null s, since NullPointerException is
     * caught too.
     */
    private static byte[] toUtf8Bytes(String s) {
        try {
            return s.getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Makes the file writable by all users, then truncates it and writes line followed by one
     * newline (character 10) as UTF-8. IOExceptions propagate, and a writer that was created is
     * still closed.
     */
    private static boolean writeLine(final File f, final String line) throws IOException {
        if (f == null) {
            return false;
        }
        f.setWritable(true, false);

        BufferedWriter stream = null;

        try {
            final FileOutputStream stream2 = new FileOutputStream(f);
            stream = new BufferedWriter(new OutputStreamWriter(stream2, "utf-8"));
            stream.write(line);
            stream.write(10);
            stream.flush();
            return true;
        } finally {
            if (stream != null)
                closeQuietly(stream);
        }
    }


}
