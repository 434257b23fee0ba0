/*
 * Bottom sheet that lists map apps for navigating to one destination. setData stores the
 * destination and builds one row per non-null app; each row's id is that app's index in mapApps
 * written as a decimal string. onItemClick parses the id back, picks the app, adjusts the
 * coordinate according to the app's package name, and starts a geo: VIEW intent limited to that
 * package. The cancel button, the menu key and the back key all go through dismissSafely. Rows
 * exist only after setData, because the adapter is created there.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.LatLng2;
import com.tencent.qqcar.model.MapAppInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.FilterItemAdapter;
import com.tencent.qqcar.utils.CoordinateTransform;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 地图导航选择弹窗
 */
public class MapNavigationDialog extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {
    //宿主Activity
    private Activity activity;

    //地图导航应用程序列表
    private ArrayList<MapAppInfo> mapApps = new ArrayList<MapAppInfo>();

    //列表数据源
    private ArrayList<ConditionItem> items = new ArrayList<ConditionItem>();

    //地图应用列表
    private ListView listView;

    //列表项适配器
    private FilterItemAdapter adapter;

    //取消按钮
    private TextView cancelView;

    //目的地经纬度
    private LatLng location;

    //目的地名称
    private String destName;

    public MapNavigationDialog(Activity context){
        super(context, R.style.ShareDialog);

        activity = context;
        setContentView(R.layout.dlg_map_navigation);

        findViews();
        setupWindow();
        bindListeners();
    }

    /**
     * 查找视图
     */
    private void findViews() {
        listView =(ListView)findViewById(R.id.map_navi_list_lv);
        cancelView = (TextView)findViewById(R.id.map_navi_cancel_tv);
    }

    /**
     * 设置 Dialog 布局
     */
    private void setupWindow() {
        // The attributes are applied through onWindowAttributesChanged, giving a full-width,
        // wrap-height window with bottom gravity. They are applied only when the window and its
        // attributes are non-null.
        Window window = getWindow();
        if (window != null && window.getAttributes() != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.x = 0;
            wl.y = -1000;
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            onWindowAttributesChanged(wl);
        }

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        listView.setOnItemClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * 安全地消失
     */
    public void dismissSafely() {
        // hide, cancel and dismiss run in sequence inside one try block. Any Throwable, not only
        // an Exception, is logged, and a failure in one step skips the steps after it.
        try {
            hide();
            cancel();
            dismiss();
        } catch (Throwable e) {
            LogUtil.handleThrowable(e,false,"");
        }
    }

    /**
     * 加载数据
     */
    public void setData(List<MapAppInfo> mapAppInfos,LatLng location,String destName)
    {
        // The whole call is ignored if the app list is null or empty or if the location or the
        // name is null, and earlier data is kept.
        if(mapAppInfos!=null && mapAppInfos.size()>0 && location!=null && destName!=null)
        {
            this.location = location;
            this.destName = destName;

            mapApps.clear();
            mapApps.addAll(mapAppInfos);

            items.clear();
            // The id uses the index i in mapAppInfos, which has the same order as mapApps, so ids
            // stay correct even when null entries are skipped. For example, with apps [A, null, B]
            // the rows get ids "0" and "2", and a tap on the second row resolves to index 2, which
            // is B.
            int len = mapAppInfos.size();
            for(int i=0;i<len;++i)
            {

                MapAppInfo app = mapAppInfos.get(i);
                if(app!=null)
                {
                    items.add(new ConditionItem(i + "", "使用"+app.getLabelName()+"导航"));
                }

            }

            // A new adapter is built and attached on every successful setData call.
            adapter = new FilterItemAdapter(activity);
            adapter.setItems(items);
            adapter.setColorEnabled(false);
            listView.setAdapter(adapter);
        }

    }

    /**
     * 显示弹窗
     */
    public void showSafely()
    {
        if (activity!=null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isShowing()) {
                            show();
                        }
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the ACTION_UP event of the MENU or BACK key dismisses the dialog and is consumed.
        // The matching ACTION_DOWN event and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            dismissSafely();
            return true;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissSafely();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        dismissSafely();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isDigitsOnly guards the parseInt below, and the parsed id is looked up in mapApps rather
        // than taken as the row position.
        ConditionItem item = ListUtils.getItem(items,position);
        try {
            if (activity!=null && !activity.isFinishing() && location!=null && !TextUtils.isEmpty(destName)
                    && item!=null && TextUtils.isDigitsOnly(item.getId()))
            {
                int index = Integer.parseInt(item.getId());

                MapAppInfo app = ListUtils.getItem(mapApps,index);

                if(app!=null)
                {
                    Properties properties = new Properties();
                    properties.put("mapName", app.getLabelName());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_map_select_map", properties);

                    //导航坐标
                    LatLng2 tagetPoint = null;

                    double oldLatitude = location.getLatitude();
                    double oldlongitude = location.getLongitude();
                    // The package name is lowercased, so the substring match ignores case. A name
                    // containing "baidu" goes through gcj02ToWgs84, one containing "autonavi" or
                    // "google" goes through offsetLatLng, and any other name uses the raw
                    // coordinate.
                    String packageName = app.getPackagename().toLowerCase();
                    if (packageName.contains("baidu")) {
                        tagetPoint = CoordinateTransform.gcj02ToWgs84(oldLatitude, oldlongitude);
                    } else if (packageName.contains("autonavi") || packageName.contains("google")) {
                        tagetPoint = CoordinateTransform.offsetLatLng(oldLatitude, oldlongitude);
                    } else {
                        tagetPoint = new LatLng2(oldLatitude, oldlongitude);
                    }

                    // If a transform returns null, the raw coordinate is used instead.
                    if (tagetPoint == null) {
                        tagetPoint = new LatLng2(oldLatitude, oldlongitude);
                    }

                    // For example, 39.9/116.4 with name "X" gives geo:39.9,116.4?q=39.9,116.4(X).
                    // destName is URI-encoded before it is inserted.
                    String uriString = "geo:" + tagetPoint.getLatitude() + "," + tagetPoint.getLongitude() + "?q=" + tagetPoint.getLatitude()
                            + "," + tagetPoint.getLongitude() + "(" + Uri.encode(destName) + ")";
                    Uri uri = Uri.parse(uriString);

                    // setPackage sends the intent only to the chosen app. If that app cannot
                    // handle it, startActivity throws, and the catch block below logs the
                    // exception.
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    intent.setPackage(app.getPackagename());
                    activity.startActivity(intent);
                }

            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }
}
