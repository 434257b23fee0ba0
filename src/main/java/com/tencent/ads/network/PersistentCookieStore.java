/*
 * Keeps HTTP cookies in memory, grouped first by cookie domain and then by name, and saves them to
 * app-private SharedPreferences as hex-encoded serialized SerializableCookie objects. The
 * constructor reloads every saved cookie that has not expired. add and addCookie insert or drop
 * entries, and get returns matching unexpired cookies, plus login cookies for a few configured URL
 * prefixes, pruning expired ones as it goes. Nothing reaches storage until persistentCookies runs,
 * which rewrites the whole preference file from the in-memory map; clear and removeAll wipe both.
 * The nested ConcurrentHashMaps let these methods iterate and remove entries while other threads
 * add.
 */
package com.tencent.ads.network;

import com.tencent.tads.network.CompatibleCookie;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdStore;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {
    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "ad.CookiePrefsFile";
    /**
     * The outer key is the cookie domain and the inner key is the cookie name. A later cookie with
     * the same domain and name replaces the earlier one.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>> cookies;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore() {
        this.cookiePrefs = Utils.CONTEXT.getSharedPreferences(
                "ad.CookiePrefsFile", Context.MODE_PRIVATE);
        this.cookies = new ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>>();

        // The keys of saved entries are ignored here; each value is decoded and re-filed under its
        // own domain and name. Values that are not strings, fail to decode, have expired or have
        // no domain are skipped in memory, but they stay in the file until persistentCookies next
        // rewrites it.
        Map<String, ?> prefsMap = this.cookiePrefs.getAll();
        if (prefsMap != null) {
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                Object obj = entry.getValue();
                if (obj != null && obj instanceof String) {
                    SerializableCookie sc = decodeSerCookie((String) obj);
                    if (sc != null) {
                        HttpCookie cookie = sc.getCookie();
                        Date expiredTime = sc.getExpiryDate();
                        if ((expiredTime.compareTo(new Date()) > 0) && (cookie != null)) {
                            String cookieURL = cookie.getDomain();
                            if (cookieURL == null) {
                                continue;
                            }
                            ConcurrentHashMap<String, CompatibleCookie> cookieMap = this.cookies
                                    .get(cookieURL);
                            if (cookieMap == null) {
                                cookieMap = new ConcurrentHashMap<String, CompatibleCookie>();
                                this.cookies.put(cookieURL, cookieMap);
                            }
                            cookieMap.put(cookie.getName(), new CompatibleCookie(cookie, expiredTime));
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies extra cookies only for URLs that start with the OID URL, the ADID URL or the live
     * domain from AdConfig. The stored login cookie string is split on ';' and each non-empty
     * piece is parsed with HttpCookie.parse, so "a=1;b=2" gives two cookies. A parse failure on
     * any piece discards the whole list and returns null, as do a URL that matches no prefix and
     * an empty stored string.
     */
    private List<HttpCookie> getLoginCookie(String url) {

        if (url == null) {
            return null;
        }

        if (url.startsWith(AdConfig.getInstance().getOidUrl())
                || url.startsWith(AdConfig.getInstance().getAdidUrl())
                || url.startsWith(AdConfig.getInstance().getLivepDomain())) {
            String loginCookie = AdStore.getInstance().getLoginCookie();
            if (TextUtils.isEmpty(loginCookie)) {
                return null;
            }

            try {
                List<HttpCookie> cookies = new ArrayList<HttpCookie>();
                String[] items = loginCookie.split(";");
                for (String item : items) {
                    if (!TextUtils.isEmpty(item)) {
                        List<HttpCookie> loginCookies = HttpCookie.parse(item);
                        if (loginCookies != null) {
                            cookies.addAll(loginCookies);
                        }
                    }
                }
                return cookies;
            } catch (Exception exception) {
                return null;
            }
        }
        return null;
    }

    /**
     * Accepts a cookie only when the request host lies within the cookie's domain, as
     * domainMatches decides. A cookie with an empty domain matches every host and is then given
     * the exact request host as its domain, so get later returns it only for that host and its
     * subdomains.
     */
    @Override
    public void add(URI uri, HttpCookie cookie) {
        if (uri == null || cookie == null) {
            return;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String cookieHost = cookie.getDomain();
        if (!domainMatches(host, cookieHost)) {
            return;
        }
        if (TextUtils.isEmpty(cookieHost)) {
            cookie.setDomain(host);
        }
        addCookie(cookie);
    }

    /**
     * Files the cookie under its domain as given, with no host check. putIfAbsent stops two
     * threads from each installing a fresh map for the same domain, which would lose one thread's
     * cookies.
     */
    public void addCookie(HttpCookie cookie) {
        String cookieURL = cookie.getDomain();
        ConcurrentHashMap<String, CompatibleCookie> cookieMap = this.cookies.get(cookieURL);
        if (cookieMap == null) {
            cookieMap = new ConcurrentHashMap<String, CompatibleCookie>();
            ConcurrentHashMap<String, CompatibleCookie> existing = this.cookies.putIfAbsent(cookieURL, cookieMap);
            if (existing != null) {
                cookieMap = existing;
            }
        }

        // A negative max-age, meaning a session cookie, is stored as never expiring. Otherwise
        // expiry is now plus max-age seconds; for example, max-age 3600 gives now + 3,600,000 ms.
        Date expiredTime = new Date(cookie.getMaxAge() < 0 ? Long.MAX_VALUE
                : System.currentTimeMillis() + cookie.getMaxAge() * 1000);
        // A cookie that has already expired, such as one sent with max-age 0, is not stored;
        // instead it removes any stored cookie of the same name under that domain.
        if (!cookie.hasExpired()) {
            cookieMap.put(cookie.getName(), new CompatibleCookie(cookie, expiredTime));
        } else {
            cookieMap.remove(cookie.getName());
        }
    }

    /**
     * Writes two uppercase hex digits per byte, masking to 0–255 so negative bytes don't
     * sign-extend: byte 0x0A gives "0A" and byte -1 gives "FF". This is the inverse of
     * hexStringToByteArray.
     */
    protected String byteArrayToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);

        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                builder.append('0');
            }
            builder.append(Integer.toHexString(v));
        }
        return builder.toString().toUpperCase();
    }

    /**
     * commit writes synchronously, so the preferences are already empty on disk before the
     * in-memory map is cleared.
     */
    public void clear() {
        SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();

        this.cookies.clear();
    }

    /**
     * Removes every entry whose expiry is at or before currentDate and returns true if
     * anything was removed. Removing while iterating is allowed on ConcurrentHashMap. Domain maps
     * are kept even when they become empty.
     */
    public boolean clearExpired(Date currentDate) {
        boolean cleared = false;

        Set<String> urls = this.cookies.keySet();
        for (String url : urls) {
            Set<Map.Entry<String, CompatibleCookie>> entrys = this.cookies.get(url).entrySet();

            for (Map.Entry<String, CompatibleCookie> entry : entrys) {
                if (entry == null) {
                    continue;
                }

                String name = entry.getKey();
                CompatibleCookie compatibleCookie = entry.getValue();
                if (compatibleCookie == null) {
                    continue;
                }
                Date expiredTime = compatibleCookie.getExpiredTime();
                if (expiredTime.compareTo(currentDate) <= 0) {
                    this.cookies.get(url).remove(name);
                    cleared = true;
                }
            }
        }

        return cleared;
    }

    /**
     * Reverses encodeCookie: hex to bytes, then Java deserialization through
     * SerializableCookie.readObject. Any failure is logged and yields null; this includes an
     * odd-length string, which makes hexStringToByteArray read past the end.
     */
    protected SerializableCookie decodeSerCookie(String cookieString) {
        try {
            byte[] bytes = hexStringToByteArray(cookieString);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            return (SerializableCookie) objectInputStream.readObject();
        } catch (Exception e) {
            SLog.d(LOG_TAG, "decodeCookie failed");
        }
        return null;
    }

    /**
     * Serializes through SerializableCookie.writeObject and hex-encodes the bytes so they fit in a
     * string preference. A null input or a write failure returns null.
     */
    protected String encodeCookie(SerializableCookie cookie) {
        if (cookie == null) {
            return null;
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        return byteArrayToHexString(os.toByteArray());
    }

    /**
     * Builds a fresh list on each call: login cookies for the URI come first, then every unexpired
     * cookie whose stored domain matches the URI host. Expired entries met along the way are
     * removed from memory, so reading also prunes. Host a.b.com collects cookies stored under both
     * "b.com" and "a.b.com", so the list may hold two cookies with the same name.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public List<HttpCookie> get(URI uri) {
        List<HttpCookie> cookieList = new ArrayList<HttpCookie>();
        if (uri == null) {
            return cookieList;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return cookieList;
        }
        List<HttpCookie> loginCookies = getLoginCookie(uri.toString());
        if (loginCookies != null) {
            cookieList.addAll(loginCookies);
        }
        Set<String> urls = this.cookies.keySet();
        for (String url : urls) {
            if (host == null || !domainMatches(host, url)) {// 判断Host是否以该cookie的Domain结尾
                continue;
            }
            Set<Map.Entry<String, CompatibleCookie>> entrys = this.cookies.get(url).entrySet();
            for (Map.Entry<String, CompatibleCookie> entry : entrys) {
                if (entry == null) {
                    continue;
                }
                CompatibleCookie compatibleCookie = entry.getValue();
                if (compatibleCookie == null) {
                    continue;
                }
                HttpCookie cookie = compatibleCookie.getCookie();
                if (cookie == null) {
                    continue;
                }
                String name = entry.getKey();
                Date expiredTime = compatibleCookie.getExpiredTime();
                if (expiredTime.compareTo(new Date()) > 0) {
                    cookieList.add(cookie);
                } else {
                    this.cookies.get(url).remove(name);
                }
            }
        }
        return cookieList;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return null;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    /**
     * Reads two characters per byte, high nibble first, so "0AFF" becomes {10, -1}. It expects an
     * even-length string of hex digits, as byteArrayToHexString produces.
     */
    protected byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Copies the in-memory map into preferences under the key domain + name. Expired cookies are
     * dropped from memory instead of being written.
     */
    public void persistentCookies() {
        SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();

        Set<String> urls = this.cookies.keySet();
        for (String url : urls) {
            Set<Map.Entry<String, CompatibleCookie>> entrys = this.cookies.get(url).entrySet();
            for (Map.Entry<String, CompatibleCookie> entry : entrys) {
                if (entry == null) {
                    continue;
                }

                String name = entry.getKey();

                CompatibleCookie compatibleCookie = entry.getValue();
                if (compatibleCookie == null) {
                    continue;
                }

                HttpCookie cookie = compatibleCookie.getCookie();
                if (cookie == null) {
                    continue;
                }

                Date expiredTime = compatibleCookie.getExpiredTime();
                if (expiredTime.compareTo(new Date()) <= 0) {
                    this.cookies.get(url).remove(name);
                } else {
                    prefsWriter.putString(
                            new StringBuilder(String.valueOf(url)).append(name).toString(),
                            encodeCookie(new SerializableCookie(cookie, expiredTime)));
                }

            }
        }
        // Android's Editor applies clear() before the puts on commit, whatever the call order. The
        // file is therefore replaced by exactly the entries written above, and commit writes
        // synchronously.
        prefsWriter.clear();
        prefsWriter.commit();
    }

    /**
     * Removes the named cookie from every stored domain that the URI host falls within. If the
     * cookie carries a domain, only that exact domain is touched. Returns true when at least one
     * entry was removed, and keeps domain maps that become empty.
     */
    @Override
    public boolean remove(URI uri, HttpCookie cookie) {

        String host = uri.getHost();
        boolean remove = false;
        Set<String> urls = this.cookies.keySet();
        for (String url : urls) {
            if (!domainMatches(host, url)) {// 判断Host是否以该cookie的Domain结尾
                continue;
            }
            if (cookie.getDomain() != null && !url.equals(cookie.getDomain())) {
                continue;
            }
            if (this.cookies.get(url) != null && this.cookies.get(url).remove(cookie.getName()) != null) {
                remove = true;
            }

        }

        return remove;
    }

    /**
     * True when host ends with domain at a label boundary: the strings are equal, the domain
     * starts with '.', or host has a '.' just before the suffix. For example, host "a.b.com"
     * matches both "b.com" and ".b.com", but "xb.com" does not match "b.com". An empty domain
     * matches any host.
     */
    private static boolean domainMatches(String host, String domain) {
        return host.endsWith(domain) && (domain.length() == 0 || host.length() == domain.length()
                || domain.charAt(0) == '.' || host.charAt(host.length() - domain.length() - 1) == '.');
    }

    @Override
    public boolean removeAll() {
        // Empties both memory and preferences. Returns true if any cookie was held.
        boolean changed = !this.cookies.isEmpty();
        this.clear();
        return changed;
    }
}
