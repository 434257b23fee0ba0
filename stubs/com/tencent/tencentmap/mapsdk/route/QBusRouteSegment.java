// Stand-in for the Tencent map SDK (older API): one leg of a bus route (type 0 walk, 1 bus,
// 2 subway, 3 arrival), starting at a node of the route's node list.
package com.tencent.tencentmap.mapsdk.route;

public class QBusRouteSegment {
    public int busRouteSegmentType = 0;
    public int startIdxInRouteNodeList = -1;
    public int distance = 0;
    public String name = "";
    public String whereGetOn = "";
    public String whereGetOff = "";
}
