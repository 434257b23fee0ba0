// Stand-in for the Tencent LBS search SDK: a place search by keyword within a city, page by page.
package com.tencent.lbssearch.object.param;

import android.net.Uri;

public class SearchParam {

    public static class Region {
        String city;
        boolean autoExtend;

        public Region poi(String city) {
            this.city = city;
            return this;
        }

        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        String toBoundary() {
            return "region(" + (city == null ? "" : city) + "," + (autoExtend ? 1 : 0) + ")";
        }
    }

    private String keyword;
    private Region boundary;
    private int pageIndex = 1;
    private int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    public SearchParam page_index(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam page_size(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public boolean checkParams() {
        return keyword != null && keyword.length() > 0 && boundary != null;
    }

    /** The query part of the search address. */
    public String toQuery() {
        return "keyword=" + Uri.encode(keyword)
                + "&boundary=" + Uri.encode(boundary.toBoundary())
                + "&page_index=" + pageIndex + "&page_size=" + pageSize;
    }
}
