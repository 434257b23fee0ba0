/*
 * Shows a swipeable pager of car recognition results, with a name label, a confidence percentage
 * and a row of dot indicators under it. init inflates the layout, binds the views, and wires a
 * CarIdentifyPagerAdapter and a PageScaleListener into the pager, with this view as its
 * page-change listener. setData replaces the list, rebuilds the dots and shows the first item's
 * labels. onPageSelected then keeps mPosition, the dot states and the labels in step with the
 * swiped page. The dots mark the current page with the disabled state, so the current page's dot
 * is the disabled one.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarIdentifyItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.CarIdentifyPagerAdapter;
import com.tencent.qqcar.utils.ListUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 
 * Class Desc : 横向滑动的ViewPager
 *
 */
public class CarIdentifyViewPager extends RelativeLayout implements ViewPager.OnPageChangeListener {

    @BindView(R.id.car_identify_view_pager)
    ViewPagerEx mViewPagerEx = null;
    @BindView(R.id.car_identify_view_pager_name)
    TextView mNameTv = null;
    @BindView(R.id.car_identify_view_pager_similarity)
    TextView mSimilarityTv = null;
    @BindView(R.id.car_identify_view_pager_indicator_ll)
    LinearLayout mIndicatorLayout = null;

    private CarIdentifyPagerAdapter mAdapter = null;
    private Context mContext = null;
    /**
     * Screen density from AppConfig; init turns it into the indicator margin.
     */
    private float mDensity = 1;
    /**
     * Pixel gap on each side of a dot. init overwrites this default with density * 1, so density 3
     * gives 3px on the left and 3px on the right.
     */
    private int mIndicatorMargin = 5;
    /**
     * The same list object the caller gave to setData, also handed to the adapter; setCurrentData
     * reads the labels from it by position.
     */
    private ArrayList<CarIdentifyItem> mItems = null;
    /**
     * Last page reported by onPageSelected; getCurrentPosition returns it.
     */
    private int mPosition = 0;

    public CarIdentifyViewPager(Context context) {
        super(context);
        init(context);
    }

    public CarIdentifyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Appends one dot. Only position 0 starts disabled, which matches setData showing item 0
     * first.
     */
    private void addIndicator(int position) {
        ImageView indicator = new ImageView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = mIndicatorMargin;
        params.rightMargin = mIndicatorMargin;
        indicator.setBackgroundResource(R.drawable.car_identify_indicator_selector);
        if (position == 0) indicator.setEnabled(false);
        mIndicatorLayout.addView(indicator, params);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // 选中 position 的 indicator
        mPosition = arg0;
        // The chosen dot becomes disabled and the others enabled, so the selector drawable can
        // draw the current page differently.
        setCurrentIndicatorSelected(mPosition);
        setCurrentData(mPosition);
    }

    private void init(Context context) {
        mContext = context;
        mDensity = AppConfig.getInstance().getDensity();
        // Attaches the layout to this view so that ButterKnife.bind(this) below can find the four
        // ids; the bound fields are null before this line.
        LayoutInflater.from(mContext).inflate(R.layout.view_car_identify_view_pager, this, true);
        ButterKnife.bind(this);
        mIndicatorMargin = (int) (mDensity * 1.0F);
        mAdapter = new CarIdentifyPagerAdapter();
        // The adapter is set once here; later setData calls only swap its items.
        mViewPagerEx.setAdapter(mAdapter);
        PageScaleListener pageScaleListener = new PageScaleListener(mViewPagerEx, mAdapter);
        mViewPagerEx.setPageTransformer(false, pageScaleListener);
        mViewPagerEx.addOnPageChangeListener(this);
        // Keeps up to five pages on each side of the current one alive.
        mViewPagerEx.setOffscreenPageLimit(5);
    }


    private void clearData() {
        if (mIndicatorLayout != null) {
            mIndicatorLayout.removeAllViews();
        }
        // mItems is the same list object passed to the previous setData, so it is dropped here
        // rather than emptied, leaving that caller's list intact.
        if (mItems != null) {
            mItems = null;
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setData(ArrayList<CarIdentifyItem> items) {
        // Removes the old dots before new ones are added; without it each call would append
        // another full row.
        clearData();
        mItems = items;
        mAdapter.setItems(mItems);
        mAdapter.notifyDataSetChanged();
        int size = ListUtils.size(items);
        // With 0 or 1 items no dots are added, and setCurrentIndicatorSelected then loops over
        // nothing.
        if (size >= 2) {// 如果size <= 1，则不添加indicator
            // 设置indicator
            for (int i = 0; i < size; ++i) {
                addIndicator(i);
            }
        }
        // Shows item 0 after every load. If getItem gives null, the labels keep their previous
        // text.
        setCurrentData(0);
    }

    private void setCurrentData(int position) {// 设置显示的车名和可信度
        CarIdentifyItem item = ListUtils.getItem(mItems, position);
        if (item != null) {
            mNameTv.setText(item.getSerialName());
            // "##%" multiplies by 100 and keeps no decimals, so a confidence of 0.873 shows as
            // "87%".
            DecimalFormat decimalFormat = new DecimalFormat("##%");
            String percent = decimalFormat.format(item.getConfidence());
            mSimilarityTv.setText(percent);
        }
    }

    private void setCurrentIndicatorSelected(int position) {
        // 选中 position 的 indicator
        for (int i = 0; i < mIndicatorLayout.getChildCount(); ++i) {
            View view = mIndicatorLayout.getChildAt(i);
            if (view != null) {
                view.setEnabled(i != position);
            }
        }
    }

}
