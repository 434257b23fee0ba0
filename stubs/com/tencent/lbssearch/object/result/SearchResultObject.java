// Stand-in for the Tencent LBS search SDK: the places found by a search.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.ArrayList;

public class SearchResultObject extends BaseObject {
    public int count;
    public ArrayList<SearchResultData> data;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public String tel;
        public String category;
        public Location location;
    }
}
