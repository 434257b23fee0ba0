/*
 * Feeds a RecyclerView a fixed set of six navigation entries, one per string resource in
 * brandTitles, and turns a tap on an entry into a screen launch. The constructor reads a pixel
 * height once and builds a single LayoutParams that every bound row receives. onBindViewHolder
 * picks an icon for the first two positions, sets the title and stores the position as the row's
 * tag. The click listener reads that tag back to choose which activity to start and which
 * analytics event to send, so the order of brandTitles must match the order of cases in the click
 * switch.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.DealerListActivity;
import com.tencent.qqcar.ui.FindResultActivity;
import com.tencent.qqcar.ui.HotListActivity;
import com.tencent.qqcar.ui.NewCarListActivity;
import com.tencent.qqcar.ui.NewEnergyFindCarActivity;

/**
 * @ClassName: BrandNavigationAdapter
 * @PackageName: com.tencent.qqcar.ui.adapter
 * @Description: 品牌导航的适配器
 */
public class BrandNavigationAdapter extends RecyclerView.Adapter<BrandNavigationAdapter.BrandViewHolder>{

    /**
     * Every bound row receives this same object, so changing its fields would affect all rows; it
     * is full width with the fixed height read in the constructor.
     */
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * The array index is the adapter position, and both the icon branches and the click switch key
     * on these positions, so reordering here means reordering both.
     */
    private int[] brandTitles = {R.string.brand_newcar_txt, R.string.brand_ranking_txt, R.string.brand_dealer_txt,
            R.string.brand_suv_txt, R.string.brand_electric_txt, R.string.brand_MPV_txt};

    public BrandNavigationAdapter(Context context) {
        Resources resources = context.getResources();
        // getDimensionPixelOffset drops any fractional part, giving a whole pixel count.
        int height = resources.getDimensionPixelOffset(R.dimen.px_70);
        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
    }

    @Override
    public BrandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the RecyclerView adds the view itself; the layout
        // root must be a RelativeLayout or the cast on the next line throws ClassCastException.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_brand_navigation_item, parent, false);
        return new BrandViewHolder((RelativeLayout) (view));
    }

    @Override
    public void onBindViewHolder(BrandViewHolder holder, int position) {
        int titleResourceId = brandTitles[position];
        // Only positions 0 and 1 show a tag icon. The else branch is needed because a recycled
        // holder may still show the icon set for an earlier position.
        if(position == 0) {
            holder.icon.setImageResource(R.drawable.icon_tag_newcar);
            holder.icon.setVisibility(View.VISIBLE);
        }
        else if(position == 1) {
            holder.icon.setImageResource(R.drawable.icon_tag_hot);
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(titleResourceId);

        // The listener reads this tag at click time, so after a rebind it always acts on the
        // current position.
        holder.layout.setTag(position);
        holder.layout.setLayoutParams(layoutParams);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = null;
                // Unboxes the Integer tag stored during binding; this local shadows the bind
                // parameter of the same name.
                int position = (int)v.getTag();
                // Cases 3 and 5 both open FindResultActivity and differ only in the level id
                // carried in the FindCarRequestParam under "find_condition"; case 2 sends no
                // analytics event.
                switch (position) {
                    //新车上市
                    case 0:
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_new_click");
                        intent = new Intent(context,NewCarListActivity.class);
                        break;
                    //热卖车型
                    case 1:
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_hot_click");
                        intent = new Intent(context,HotListActivity.class);
                        break;
                    //经销商
                    case 2:
                        intent = new Intent(context, DealerListActivity.class);
                        break;
                    //SUV
                    case 3:
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_suv_click");
                        intent = new Intent(context, FindResultActivity.class);
                        FindCarRequestParam param = new FindCarRequestParam();
                        param.setLevelIds("suv");
                        intent.putExtra("find_condition", param);
                        break;
                    //新能源车
                    case 4:
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_newenergy_btn_click");
                        intent = new Intent(context, NewEnergyFindCarActivity.class);
                        break;
                    //MPV
                    case 5:
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_mpv_click");
                        intent = new Intent(context, FindResultActivity.class);
                        FindCarRequestParam param2 = new FindCarRequestParam();
                        param2.setLevelIds("mpv");
                        intent.putExtra("find_condition", param2);
                        break;
                }
                // intent stays null for any tag outside 0 to 5, and the tap then does nothing.
                if(intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always six, the length of brandTitles.
        return brandTitles.length;
    }

    public static class BrandViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout layout;
        private ImageView icon;
        private TextView title;

        public BrandViewHolder(RelativeLayout itemView) {
            super(itemView);
            layout = itemView;
            icon = (ImageView) itemView.findViewById(R.id.brand_navigation_icon);
            title = (TextView) itemView.findViewById(R.id.brand_navigation_name);
        }
    }
}
