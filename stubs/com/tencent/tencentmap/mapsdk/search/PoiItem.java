// Stand-in for the Tencent map SDK (older API): one place found by a search.
package com.tencent.tencentmap.mapsdk.search;

import com.tencent.tencentmap.mapsdk.map.GeoPoint;

public class PoiItem {
    public String uid = "";
    public String name = "";
    public String address = "";
    public String phone = "";
    public String classes = "";
    public GeoPoint point = null;
}
