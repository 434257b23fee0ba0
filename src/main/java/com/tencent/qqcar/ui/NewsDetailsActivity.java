/*
 * Shows one news article and its comment list as two pages of a ViewPager, with a title bar and a
 * bottom bar whose controls change with the page and the comment count. onCreate reads the news id
 * and source tag from the intent. Only when the id is non-empty does it set up the title bar,
 * listeners and pager, so without an id nothing below is wired. Loaded details arrive through
 * setNewsDetail or refreshNewsDetail, which post to uiHandler, so newsDetail, targetId,
 * commentCount and newsTitle are written there, and paging stays locked until a detail with a
 * non-empty target id is handled. Share, comment and back actions read those fields, and results
 * from the comment editor raise the count and are passed to every cached fragment.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.NewsDetailView;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.fragment.NewsCommentListFragment;
import com.tencent.qqcar.ui.fragment.NewsDetailFragment;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.NoScrollViewPager;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.Properties;

public class NewsDetailsActivity extends BaseActivity implements ViewPager.OnPageChangeListener,NewsDetailView, ShareManager.ShareCallback {

    @BindView(R.id.news_details_title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.news_detail_bottom)
    RelativeLayout mBottomLL;
    @BindView(R.id.news_comment_bottom_comment)
    TextView mBottomComment;
    @BindView(R.id.news_comment_bottom_back)
    TextView mBottomBack;
    @BindView(R.id.news_comment_bottom_shafa)
    TextView mBottomShafa;
    @BindView(R.id.news_comment_bottom_count_tv)
    TextView mBottomCountTv;
    @BindView(R.id.news_comment_bottom_count_rl)
    RelativeLayout mBottomCountRl;
    @BindView(R.id.news_comment_bottom_share)
    ImageView mBottomShare;
    @BindView(R.id.news_detail_viewpager)
    NoScrollViewPager mViewpager;

    /**
     * Stays null when onCreate finishes early for a missing id, which is why its users check it
     * for null.
     */
    private NewsPagerAdapter pagerAdapter;
    private String newsId;
    private String from;
    private NewsDetail newsDetail;
    /**
     * Target id of the loaded detail: sent to the comment editor and returned by getNewsId, and
     * null until a detail message is handled.
     */
    private String targetId;
    /**
     * Number shown in the bottom count box; raised locally in onActivityResult after a successful
     * post.
     */
    private int commentCount;
    private String newsTitle;

    /**
     * Constructed with no explicit looper, so it is bound to the thread that creates the activity;
     * MessageCallback handles its messages.
     */
    private Handler uiHandler = new Handler(new MessageCallback());

    /**
     * 初始化头部组件
     */
    private void initTitleBar() {
        // The right button opens the share dialog through the listener set in initListeners.
        mTitleBar.setRightButtonEnabled(true);
        mTitleBar.setRightImageResource(R.drawable.titlebar_more_btn_selector);
        Typeface wlxjFont;
        // The custom font is optional: if the asset cannot be loaded, the error is logged and the
        // count keeps the default typeface.
        try {
            wlxjFont = Typeface.createFromAsset(getAssets(), "fonts/04b_03b.TTF");
            mBottomCountTv.setTypeface(wlxjFont);
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
    }

    /**
     * 更新底部菜单栏
     */
    private void updateBottomBar(int positoin) {
        // Example: on page 0 with 12 comments, only the count box shows "12"; with 0 comments the
        // empty prompt shows instead; on any other page only the back button is shown.
        if (positoin == 0) {
            if (commentCount > 0) {
                mBottomShafa.setVisibility(View.GONE);
                mBottomBack.setVisibility(View.GONE);
                mBottomCountRl.setVisibility(View.VISIBLE);
                mBottomCountTv.setText(String.valueOf(commentCount));
            } else {
                mBottomCountRl.setVisibility(View.GONE);
                mBottomShafa.setVisibility(View.VISIBLE);
                mBottomBack.setVisibility(View.GONE);
            }
        } else {
            mBottomShafa.setVisibility(View.GONE);
            mBottomCountRl.setVisibility(View.GONE);

            mBottomBack.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The adapter caches its fragments, so other methods can reach the live detail and comment
        // fragments.
        pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        mViewpager.setOnPageChangeListener(this);
        // With only two pages, a limit of 1 keeps the neighbouring page attached while the other
        // is shown.
        mViewpager.setOffscreenPageLimit(1);
        // Swiping stays off until MessageCallback handles a detail with a non-empty target id.
        mViewpager.setNoScroll(true);
        // Brings the bottom bar in line with the starting page before any detail has loaded.
        updateBottomBar(mViewpager.getCurrentItem());
    }

    private void initListeners() {
        mTitleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
        mTitleBar.setTopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the title forwards onLoadStart to whichever page fragment is cached; if
                // no fragment is cached, the tap does nothing.
                if(pagerAdapter != null){
                    BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCachedFragment(mViewpager.getCurrentItem());
                    if(currentFragment != null){
                        currentFragment.onLoadStart();
                    }
                }
            }
        });
        mTitleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back from the comment page returns to the article, and back from the article
                // closes the activity.
                if (mViewpager.getCurrentItem() == 0) {
                    finish();
                } else {
                    mViewpager.setCurrentItem(0);
                }

            }
        });
        // The prompt and the count box (further down) both open the comment page and report the
        // same event.
        mBottomShafa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewpager.setCurrentItem(1);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_comment_enter");
            }
        });
        mBottomShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                share();
            }
        });
        mBottomCountRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewpager.setCurrentItem(1);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_comment_enter");
            }
        });
        mBottomBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewpager.setCurrentItem(0);
            }
        });
        mBottomComment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String key = "qqcar_newsdetail_send_comment_btn_click";
                // The event key depends on whether the tap came from the article page or the
                // comment page.
                if(mViewpager.getCurrentItem() == 1){
                	key = "qqcar_news_comment_send_btn_click";
                }
                Properties properties = new Properties();
                // The login state is sent as 0 or 1 with the event.
                if (!UserManager.getInstance().isLoggedIn()) {
                    properties.put("isLogin", 0);
                } else {
                    properties.put("isLogin", 1);
                }
                StatReporter.trackEvent(CarApplication.getInstance(), key, properties);
                Intent intent = new Intent(NewsDetailsActivity.this, NewsCommentCreateActivity.class);
                // Passes the current page and, once a detail is loaded, its id; the target id is
                // null until a detail message is handled.
                intent.putExtra("extra_news_detail_fragment", mViewpager.getCurrentItem());
                if(newsDetail != null){
                	intent.putExtra("extra_news_detail_newsid", newsDetail.getId());
                }
                intent.putExtra("extra_news_comment_tagetid", getNewsId());
                // Request code 1001 is the one onActivityResult checks before it raises the count.
                startActivityForResult(intent, 1001);
            }
        });
    }

    /**
     * Does nothing until a detail has been stored, so early taps on either share button are
     * ignored.
     */
    private void share() {
        NewsDetail data = newsDetail;
        if (data != null) {
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_more_btn_click");
            ShareParams shareEntity = new ShareParams(data.getShareUrl());
            shareEntity.setPicUrl(data.getTitle());
            shareEntity.setDescription(data.getSummary());
            shareEntity.setChannel(this);
            // Uses a fixed icon address when the detail has no picture URL.
            shareEntity.setShareUrl(TextUtils.isEmpty(data.getPicUrl()) ? "http://static.example/auto/images/misc/share_app_icon4.png" : data.getPicUrl());
            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_ALL, shareEntity);
        }
    }

    public RelativeLayout getBottomLayout() {
        return mBottomLL;
    }

    /**
     * Null until uiHandler has processed a detail message.
     */
    @Override
    public NewsDetail getNewsDetail() {
        return newsDetail;
    }

    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    /**
     * Returns newsTitle, which is set only when a handled detail has a non-empty target id.
     */
    @Override
    public String getNewsUrl() {
        return newsTitle;
    }

    /**
     * A registered interceptor sees the back key first in onKeyUp; returning true consumes it.
     */
    public interface KeyInterceptor {
        boolean onKeyEvent(int keyCode, KeyEvent event);
    }

    private KeyInterceptor backKeyListener;

    /**
     * Turns the share channel code into its localized label for tracking; unmatched codes report
     * an empty label.
     */
    @Override
    public void onResult(int type) {
        Properties properties = new Properties();
        String shareName = "";
        switch (type) {
            case 3:
                shareName = getString(R.string.share_to_weixin_friend);

                break;
            case 4:
                shareName = getString(R.string.share_to_weixin_friend_zone);

                break;
            case 7:
                shareName = getString(R.string.share_copy_url);
                break;
            case 2:
                shareName = getString(R.string.share_to_qq_weibo);

                break;
            case 5:
                shareName = getString(R.string.share_to_qq);

                break;
            case 1:
                shareName = getString(R.string.share_to_qzone);

                break;
            default:
                break;
        }
        properties.put("type", shareName);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_share_item_btn_click", properties);
    }

    @Override
    public void setNewsDetail(NewsDetail newsDetail) {
        // Null details are dropped; otherwise the detail is stored later by MessageCallback, not
        // during this call.
        if (newsDetail != null) {
            uiHandler.obtainMessage(MESSAGE_SET_WHAT, newsDetail).sendToTarget();
        }
    }

    public void setBackKeyListener(KeyInterceptor listener) {
        this.backKeyListener = listener;
    }

    @Override
    public String getNewsId() {
        return targetId;
    }

    /**
     * Message codes that MessageCallback switches on.
     */
    private static final int MESSAGE_REFRESH_WHAT = 1;
    private static final int MESSAGE_SET_WHAT = 2;

    /**
     * Same as setNewsDetail, but the handled message also refreshes the bottom bar and asks a
     * cached comment list to load.
     */
    public void refreshNewsDetail(NewsDetail newsDetail) {
        if (newsDetail != null) {
            uiHandler.obtainMessage(MESSAGE_REFRESH_WHAT, newsDetail).sendToTarget();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            if (data != null) {
                NewsCommentModel commentModel = data.getParcelableExtra("extra_news_comment_model");
                // Only comments whose parent is empty or "0" count, so with 5 comments a new one
                // of that kind makes the box show 6; any other parent leaves the count unchanged.
                if (commentModel != null && (StringUtils.isEmpty(commentModel.getParent()) || "0".equals(commentModel.getParent()))) {
                    commentCount++;
                    updateBottomBar(mViewpager.getCurrentItem());
                }
            }
        }
        // Every fragment held by the adapter gets the same result, whatever the request code.
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            int length = pagerAdapter.getFragments().size();
            for (int i = 0; i < length; i++) {
                pagerAdapter.getFragments().valueAt(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_commentlist);
        ButterKnife.bind(this);
        // Any failure while reading extras is logged and leaves newsId null, which leads to finish
        // below.
        try {
            // 获取传入页面的数据
            if (getIntent() != null && getIntent().getExtras() != null) {
                newsId = IntentExtrasUtils.getBundleString(getIntent().getExtras(),
                        "tencent.intent.extra.news_id");
                from = IntentExtrasUtils.getBundleString(getIntent().getExtras(),
                        "tencent.intent.extra.from");
                // The source tag only selects which page-view event is reported.
                if (from != null && "news_from_serial".equals(from)) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_saleguid_detail_pv");
                } else {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_pv");
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        // Setup order matters: listeners refer to the pager and adapter, which initViewPager then
        // creates.
        if (!TextUtils.isEmpty(newsId)) {
            initTitleBar();
            initListeners();
            initViewPager();
        } else {
            //无id 直接关闭
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending detail messages so no fields or views are updated after destruction.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        ShareManager.getInstance().dismissShareDialog();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On back, the interceptor is asked first, then the comment page falls back to the
        // article; only on the article does the default handling run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyListener != null) {
                if (backKeyListener.onKeyEvent(keyCode, event)) {
                    return true;
                }
            }
            if (mViewpager.getCurrentItem() != 0) {
                mViewpager.setCurrentItem(0);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent; the id and source read in onCreate are not re-read.
        setIntent(intent);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Turns slide-back off on every page except the first.
        setSlideBackDisabled(position != 0);
        updateBottomBar(position);
    }

    /**
     * Creates the two pages and keeps a position-to-fragment map so the activity can reach live
     * fragments.
     */
    class NewsPagerAdapter extends FragmentStatePagerAdapter {
        // 标签列表
        private final String[] tabTitles = new String[]{getString(R.string.bbs_all),
                getString(R.string.bbs_hot),
                getString(R.string.bbs_latest),};
        /**
         * Filled in instantiateItem, which also covers fragments restored by the state adapter
         * without getItem, and emptied in destroyItem.
         */
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public NewsPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns null for a negative index or one not below the number of cached entries.
         */
        public Fragment getCachedFragment(int index) {
            if (index >= 0 && index < fragments.size()) {
                return fragments.get(index);
            }
            return null;
        }

        public SparseArray<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry first keeps the map limited to fragments that are still attached.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            // Only the article and comment pages exist, so getPageTitle reads just the first two
            // titles.
            return 2;
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = null;
            Bundle args = null;
            // Only the article page gets the news id and source tag; the comment page is created
            // with null arguments.
            switch (arg0) {
                case 0:
                    args = new Bundle();
                    args.putString("tencent.intent.extra.news_id", newsId);
                    args.putString("tencent.intent.extra.from", from);
                    fragment = Fragment.instantiate(NewsDetailsActivity.this,
                            NewsDetailFragment.class.getName(), args);
                    break;
                case 1:
                    fragment = Fragment.instantiate(NewsDetailsActivity.this,
                            NewsCommentListFragment.class.getName(), args);
                    break;
            }
            if (fragment != null) {
                fragments.put(arg0, fragment);
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int arg0) {
            return tabTitles[arg0];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            fragments.put(position, (Fragment) object);
            return object;
        }
    }

    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning false while finishing leaves the fields untouched.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                // Stores the detail, and only with a non-empty target id does it take the count
                // and title, show the bottom bar, allow swiping and refresh the bar for the
                // current page.
                case MESSAGE_REFRESH_WHAT:
                    NewsDetail data = (NewsDetail) msg.obj;
                    newsDetail = data;
                    targetId = data.getTargetid();
                    if (!StringUtils.isEmpty(targetId)) {
                        commentCount = data.getCommentCount();
                        newsTitle = data.getTitle();
                        mBottomLL.setVisibility(View.VISIBLE);
                        mViewpager.setNoScroll(false);
                        updateBottomBar(mViewpager.getCurrentItem());
                        if(pagerAdapter != null){
                            // Asks a cached comment list to load now that a target id is known.
                            BaseFragment currentFragment = (BaseFragment) pagerAdapter.getCachedFragment(1);
                            if(currentFragment != null && currentFragment instanceof NewsCommentListFragment){
                                ((NewsCommentListFragment)currentFragment).loadIfVisible();
                            }
                        }
                    }
                    break;
                // Unlike a refresh, this does not redraw the bar contents or trigger the comment
                // list.
                case MESSAGE_SET_WHAT:
                    data = (NewsDetail) msg.obj;
                    newsDetail = data;
                    targetId = data.getTargetid();
                    if (!StringUtils.isEmpty(targetId)) {
                        commentCount = data.getCommentCount();
                        newsTitle = data.getTitle();
                        mBottomLL.setVisibility(View.VISIBLE);
                        mViewpager.setNoScroll(false);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
