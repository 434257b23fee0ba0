/*
 * Keeps cookies in memory as a map from domain to cookie name to CompatibleCookie and mirrors them
 * in a private SharedPreferences file as hex strings of serialized SerializableCookie objects. The
 * constructor loads unexpired entries; add, get, remove and clearExpired change memory only, and
 * the file is rewritten only by persistentCookies or wiped by clear. get, clearExpired and
 * persistentCookies drop expired entries as they pass them. Domain matching is the suffix test in
 * domainMatches.
 */
package com.tencent.tads.network;

import com.tencent.ads.network.SerializableCookie;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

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
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PersistentCookieStore implements CookieStore {
    private static final String LOG_TAG = "PersistentCookieStore";
    private static final String COOKIE_PREFS = "ad.CookiePrefsFile";

    /**
     * Outer key is the cookie domain, inner key the name, so a newer cookie with the same domain
     * and name replaces the older; concurrent maps let loops remove entries without
     * ConcurrentModificationException.
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>> cookies;
    private final SharedPreferences cookiePrefs;

    public PersistentCookieStore() {
        // Needs Utils.CONTEXT to hold a Context before any store is built.
        cookiePrefs = Utils.CONTEXT.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap<String, ConcurrentHashMap<String, CompatibleCookie>>();

        // Load any previously stored cookies into the store
        Map<String, ?> cookiesMap = cookiePrefs.getAll();
        if (cookiesMap != null) {
            for (Map.Entry<String, ?> entry : cookiesMap.entrySet()) {
                Object serCookieStr = entry.getValue();
                // Only String values are decoded and keys are ignored, since each value carries
                // its own domain and name. Entries that fail to decode, lack a domain or are not
                // expired after now are skipped.
                if (serCookieStr != null && serCookieStr instanceof String) {
                    SerializableCookie decodedSerCookie = decodeSerCookie((String) serCookieStr);
                    if (decodedSerCookie != null) {
                        HttpCookie decodedCookie = decodedSerCookie.getCookie();
                        Date d = decodedSerCookie.getExpiryDate();
                        int t = d.compareTo(new Date());
                        if (decodedCookie != null && t > 0 && decodedCookie != null) {
                            String domainName = decodedCookie.getDomain();
                            if (domainName != null) {
                                ConcurrentHashMap<String, CompatibleCookie> domain_cookies = cookies
                                        .get(domainName);
                                if (domain_cookies == null) {
                                    domain_cookies = new ConcurrentHashMap<String, CompatibleCookie>();
                                    cookies.put(domainName, domain_cookies);
                                }
                                domain_cookies.put(decodedCookie.getName(), new CompatibleCookie(
                                        decodedCookie, d));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignores a null uri or cookie and a URI without host. A cookie with no domain gets the host
     * set on the passed object itself; one whose domain does not suffix-match the host is dropped,
     * e.g. domain "ads.site.org" from host "site.org".
     */
    public void add(URI uri, HttpCookie cookie) {
        if (uri == null || cookie == null)
            return;
        String host = uri.getHost();
        if (TextUtils.isEmpty(host))
            return;

        String domain = cookie.getDomain();
        if (TextUtils.isEmpty(domain)) {
            cookie.setDomain(host);
        } else if (!domainMatches(host, domain)) {
            return;
        }
        addCookie(cookie);
    }

    /**
     * Skips add's host checks, so the cookie must already have a domain: ConcurrentHashMap rejects
     * a null key.
     */
    public void addCookie(HttpCookie cookie) {
        // Save cookie into local store, or remove if
        // expired
        String name = cookie.getDomain();

        ConcurrentHashMap<String, CompatibleCookie> domain_cookies = cookies.get(name);
        if (domain_cookies == null) {
            domain_cookies = new ConcurrentHashMap<String, CompatibleCookie>();
            // putIfAbsent stops two threads adding a domain's first cookie from each installing a
            // map and losing the other's cookie.
            ConcurrentHashMap<String, CompatibleCookie> existing = cookies.putIfAbsent(name, domain_cookies);
            if (existing != null) {
                domain_cookies = existing;
            }
        }

        // A negative max-age (session cookie) gets expiry Long.MAX_VALUE, so it never expires here
        // and is persisted; otherwise expiry is now plus max-age seconds, e.g. 3600 gives now +
        // 3,600,000 ms.
        Date d = new Date(cookie.getMaxAge() < 0 ? Long.MAX_VALUE
                : System.currentTimeMillis() + cookie.getMaxAge() * 1000);

        // An already expired cookie, such as one with max-age 0, deletes any stored cookie of that
        // name in its domain instead.
        if (!cookie.hasExpired()) {
            domain_cookies.put(cookie.getName(), new CompatibleCookie(cookie, d));
        } else {
            domain_cookies.remove(cookie.getName());
        }
    }

    /**
     * Returns cookies from every domain bucket that suffix-matches the host, so "img.site.org"
     * also gets those under "site.org" and ".site.org"; expired ones are removed instead of
     * returned. uri must be non-null; a URI without host gives an empty list.
     */
    @SuppressLint("DefaultLocale")
    public List<HttpCookie> get(URI uri) {
        String host = uri.getHost();
        List<HttpCookie> list = new ArrayList<HttpCookie>();
        Set<String> keys = cookies.keySet();
        for (String name : keys) {
            if (host != null && domainMatches(host, name)) {
                Set<Entry<String, CompatibleCookie>> entrys = cookies.get(name).entrySet();
                for (Entry<String, CompatibleCookie> entry : entrys) {
                    if (entry == null)
                        continue;
                    CompatibleCookie comCookie = entry.getValue();
                    if (comCookie == null)
                        continue;
                    HttpCookie cookie = comCookie.getCookie();
                    if (cookie == null)
                        continue;
                    String key = entry.getKey();
                    Date d = comCookie.getExpiredTime();
                    int t = d.compareTo(new Date());
                    if (t <= 0) {
                        cookies.get(name).remove(key);
                    } else {
                        list.add(cookie);
                    }
                }
            }
        }

        return list;
    }

    public List<HttpCookie> getCookies() {
        return null;
    }

    @Override
    public List<URI> getURIs() {
        return null;
    }

    /**
     * A cookie with a domain is looked up only in that bucket; otherwise every bucket matching the
     * host loses that name. Returns true if any bucket held it.
     */
    public boolean remove(URI uri, HttpCookie cookie) {
        boolean flag = false;
        String host = uri.getHost();
        Set<String> keys = cookies.keySet();
        for (String name : keys) {
            if (cookie.getDomain() != null && !name.equals(cookie.getDomain())) {
                continue;
            }
            if (domainMatches(host, name) && cookies.get(name) != null
                    && cookies.get(name).remove(cookie.getName()) != null) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * host must end with domain on a label boundary: equal strings, a domain starting with '.', or
     * a '.' just before the suffix. "a.site.org" matches "site.org"; "mysite.org" does not, as 'y'
     * precedes it. An empty domain matches every host; the test is case-sensitive.
     */
    private static boolean domainMatches(String host, String domain) {
        return host.endsWith(domain) && (domain.length() == 0 || host.length() == domain.length()
                || domain.charAt(0) == '.' || host.charAt(host.length() - domain.length() - 1) == '.');
    }

    /**
     * The commit is synchronous, so the file is empty before memory is cleared.
     */
    public void clear() {
        // Clear cookies from persistent store
        SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
        prefsWriter.clear();
        prefsWriter.commit();

        // Clear cookies from local store
        this.cookies.clear();
    }

    /**
     * Counts any domain bucket, including one emptied by earlier removals.
     */
    public boolean removeAll() {
        boolean changed = !cookies.isEmpty();
        clear();
        return changed;
    }

    /**
     * Removes from memory every cookie whose expiry is at or before date; session cookies, stored
     * with Long.MAX_VALUE, stay.
     */
    public boolean clearExpired(Date date) {
        boolean clearedAny = false;

        Set<String> keys = cookies.keySet();
        for (String name : keys) {
            Set<Entry<String, CompatibleCookie>> entrys = cookies.get(name).entrySet();
            for (Entry<String, CompatibleCookie> entry : entrys) {
                if (entry == null)
                    continue;
                String key = entry.getKey();
                CompatibleCookie comCookie = entry.getValue();
                if (comCookie == null)
                    continue;
                Date d = comCookie.getExpiredTime();
                int t = d.compareTo(date);
                if (t <= 0) {
                    cookies.get(name).remove(key);
                    clearedAny = true;
                }

            }
        }

        return clearedAny;
    }

    // --------------------------------------------------------------------------------------------
    // Cookie Persistence
    // --------------------------------------------------------------------------------------------

    public void persistentCookies() {
        // Writes each unexpired cookie under domain followed by name, e.g. ".site.org" + "sid"
        // gives ".site.orgsid", and prunes expired ones from memory. With no domain bucket in
        // memory the file is left as it was.
        if (cookiePrefs != null && cookies != null && !cookies.isEmpty()) {
            // Save cookie into persistent store
            SharedPreferences.Editor prefsWriter = this.cookiePrefs.edit();
            Set<String> keys = cookies.keySet();
            for (String thisKey : keys) {
                Set<Entry<String, CompatibleCookie>> entrys = cookies.get(thisKey).entrySet();
                for (Entry<String, CompatibleCookie> entry : entrys) {
                    if (entry == null)
                        continue;
                    String key = entry.getKey();
                    CompatibleCookie comCookie = entry.getValue();
                    if (comCookie == null)
                        continue;
                    HttpCookie cookie = comCookie.getCookie();
                    if (cookie == null)
                        continue;
                    Date d = comCookie.getExpiredTime();
                    int t = d.compareTo(new Date());
                    if (t <= 0) {
                        cookies.get(thisKey).remove(key);
                    } else {
                        prefsWriter.putString(thisKey + key,
                                encodeCookie(new SerializableCookie(cookie, d)));
                    }
                }
            }
            // On commit SharedPreferences applies an editor's clear before its puts, whatever the
            // call order, so old entries go and the ones just written stay.
            prefsWriter.clear();
            prefsWriter.commit();
        }

    }

    /**
     * Serializes and hex-encodes the cookie so it fits a preference string; null input or a
     * serialization failure gives null.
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
     * An odd-length string, bytes that are not a valid object stream or an object of another class
     * end in a logged failure and null, which the constructor skips.
     */
    protected SerializableCookie decodeSerCookie(String cookieString) {
        SerializableCookie serCookie = null;
        try {
            byte[] bytes = hexStringToByteArray(cookieString);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            serCookie = (SerializableCookie) objectInputStream.readObject();
        } catch (Exception exception) {
            Log.d(LOG_TAG, "decodeCookie failed", exception);
        }
        return serCookie;
    }

    // Simple byte array <-> hex conversions
    protected String byteArrayToHexString(byte[] bytes) {
        // Each byte gives exactly two digits: masking turns -1 into 255, "ff"; values below 16 get
        // a leading zero, 10 giving "0a"; the result is upper-cased.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte element : bytes) {
            int v = element & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString().toUpperCase();
    }

    protected byte[] hexStringToByteArray(String s) {
        // Reads pairs high digit first: "0A" gives (0 << 4) + 10 = 10. Both letter cases parse; an
        // odd length throws on the last pair.
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(
                    s.charAt(i + 1), 16));
        }
        return data;
    }
}
