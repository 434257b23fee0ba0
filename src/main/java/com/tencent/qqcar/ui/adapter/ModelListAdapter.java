/*
 * Backs a sectioned list of car models that has a pinned section header. setData supplies the
 * models and a SectionIndexHelper. getView, getPinnedHeaderState and configurePinnedHeader all
 * read that helper, so setData must be called before the list draws rows. A row shows its section
 * title only when it is the first row of its section, and models whose ids appear in
 * selectedModelIds are greyed and disabled. As the list's scroll listener, the adapter passes the
 * first visible position to PinnedHeaderListView.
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
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.ListUtils;

import java.util.List;

/**
 * 车型列表Adapter。
 */

public class ModelListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {
    private Context context;
    private List<Model> models = null;
    private SectionIndexHelper sectionIndexer;
    //是否显示车价
    private boolean showPrice;
    //已选车型id集合
    private List<String> selectedModelIds = null;

    /**
     * selectedModelIds is stored as the given reference, so changes the caller makes to it show on
     * the next redraw.
     */
    public ModelListAdapter(Context context, List<String> selectedModelIds) {
        this.context = context;
        this.selectedModelIds = selectedModelIds;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public Model getModel(int position) {
        return ListUtils.itemAt(models, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ModelViewHolder modelViewHolder;
        if (null == convertView) {
            modelViewHolder = new ModelViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_model_item, null);
            modelViewHolder.divider = convertView.findViewById(R.id.item_car_line);
            modelViewHolder.sectionTitleView = (TextView) convertView.findViewById(R.id.item_model_title_tv);
            modelViewHolder.contentLayout = (RelativeLayout)convertView.findViewById(R.id.item_model_ll);
            modelViewHolder.nameView = (TextView) convertView.findViewById(R.id.item_model_name_tv);
            //车型名宽度设为屏幕宽度的2/3
            ViewGroup.LayoutParams layoutParams = modelViewHolder.nameView.getLayoutParams();
            // Integer math multiplies first: a 1080-pixel screen gives 1080*2/3 = 720. This runs
            // once per created row, not on every bind.
            layoutParams.width = AppConfig.getInstance().getScreenWidth() * 2 / 3;
            modelViewHolder.nameView.setLayoutParams(layoutParams);
            modelViewHolder.priceView = (TextView) convertView.findViewById(R.id.item_model_price_tv);

            convertView.setTag(modelViewHolder);
        } else {
            modelViewHolder = (ModelViewHolder) convertView.getTag();
        }
        // Example: sections start at rows 0 and 4. Row 4 maps to section 1, whose first row is 4,
        // so it shows the title and hides the divider; row 5 shows the divider instead.
        int section = sectionIndexer.getSectionForPosition(position);
        if(position == sectionIndexer.getPositionForSection(section)) {
            modelViewHolder.sectionTitleView.setVisibility(View.VISIBLE);
            modelViewHolder.divider.setVisibility(View.GONE);
            modelViewHolder.sectionTitleView.setText(sectionIndexer.getSection(section));
        } else {
            modelViewHolder.sectionTitleView.setVisibility(View.GONE);
            modelViewHolder.divider.setVisibility(View.VISIBLE);
        }

        // Reset on every bind so a recycled row is always visible.
        modelViewHolder.contentLayout.setVisibility(View.VISIBLE);

        Model model = getModel(position);
        if (model != null) {
            //已选车型以灰色显示
            if(selectedModelIds != null && selectedModelIds.size() > 0
                    && selectedModelIds.contains(model.getModelId())) {
                // The color is set in both branches because rows are reused, so grey cannot carry
                // over to an unselected model.
                modelViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.common_weak_text_color));
            } else {
                modelViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
            }
            modelViewHolder.nameView.setText(model.getModelName());

            if(showPrice) {
                modelViewHolder.priceView.setVisibility(View.VISIBLE);
                // The high price is followed by the 万元 unit, so 25.98 is shown as 25.98万元.
                modelViewHolder.priceView.setText(model.getPriceHigh() + "万元");
            } else {
                modelViewHolder.priceView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // Negative positions give 0.
        if (position < 0) {
            return 0;
        }

        //当前分区的索引值。
        int section = sectionIndexer.getSectionForPosition(position);
        // Position of the next section's first row; -1 there means no next section, so the last
        // section never gives state 2.
        int nextSectionPosition = sectionIndexer.getPositionForSection(section +1);
        if (nextSectionPosition != -1
                && position == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void configurePinnedHeader(View v, int position, int alpha) {
        int section = sectionIndexer.getSectionForPosition(position);
        // The title is looked up in the section array by index; an empty or missing title leaves
        // the header's text unchanged.
        String title = (String) ListUtils.arrayItemAt(this.sectionIndexer.getSections(), section);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) v.findViewById(R.id.item_model_title_tv)).setText(title);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        //已选车型不可点击
        if (selectedModelIds != null && selectedModelIds.size() > 0) {
            Model model = getModel(position);
            if (model != null) {
                // A row with no model, or any row when no ids are selected, falls through to
                // enabled.
                return !selectedModelIds.contains(model.getModelId());
            }
        }
        return true;
    }

    //列表项的View缓存
    static class ModelViewHolder {
        RelativeLayout contentLayout;
        TextView sectionTitleView;
        TextView nameView;
        TextView priceView;
        View divider;
    }

    /**
     * Stores both references without notifying; the caller must refresh the list afterwards for
     * the new data to show.
     */
    public void setData(List<Model> modelList, SectionIndexHelper sectionIndexHelper) {
        this.models = modelList;
        this.sectionIndexer = sectionIndexHelper;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView gets header updates; other list views are ignored.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }

    @Override
    public int getCount() {
        return ListUtils.sizeOf(models);
    }
}
