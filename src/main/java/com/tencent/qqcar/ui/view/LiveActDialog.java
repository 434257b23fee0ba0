/*
 * Shows a list of live-stream activities in a dialog over a LiveDetailsActivity, pinned to the
 * bottom in portrait and to the right in landscape. setLiveActs copies the items into the dialog's
 * own list and attaches the adapter. A tap on a whole row goes through onItemClick, and a tap on a
 * view inside a row goes through the adapter's click listener; both paths open the item's URL when
 * it has one and then call dismissSafely. showSafely and dismissSafely post their work to the
 * host's UI thread and do nothing once the host is finishing.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.LiveAct;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.adapter.LiveActAdapter;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 直播活动弹出框
 */
public class LiveActDialog extends Dialog implements AdapterView.OnItemClickListener {
    //直播活动列表
    private List<LiveAct> liveActs = new ArrayList<LiveAct>();
    //宿主Activity
    private Activity activity;
    //列表ListView
    private ListView listView;
    //列表适配器
    private LiveActAdapter adapter;

    /**
     * The window style is picked from the orientation flag before the content view is set. The
     * adapter is created here but only attached to the ListView by setLiveActs, so a dialog shown
     * before data arrives has no list content.
     */
    public LiveActDialog(LiveDetailsActivity context, boolean isPortrait) {
        super(context,isPortrait ? R.style.Live_Dialog_portrait : R.style.Live_Dialog_Landscape);
        activity = context;

        setContentView(R.layout.dlg_live_act_layout);

        listView = (ListView) findViewById(R.id.live_act_list_lv);
        listView.setOnItemClickListener(this);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setWindowLayout(isPortrait);

        adapter =new LiveActAdapter(activity);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is expected to tag the clicked view with its LiveAct. A missing tag
                // or an empty URL skips navigation, but the dialog is still dismissed.
                LiveAct act =(LiveAct)v.getTag();

                if(act != null && !TextUtils.isEmpty(act.getUrl()))
                {
                    NavigationHelper.openWebPage(activity,act.getUrl());
                }
                dismissSafely();
            }
        });
    }

    /**
     * 设置 Dialog 布局
     */
    private void setWindowLayout(boolean isPortrait) {
        // Attributes are changed only when the window, its attributes and its window manager are
        // all non-null. In portrait the height is 300 dp in pixels, e.g. 900 px at density 3.0,
        // with full width and bottom gravity. In landscape the width is half the stored screen
        // height and the height is the stored screen width, so a stored height of 1920 gives a
        // width of 960.
        Window window = getWindow();
        if (window != null && window.getAttributes() != null && window.getWindowManager() != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            if (isPortrait) {
                wl.height = (int) (300 * AppConfig.getInstance().getDensity());
                wl.width = WindowManager.LayoutParams.MATCH_PARENT;
                wl.gravity = Gravity.BOTTOM;
            } else {
                wl.width = AppConfig.getInstance().getScreenHeight() / 2;
                wl.height = AppConfig.getInstance().getScreenWidth();
                wl.gravity = Gravity.RIGHT;
            }

            window.setAttributes(wl);
        }
    }

    /**
     * 安全地消失
     */
    public void dismissSafely() {
        // Posting through runOnUiThread lets callers on other threads dismiss. The isShowing check
        // prevents a second dismiss, and any exception from dismiss is logged instead of thrown.
        if (activity!=null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isShowing()) {
                            dismiss();
                        }
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                    }
                }
            });
        }
    }

    /**
     * 加载数据到adapter
     */
    public void setLiveActs(List<LiveAct> liveActs) {
        // A null or empty list leaves the current items untouched, and a non-empty list replaces
        // them all. The adapter is handed the dialog's own list, so it reads the same contents
        // that onItemClick looks up by position.
        if(liveActs!=null && liveActs.size()>0)
        {
            this.liveActs.clear();
            this.liveActs.addAll(liveActs);

            adapter.setLiveActs(this.liveActs);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 安全地显示
     */
    public void showSafely() {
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is looked up through ListUtils.getItem, and the null check handles a null
        // result. The stat event with the actId is sent only when a URL was opened, while the
        // dismiss below runs on every tap.
        LiveAct act = ListUtils.getItem(liveActs,position);
        if (act!=null && !TextUtils.isEmpty(act.getUrl()))
        {
            NavigationHelper.openWebPage(getContext(), act.getUrl());

            Properties properties = new Properties();
            properties.put("actId", act.getActId());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_activity_item_click", properties);
        }
        dismissSafely();
    }
}
