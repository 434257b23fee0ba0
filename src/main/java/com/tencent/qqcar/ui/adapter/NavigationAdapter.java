/*
 * Lays out the home-page navigation buttons, each one fifth of the screen wide. setData stores two
 * lists and shows fullItems. When collapsedItems has more than five entries, the item at position
 * 4 becomes a toggle: it swaps currentItems between the two lists, flips expanded, changes its own
 * icon and text, reports a click event and redraws. Any other item with a URL opens it through
 * UrlRouter and reports a click event with its name. updateLiveRedDot sets the red-dot flag on the
 * item routed to the live page.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.HomeNavigation;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Properties;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; click listeners read string resources through
     * it.
     */
    Context context;
    ArrayList<HomeNavigation> fullItems;
    ArrayList<HomeNavigation> collapsedItems;
    /**
     * Points to whichever of the two setData lists is shown; getItemCount and binding read only
     * this one.
     */
    ArrayList<HomeNavigation> currentItems;

    // 是否可以伸缩
    boolean collapsible = true;

    // 是否展开
    boolean expanded = false;

    /**
     * Rebuilt in each onCreateViewHolder and set on every bound root.
     */
    RelativeLayout.LayoutParams itemParams;

    @Override
    public int getItemCount() {
        return ListUtils.size(currentItems);
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        final RelativeLayout root = (RelativeLayout)LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_navigation_item, parent, false);

        NavViewHolder holder = new NavViewHolder(root);
        int screenWidth = AppConfig.getInstance().getScreenWidth();
        // e.g. a 1080 px screen gives 216 px per item, which fits five items in a row.
        int unit = screenWidth / 5;
        int itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.px_160);
        itemParams = new RelativeLayout.LayoutParams(unit, itemHeight);

        return holder;
    }

    @Override
    public void onBindViewHolder(final NavViewHolder holder, final int position) {

        final HomeNavigation navigation = ListUtils.get(currentItems, position);
        if (navigation != null) {
            // The toggle still uses the entry at position 4 for its red dot, its disabled flag and
            // the null check. Its picture and name are replaced by the more or collapse icon and
            // text, chosen by expanded.
            if (position == 4 && collapsible) {
                if(expanded){
                    holder.iconView.setImageResource(R.drawable.ic_up);
                    holder.nameView.setText(R.string.home_navigation_btn_shouqi);
                }else {
                    holder.iconView.setImageResource(R.drawable.home_navigation_btn_more);
                    holder.nameView.setText(R.string.home_navigation_btn_more);
                }
            } else {
                holder.iconView.setImageUrl(navigation.getPic(), R.drawable.small_default_car);
                holder.nameView.setText(navigation.getName());
            }

            holder.redDotView.setVisibility(View.GONE);
            holder.root.setLayoutParams(itemParams);
            if (navigation.isShowRedDot()) {
                holder.redDotView.setVisibility(View.VISIBLE);
            } else {
                holder.redDotView.setVisibility(View.GONE);
            }

            // Set both ways because root views are recycled and must not keep an earlier item's
            // state.
            if(navigation.isDisable()){
                holder.root.setEnabled(false);
            }else{
                holder.root.setEnabled(true);
            }
        }

        // The listener captures this position and entry; notifyDataSetChanged after a swap rebinds
        // every item, so the listeners follow the new list.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (navigation == null) {
                    return;
                }

                // The title reported is the text the toggle shows after the click. The first click
                // switches to collapsedItems and reports home_navigation_btn_shouqi; the next
                // click returns to fullItems and reports home_navigation_btn_more.
                if (position == 4 && collapsible) {
                    Properties properties = null;
                    if(expanded){
                        holder.iconView.setImageResource(R.drawable.home_navigation_btn_more);
                        holder.nameView.setText(R.string.home_navigation_btn_more);
                        currentItems = fullItems;
                        expanded = false;
                        properties = new Properties();
                        properties.put("title", context.getString(R.string.home_navigation_btn_more));

                    }else {
                        holder.iconView.setImageResource(R.drawable.ic_up);
                        holder.nameView.setText(R.string.home_navigation_btn_shouqi);
                        currentItems = collapsedItems;
                        expanded = true;
                        properties = new Properties();
                        properties.put("title",context.getString(R.string.home_navigation_btn_shouqi));

                    }
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_button_click", properties);
                    notifyDataSetChanged();
                } else if (!TextUtils.isEmpty(navigation.getUrl())) {
                    UrlRouter.getInstance().handleUrl(navigation.getUrl());
                    Properties properties = new Properties();
                    properties.put("title",navigation.getName());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_button_click",properties);

                }
            }
        });
    }

    public void updateLiveRedDot(boolean showRedDot) {
        int itemCount = getItemCount();
        for (int i=0; i<itemCount; i++) {
            HomeNavigation navigation = ListUtils.get(currentItems, i);
            if(navigation != null && "qqcar://live".equals(navigation.getUrl())) {
                navigation.setShowRedDot(showRedDot);
                notifyItemChanged(i);
                return;
            }
        }
    }


    public void setData(ArrayList<HomeNavigation> fullItems, ArrayList<HomeNavigation> collapsedItems){
        this.fullItems = fullItems;
        this.collapsedItems = collapsedItems;

        currentItems = this.fullItems;

        // The toggle exists only when collapsedItems has six or more entries; with five, position
        // 4 is an ordinary button.
        collapsible = (ListUtils.size(collapsedItems) > 5);
        expanded = false;
        // Null or empty fullItems is notified too, so the grid drops the entries shown before.
        notifyDataSetChanged();
    }

    /**
     * 首页-导航 Adapter 使用的 ViewHolder
     */
    public static class NavViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private AsyncImageView iconView;
        private ImageView redDotView;
        private TextView nameView;

        public NavViewHolder(final RelativeLayout view) {
            super(view);
            root = view;
            iconView = (AsyncImageView) view.findViewById(R.id.home_navigation_icon);
            redDotView = (ImageView) view.findViewById(R.id.home_navigation_red_dot);
            nameView = (TextView) view.findViewById(R.id.home_navigation_name);
        }
    }
}
