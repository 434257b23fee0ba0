package com.tencent.qqcar.job.image.utils;

import java.util.Locale;

/**
 * Where a picture comes from, told by the prefix of its uri.
 */
public enum Scheme {

    HTTP("http"), HTTPS("https"), FILE("file"), ASSETS("assets"), DRAWABLE("drawable"), UNKNOWN("");

    private final String scheme;
    private final String uriPrefix;

    Scheme(String scheme) {
        this.scheme = scheme;
        this.uriPrefix = scheme + "://";
    }

    /**
     * The scheme of uri, or UNKNOWN for null or an uri without a known prefix.
     */
    public static Scheme ofUri(String uri) {
        if (uri != null) {
            for (Scheme s : values()) {
                if (s != UNKNOWN && s.belongsTo(uri)) {
                    return s;
                }
            }
        }
        return UNKNOWN;
    }

    private boolean belongsTo(String uri) {
        return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
    }

    /**
     * The uri of path in this scheme, e.g. "file://" + path.
     */
    public String wrap(String path) {
        return uriPrefix + path;
    }

    /**
     * The uri without this scheme's prefix, e.g. "assets://a/b.png" gives "a/b.png".
     */
    public String crop(String uri) {
        if (uri == null || !belongsTo(uri)) {
            throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
        }
        return uri.substring(uriPrefix.length());
    }
}
