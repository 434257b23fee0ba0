/*
 * Flattens the live home data into one list of section headers and video cards for a RecyclerView.
 * setLiveHomeData stores five source lists, clears items and lets buildItems append a header
 * placeholder for each non-empty list, followed by that list's videos. getItemViewType,
 * onCreateViewHolder and onBindViewHolder choose one of three row kinds by position in items. The
 * span lookup installed in onAttachedToRecyclerView makes headers fill a grid row while each video
 * takes one span. Clicks open detail or list screens, post EventBus values, and report statistics
 * events chosen by which source list holds the clicked video.
 */
package com.tencent.qqcar.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.holder.ValueHolder;
import com.tencent.qqcar.model.LiveHomeData;
import com.tencent.qqcar.model.VideoItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播推荐列表用适配器。
 */

public class LiveSelectedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Used to inflate rows, resolve strings and start activities from the click handlers.
     */
    private Context context;
    private LayoutInflater inflater;
    //当前正在直播的
    private List<VideoItem> livingList;
    //主播关注列表
    private List<VideoItem> anchorLiveList;
    //热门直播列表
    private List<VideoItem> hotLiveList;
    //大咖列表
    private List<VideoItem> doyenLiveList;
    //分类视频列表
    private List<VideoItem> categoryLiveList;

    /**
     * Flattened rows in display order; only setLiveHomeData rebuilds it, and every position-based
     * method reads it.
     */
    private List<VideoItem> items = new ArrayList<>();

    public LiveSelectedAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Picks the statistics event name by checking which source list contains the item, in the
     * order anchor, hot, doyen, category. The first match wins, so an item present in two lists
     * reports the earlier one. A null item, or one found only in the living list, matches nothing
     * and gives an empty string, which the caller treats as no report.
     */
    private String getClickEvent(VideoItem videoItem) {
        String event = "";
        if (videoItem != null) {
            if(ListUtils.sizeOf(anchorLiveList) > 0 && anchorLiveList.contains(videoItem)) {
                event = "qqcar_live_jx_gzvideo_click";
            } else if(ListUtils.sizeOf(hotLiveList) > 0 && hotLiveList.contains(videoItem)) {
                event = "qqcar_live_jx_rmvideo_click";
            } else if(ListUtils.sizeOf(doyenLiveList) > 0 && doyenLiveList.contains(videoItem)) {
                event = "qqcar_live_jx_drvideo_click";
            } else if(ListUtils.sizeOf(categoryLiveList) > 0 && categoryLiveList.contains(videoItem)) {
                event = "qqcar_live_jx_lmvideo_click";
            }
        }
        return event;
    }

    /**
     * Appends one section's videos to items and gives each a padding value that alternates by its
     * index within that section.
     */
    private void appendCategoryItems(List<VideoItem> categoryItems) {
        int count = ListUtils.sizeOf(categoryItems);
        for(int i = 0; i < count; i++) {
            VideoItem item = categoryItems.get(i);
            // Index 0 gives (0+1)%2=1, so 2; index 1 gives 2%2=0, so 1; index 2 gives 2 again.
            // Because i is local to each call, the alternation restarts at every section.
            item.setPadding((i + 1) % 2 == 0 ? 1 : 2);
            items.add(item);
        }
    }

    /**
     * True for the hot, doyen and category headers, which map to view type 1; a position with no
     * item gives false.
     */
    private boolean isTitleItem(int position) {
        VideoItem item = ListUtils.itemAt(items, position);
        return item != null && ("hotLiveList".equals(item.getCategoryId())
                || "doyenLiveList".equals(item.getCategoryId())
                || "categoryLiveList".equals(item.getCategoryId()));
    }

    /**
     * The order of these blocks fixes the on-screen section order: now, anchor, hot, doyen,
     * category. Empty sections get no header. Example: three living videos and two hot videos give
     * [now header, L0, L1, L2, hot header, H0, H1], seven rows. This method only appends, so items
     * must be cleared first, as setLiveHomeData does.
     */
    private void buildItems() {
        if (getLivingCount() > 0) {
            // Header placeholder; isTitleItem and isAnchorTitleItem recognise headers by these
            // category id strings, so the strings here must match theirs.
            items.add(new VideoItem("nowLiveList"));
            appendCategoryItems(livingList);
        }
        if (getAnchorCount() > 0) {
            items.add(new VideoItem("anchorLiveList"));
            appendCategoryItems(anchorLiveList);
        }
        if (getHotCount() > 0) {
            items.add(new VideoItem("hotLiveList"));
            appendCategoryItems(hotLiveList);
        }
        if (getDoyenCount() > 0) {
            items.add(new VideoItem("doyenLiveList"));
            appendCategoryItems(doyenLiveList);
        }
        if (getCategoryCount() > 0) {
            items.add(new VideoItem("categoryLiveList"));
            appendCategoryItems(categoryLiveList);
        }
    }

    private int getAnchorCount() {
        return ListUtils.sizeOf(anchorLiveList);
    }

    /**
     * True for the now and anchor headers, which map to view type 2 and a separate layout.
     */
    private boolean isAnchorTitleItem(int position) {
        VideoItem item = ListUtils.itemAt(items, position);
        return item != null && ("anchorLiveList".equals(item.getCategoryId())
                || "nowLiveList".equals(item.getCategoryId()));
    }

    private int getHotCount() {
        return ListUtils.sizeOf(hotLiveList);
    }

    private int getLivingCount() {
        return ListUtils.sizeOf(livingList);
    }

    private int getDoyenCount() {
        return ListUtils.sizeOf(doyenLiveList);
    }

    private int getCategoryCount() {
        return ListUtils.sizeOf(categoryLiveList);
    }

    /**
     * Any header row; the span lookup uses it to give headers the full grid width.
     */
    private boolean isGroupItem(int position) {
        return isTitleItem(position) || isAnchorTitleItem(position);
    }

    /**
     * Holds the views of one video card, looked up once when the row is created.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {
        AsyncImageView pictureView;
        TextView titleView;
        TextView anchorNameView;
        TextView watchNumView;
        ImageView livingTagView;
        public VideoHolder(View itemView) {
            super(itemView);
            pictureView = (AsyncImageView) itemView.findViewById(R.id.live_list_item_pic_iv);
            titleView = (TextView) itemView.findViewById(R.id.live_list_item_title_tv);
            anchorNameView = (TextView) itemView.findViewById(R.id.item_show_anchor_tv);
            watchNumView = (TextView) itemView.findViewById(R.id.live_list_item_watch_num_tv);
            livingTagView = (ImageView) itemView.findViewById(R.id.live_list_item_living_tag_iv);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public TitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.live_selected_title_tv);
        }
    }

    /**
     * Uses the same title view id as TitleHolder but is built from the anchor title layout, so the
     * two header styles recycle separately.
     */
    public class AnchorTitleHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public AnchorTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.live_selected_title_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These numbers must match getItemViewType: 0 is a video card, 1 a section title, 2 an
        // anchor-style title.
        if (viewType == 0) {
            return new VideoHolder(inflater.inflate(R.layout.list_live_selected_video_item, parent, false));
        } else if (viewType == 1) {
            return new TitleHolder(inflater.inflate(R.layout.list_live_selected_title_item, parent, false));
        } else if (viewType == 2) {
            return new AnchorTitleHolder(inflater.inflate(R.layout.list_live_selected_anchor_title_item, parent, false));
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        if (isTitleItem(position)) {
            return 1;
        } else if (isAnchorTitleItem(position)) {
            return 2;
        }
        // Every row that is not a header is a video card.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A position with no item binds nothing and leaves the recycled view as it was.
        final VideoItem item = ListUtils.itemAt(items, position);
        if (item != null) {
            if (holder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder) holder;
                // Every field is set on each bind because holders are reused across positions.
                videoHolder.pictureView.setImageUrl(item.getPic(), R.drawable.middle_default_car);
                videoHolder.titleView.setText(item.getTitle());
                videoHolder.anchorNameView.setText(item.getAnchorName());
                videoHolder.watchNumView.setText(context.getString(R.string.live_video_watch_num, item.getWatchNumber()));
                videoHolder.livingTagView.setVisibility(item.isLiving() ? View.VISIBLE : View.GONE);
                // Each bind sets a new listener that captures this row's item, so a reused card
                // never opens the previous video.
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An item with an empty id does nothing on click: no navigation and no
                        // report.
                        if(!TextUtils.isEmpty(item.getId())) {
                            Intent intent = new Intent(context, LiveDetailsActivity.class);
                            intent.putExtra("video_live_id", item.getId());
                            context.startActivity(intent);

                            //上报
                            Properties prop = new Properties();
                            prop.put("pid", item.getId());
                            prop.put("title", item.getTitle());
                            // Only videos found in the anchor, hot, doyen or category lists
                            // produce an event; living-section videos send none.
                            String event = getClickEvent(item);
                            if (!TextUtils.isEmpty(event)) {
                                StatReporter.trackEvent(CarApplication.getInstance(), event);
                            }
                        }
                    }
                });
            } else if (holder instanceof TitleHolder) {
                TitleHolder titleHolder = (TitleHolder)holder;
                // Stays empty if the category id matches none of the three title sections.
                String title = "";
                if ("hotLiveList".equals(item.getCategoryId())) {
                    title = context.getString(R.string.live_selected_title_hot);
                    titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the generic live list screen with the hot-list arguments and a
                            // title from resources.
                            NavigationHelper.openLiveList(context, context.getString(R.string.live_selected_hot_live), "", "hot", "", "", false);
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_rmlist_click");
                        }
                    });
                } else if ("doyenLiveList".equals(item.getCategoryId())) {
                    title = context.getString(R.string.live_selected_title_doyen);
                    titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, LiveRankingActivity.class);
                            context.startActivity(intent);
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_drlist_click");
                        }
                    });
                } else if ("categoryLiveList".equals(item.getCategoryId())) {
                    title = context.getString(R.string.live_selected_title_category);
                    titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Posts ValueHolder(2) on the default EventBus instead of navigating;
                            // the subscriber that receives it decides what happens.
                            EventBus.getDefault().post(new ValueHolder(2));
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_jx_alllmlist_click");
                        }
                    });
                }
                titleHolder.titleView.setText(title);
            } else if (holder instanceof AnchorTitleHolder) {
                // Each branch sets its own icon, text and listener, so a recycled holder always
                // shows the header of its current section.
                if ("anchorLiveList".equals(item.getCategoryId())) {
                    AnchorTitleHolder anchorTitleHolder = (AnchorTitleHolder)holder;
                    anchorTitleHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_reservation_icon, 0, R.drawable.ic_live_arrow, 0);
                    anchorTitleHolder.titleView.setText(R.string.live_selected_attention_tip);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Posts ValueHolder(3); unlike the other headers, this click reports
                            // no statistics event.
                            EventBus.getDefault().post(new ValueHolder(3));
                        }
                    });
                } else if ("nowLiveList".equals(item.getCategoryId())) {
                    AnchorTitleHolder anchorTitleHolder = (AnchorTitleHolder)holder;
                    anchorTitleHolder.titleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_now_zhibo, 0, R.drawable.ic_live_arrow, 0);
                    anchorTitleHolder.titleView.setText(R.string.live_selected_now_tip);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_living_click");
                            // Reports the click first, then opens the live list titled with the
                            // same string as the header.
                            NavigationHelper.openLiveList(context, context.getString(R.string.live_selected_now_tip), "0", "", "time", "", false);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return ListUtils.sizeOf(items);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The span rule is installed only if the RecyclerView already has a GridLayoutManager when
        // the adapter is attached; with any other manager nothing is set.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a two-column grid, a header takes 2 spans and fills the row, while each
                    // video takes 1 span so two videos sit side by side.
                    if (isGroupItem(position)) {
                        return gridManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
    }

    public void setLiveHomeData(LiveHomeData homeData) {
        // A null homeData keeps the previous lists and rows, but the adapter still refreshes.
        if (homeData != null) {
            livingList = homeData.getLivingList();
            anchorLiveList = homeData.getAnchorLiveList();
            hotLiveList = homeData.getHotLiveList();
            doyenLiveList = homeData.getDoyenLiveList();
            categoryLiveList = homeData.getCategoryLiveList();
            // buildItems only appends, so clearing first keeps rows from piling up across calls.
            items.clear();
            buildItems();
        }
        notifyDataSetChanged();
    }

    /**
     * The row at position may be a header placeholder rather than a video.
     */
    public VideoItem getVideoItem(int position) {
        return ListUtils.itemAt(items, position);
    }
}
