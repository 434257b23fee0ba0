/*
 * Shows either a horizontal list of live videos or a single slogan image, chosen from an AutoShow
 * passed to bindData. initViews inflates the layout, hides all four parts and sets up the
 * RecyclerView with a horizontal layout manager, a spacing decoration and an adapter that bindData
 * fills later. bindData shows the title and list when there are at least two lives. Otherwise it
 * shows the slogan image if its url is non-empty, and it hides the whole view when neither applies
 * or the data is null.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.AutoShow;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.LiveVideoAdapter;

import java.util.List;

/**
 * Description:直播入口
 */
public class HomeLiveEntranceView extends LinearLayout {

    Context context;
    private View blankView;
    private AsyncImageView sloganView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LiveVideoAdapter adapter;
    /**
     * Ten density-independent pixels are converted to pixels once, when the class loads, using the
     * density AppConfig reports at that moment; a density of 3.0 gives 30 px.
     */
    private final static int itemSpacing = (int)(10 * AppConfig.getInstance().getDensity());// 单位dp

    public HomeLiveEntranceView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeLiveEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeLiveEntranceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_home_live, this, true);

        blankView = findViewById(R.id.home_live_blank);
        sloganView = (AsyncImageView) findViewById(R.id.home_living_slogan);
        titleView = (TextView) findViewById(R.id.home_live_title);
        recyclerView = (RecyclerView) findViewById(R.id.home_live_recycler_view);

        // set default hidden state
        blankView.setVisibility(GONE);
        titleView.setVisibility(GONE);
        recyclerView.setVisibility(GONE);
        sloganView.setVisibility(GONE);

        // Horizontal and not reversed, so the lives sit in one row that scrolls sideways.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration gets the pixel gap computed above as the space between items.
        recyclerView.addItemDecoration(new LiveSpacingDecoration(this, itemSpacing));
        adapter = new LiveVideoAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void bindData(AutoShow data) {
        if (null != data) {
            // 1.set video models
            List<VideoLive> videoLives = data.getLiveList();
            if (null != videoLives && videoLives.size() > 1) { // display video lives when there are more than 1 lives
                setVisibility(VISIBLE);
                sloganView.setVisibility(GONE);

                // data
                adapter.setData(videoLives);
                adapter.notifyDataSetChanged();

                // UI
                blankView.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                // The title is set only in this branch; the slogan branch hides it instead.
                titleView.setText(data.getTitle());
                recyclerView.setVisibility(VISIBLE);
                // Returning here keeps the slogan branch from running as well and hiding the list
                // that was just shown.
                return;
            }

            // 2.set slogan image
            // or when there are fewer than two video lives, then display slogan image
            String slogan = data.getSlogan();
            if (!TextUtils.isEmpty(slogan)) {
                setVisibility(VISIBLE);
                sloganView.loadImage(data.getSlogan(), R.drawable.large_default_car);
                sloganView.setVisibility(VISIBLE);

                // not use
                blankView.setVisibility(GONE);
                titleView.setVisibility(GONE);
                recyclerView.setVisibility(GONE);
                // Clearing the adapter drops videos left over from an earlier bind, so the hidden
                // list holds no stale data.
                adapter.setData((List<VideoLive>) null);
                adapter.notifyDataSetChanged();

                // A new listener is created on each bind and replaces the earlier one; it is given
                // this view.
                sloganView.setOnClickListener(new SloganClickListener(this));
            } else {
                // With fewer than two lives and an empty or null slogan there is nothing to show,
                // so the whole view is hidden.
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }
    }
}
