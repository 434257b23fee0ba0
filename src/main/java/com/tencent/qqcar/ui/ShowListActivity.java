/*
 * Shows the auto show list: current live videos followed by the valid entries of the order and
 * history lists, opening AdActivity when a row with a video is tapped. onCreate builds the views,
 * wires listeners and sends one request; onSuccess2 merges the three lists from ShowListInfo and
 * posts them to handler as message 0, while an invalid response posts 1 and errors post 2 or 6.
 * The adapter is built over videoLives, and ShowListHandlerCallback, which receives this activity,
 * applies the messages.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.ShowListInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.VideoLiveListAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 车展列表
 */
public class ShowListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    TitleBar titleBar;
    PushListViewFrameLayout frameLayout;
    PullRefreshListView listView;
    VideoLiveListAdapter adapter;
    /**
     * Backs VideoLiveListAdapter; the adapter is built over this list in initData.
     */
    ArrayList<VideoLive> videoLives = new ArrayList<VideoLive>();
    AsyncImageView headerImage;
    private View footerView;
    /**
     * Keeps the last response, whether or not it was valid.
     */
    ShowListInfo showListInfo;
    
    Handler handler = new Handler(new ShowListHandlerCallback(this));

    /**
     * 过滤无效的直播，并标记第一项
     */
    private List<VideoLive> filterValidLives(List<VideoLive> list) {
        // Returns a new list and never null; null or empty input gives an empty list. Only the
        // first kept entry is flagged, and setIsFirst changes that shared object. Example: [null,
        // invalid A, B, C] keeps [B, C] and flags B.
        List<VideoLive> validLiveList = new ArrayList<VideoLive>();
        if(list != null && list.size() > 0) {
            Iterator<VideoLive> iterator = list.iterator();
            while(iterator.hasNext()) {
                VideoLive live = iterator.next();
                if(live != null && live.isValid()) {
                    validLiveList.add(live);
                }
            }
            if(validLiveList.size() > 0 && validLiveList.get(0) != null) {
                validLiveList.get(0).setIsFirst(true);
            }
        }
        return validLiveList;
    }
    
    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.show_list_title_bar);
        frameLayout = (PushListViewFrameLayout) findViewById(R.id.show_list_frame_pl);
        listView = frameLayout.getPullToRefreshListView();
        listView.setSelector(R.drawable.list_none);
        // Built with a 3.17 width-to-height ratio and stretched to fill with FIT_XY.
        headerImage = new AsyncImageView(this);
        headerImage.setAspectRatio(3.17f);
        headerImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerImage.setLayoutParams(lp);
        // Bottom padding is 40 density-independent pixels, e.g. 80 px at density 2.0.
        headerImage.setPadding(0, 0, 0, (int) (40 * AppConfig.getInstance().getDensity()));
        footerView = LayoutInflater.from(this).inflate(R.layout.view_show_list_footer, null);
        // The footer is added here, before initData sets the adapter; older ListView versions
        // reject addFooterView after setAdapter.
        listView.addFooterView(footerView);
        // Posted from onCreate, so the callback handles it before any response message.
        handler.obtainMessage(3).sendToTarget();
    }
    
    private void initListeners() {
        titleBar.setTopClickListener(this);
        titleBar.setBackClickListener(this);
        // Pull-to-refresh and the retry button each get a listener that holds this activity.
        frameLayout.setRetryButtonClickedListener(new ShowListRefreshListener(this));
        listView.setOnRefreshListener(new ShowListListRefreshListener(this));
        listView.setOnItemClickListener(this);
    }
    
    private void initData() {
        adapter = new VideoLiveListAdapter(this, videoLives);
        listView.setAdapter(adapter);
        requestShowList();
    }
    
    final void requestShowList() {
        HttpRequest request = ApiRequests.createAutoShowListRequest();
        sendRequest(request, this);
    }
    
    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTag.AUTO_SHOW_LIST.equals(request.getTag())) {
            // A null code or any code other than no-connection and timeout posts message 6.
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.obtainMessage(2).sendToTarget();
            } else {
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }
    
    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTag.AUTO_SHOW_LIST.equals(request.getTag())) {
            showListInfo = (ShowListInfo) response;
            if (showListInfo != null && showListInfo.isValid()) {
                // The combined list is new, so videoLives is not changed here; only message 0
                // carries the result.
                List<VideoLive> liveList = new ArrayList<VideoLive>();
                
                if(showListInfo.getLiveList() != null && showListInfo.getLiveList().size() > 0) {
                    // Live entries are added unfiltered and never flagged.
                    liveList.addAll(showListInfo.getLiveList());
                }
                
                // Order and history entries are filtered separately, so each group flags its own
                // first item. Example: 2 live, 3 valid order and 1 valid history entries give 6
                // items, with the 3rd and 6th flagged.
                liveList.addAll(filterValidLives(showListInfo.getOrderList()));
                liveList.addAll(filterValidLives(showListInfo.getHistoryList())); 
                Message msg = handler.obtainMessage(0);
                msg.obj = liveList;
                handler.sendMessage(msg);
            
            } else {
                handler.obtainMessage(1).sendToTarget();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the title bar's own views, as both title bar listeners were
        // set to this activity.
        if (v == titleBar.getBackButton()) {
            finish();
        } else if (v == titleBar.getTitleTv()) {
        	listView.setSelection(0);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        bindViews();
        initListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The VideoLive is read from the row view's tag; rows without one do nothing.
        VideoLive lives = (VideoLive) view.getTag(R.string.tag_obj);
        if(lives != null){
        	Intent intent = new Intent(this,AdActivity.class);
            Ad videoAd = new Ad();
            videoAd.setAdUrl(lives.getUrl());
            // Share fields are copied only when share info exists; otherwise the Ad carries just
            // the URL.
            if(lives.getShareInfo() != null){
            	videoAd.setAdShareUrl(lives.getShareInfo().getAdShareUrl());
                videoAd.setAdShareContent(lives.getShareInfo().getAdShareContent());
                videoAd.setAdSharePic(lives.getShareInfo().getAdSharePic());
                videoAd.setAdShareTitle(lives.getShareInfo().getAdShareTitle());
            }
            intent.putExtra("ad", videoAd);
            intent.putExtra("ad_from", 0);
            intent.putExtra("home_live", true);
            startActivity(intent);
            // The click is tracked after startActivity, only for rows that carried a VideoLive.
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_card_click");
        }
    }
}
