/*
 * Feeds a pinned-header city list in which every row shows a city name and the first row of each
 * section also shows that section's label from the SectionIndexHelper. setData replaces the city
 * list and the helper together and normalizes the selected city id. It must run before rows or
 * headers are drawn, because both read the helper. The city whose id equals selectedCityId is
 * drawn in selectedColor. Scrolling a PinnedHeaderListView feeds data positions back into
 * getPinnedHeaderState and configurePinnedHeader.
 */
package com.tencent.qqcar.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按城市发布数据的适配器
 */
@SuppressLint("ResourceAsColor")
public class CarCityAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context;

    /**
     * Starts as an empty list from the constructor and is replaced by reference in setData.
     */
    private List<CarCity> cities;

    private SectionIndexHelper sectionIndexer;

    private int normalColor;

    private int selectedColor;

    /**
     * Defaults to "0" and is reset to "0" for null or empty input, so it is never null.
     */
    private String selectedCityId = "0";

    /**
     * Construct of CarCityAdapter.
     * 
     * @param context
     *            {@link Context}
     */
    public CarCityAdapter(Context context) {
        super();
        this.context = context;
        cities = new ArrayList<CarCity>();
        selectedColor = this.context.getResources().getColor(R.color.common_app_main_color);
        normalColor = this.context.getResources().getColor(R.color.common_text_color);
    }

    /**
     * Returns 0 for a negative position, 2 for the last row of a section, and 1 otherwise.
     * Example: a section spans rows 4 to 7 and the next one starts at 8, so row 7 returns 2 and
     * row 5 returns 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }
        int midSection = sectionIndexer.getSectionForPosition(position);
        // A -1 here counts as no next section, so rows of the last section keep state 1.
        int nextSecPosition = sectionIndexer.getPositionForSection(midSection + 1);
        // 当前分组的最后一项
        if (nextSecPosition != -1 && position == nextSecPosition - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * The alpha argument is unused. The label is the helper's sections entry for this position,
     * cast to String.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        int section = sectionIndexer.getSectionForPosition(position);
        String text = (String) sectionIndexer.getSections()[section];
        ((TextView) header.findViewById(R.id.list_car_city_title)).setText(text);
    }

    /**
     * setSelectedCityId
     * 
     * @param cityId
     *            当前的城市ID
     */
    public void setSelectedCityId(String cityId) {
        this.selectedCityId = TextUtils.isEmpty(cityId) ? "0" : cityId;
    }

    /**
     * The selected id goes through setSelectedCityId, so the same "0" default applies. The list is
     * not refreshed here.
     */
    public void setData(List<CarCity> cities, SectionIndexHelper sectionIndexer, String selectedCityId) {
        this.cities = cities;
        this.sectionIndexer = sectionIndexer;
        setSelectedCityId(selectedCityId);
    }

    @Override
    public int getCount() {
        return ListUtils.size(cities);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(cities, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarCityViewHolder holder;

        if (convertView == null) {
            holder = new CarCityViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_car_city_item, null);

            holder.titleView = (TextView) convertView.findViewById(R.id.list_car_city_title);
            holder.nameView = (TextView) convertView.findViewById(R.id.list_car_city_name);

            convertView.setTag(holder);

        } else {
            holder = (CarCityViewHolder) convertView.getTag();
        }

        CarCity city = (CarCity) getItem(position);
        if (city != null) {

            int section = sectionIndexer.getSectionForPosition(position);
            // The title text comes from the helper's section label rather than from the city. The
            // else branch clears titles left on recycled rows.
            if (sectionIndexer.getPositionForSection(section) == position) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(sectionIndexer.getSection(section));
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(city.getCityname());

            // Both branches set the color so recycled rows lose an old highlight.
            if (selectedCityId != null && selectedCityId.equals(city.getCityid())) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(normalColor);
            }
        }

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is updated. First visible item 0 becomes -1, which
        // getPinnedHeaderState maps to state 0.
        if (view instanceof PinnedHeaderListView) {
            // 减去headerView的个数
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem - 1);
        }
    }

    /**
     * ViewHolder
     */
    static class CarCityViewHolder {
        /**
         * Cached child views of one row, set once when the row is inflated.
         */
        TextView titleView; // 标题
        TextView nameView; // 城市名称
    }
}
