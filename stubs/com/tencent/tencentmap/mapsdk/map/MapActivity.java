// Stand-in for the Tencent map SDK: the base of screens that hold a MapView (which they drive
// through its lifecycle calls).
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
