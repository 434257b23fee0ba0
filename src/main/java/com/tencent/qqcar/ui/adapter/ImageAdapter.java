/*
 * Feeds a GridView with image URLs, one AsyncBgImageView per cell, each sized to a third of the
 * screen width after an 80 px gap with a 3:2 aspect. addDataList copies URLs into the adapter's
 * own list; it does not call notifyDataSetChanged, so the caller does that to redraw. getView
 * rewrites each URL's ".jpg" to "2.jpg" before loading, with a night default car image as
 * placeholder.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.ui.view.AsyncBgImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> datas;
    protected GridView mListView;
    private int width;
    private int height;

    public ImageAdapter(Context context, GridView listView) {
        mContext = context;
        mListView = listView;
        int totalWidth = AppParam.getInstance().screenWidth; // 总宽度
        int gap = 80; // 间距
        // With screenWidth 1080: width = (1080 - 80) / 3 = 333 and height = 333 * 2 / 3 = 222,
        // both by integer division.
        width = (totalWidth - gap) / 3;
        height = width * 2 / 3;
    }

    /**
     * Copies into the adapter's own list, so later changes to the passed list are not seen; a null
     * argument makes addAll throw.
     */
    public void addDataList(List<String> mDataList) {
        if (datas != null) {
            datas.clear();
        } else {
            datas = new ArrayList<String>();
        }

        datas.addAll(mDataList);
    }

    private class ViewHolder {
        AsyncBgImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = new AsyncBgImageView(mContext);
            holder.icon = (AsyncBgImageView) convertView;

            // The cell is created in code, so its size comes only from these AbsListView params.
            holder.icon.setLayoutParams(new AbsListView.LayoutParams(width,
                    height));// 得到GridView的布局item，进行设置
            holder.icon.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.icon.setAdjustViewBounds(false);
            convertView.setTag(holder);
        }

        String imageUrl = (String) getItem(position);
        // Every ".jpg" in the URL is rewritten, e.g. "x/a.jpg" becomes "x/a2.jpg"; a URL without
        // ".jpg" is loaded unchanged.
        imageUrl = imageUrl.replace(".jpg", "2.jpg");
        holder.icon.loadImageWithPlaceholder(imageUrl, R.drawable.night_small_default_car);

        return convertView;
    }

    @Override
    public int getCount() {
        // Before the first addDataList the grid is empty rather than failing on a null list.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return datas != null ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
