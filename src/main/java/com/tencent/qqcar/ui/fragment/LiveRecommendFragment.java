/*
 * Shows the live recommendation page: a header with anchor avatars and category cells above a
 * two-column grid of recommended videos, with pull-to-refresh and retry. onCreateView builds the
 * header and grid, wires the listeners, then shows the loading page and sends the request.
 * onSuccess2 and onError2 turn the answer into Handler messages, and LiveRecommendMessageCallback
 * updates the loading view, fills the header through renderAnchors and renderCategories, and
 * passes the videos to the adapter. The last LiveRecommend received is kept in recommend; it
 * decides whether a network error replaces the content and whether category taps are handled. Taps
 * open the anchor detail, ranking and live list screens and are reported through StatReporter.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ItemLongClickListener;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.model.LiveChannel;
import com.tencent.qqcar.model.LiveRecommend;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.LiveAnchorDetailActivity;
import com.tencent.qqcar.ui.LiveRankingActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.adapter.LiveRecommendAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AverageGridLayout;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.recyclerView.HeaderFooterAdapter;
import com.tencent.qqcar.ui.view.recyclerView.OnRefreshListener;
import com.tencent.qqcar.ui.view.recyclerView.PullRefreshRecyclerView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

/**
 * 主菜单直播列表
 */
public class LiveRecommendFragment extends BaseFragment<MainActivity> implements View.OnClickListener, ItemLongClickListener {


    /**
     * Bound by ButterKnife in onCreateView; a grid that wraps its inner adapter to add headers and
     * footers.
     */
    @BindView(R.id.live_recommend_recycler_view)
    PullRefreshRecyclerView mRecyclerView;
    /**
     * Switches between the list, loading and error pages.
     */
    @BindView(R.id.live_recommend_loadingview)
    LoadingView mLoadingView;

    /**
     * Parts of the header view, found in initViews; they stay null until then.
     */
    AverageGridLayout categoryLayout;
    LinearLayout anchorLayout;

    TextView anchorTipsView;
    TextView programTipsView;

    LiveRecommendAdapter recommendAdapter;

    /**
     * Last successful response, null until one arrives; only the handler's success case sets it.
     */
    LiveRecommend recommend;
    /**
     * Created without a Looper, so it handles messages on the thread that builds the fragment.
     */
    private Handler handler = new Handler(new LiveRecommendMessageCallback());

    /**
     * Adds px_2 of inner spacing to grid items so the two columns stand apart; header and footer
     * cells get none.
     */
    class LiveRecommendItemDecoration extends RecyclerView.ItemDecoration{
        int spacing = 0;

        LiveRecommendItemDecoration() {
            // Reads resources through getContext(), so the decoration can only be built while the
            // fragment is attached; initViews builds it during onCreateView.
            spacing = getContext().getResources().getDimensionPixelSize(R.dimen.px_2);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The position is shifted up by one before the header and footer checks, and then the
            // header count is taken off. With one header, the child at adapter position 1 gives 2,
            // then 1, which is odd, so it gets right spacing; position 2 gives 3, then 2, so it
            // gets left spacing.
            int pos = parent.getChildAdapterPosition(view) + 1;
            HeaderFooterAdapter wrapper = mRecyclerView.getWrapperAdapter();

            if(wrapper.isHeaderPosition(pos) || wrapper.isFooterPosition(pos)){
                return;
            }

            pos -= wrapper.getHeadersCount();
            if(pos % 2 == 0){
                outRect.left = spacing;
            }else{
                outRect.right = spacing;
            }
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_live_recommend , container , false);
        ButterKnife.bind(this , v);

        //init all
        initViews();
        initListeners();
        initData();

        return v;
    }

    /**
     * Handles message 0 for success, 3 for loading, 6 for an interface error and 2 for a network
     * error. It returns false on every path, so the Handler's own handleMessage, which does
     * nothing here, also runs.
     */
    private class LiveRecommendMessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity has gone are dropped without touching the
            // views.
            if (!isActivityAlive() || msg == null) {
                return false;
            }

            switch (msg.what) {
                case 0: //请求成功
                    // The list page is shown even when the payload is not a LiveRecommend; in that
                    // case only the refresh is ended.
                    mLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    mRecyclerView.finishRefresh();
                    if(msg.obj != null && msg.obj instanceof LiveRecommend){
                        recommend = (LiveRecommend) msg.obj;
                        // The anchor and video sections each hide their title when empty; an empty
                        // video list is not passed to the adapter.
                        if(ListUtils.size(recommend.getAnchorList()) > 0){
                            anchorTipsView.setVisibility(View.VISIBLE);
                            renderAnchors(recommend.getAnchorList());
                        }else{
                            anchorTipsView.setVisibility(View.GONE);
                        }
                        if(ListUtils.size(recommend.getRecommendList()) > 0){
                            recommendAdapter.setVideos(recommend.getRecommendList());
                            programTipsView.setVisibility(View.VISIBLE);
                        }else{
                            programTipsView.setVisibility(View.GONE);
                        }

                        // Called on every success, so a list of fewer than two categories hides
                        // the category grid.
                        renderCategories(recommend.getCategoryList());
                    }
                    break;
                case 3: //加载中
                    mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 6: //接口出错
                    mRecyclerView.finishRefresh();
                    mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 2: //网络出错
                    mRecyclerView.finishRefresh();
                    // Once any recommendation has loaded, a network error leaves the current
                    // content on screen and only ends the refresh.
                    if(recommend != null){
                       return false;
                    }
                    mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                default:
                    return false;
            }
            return false;
        }
    }

    /**
     * Inflates the header from its own layout with no parent, because it is handed to the recycler
     * view as a header, and then sets up the two-column grid.
     */
    private void initViews(){
        //头部内容
        View top = LayoutInflater.from(getContext()).inflate(R.layout.view_live_recommend_top_layout, null, false);
        categoryLayout = (AverageGridLayout) top.findViewById(R.id.live_recommend_category);
        anchorLayout = (LinearLayout) top.findViewById(R.id.live_recommend_anchor_ll);
        anchorTipsView = (TextView) top.findViewById(R.id.live_recommend_anchor_tips);
        programTipsView = (TextView) top.findViewById(R.id.live_recommend_program_tips);

        //listview
        GridLayoutManager gm = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        // Two columns; the item decoration spaces them.
        mRecyclerView.setLayoutManager(gm);
        recommendAdapter = new LiveRecommendAdapter();

        mRecyclerView.addItemDecoration(new LiveRecommendItemDecoration());

        // The inner adapter and the header are set before bindWrapperAdapter; the decoration reads
        // the wrapper through getWrapperAdapter during layout.
        mRecyclerView.setInnerAdapter(recommendAdapter);
        mRecyclerView.addHeaderView(top);
        mRecyclerView.bindWrapperAdapter();
    }

    private void initListeners(){
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through initData, so the loading page shows again; pull-refresh below
                // sends only the request and keeps the current content.
                initData();
            }
        });
        anchorTipsView.setOnClickListener(this);
        programTipsView.setOnClickListener(this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestLiveRecommend();
            }
        });
    }

    private void initData(){
        handler.obtainMessage(3).sendToTarget();
        requestLiveRecommend();
    }

    private void requestLiveRecommend() {

        HttpRequest request = ApiRequests.createLiveRecommendRequest();
        executeRequest(request , this);
    }

    /**
     * Rebuilds the anchor row from scratch: old views are removed, and each non-null anchor gets
     * an avatar, a name and, for the first three list positions, a hot badge.
     */
    private void renderAnchors(ArrayList<LiveAnchor> anchors){
        // Skipped when the fragment is detached, because inflation and resource lookups need a
        // context.
        if(getActivity() != null){
            int size = ListUtils.size(anchors), index = 0, maxHotSize = 3;
            anchorLayout.removeAllViews();
            // A single LayoutParams with a px_20 right margin is shared by every anchor view.
            ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ((LinearLayout.LayoutParams)lp).setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.px_20), 0);

            for(; index<size; index++){
                LiveAnchor anchor = ListUtils.getItem(anchors, index);
                if(anchor != null){
                    View anchorView = LayoutInflater.from(getContext()).inflate(R.layout.list_live_recommend_anchor_item, null, false);
                    AsyncImageView imageView = (AsyncImageView) anchorView.findViewById(R.id.live_recommend_anchor_iv);
                    AsyncImageView hot = (AsyncImageView) anchorView.findViewById(R.id.live_recommend_anchor_hot);
                    TextView nameView = (TextView) anchorView.findViewById(R.id.live_recommend_anchor_tv);
                    imageView.setImageUrl(anchor.getPicAnchorUrl(), R.drawable.ic_setting_qq_avatar);
                    nameView.setText(anchor.getAnchorName());
                    // index counts list positions with null entries included, so a null at
                    // position 1 leaves only two shown anchors with the badge.
                    if(index < maxHotSize){
                        hot.setVisibility(View.VISIBLE);
                    }else{
                        hot.setVisibility(View.GONE);
                    }

                    // anchor is a local of each pass through the loop, so each listener opens its
                    // own anchor's detail by uploader id.
                    anchorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), LiveAnchorDetailActivity.class);
                            i.putExtra("live_anchor_id", anchor.getUploaderId());
                            getActivity().startActivity(i);
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_zb_click");
                        }
                    });

                    anchorLayout.addView(anchorView, lp);
                }
            }
        }
    }

    /**
     * Shows at most two category cells when there are two or more channels, and ignores the rest,
     * so five channels give two cells; fewer than two empties and hides the grid.
     */
    private void renderCategories(ArrayList<LiveChannel> channels){
        int size = ListUtils.size(channels), index = 0, maxSize = 2;
        if(size >= maxSize){
            categoryLayout.removeAllViews();
            categoryLayout.setVisibility(View.VISIBLE);

            for(index = 0; index<maxSize; index++){
                LiveChannel channel = ListUtils.getItem(channels, index);
                if(channel != null){
                    // Each cell is a plain TextView styled in code: centred, 14dp text, a single
                    // line ending in an ellipsis.
                    TextView textView = new TextView(activity);
                    textView.setText(channel.getCategoryName());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(getResources().getColor(R.color.common_title_text_color));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setBackgroundResource(R.drawable.find_btn_selector);
                    textView.setMaxLines(1);
                    textView.setSingleLine();
                    textView.setEllipsize(TextUtils.TruncateAt.END);

                    // Keyed, because the grid sets the plain tag to the cell's position.
                    textView.setTag(R.string.tag_obj, channel);
                    categoryLayout.addView(textView);
                }
            }
            // Taps on category cells arrive in onItemLongClick, with the tapped cell.
            categoryLayout.setOnItemClickListener(this);
        }else{
            categoryLayout.removeAllViews();
            categoryLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // Only LIVE_RECOMMEND responses are handled. No connection or a timeout sends 2, which
        // keeps loaded content; any other code, null included, sends 6.
        if (HttpTagDispatch.HttpTag.LIVE_RECOMMEND.equals(request.getTag())) {
            if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            }else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        if (HttpTagDispatch.HttpTag.LIVE_RECOMMEND.equals(request.getTag())) {
            // The cast throws for a non-null response of another type, and a null response is
            // treated as an interface error. This local shadows the field, which the handler sets.
            LiveRecommend recommend = (LiveRecommend) response;
            if (recommend != null) {
                handler.obtainMessage(0, response).sendToTarget();
            }else{
                handler.obtainMessage(6).sendToTarget();
            }
        }
    }

    @Override
    public void onLoadStart() {
        if(mRecyclerView != null){
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onLoadEnd() {
        // Records a page view each time, after the base class handling.
        super.onLoadEnd();
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_pv");
    }

    @Override
    public void onItemLongClick(View view, int pos) {
        // Taps before any recommendation has loaded are ignored.
        if(recommend != null){
            // The channel shown in the tapped cell; a null channel gets no cell, so pos is no
            // index into getCategoryList. The click is tracked either way.
            LiveChannel channel = (LiveChannel) view.getTag(R.string.tag_obj);
            if(channel != null){
                NavigationHelper.openLiveList(getContext() , channel.getCategoryName(), "" , "" , "", channel.getCategoryId(), true);
            }

            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_lm_click");
        }
    }

    @Override
    public void onClick(View v) {
        // Program tips open the live list titled by the live_recommend_program string, passing
        // "recommend"; anchor tips open LiveRankingActivity. Each records its own click event, and
        // any other id does nothing.
        String tag = "";
        switch (v.getId()) {
            case R.id.live_recommend_program_tips :
                tag = getResources().getString(R.string.live_recommend_program);
                NavigationHelper.openLiveList(getContext(), tag, "","recommend", "", "", false);

                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_videolist_click");
                break;
            case R.id.live_recommend_anchor_tips :
                startActivity(new Intent(activity, LiveRankingActivity.class));

                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_tj_ranklist_click");
                break;
            default:
                break;
        }
    }
}
