/*
 * Pairs an HttpCookie with the absolute Date at which it expires; PersistentCookieStore stores
 * these per domain and name and compares the date with the current time to drop stale cookies.
 */
package com.tencent.tads.network;

import java.net.HttpCookie;
import java.util.Date;

public class CompatibleCookie {
    private HttpCookie cookie;
    private Date expiredTime;

    public CompatibleCookie(HttpCookie cookie, Date expiredTime) {
        this.cookie = cookie;
        this.expiredTime = expiredTime;
    }

    public void setCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    public void setExpiredTime(Date expiredTime) {
        this.expiredTime = expiredTime;
    }

    public HttpCookie getCookie() {
        return cookie;
    }

    public Date getExpiredTime() {
        return expiredTime;
    }
}
