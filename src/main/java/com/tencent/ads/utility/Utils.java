/*
 * Static helpers shared across the ad SDK. initParams stores the application context and screen
 * metrics in public static fields once. Every helper that reads CONTEXT falls back until then:
 * getSp, getInnerStoragePath and drawableFromAssets return null, getPreference returns its
 * default, putPreference and shortToast do nothing, and getUserData leaves out the system user
 * map. The remaining helpers are stateless conversions and checks on strings, URLs, collections,
 * bytes, bitmaps, files and installed packages. Report data is built by layering SystemUtil's user
 * map, identifiers from AdStore and caller extras into one JSON object.
 */
package com.tencent.ads.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.tencent.ads.data.AdParam;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.view.AdView;
import com.tencent.tads.utility.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 广告SDK的通用工具：应用上下文与屏幕参数（initParams后可用）、字符串与集合判断、
 * 资源图片、文件、应用安装与启动、上报用的用户信息等。
 */
public class Utils {
    private static final String TAG = "Utils";
    /**
     * Name of the shared preferences file behind putPreference and getPreference, always opened in
     * private mode.
     */
    private static final String PREFERENCE_NAME = "com.tencent.ads.preference";

    /**
     * Holds the application context when the passed context has one, otherwise the passed context
     * itself. It is null until initParams succeeds and is set only once.
     */
    public static Context CONTEXT;
    /**
     * These screen metrics stay 0 until initParams runs. sWidth is the shorter side and sHeight
     * the longer, so they do not change with orientation.
     */
    public static int sWidth = 0;
    public static int sHeight = 0;
    public static float sDensity = 0;
    public static float sDpi = 0;
    public static float sXDpi = 0;
    public static float syDpi = 0;

    /**
     * 记下应用上下文和屏幕参数，只在第一次有效调用时做。
     */
    public static synchronized void initParams(Context context) {
        // The first non-null context wins, so a later call with another context changes nothing.
        if (context == null || CONTEXT != null) {
            return;
        }
        // Storing the application context means this static field does not keep a passed activity
        // alive.
        CONTEXT = context.getApplicationContext() == null ? context : context.getApplicationContext();
        DisplayMetrics dm = CONTEXT.getResources().getDisplayMetrics();
        // Example: a landscape 1920x1080 display gives sWidth 1080 and sHeight 1920.
        sWidth = Math.min(dm.widthPixels, dm.heightPixels);
        sHeight = Math.max(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
        sDpi = dm.densityDpi;
        sXDpi = dm.xdpi;
        syDpi = dm.ydpi;
    }

    /**
     * Accepts an optional leading minus followed only by digits, after trimming. " -12 " is true,
     * while "-", "+3", "1.5" and "" are false. Character.isDigit also accepts non-ASCII digits,
     * and length is not limited, so true does not mean the text parses as an int.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        String s = str.trim();
        if (s.length() == 0) {
            return false;
        }
        int start = s.charAt(0) == '-' ? 1 : 0;
        if (start == s.length()) {
            return false;
        }
        for (int i = start; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * 网页类广告（互动、角标）需要的WebView能力。
     */
    public static boolean isH5Supported() {
        // True on API level 11 and newer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * 广告类型号对应的类型名：1前贴片 2暂停 3后贴片 4中插 5互动 6角标。
     */
    public static String getAdType(int adType) {
        // Any number outside the six AdView types yields an empty string rather than null.
        switch (adType) {
            case AdView.TYPE_LOADING:
                return AdParam.AD_TYPE_LOADING_VALUE;
            case AdView.TYPE_PAUSE:
                return AdParam.Ad_TYPE_PAUSE_VALUE;
            case AdView.TYPE_POSTROLL:
                return AdParam.AD_TYPE_POSTROLL_VALUE;
            case AdView.TYPE_MIDROLL:
                return AdParam.AD_TYPE_MIDROLL_VALUE;
            case AdView.TYPE_IVB:
                return AdParam.AD_TYPE_IVB_VALUE;
            case AdView.TYPE_CORNER_SIGN:
                return AdParam.AD_TYPE_CORNER_SIGN_VALUE;
            default:
                return "";
        }
    }

    /**
     * 离线下载的广告（isOfflineCPD）按它播放时的广告位上报，离线与否由请求里的offline参数另外带上，
     * 所以类型名与在线请求相同。
     */
    public static String getAdType(int adType, boolean isOfflineCPD) {
        // Only the pair of an offline CPD request with type 0 is changed: 0 becomes 1 before the
        // lookup. Example: (0, true) gives the same name as getAdType(1), while (0, false) is
        // looked up as 0.
        return getAdType(isOfflineCPD && adType == 0 ? 1 : adType);
    }

    /**
     * 上报带的用户和设备信息（JSON文本）。
     */
    public static String getUserData() {
        // The cast selects the HashMap overload; a null map means no extra keys.
        return getUserData((HashMap<String, String>) null);
    }

    /**
     * A null request id leaves the map empty, so the result matches getUserData().
     */
    public static String getUserData(String requestId) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (requestId != null) {
            map.put("requestid", requestId);
        }
        return getUserData(map);
    }

    public static String getUserData(HashMap<String, String> extra) {
        JSONObject json = new JSONObject();
        try {
            // System user entries are added only after initParams, and entries with null values
            // are skipped.
            if (CONTEXT != null) {
                for (Map.Entry<String, String> entry : SystemUtil.getUserMap().entrySet()) {
                    if (entry.getValue() != null) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            // AdStore identifiers come second and overwrite system keys of the same name. Empty
            // identifiers are left out, so they never blank an earlier value.
            AdStore store = AdStore.getInstance();
            putIfNotEmpty(json, "guid", store.getGuid());
            putIfNotEmpty(json, "uin", store.getUin());
            putIfNotEmpty(json, "openid", store.getOpenId());
            putIfNotEmpty(json, "appid", store.getAppId());
            putIfNotEmpty(json, "mid", store.getMid());
            // Caller extras are written last, so an extra key such as "requestid" overrides
            // anything written before it.
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // On a JSONException the keys added so far are still returned; if none were added the
            // result is "{}".
            SLog.e(TAG, "getUserData failed", e);
        }
        return json.toString();
    }

    private static void putIfNotEmpty(JSONObject json, String key, String value) throws JSONException {
        if (!TextUtils.isEmpty(value)) {
            json.put(key, value);
        }
    }

    /**
     * Width, height and density are 0 when initParams has not run. Width and height are the stored
     * shorter and longer screen sides, not the current orientation.
     */
    public static JSONObject getDeviceInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("brand", Build.BRAND);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("sdkInt", Build.VERSION.SDK_INT);
            json.put("width", sWidth);
            json.put("height", sHeight);
            json.put("density", sDensity);
        } catch (JSONException e) {
            SLog.e(TAG, "getDeviceInfo failed", e);
        }
        return json;
    }

    public static int dip2px(int dip) {
        // Without metrics a density of 1 is assumed. Adding 0.5 before truncating rounds to
        // nearest: 3 dip at density 1.5 is 4.5 + 0.5 = 5 px.
        float density = sDensity > 0 ? sDensity : 1;
        return (int) (dip * density + 0.5f);
    }

    /**
     * Returns null for a null context, an empty path, a missing asset or undecodable data.
     * Catching Throwable also covers running out of memory during decode, and the stream is closed
     * in every case.
     */
    public static Bitmap bitmapFromAssets(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
            return BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            SLog.d(TAG, "no asset " + path);
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * 从assets读取图片，按scale缩放（图片按2倍屏制作时传density/2）。
     */
    public static Drawable drawableFromAssets(String path, float scale) {
        Bitmap bitmap = bitmapFromAssets(CONTEXT, path);
        if (bitmap == null) {
            return null;
        }
        // A scale of 0, a negative scale or exactly 1 leaves the bitmap as loaded. Example: scale
        // 1.5 turns a 40x40 image into 60x60. Each side is at least 1 px, so a tiny scale never
        // asks for an empty bitmap.
        if (scale > 0 && scale != 1) {
            int w = Math.max(1, (int) (bitmap.getWidth() * scale));
            int h = Math.max(1, (int) (bitmap.getHeight() * scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return CONTEXT == null ? null : new BitmapDrawable(CONTEXT.getResources(), bitmap);
    }

    public static Bitmap fromFileToBitmap(String path) {
        // The existence check avoids decoding a missing path; decodeFile itself returns null for
        // data it cannot decode.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            SLog.e(TAG, "decode " + path + " failed", e);
            return null;
        }
    }

    /**
     * 缩小后做均值模糊，用作暂停广告的背景。
     */
    public static Bitmap blurImage(Bitmap source) {
        if (source == null) {
            return null;
        }
        // Downscaling by 8 makes the blur both cheap and wide. An 800x480 source is blurred at
        // 100x60 and then scaled back up, so each averaged pixel covers about 8x8 source pixels.
        int w = Math.max(1, source.getWidth() / 8);
        int h = Math.max(1, source.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        // Radius 2 averages a 5x5 box of up to 25 pixels. Neighbours outside the bitmap are
        // skipped, so a corner pixel averages only 9.
        int radius = 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int dy = -radius; dy <= radius; dy++) {
                    int yy = y + dy;
                    if (yy < 0 || yy >= h) {
                        continue;
                    }
                    for (int dx = -radius; dx <= radius; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= w) {
                            continue;
                        }
                        int p = pixels[yy * w + xx];
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                // n is at least 1 because the centre pixel is always in range, so the division
                // never hits zero. Each channel is averaged on its own and alpha is forced opaque.
                out[y * w + x] = 0xFF000000 | ((r / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, w, 0, 0, w, h);
        // Scaling back to the source size gives callers a result with the original dimensions.
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Deletes depth first because a directory can be removed only once it is empty. A null
     * listFiles result skips the children. Results of delete are ignored, so a failed delete
     * leaves the file behind without any signal.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 解压到目录dir，条目里带".."的跳过。
     */
    public static void unZipFile(String zipPath, File dir) throws IOException {
        // Any IOException propagates to the caller after the archive stream has been closed.
        ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zipPath));
        try {
            ZipEntry entry;
            // One buffer is reused for every entry.
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.contains("..")) {
                    continue;
                }
                File target = new File(dir, name);
                // Directory entries only create their folder. File entries also create any missing
                // parent folders, because an archive need not list a directory before its files.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                OutputStream os = new FileOutputStream(target);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry.
                    while ((len = zis.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                } finally {
                    closeQuietly(os);
                }
            }
        } finally {
            closeQuietly(zis);
        }
    }

    /**
     * Reads to the end of the stream and decodes the bytes as UTF-8. The caller still owns the
     * stream and must close it. Null input returns null.
     */
    public static String inputStream2String(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return new String(out.toByteArray(), "UTF-8");
    }

    public static InputStream string2InputStream(String str) {
        // Uses the platform default charset; null becomes an empty stream.
        return new ByteArrayInputStream(str == null ? new byte[0] : str.getBytes());
    }

    public static InputStream string2InputStreamUtf(String str) {
        try {
            return new ByteArrayInputStream(str == null ? new byte[0] : str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The default charset is used only if UTF-8 is unavailable.
            return string2InputStream(str);
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, with the separator only between bytes: {0x0a,
     * 0xff} with ":" gives "0a:ff". Masking with 0xFF stops negative bytes from sign-extending.
     * Null input gives "".
     */
    public static String toHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", bytes[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Hashes the UTF-8 bytes and returns 32 lowercase hex characters. Returns null for null text,
     * or when the algorithm or charset is missing.
     */
    public static String toMd5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes("UTF-8"));
            return toHexString(digest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * 链接里参数key的值，没有时为null。
     */
    public static String getValueFromLink(String url, String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        int q = url.indexOf('?');
        // Without a '?' the whole string is parsed as the query, so a bare "a=1&b=2" works too.
        String query = q >= 0 ? url.substring(q + 1) : url;
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            // The first match wins. Pairs without '=' or with an empty name are skipped. The value
            // is split at the first '=' and is not URL-decoded, so "a=b=c" gives "b=c" and "%20"
            // stays as written.
            if (eq > 0 && key.equals(pair.substring(0, eq))) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }

    /**
     * Compares calendar year and day of year in the default time zone. Two times a few minutes
     * apart on either side of local midnight count as different days.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 落地页地址是否被应用设置的拦截名单（AppAdConfig.setInterceptList）拦下：
     * 白名单时不在名单里的域名被拦截，黑名单时在名单里的被拦截。
     */
    public static boolean isIntercepted(String url) {
        List<String> list = AdStore.getInstance().getInterceptList();
        // A missing or empty list means nothing is intercepted, even in whitelist mode.
        if (list == null || list.isEmpty() || TextUtils.isEmpty(url)) {
            return false;
        }
        // A host matches exactly or by subdomain suffix: "example.com" matches "m.example.com" but
        // not "myexample.com". A URL with no host is never listed, so whitelist mode intercepts
        // it.
        String host = Uri.parse(url).getHost();
        boolean listed = false;
        if (host != null) {
            for (String domain : list) {
                if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                    listed = true;
                    break;
                }
            }
        }
        return AdStore.getInstance().isWhiteList() ? !listed : listed;
    }

    public static String getExternalStoragePath() {
        File dir = Environment.getExternalStorageDirectory();
        // Returns null when no external storage directory is reported.
        return dir == null ? null : dir.getAbsolutePath();
    }

    public static boolean isSDCardExistAndCanWrite() {
        File dir = Environment.getExternalStorageDirectory();
        // Requires the mounted state and a writable root directory.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && dir != null
                && dir.canWrite();
    }

    /**
     * 应用私有目录下广告数据的目录，以分隔符结尾。
     */
    public static String getInnerStoragePath() {
        if (CONTEXT == null) {
            return null;
        }
        File dir = new File(CONTEXT.getFilesDir(), "ad");
        // The folder is created on first use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static SharedPreferences getSp(String name, int mode) {
        // Preferences are unavailable before initParams, and callers get null.
        if (CONTEXT == null) {
            return null;
        }
        return CONTEXT.getSharedPreferences(name, mode);
    }

    public static void putPreference(String key, String value) {
        SharedPreferences sp = getSp(PREFERENCE_NAME, Context.MODE_PRIVATE);
        if (sp != null) {
            // apply writes in the background. Without a context the value is silently dropped.
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getPreference(String key, String defValue) {
        SharedPreferences sp = getSp(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * 已安装应用的版本号，没有安装时为-1。
     */
    public static int getAppVersion(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return -1;
        }
        try {
            // With flags 0 only basic package info is requested; the installed package's version
            // code is returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Any installed version, including 0, counts as installed.
        return getAppVersion(context, packageName) >= 0;
    }

    /**
     * 已安装且版本不低于versionCode。
     */
    public static boolean isAppInstalled(Context context, String packageName, int versionCode) {
        int installed = getAppVersion(context, packageName);
        // Example: installed 120 with required 100 gives true. A missing app (-1) gives false even
        // for a negative required version.
        return installed >= 0 && installed >= versionCode;
    }

    public static boolean startApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // A package with no launchable activity gives a null intent and false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // NEW_TASK lets a non-activity context, such as the stored application context, start an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            SLog.e(TAG, "startApp failed", e);
            // Any failure to start is logged and reported as false.
            return false;
        }
    }

    public static void shortToast(final String msg) {
        if (CONTEXT == null) {
            return;
        }
        // Posting to the main looper lets this be called from any thread; the toast shows later,
        // on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CONTEXT, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 不能忽略的异常：总是记录下来。
     */
    public static void unignoreableException(String msg, Throwable e) {
        SLog.e(TAG, msg, e);
    }

    /**
     * Only an IOException from close is swallowed.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
