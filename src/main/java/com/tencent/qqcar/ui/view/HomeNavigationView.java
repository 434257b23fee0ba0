/*
 * Inflates a five-column navigation grid, gives its adapter a collapsed list and the full list,
 * and decides whether the live red dot is shown. setNavigationData adds a collapse entry and
 * copies up to five entries for the collapsed grid. It then hands the incoming RedDot to
 * setLiveRedDotData, which chooses by forceOperation, writes the dot to system.AppConfig and saves
 * it through config.AppConfig. updateRedDotState later sets the adapter's flag again from the
 * saved copy. The constructor builds the adapter, so the setters can use it.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.config.AppConfig;
import com.tencent.qqcar.model.HomeNavigation;
import com.tencent.qqcar.model.RedDot;
import com.tencent.qqcar.ui.adapter.NavigationAdapter;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

/**
 * Home navigation grid. The live red dot on the adapter is reconciled from three places: the
 * incoming RedDot, the copy stored through config.AppConfig, and system.AppConfig.
 */
public class HomeNavigationView extends RelativeLayout {

    @BindView(R.id.home_navigation_recycle_view)
    RecyclerView mRecycleView;
    /**
     * Created once in initViews; receives both navigation lists and the red-dot visibility flag.
     */
    private NavigationAdapter adapter;
    /**
     * Kept for the string lookup of the collapse entry's name in setNavigationData.
     */
    private Context context;

    public HomeNavigationView(Context context) {
        this(context, null);
    }

    public HomeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View topView = LayoutInflater.from(context).inflate(R.layout.view_home_navigation, this, true);
        ButterKnife.bind(this, topView);

        // Five columns match the at most five entries placed in the collapsed list by
        // setNavigationData.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setHasFixedSize(true);
        mRecycleView.setNestedScrollingEnabled(false);
        adapter = new NavigationAdapter();
        mRecycleView.setAdapter(adapter);

    }

    /**
     * A null dot returns without touching the adapter. Cases 0 and 2, and a newer version under
     * case 1, both publish and save the dot; the early returns under case 1 change only the
     * adapter.
     */
    private void setLiveRedDotData(RedDot redDot) {
        if (redDot == null) {
            return;
        }

        try {
            switch (redDot.getForceOperation()) {
                case 0:
                    com.tencent.qqcar.system.AppConfig.getInstance().setRedDot(redDot);
                    adapter.updateLiveRedDot(false);
                    break;

                case 1:
                    RedDot tempRedDot = com.tencent.qqcar.config.AppConfig.getRedDot();
                    if (tempRedDot == null) {
                        com.tencent.qqcar.system.AppConfig.getInstance().setRedDot(redDot);
                        adapter.updateLiveRedDot(true);
                        break;
                    } else {
                        // Example: incoming version 3 over stored version 2 is published and saved
                        // with the dot shown; incoming 2 over stored 2 falls through to the
                        // isShowed check.
                        if (redDot.getVersion() > tempRedDot.getVersion()) {
                            com.tencent.qqcar.system.AppConfig.getInstance().setRedDot(redDot);
                            adapter.updateLiveRedDot(true);
                            break;
                        } else {
                            // an older or equal version is not saved again
                            if (tempRedDot.isShowed()) {
                                adapter.updateLiveRedDot(false);
                                // Returning here skips saveRedDot below, so the stored copy and
                                // system.AppConfig keep their current dot.
                                return;
                            } else {
                                adapter.updateLiveRedDot(true);
                                return;
                            }
                        }
                    }

                case 2:
                    com.tencent.qqcar.system.AppConfig.getInstance().setRedDot(redDot);
                    adapter.updateLiveRedDot(true);
                    break;

                default:
                    // Any other forceOperation leaves the adapter and both configs unchanged.
                    return;
            }
            AppConfig.saveRedDot(redDot);
        } catch (Exception e) {
            // If a call fails after setRedDot, system.AppConfig already holds the new dot but the
            // save was skipped; the error is only logged.
            LogUtil.handleException(e);
        }
    }

    /**
     * Uses the same rule as setLiveRedDotData, applied to the stored dot. A null stored dot still
     * resets system.AppConfig's dot but leaves the adapter's dot as it was.
     */
    public void updateRedDotState() {
        if (adapter != null) {
            RedDot redDot = com.tencent.qqcar.config.AppConfig.getRedDot();
            com.tencent.qqcar.system.AppConfig.getInstance().setRedDot(redDot);
            if (redDot != null) {
                // forceOperation 2 always shows the dot, 0 always hides it, and any other value
                // shows it only while the stored dot is not marked as shown.
                if (redDot.getForceOperation() == 2 || (redDot.getForceOperation() != 0 && !redDot.isShowed())) {
                    adapter.updateLiveRedDot(true);
                } else {
                    adapter.updateLiveRedDot(false);
                }
            }
        }
    }

    public void setNavigationData(ArrayList<HomeNavigation> navigationList, RedDot dot) {

        // A null or empty list leaves the adapter's lists as they were, but the red dot below is
        // still processed.
        if (null != navigationList && navigationList.size() > 0) {
            // The collapse entry goes in at index 4. A list with fewer than four entries gets
            // none, since there is nothing to collapse.
            HomeNavigation contractNavigation = new HomeNavigation();
            contractNavigation.setName(context.getString(R.string.home_navigation_btn_shouqi));
            contractNavigation.setResId(R.drawable.ic_up);
            if (navigationList.size() >= 4) {
                // This inserts into the caller's list, so passing the same list again adds a
                // second collapse entry.
                navigationList.add(4, contractNavigation);
            }
            ArrayList<HomeNavigation> expandList = new ArrayList<>();
            // Example: seven entries become eight after the insert, and the collapsed list holds
            // the first four plus the collapse entry; three entries get no insert and all three
            // are copied.
            for (int i = 0, length = Math.min(5, navigationList.size()); i < length; i++) {
                expandList.add(navigationList.get(i));
            }
            adapter.setData(expandList, navigationList);
        }
        setLiveRedDotData(dot);
    }
}
