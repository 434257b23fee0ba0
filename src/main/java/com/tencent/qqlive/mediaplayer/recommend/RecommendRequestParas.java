package com.tencent.qqlive.mediaplayer.recommend;

import java.util.HashMap;
import java.util.Map;

/**
 * What a recommendation request asks for: videos like the one with id, how many, for which user
 * and definition. Built with Builder.
 */
public class RecommendRequestParas {

    private final String id;
    private final int size;
    private final String uin;
    private final String defn;
    private final Map<String, String> urlParams;

    private RecommendRequestParas(Builder builder) {
        id = builder.id;
        size = builder.size;
        uin = builder.uin;
        defn = builder.defn;
        urlParams = builder.urlParams;
    }

    /** The video (or cover) the recommendations are for. */
    public String getId() {
        return id;
    }

    public int getSize() {
        return size;
    }

    public String getUin() {
        return uin;
    }

    public String getDefn() {
        return defn;
    }

    /** Extra query parameters sent with the request. */
    public Map<String, String> getUrl() {
        return urlParams;
    }

    public static class Builder {
        private final String id;
        private int size = 20;
        private String uin = "";
        private String defn = "";
        private final Map<String, String> urlParams = new HashMap<String, String>();

        public Builder(String id) {
            this.id = id;
        }

        public Builder setCount(int count) {
            size = count;
            return this;
        }

        public Builder setUin(String uin) {
            this.uin = uin == null ? "" : uin;
            return this;
        }

        public Builder setDefn(String defn) {
            this.defn = defn == null ? "" : defn;
            return this;
        }

        public Builder addUrlParam(String key, String value) {
            urlParams.put(key, value);
            return this;
        }

        public RecommendRequestParas build() {
            return new RecommendRequestParas(this);
        }
    }
}
