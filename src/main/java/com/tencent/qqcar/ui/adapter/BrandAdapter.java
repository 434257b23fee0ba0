/*
 * Feeds a pinned-header brand list: each row shows a brand's logo and name, and the first row of
 * each letter section also shows that section's letter. setData supplies both the brand list and
 * the SectionIndexHelper that maps positions to sections. Every row and header callback reads that
 * helper, so setData has to run before the list is drawn. When the adapter is also registered as
 * the scroll listener, onScroll passes the first visible data position to PinnedHeaderListView,
 * which then calls getPinnedHeaderState and configurePinnedHeader here. The brand whose id equals
 * selectedId is drawn in selectedColor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 品牌Adapter
 */
public class BrandAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

    private Context context;
    private List<Brand> brands = null;
    /**
     * Compared with Brand.getId() in getView; it stays null until setSelectedId is called, and the
     * null check in getView allows for that.
     */
    private String selectedId;
    /**
     * Holds resolved color values, not resource ids; both colors start from app resources in the
     * constructor.
     */
    private int selectedColor;
    private int normalColor;
    private SectionIndexHelper sectionIndexer;

    /**
     * Construct of BrandAdapter.
     * 
     * @param context
     *            {@link Context}
     */
    public BrandAdapter(Context context) {
        super();
        this.context = context;
        selectedColor = this.context.getResources().getColor(R.color.common_app_main_color);
        normalColor = this.context.getResources().getColor(R.color.common_text_color);
    }

    /**
     * Takes a color resource id and stores its resolved value; rows pick up the new color the next
     * time they are bound.
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = context.getResources().getColor(selectedColor);
    }

    /**
     * Returns 0 for a negative position, 2 when the position is the last row of its section, and 1
     * otherwise. Example: section A covers rows 0 to 2 and B starts at 3. Position 2 is in section
     * 0, the next section starts at 3, and 2 equals 3 - 1, so the result is 2. Position 1 gives 1.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }
        int midSection = sectionIndexer.getSectionForPosition(position);
        // A -1 here is treated as no following section, so rows of the last section never get
        // state 2.
        int nextSecPosition = sectionIndexer.getPositionForSection(midSection + 1);
        // 当前分组的最后一项
        if (nextSecPosition != -1 && position == nextSecPosition - 1) {
            return 2;
        }
        return 1;
    }

    /**
     * The alpha argument is unused. The header's title view has the same id as a row title and
     * gets the section label for position.
     */
    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        TextView textView = (TextView) header.findViewById(R.id.item_title_tv);
        int section = sectionIndexer.getSectionForPosition(position);
        String text = (String) sectionIndexer.getSections()[section];
        textView.setText(text);
    }

    /**
     * setSelectedId
     * 
     * @param selectedId
     *            selectedId
     */
    public void setSelectedId(String selectedId) {
        // Null or empty input is stored as an empty string, so after the first call selectedId is
        // never null.
        this.selectedId = TextUtils.isEmpty(selectedId) ? "" : selectedId;
    }

    /**
     * setData
     * 
     * @param list
     *            品牌列表
     * @param sectionIndexer
     *            SectionIndexHelper
     */
    public void setData(List<Brand> list, SectionIndexHelper sectionIndexer) {
        // Stores both references as given and does not notify, so the caller refreshes the list
        // afterwards.
        this.brands = list;
        this.sectionIndexer = sectionIndexer;
    }

    @Override
    public int getCount() {
        return ListUtils.size(brands);
    }

    @Override
    public Object getItem(int position) {
        return ListUtils.get(brands, position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder holder;

        // New rows are inflated and their child views are cached in a holder on the tag; recycled
        // rows reuse that holder.
        if (convertView == null) {
            holder = new BrandViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_carbrand_brand_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.item_brand_ll);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_car_name_tv);
            holder.logoView = (AsyncImageView) convertView.findViewById(R.id.item_brand_logo_ig);

            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        Brand brand = (Brand) getItem(position);
        if (brand != null) {
            // Only the first row of a section shows the letter. The else branch hides the title
            // because a recycled view may still show one.
            int section = sectionIndexer.getSectionForPosition(position);
            // 显示首字母
            if (sectionIndexer.getPositionForSection(section) == position) {
                holder.titleView.setVisibility(View.VISIBLE);
                holder.titleView.setText(brand.getFirstLetter());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }

            holder.layout.setVisibility(View.VISIBLE);
            holder.nameView.setText(brand.getName());
            holder.logoView.setVisibility(View.VISIBLE);
            holder.logoView.setImageUrl(brand.getPic(), R.drawable.small_default_brand);

            // Both branches set the color so a recycled row never keeps the highlighted color.
            if (selectedId != null && selectedId.equals(brand.getId())) {
                holder.nameView.setTextColor(selectedColor);
            } else {
                holder.nameView.setTextColor(normalColor);
            }
        }

        return convertView;
    }

    /**
     * Scroll state changes need no work here.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is updated. Subtracting one turns a list position into a
        // data position, e.g. first visible item 3 becomes brand 2, and item 0 becomes -1, for
        // which getPinnedHeaderState returns 0.
        if (view instanceof PinnedHeaderListView) {
            // 减去headerView的个数
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem - 1);
        }
    }

    /**
     * ViewHolder
     */
    static final class BrandViewHolder {
        /**
         * Child views of one row, found once when the row is inflated.
         */
        TextView titleView;
        RelativeLayout layout;
        TextView nameView;
        AsyncImageView logoView;
    }
}
