/*
 * Horizontal strip of brand shops shown on the home page. Construction inflates the layout into
 * this view, attaches a horizontal RecyclerView to a BrandShopAdapter and registers this view as
 * the adapter's click handler. setData passes the list to the adapter and shows the strip, or
 * hides it when the list is null or empty. A click reads the BrandShop from the clicked view's
 * tag, opens its URL and reports a click event.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.BrandShopAdapter;
import com.tencent.qqcar.utils.LogUtil;

import java.util.List;
import java.util.Properties;

/**
 * 首页品牌店列表
 */
public class HomeBrandStoreView extends RelativeLayout implements ItemClickListener{

    /**
     * Kept so refreshStores can hand the latest list to the adapter.
     */
    private List<BrandShop> brandShops;
    private BrandShopAdapter adapter;
    private Context context;

    public HomeBrandStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomeBrandStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 刷新品牌列表
     */
    private void refreshStores() {
        if (adapter != null && brandShops != null && brandShops.size() > 0) {
            setVisibility(VISIBLE);
            adapter.setBrandShops(brandShops);
            adapter.notifyDataSetChanged();
        } else {
            // Null or empty data hides the whole strip, so it takes no layout space.
            setVisibility(GONE);
        }
    }

    private void init(Context context) {
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated children live inside this layout and findViewById
        // below searches them.
        LayoutInflater.from(context).inflate(R.layout.view_home_brand_store, this, true);
        RecyclerView listview = (RecyclerView) findViewById(R.id.brand_store_listview);
        listview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BrandShopAdapter(context);
        listview.setAdapter(adapter);
        // Routes item clicks back to onItemClick with the clicked item view.
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view) {
        if (view != null && view.getTag() != null) {
            // The tag is cast straight to BrandShop, so any tag set on an item view must be one;
            // views with no tag are ignored.
            BrandShop brandShop = (BrandShop) view.getTag();
            // The page is opened before the click event is reported.
            NavigationHelper.openWebPage(context, brandShop.getUrl());
            Properties properties = new Properties();
            properties.put("brandName", brandShop.getBrandName());
            properties.put("url", brandShop.getUrl());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_brand_item_click", properties);
        }
    }

    public void setData(List<BrandShop> brandShops) {
        // Any exception while updating the adapter is logged and the strip hidden instead of
        // reaching the caller.
        try {
            this.brandShops = brandShops;
            refreshStores();
        } catch (Exception e) {
            LogUtil.handleException(e);
            setVisibility(GONE);
        }
    }
}
