/*
 * Shows four tappable web-link tiles, filled from a list of Expand items passed to setExpands. The
 * constructor inflates the layout, looks up the child views and registers this view as the click
 * listener of each tile. setExpands stores the list and redraws the tiles. The whole view is
 * hidden unless the list holds exactly four items, which map by index 0 to 3 onto the
 * special-offer, tail, hot-sale and import tiles. A tap looks up the item at that tile's index
 * again, logs an event with its url and opens the url in a web page.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.helper.NavigationHelper;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Expand;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Description:电商入口
 */
public class HomeEcommerceEntranceView extends PercentRelativeLayout implements View.OnClickListener {
    private RelativeLayout specialOfferLayout, tailLayout, hotSaleLayout, importLayout;
    private AsyncImageView specialOfferPic, tailPic, hotSalePic, importPic;
    private TextView specialOfferTitle, specialOfferSummary, tailTitle, tailSummary, hotSaleTitle, importTitle;

    /**
     * Kept after refreshViews so onClick can find the item for a tapped tile; the index 0 to 3
     * ties each item to one tile.
     */
    private ArrayList<Expand> expands;
    /**
     * Kept so onClick can open web pages.
     */
    private Context context;

    public HomeEcommerceEntranceView(Context context) {
        this(context, null);
    }

    public HomeEcommerceEntranceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so every instance inflates its children before
     * bindClickListeners runs; reversing the two calls would set listeners on fields that are
     * still null.
     */
    public HomeEcommerceEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
        bindClickListeners();
    }

    private void bindClickListeners() {
        specialOfferLayout.setOnClickListener(this);
        tailLayout.setOnClickListener(this);
        hotSaleLayout.setOnClickListener(this);
        importLayout.setOnClickListener(this);
    }

    private void initViews(Context context) {
        // The layout is inflated with attachToRoot true, so its children become children of this
        // view and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_home_ecommerce_entrance, this, true);
        specialOfferLayout = (RelativeLayout) findViewById(R.id.home_ecommerce_special_offer_layout);
        tailLayout = (RelativeLayout) findViewById(R.id.home_ecommerce_tail_layout);
        hotSaleLayout = (RelativeLayout) findViewById(R.id.home_ecommerce_hot_sale_layout);
        importLayout = (RelativeLayout) findViewById(R.id.home_ecommerce_import_layout);
        specialOfferPic = (AsyncImageView) findViewById(R.id.home_ecommerce_special_offer_pic);
        specialOfferTitle = (TextView) findViewById(R.id.home_ecommerce_special_offer_title);
        specialOfferSummary = (TextView) findViewById(R.id.home_ecommerce_special_offer_summary);
        tailPic = (AsyncImageView) findViewById(R.id.home_ecommerce_tail_pic);
        tailTitle = (TextView) findViewById(R.id.home_ecommerce_tail_title);
        tailSummary = (TextView) findViewById(R.id.home_ecommerce_tail_summary);
        hotSalePic = (AsyncImageView) findViewById(R.id.home_ecommerce_hot_sale_pic);
        hotSaleTitle = (TextView) findViewById(R.id.home_ecommerce_hot_sale_title);
        importPic = (AsyncImageView) findViewById(R.id.home_ecommerce_import_pic);
        importTitle = (TextView) findViewById(R.id.home_ecommerce_import_title);
    }

    /**
     * Any count other than four hides the view, including a null or empty list, so a partial list
     * never leaves tiles half filled; for example, a list of three items sets GONE and writes no
     * text.
     */
    private void refreshViews() {
        if (null != expands && expands.size() == 4) {
            setVisibility(VISIBLE);
            specialOfferTitle.setText(expands.get(0).getTitle());
            specialOfferSummary.setText(expands.get(0).getSubhead());
            specialOfferPic.loadImage(expands.get(0).getPic(), 0);
            tailTitle.setText(expands.get(1).getTitle());
            tailSummary.setText(expands.get(1).getSubhead());
            tailPic.loadImage(expands.get(1).getPic(), 0);
            // The hot-sale and import tiles show only a title and a picture; no subhead is set for
            // items 2 and 3.
            hotSaleTitle.setText(expands.get(2).getTitle());
            hotSalePic.loadImage(expands.get(2).getPic(), 0);
            importTitle.setText(expands.get(3).getTitle());
            importPic.loadImage(expands.get(3).getPic(), 0);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The list is stored, not copied; each call redraws all four tiles or hides the view.
     */
    public void setExpands(ArrayList<Expand> expands) {
        this.expands = expands;
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        // Each branch looks up its item by the same index that refreshViews used for that tile and
        // does nothing when the lookup gives null. Otherwise it records the url under an event
        // name specific to the tile, then opens the page with an empty title.
        switch (v.getId()) {
            case R.id.home_ecommerce_special_offer_layout:
                Expand expand = ListUtils.getItem(expands, 0);
                if (null != expand) {
                    Properties props = new Properties();
                    props.put("url", expand.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_mall_extension_left", props);
                    NavigationHelper.openWebPageWithTitle(context, expand.getUrl(), "");
                }
                break;
            case R.id.home_ecommerce_tail_layout:
                expand = ListUtils.getItem(expands, 1);
                if (null != expand) {
                    Properties props = new Properties();
                    props.put("url", expand.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_mall_extension_right_up", props);
                    NavigationHelper.openWebPageWithTitle(context, expand.getUrl(), "");
                }
                break;
            case R.id.home_ecommerce_hot_sale_layout:
                expand = ListUtils.getItem(expands, 2);
                if (null != expand) {
                    Properties props = new Properties();
                    props.put("url", expand.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_mall_extension_right_down_left", props);
                    NavigationHelper.openWebPageWithTitle(context, expand.getUrl(), "");
                }
                break;
            case R.id.home_ecommerce_import_layout:
                expand = ListUtils.getItem(expands, 3);
                if (null != expand) {
                    Properties props = new Properties();
                    props.put("url", expand.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_mall_extension_right_down_right", props);
                    NavigationHelper.openWebPageWithTitle(context, expand.getUrl(), "");
                }
                break;
            default:
                break;
        }
    }

}
