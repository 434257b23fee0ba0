/*
 * Shows a sales ranking as car rows followed by one footer row, and sends taps on both kinds of
 * row to a single ItemClickListener. Position alone decides the row type: positions 0 to n-1 are
 * cars and position n is the footer. The footer's text and tag depend only on how the list size
 * compares with FOLDED_COUNT. The adapter never trims the list itself, so the caller supplies
 * either the short list or the full one and reacts to the footer's tag. setData replaces the list
 * and refreshes in one call.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.ui.view.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页销量排行：每行一款车系（名次、图片、名称、价格），最后一行是“展开/收起”。
 * 车系行的 tag 是 Car；展开行的 tag 是 "unfold"（显示不多于三款时）或 "fold"，点击都交给 ItemClickListener。
 */
public class SalesRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAR = 0;
    private static final int TYPE_FOOTER = 1;
    /** 收起时显示的车系数 */
    private static final int FOLDED_COUNT = 3;

    private final Context context;
    private final List<Car> cars = new ArrayList<Car>();
    private ItemClickListener itemClickListener;

    public SalesRankAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * 换成新的列表并刷新
     */
    public void setData(List<Car> list) {
        cars.clear();
        if (list != null) {
            cars.addAll(list);
        }
        // A full refresh also redraws the footer, whose text depends on the new size.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 cars, positions 0 to 4 are TYPE_CAR and position 5 is TYPE_FOOTER. getItemCount
        // never reports a position beyond the footer.
        return position < cars.size() ? TYPE_CAR : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            return new FooterHolder(inflater.inflate(R.layout.list_home_sales_rank_footer, parent, false));
        }
        return new CarHolder(inflater.inflate(R.layout.list_home_sales_rank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // One listener per bind forwards the tapped view itself. The receiver tells rows apart by
        // the view's tag, which is either a Car or one of the strings "unfold" and "fold". While
        // no listener is set, taps do nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v);
                }
            }
        };
        if (holder instanceof CarHolder) {
            CarHolder carHolder = (CarHolder) holder;
            Car car = cars.get(position);
            // The rank is 1-based from the position, so position 0 shows "1".
            carHolder.rankView.setText(String.valueOf(position + 1));
            carHolder.picView.setImageUrl(car.getSerialPic(), R.drawable.small_default_car);
            carHolder.nameView.setText(car.getSerialName());
            carHolder.priceView.setText(car.getSerialPrice());
            carHolder.itemView.setTag(car);
            carHolder.itemView.setOnClickListener(clickListener);
        } else {
            FooterHolder footerHolder = (FooterHolder) holder;
            // With 3 cars, folded is true, and the footer shows the unfold text with tag "unfold".
            // With 4 or more cars it shows the fold text with tag "fold". The listener compares
            // these literal strings.
            boolean folded = cars.size() <= FOLDED_COUNT;
            footerHolder.textView.setText(folded ? R.string.sales_rank_unfold : R.string.sales_rank_fold);
            footerHolder.itemView.setTag(folded ? "unfold" : "fold");
            footerHolder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * With 10 cars this returns 11, the last item being the footer.
     */
    @Override
    public int getItemCount() {
        // 没有车系时也不显示展开行
        return cars.isEmpty() ? 0 : cars.size() + 1;
    }

    static class CarHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final AsyncImageView picView;
        final TextView nameView;
        final TextView priceView;

        CarHolder(View itemView) {
            super(itemView);
            rankView = (TextView) itemView.findViewById(R.id.sales_rank_item_rank);
            picView = (AsyncImageView) itemView.findViewById(R.id.sales_rank_item_pic);
            nameView = (TextView) itemView.findViewById(R.id.sales_rank_item_name);
            priceView = (TextView) itemView.findViewById(R.id.sales_rank_item_price);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        FooterHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.sales_rank_footer_text);
        }
    }
}
