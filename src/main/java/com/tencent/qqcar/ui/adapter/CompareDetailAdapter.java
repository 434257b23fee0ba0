/*
 * Builds a car configuration comparison table. Each vertical row shows a fixed config name and a
 * horizontal list holding that config's value for every compared car, and rows get group headers
 * through StickyHeaderAdapter. The data is a list of columns, one per car, and each column holds
 * the rows in the same order; column 0 decides the row count, row names and group headers. Each
 * row registers its horizontal list with StickyHeaderManager and follows deltas from other lists
 * in onScrolled, and on bind syncScrollOffset lines a recycled row up with the list passed to the
 * constructor.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConfigItem;
import com.tencent.qqcar.ui.view.StickyHeaderRV.HeaderScrollListener;
import com.tencent.qqcar.ui.view.StickyHeaderRV.HorizontalScrollLayoutManager;
import com.tencent.qqcar.ui.view.StickyHeaderRV.StickyHeaderAdapter;
import com.tencent.qqcar.ui.view.StickyHeaderRV.StickyHeaderManager;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

public class CompareDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

    //侧边宽度
    private static int columnWidth;

    /**
     * Static, so all adapter instances share one table; the outer index is the car column and the
     * inner index is the config row, e.g. allConfigs.get(2).get(5) is row 5 of the third car.
     */
    private static ArrayList<ArrayList<ConfigItem>> allConfigs;

    private Context context;
    /**
     * Its layout manager must be a LinearLayoutManager, because syncScrollOffset casts it and
     * reads visible positions and the scroll offset from it.
     */
    RecyclerView recyclerView;

    /**
     * Writes the static columnWidth, so every holder created afterwards, by any instance, uses the
     * last width given here; the static holder classes read it from there.
     */
    public CompareDetailAdapter(RecyclerView scrollView, int columnWidth) {
        this.columnWidth = columnWidth;
        this.recyclerView = scrollView;
    }

    public static class NormalViewHolder extends RecyclerView.ViewHolder implements HeaderScrollListener {

        @BindView(R.id.list_cmp_fixed_tv)
        TextView mFixedTv;
        @BindView(R.id.list_cmp_item_scroll_view)
        RecyclerView mRecyclerView;
        SubItemAdapter subAdapter;
        HorizontalScrollLayoutManager layoutManager;

        public NormalViewHolder(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The fixed label gets the shared column width and a px_100 height, the same width
            // each sub cell gets in NormalSubItemViewHolder.
            int height = context.getResources().getDimensionPixelSize(R.dimen.px_100);
            RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(columnWidth, height);
            mFixedTv.setLayoutParams(parms);

            subAdapter = new SubItemAdapter();
            layoutManager = new HorizontalScrollLayoutManager(mRecyclerView, context);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(subAdapter);
            mRecyclerView.setNestedScrollingEnabled(false);

            subAdapter.notifyDataSetChanged();

            // Registers this row's list with the shared StickyHeaderManager, passing this holder
            // as the listener for scroll deltas.
            StickyHeaderManager.getInstance().register(mRecyclerView, this);
        }

        @Override
        public void onScrolled(RecyclerView rv, int scrollX, int scrollY) {
            // Deltas reported for this row's own list are skipped; that list has already moved,
            // and scrolling it again would double the movement.
            if (mRecyclerView != rv) {
                mRecyclerView.scrollBy(scrollX, scrollY);
            }
        }

        public void setItems(ArrayList<ConfigItem> allConfigs, boolean highlight) {
            subAdapter.setItems(allConfigs, highlight);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView)itemView.findViewById(R.id.car_conifg_item_title);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the first car column only; a null or empty outer list gives 0
        // rows.
        if (ListUtils.size(allConfigs) > 0) {
            return ListUtils.size(allConfigs.get(0));
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Uses the context field, which is set only in onCreateViewHolder, so a header can be
        // built only after at least one row holder exists.
        View view = LayoutInflater.from(context).inflate(R.layout.list_cmp_detail_head_item, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.list_cmp_detail_container, parent, false);
        return new NormalViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int configSize = ListUtils.size(allConfigs);
        if (configSize > 0) {
            // The row name comes from the first column; a row whose first-column item is null is
            // left unbound.
            ConfigItem configItem = ListUtils.get(allConfigs.get(0), position);
            if (holder instanceof NormalViewHolder && configItem != null) {
                final NormalViewHolder viewHolder = (NormalViewHolder) holder;
                viewHolder.mFixedTv.setText(configItem.getKey());
                ArrayList<ConfigItem> datalist = new ArrayList<>();

                String value = "";
                boolean highlight = false;
                // Gathers this row from every column into one horizontal list and sets highlight
                // once a value differs from column 0's: "A","A","B" gives true, three "A" give
                // false. If column 0's item is null, value stays "".
                for (int i = 0; i < configSize; i++) {
                    ConfigItem configInner = ListUtils.get(allConfigs.get(i), position);
                    datalist.add(configInner);
                    if (configInner != null) {
                        if (i == 0) {
                            value = configInner.getValue();
                        }
                        if (!highlight && !TextUtils.equals(value, configInner.getValue())) {
                            highlight = true;
                        }
                    }
                }
                viewHolder.setItems(datalist, highlight);
                // A recycled holder keeps the horizontal offset of the row it showed before, so it
                // is lined up with the reference list right after its new items are set.
                syncScrollOffset(viewHolder.layoutManager);
            }
        }
    }
    
    // 设置ScrollOffset
    private void syncScrollOffset(LinearLayoutManager layoutManager) {
        // Reads the visible column range and the total horizontal offset of the reference list,
        // then scrolls the given row list to match.
        LinearLayoutManager compareLM = (LinearLayoutManager)recyclerView.getLayoutManager();
        int firstPosition = compareLM.findFirstVisibleItemPosition();
        int lastPosition = compareLM.findLastVisibleItemPosition();
        int widthScrollOffset =  recyclerView.computeHorizontalScrollOffset();//整个屏幕列表的偏移量

        int offsetInPosition,newPosition;
        // With one visible column the row jumps to that column at offset 0. Otherwise it targets
        // the last visible column at the spot where it starts on screen: columnWidth*lastPosition
        // minus the scroll offset. With columnWidth 200, visible columns 1 to 2 and offset 350,
        // 400 - 350 gives 50, so column 2 starts 50 px from the left.
        if(firstPosition == lastPosition){ //*offset应该置为0*
            offsetInPosition = 0;
            newPosition = firstPosition;
        }else {
            offsetInPosition =  columnWidth*lastPosition - widthScrollOffset;
            newPosition = lastPosition;
        }
        LogUtil.logDebug("scroll"," offset : " + offsetInPosition + " scrollOffset: " + widthScrollOffset);
        layoutManager.scrollToPositionWithOffset(newPosition, offsetInPosition);
    }

    /**
     * 重新绑定所有配置行
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void setConfigs(ArrayList<ArrayList<ConfigItem>> configList) {
        // A null list is ignored and the old table stays; the list is stored by reference, so
        // later changes made by the caller show after refresh().
        if (configList != null) {
            allConfigs = configList;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Returns the group id of the row's first-column item, or -1 when there is no data or that
        // item is null.
        if (ListUtils.size(allConfigs) > 0) {
            ConfigItem configItem = ListUtils.get(allConfigs.get(0), position);
            if (configItem != null) {
                return configItem.getGroupId();
            }
        }
        return -1;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (ListUtils.size(allConfigs) > 0) {
            // The header title is the group name of the first column's item at this position;
            // holders of any other type are left untouched.
            ConfigItem configItem = ListUtils.get(allConfigs.get(0), position);
            if (configItem != null && holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder)holder).titleView.setText(configItem.getGroupName());
            }
        }
    }

    /**
     * Horizontal list for a single row, with one cell per car; all cells in a highlighted row use
     * the red styling.
     */
    public static class SubItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<ConfigItem> items;
        private Context context;
        boolean highlight;

        public void setItems(ArrayList<ConfigItem> datalist, boolean highlight) {
            // A null or empty list is ignored and the previous items and highlight stay; the row
            // binding always passes one entry per column, so it does not take this path.
            if (ListUtils.size(datalist) > 0) {
                items = datalist;
                this.highlight = highlight;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context cached here supplies the colors in onBindViewHolder, which runs only
            // after a holder has been created.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.list_cmp_detail_sub_item, parent, false);
            return new NormalSubItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ConfigItem config = ListUtils.get(items, position);
            if (holder instanceof NormalSubItemViewHolder) {
                NormalSubItemViewHolder viewHolder = (NormalSubItemViewHolder) holder;
                if (config != null) {
                    viewHolder.titleTv.setText(legendText(config.getValue()));
                    // Highlighted rows use the red icon set and the main app color, others the
                    // normal icons and the body text color; a value other than the three status
                    // keys gives resource 0, which shows no drawable.
                    viewHolder.titleTv.setCompoundDrawablesWithIntrinsicBounds(
                            highlight ? redLegendIcon(config.getValue()) : legendIcon(config.getValue()), 0, 0, 0);
                    if (highlight) {
                        viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.common_app_main_color));
                    } else {
                        viewHolder.titleTv.setTextColor(context.getResources().getColor(R.color.common_body_text_color));
                    }
                } else {
                    // A null cell clears its text and icon but keeps the text color from its last
                    // bind.
                    viewHolder.titleTv.setText("");
                    viewHolder.titleTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

                }
            }
        }
    }

    /**
     * The three status keys map to the fixed labels in the switch; any other non-empty value is
     * shown unchanged, and null or empty input gives an empty label.
     */
    private static String legendText(String key) {
        String legend="";
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "legend_status_0":
                    legend= "";
                    break;
                case "legend_status_1":
                    legend= "";
                    break;
                case "legend_status_2":
                    legend= "";
                    break;
                default:
                    legend = key;
                    break;
            }
        }
        return legend;
    }

    /**
     * Maps a status key to its normal icon; an unknown, null or empty key gives 0.
     */
    private static int legendIcon(String key) {
        int res = 0;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "legend_status_0":
                    res = R.drawable.car_config_status_no;
                    break;
                case "legend_status_1":
                    res = R.drawable.car_config_status_standard;
                    break;
                case "legend_status_2":
                    res = R.drawable.car_config_status_option;
                    break;
            }
        }
        return res;
    }

    /**
     * Same keys as legendIcon, mapped to the red icons used in highlighted rows.
     */
    private static int redLegendIcon(String key) {
        int res = 0;
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case "legend_status_0":
                    res = R.drawable.cmp_item_no_red;
                    break;
                case "legend_status_1":
                    res = R.drawable.cmp_item_have_red;
                    break;
                case "legend_status_2":
                    res = R.drawable.cmp_item_option_red;
                    break;
            }
        }
        return res;
    }

    public static class NormalSubItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.list_cmp_sub_item_name)
        TextView titleTv;

        public NormalSubItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The view was inflated against its parent, so its layout params exist; their width is
            // set in place to the shared columnWidth before layout.
            ViewGroup.LayoutParams parms = itemView.getLayoutParams();
            parms.width = columnWidth;
        }
    }
}
