/*
 * Shows car recognition results as pager pages, one inflated view per result showing its serial
 * picture. Clicking a page reports a tracking event with the serial name, id and formatted
 * similarity, then opens SerialDetailActivity for that serial. The views list mirrors created
 * pages by position, so getViewAt can reach a page the pager has created and not yet destroyed.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarIdentifyItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 车辆识别结果分页Adapter
 */
public class CarIdentifyPagerAdapter extends PagerAdapter {

    private ArrayList<CarIdentifyItem> items;
    private Context context;
    /**
     * Indexed by page position; slots for pages never created or already destroyed hold null.
     */
    private ArrayList<View> views = new ArrayList<View>();

    /**
     * Returns the stored page view at index; the slot of a destroyed page holds null.
     */
    public View getViewAt(int index) {
        return ListUtils.get(views, index);
    }

    public void bindItem(View view, int index) {
        final CarIdentifyItem item = ListUtils.get(items, index);
        AsyncImageView ivPicture = (AsyncImageView) view.findViewById(R.id.car_identify_item_picture);

        // With no item at index, the page gets no picture URL and no click listener.
        if (item != null) {
            // Formats the confidence as a percentage with up to two decimals, e.g. 0.8734 becomes
            // "87.34%" and 0.5 becomes "50%".
            final String similarity = new DecimalFormat("#.##%").format(item.getConfidence());
            ivPicture.setImageUrl(item.getSerialPic(), R.drawable.large_default_car);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Properties props = new Properties();
                    props.put("serialName", item.getSerialName());
                    props.put("serialId", item.getIdx());
                    props.put("similarity", similarity);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_result_item_click", props);

                    // Uses the context captured from the container in instantiateItem.
                    Intent intent = new Intent(CarIdentifyPagerAdapter.this.context, SerialDetailActivity.class);
                    intent.putExtra("serial_id", item.getIdx());
                    intent.putExtra("serial_name", item.getSerialName());
                    CarIdentifyPagerAdapter.this.context.startActivity(intent);
                }
            });
        }

    }

    public void setItems(ArrayList<CarIdentifyItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The position is always within the list, because instantiateItem padded it before the
        // page existed.
        views.set(position, null);
    }

    @Override
    public int getCount() {
        return ListUtils.size(items);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Saved so the click listener can start the detail activity.
        context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_car_identify_result_item, container, false);
        container.addView(view);
        bindItem(view, position);
        // Pads with nulls so set(position) works when pages are created out of order, e.g.
        // creating position 3 first fills slots 0 to 2 with null.
        while (views.size() <= position) {
            views.add(null);
        }
        views.set(position, view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
