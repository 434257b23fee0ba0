/*
 * Vertical list of map-app rows that hands the stored location to whichever app the user taps.
 * setNavigationData stores the items, coordinates, place name and activity, builds the inflater
 * from that activity, and then calls populateItems. populateItems inflates one row per named item
 * and tags the row with its index. onClick reads that tag back, reports the choice, converts the
 * coordinates into the form the app's package suggests, and starts a geo: VIEW intent limited to
 * that package before notifying the OnMapBackListener. populateItems depends on the list and
 * inflater that setNavigationData sets, so setNavigationData has to run first.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.GeoPoint;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.MapNavigationItem;
import com.tencent.qqcar.utils.MapUtils;

import java.util.ArrayList;
import java.util.Properties;

public class MapNavigationView extends LinearLayout implements View.OnClickListener {
    /**
     * Used both to create the inflater and to start the map app's activity in onClick.
     */
    private Activity activity;
    private double latitude;
    private String locationName;
    private LayoutInflater inflater;
    private double longitude;
    private ArrayList<MapNavigationItem> navigationItems;
    private OnMapBackListener mapBackListener;

    public MapNavigationView(Context context) {
        super(context);
    }

    public MapNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes existing rows first, so a second call rebuilds the list instead of appending to it.
     * Items with empty names are skipped, but indices are not compacted: for names [A, "", B] the
     * row tags are 0 and 2, which still match navigationItems in onClick.
     */
    public void populateItems() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.removeAllViews();
        int index;
        for(index = 0; index < this.navigationItems.size(); ++index) {
            String name = this.navigationItems.get(index).getName();
            if(!TextUtils.isEmpty(name)) {
                View itemView = this.inflater.inflate(R.layout.view_map_navigation_layout, null);
                TextView textView = (TextView) itemView.findViewById(R.id.map_location_adapter_item);
                // Removes non-breaking spaces (U+00A0) before the name is placed between the two
                // string resources.
                name = name.replaceAll("\u00a0", "");
                textView.setText(this.getResources().getString(R.string.map_location_shiyong) + name + this.getResources().getString(R.string.map_location_daohang));
                // The tag is the index into navigationItems, not the row's position among the
                // visible children, and onClick relies on this.
                itemView.setTag(Integer.valueOf(index));
                itemView.setOnClickListener(this);
                this.addView(itemView);
            }
        }
    }

    public void setNavigationData(ArrayList<MapNavigationItem> navigationItems, Activity activity, double latitude, double longitude, String locationName) {
        this.navigationItems = navigationItems;
        this.latitude = latitude;
        this.longitude = longitude;
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.locationName = locationName;
        this.populateItems();
    }

    @Override
    public void onClick(View view) {
        try {
            int position = ((Integer)view.getTag()).intValue();
            MapNavigationItem item = this.navigationItems.get(position);
            if(item != null) {
                Properties properties = new Properties();
                properties.put("mapName", item.getName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_map_select_map", properties);
                String packageName = item.getPackageName().toLowerCase();
                // Pick the coordinate form that the chosen map app expects
                GeoPoint point;
                if(packageName.contains("baidu")) {
                    point = MapUtils.toBaiduPoint(this.latitude, this.longitude);
                }
                else if(!packageName.contains("autonavi") && !packageName.contains("google")) {
                    point = new GeoPoint(this.latitude, this.longitude);
                }
                else {
                    point = MapUtils.toAutonaviPoint(this.latitude, this.longitude);
                }

                // Fallback for a conversion that returned null, so the URI below always has a
                // point.
                if(point == null) {
                    point = new GeoPoint(this.latitude, this.longitude);
                }

                // The format is geo:lat,lng?q=lat,lng(name), and the name is URI-encoded so that
                // spaces or parentheses cannot break the query. For example, 39.9,116.4 with the
                // name "A B" gives geo:39.9,116.4?q=39.9,116.4(A%20B).
                Uri uri = Uri.parse("geo:" + point.getLatitude() + "," + point.getLongitude() + "?q=" + point.getLatitude() + "," + point.getLongitude() + "(" + Uri.encode(this.locationName) + ")");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                // Restricting the intent to the tapped item's package sends it to that app instead
                // of letting Android pick a handler.
                intent.setPackage(item.getPackageName());
                this.activity.startActivity(intent);
            }

            // Runs whether or not the item was null. If any earlier step throws, this call is
            // skipped and the exception is printed below.
            this.mapBackListener.onMapBack();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMapBackListener(OnMapBackListener mapBackListener) {
        this.mapBackListener = mapBackListener;
    }
}
