/*
 * Backs a sectioned car-series list where rows are grouped under a production heading and the top
 * heading stays pinned while scrolling. A SectionIndexHelper, passed in through setSectionIndexer,
 * maps positions to sections and back. getView uses it to show a heading only on the first row of
 * each section. getPinnedHeaderState and configurePinnedHeader use it to tell the pinned-header
 * list how the floating heading behaves and what it reads. Scroll callbacks pass the first visible
 * position on to a PinnedHeaderListView. Series whose ids are in disabledSerialIds get a mask
 * overlay and are reported as disabled.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 车型列表 BaseAdapter
 */
public class CarBrandAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
        PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context;
    private List<Car> cars;
    /**
     * Must be set through setSectionIndexer before the list asks for views or header states,
     * because getView, getPinnedHeaderState and configurePinnedHeader all call it without a null
     * check.
     */
    private SectionIndexHelper sectionIndexer;
    /**
     * Serial ids to mask; while it is null or empty, isEnabled reports every row as enabled.
     */
    private List<String> disabledSerialIds;

    public CarBrandAdapter(Context context, List<Car> cars) {
        this.context = context;
        this.cars = cars;
    }

    /**
     * Returns 0 for a negative position, 2 when the position is the last row before the next
     * section begins, and 1 otherwise. Example: if section 1 starts at position 8, position 7
     * gives 2 and position 6 gives 1. A next-section lookup of -1 never yields 2.
     */
    @Override
    public int getPinnedHeaderState(int position) {

        if (position < 0) {
            return 0;
        }

        int section = sectionIndexer.getSectionForPosition(position);
        int nextSectionPosition = sectionIndexer.getPositionForSection(section + 1);

        // the last item of a section pushes the pinned header up
        if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
            return 2;
        }

        return 1;
    }

    /**
     * Writes the title of the section that contains position into the header's production text
     * view; when the section index is negative, the header text is left as it was.
     */
    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {

        int section = sectionIndexer.getSectionForPosition(position);
        if (section >= 0) {

            String title = (String) sectionIndexer.getSections()[section];
            ((TextView) headerView.findViewById(R.id.item_car_production_tv))
                    .setText(title);
        }
    }

    /**
     * On every scroll the first visible position goes to the pinned list so it can recompute its
     * header; other AbsListView types are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void setSectionIndexer(SectionIndexHelper sectionIndexer) {
        this.sectionIndexer = sectionIndexer;
    }

    /**
     * The list is kept as given and read on each getView and isEnabled call, so changes reach rows
     * only when they are rebound.
     */
    public void setDisabledSerialIds(List<String> disabledSerialIds) {
        this.disabledSerialIds = disabledSerialIds;
    }

    @Override
    public int getCount() {
        return ListUtils.size(this.cars);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(this.cars, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row through its CarBrandHolder tag, then binds the section heading and the
     * car's fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        CarBrandHolder holder;
        if (view == null) {

            holder = new CarBrandHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.list_carbrand_car_item, null);

            holder.dividerView = view.findViewById(R.id.carbrand_item_car_line);
            holder.productionText = (TextView) view
                    .findViewById(R.id.carbrand_item_car_production_tv);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.carbrand_item_car_rl);
            holder.picView = (AsyncImageView) view.findViewById(R.id.carbrand_item_car_pic_ig);
            holder.serialNameText = (TextView) view.findViewById(R.id.carbrand_item_serial_name_tv);
            holder.priceText = (TextView) view.findViewById(R.id.carbrand_item_txt_car_price);
            holder.mallIcon = (ImageView) view.findViewById(R.id.carbrand_iv_has_mall);
            holder.discountIcon = (ImageView) view.findViewById(R.id.carbrand_iv_has_discount);
            holder.newIcon = (ImageView) view.findViewById(R.id.carbrand_iv_has_new);
            holder.maskView = (TextView) view.findViewById(R.id.carbrand_item_car_mask);
            view.setTag(holder);
        } else {
            holder = (CarBrandHolder) view.getTag();
        }

        Car car = (Car) getItem(position);

        // A row is the first of its section when its position equals that section's start
        // position, and only then is the heading shown. Section 0 hides the divider so the list
        // does not open with a line. Example: sections starting at 0 and 5 give headings at rows 0
        // and 5, with a divider only at row 5.
        int section = sectionIndexer.getSectionForPosition(position);
        if (position == sectionIndexer.getPositionForSection(section)) {

            if (section == 0) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            holder.productionText.setVisibility(View.VISIBLE);
            holder.productionText
                    .setText(sectionIndexer.getSection(section));
        } else { // 品牌内的车型
            // Both views are hidden explicitly because a recycled row may previously have shown a
            // heading.
            holder.dividerView.setVisibility(View.GONE);
            holder.productionText.setVisibility(View.GONE);
        }

        if (car != null) {

            holder.mallIcon.setVisibility(car.isLimitedSell() ? View.VISIBLE : View.GONE);
            holder.discountIcon.setVisibility(car.isDiscount() ? View.VISIBLE : View.GONE);
            holder.newIcon.setVisibility(car.isNew() ? View.VISIBLE : View.GONE);
            holder.containerLayout.setVisibility(View.VISIBLE);
            holder.serialNameText.setText(car.getSerialName());
            holder.priceText.setText(car.getSerialPrice());
            holder.picView.setImageUrl(car.getSerialPic(),
                    R.drawable.small_default_car);

            // A row whose serial id is in the disabled list shows the mask overlay; any other row
            // has the mask hidden.
            if (disabledSerialIds != null && disabledSerialIds.size() > 0) {

                if (disabledSerialIds.contains(car.getSerialId())) {
                    holder.maskView.setVisibility(View.VISIBLE);
                } else {
                    holder.maskView.setVisibility(View.GONE);
                }
            }

        }

        return view;
    }

    /**
     * Disables a row when its car's serial id is in disabledSerialIds; with no list, an empty list
     * or a null car, the row stays enabled.
     */
    @Override
    public boolean isEnabled(int position) {

        boolean enabled = true;

        Car car = (Car) getItem(position);

        if (null != disabledSerialIds
                && disabledSerialIds.size() > 0 && car != null) {
            enabled = !disabledSerialIds.contains(car.getSerialId());
        }

        return enabled;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class CarBrandHolder {

        View dividerView;
        TextView productionText;
        RelativeLayout containerLayout;
        AsyncImageView picView;
        TextView serialNameText;
        TextView priceText;
        ImageView mallIcon;
        ImageView discountIcon;
        ImageView newIcon;
        TextView maskView;
    }
}
