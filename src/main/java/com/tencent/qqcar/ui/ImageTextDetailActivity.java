/*
 * Shows a news item as a swipeable gallery of images with a caption for each image. On resume,
 * loadNewsDetail reads the detail from NewsCache on a background task and sends a network request
 * only when the cache has none. Cached results, network results and network errors all reach the
 * main thread as Handler messages. MessageCallback is the single place that switches the
 * LoadingView between states; on message 0 it stores newsDetail, re-caches it, builds imageList
 * from the content items and fills the pager. Page changes then update the caption, and image taps
 * toggle the title bar and caption.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.NewsCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.NewsDetailItem;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.ImageDetailPagerAdapter;
import com.tencent.qqcar.ui.view.ImageTextDescriptionView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.InputLeakFixer;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文资讯详情
 */
public class ImageTextDetailActivity extends BaseActivity {

    /**
     * Passed to the adapter's setData when the pager is filled.
     */
    private final String logTag = ImageTextDetailActivity.class.getSimpleName();

    // 标题栏
    private TitleBar titleBar;
    // 加载页面
    private LoadingView loadingView;
    // Viewpager
    private ViewPagerEx2 viewPager;
    // 图片展示的adapter
    private ImageDetailPagerAdapter imageAdapter;
    // 图片列表
    private List<Image> imageList = new ArrayList<>();
    // 当前展示的位置
    private int currentPosition = 0;
    // 初始位置
    private int initialPosition;
    // 图文详情实体
    private NewsDetail newsDetail;
    // 图文详情描述
    private ImageTextDescriptionView descriptionView;
    // 资讯Id
    private String newsId;

    /**
     * 更新描述信息
     */
    private void updateDescription(int position) {
        // The bounds check keeps a page index beyond the content list from throwing. The caption
        // counter is one-based: page 0 of an adapter holding 5 images is shown with 1 and 5.
        if (newsDetail != null
                && newsDetail.getContent() != null
                && position < newsDetail.getContent().size()) {
            NewsDetailItem detailItem = newsDetail.getContent().get(position);
            String description = detailItem.getDesc();
            descriptionView.setDescription(position + 1, imageAdapter.getCount(), description);
        }
    }

    /**
     * 初始化 Ui
     */
    private void initViews() {
        // 初始化
        titleBar = (TitleBar) findViewById(R.id.activity_image_text_detail_title_bar);
        loadingView = (LoadingView) findViewById(R.id.activity_image_text_detail_loadingview);
        viewPager = (ViewPagerEx2) findViewById(R.id.activity_image_text_detail_viewpager);
        descriptionView = (ImageTextDescriptionView) findViewById(R.id.activity_image_detail_desc_view);



        // 初始化viewpager

        imageAdapter = new ImageDetailPagerAdapter();
        viewPager.setAdapter(imageAdapter);
        // Runs each time the user settles on a page, so currentPosition and the caption always
        // follow the visible image.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The title bar's bottom line is hidden only while the first image is shown.
                if (position == 0) {
                    titleBar.setBottomLineVisible(false);
                } else {
                    titleBar.setBottomLineVisible(true);
                }

                // 记录当前位置
                currentPosition = position;
                int pos = currentPosition;
                updateDescription(pos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 初始化监听
     */
    private void initListeners() {
        // 手动刷新
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry button reruns the whole cache-then-network load, which does nothing
                // once newsDetail is set.
                loadNewsDetail();
            }
        });

        // 标题栏上的返回按钮
        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // The adapter reports each primary image view, and a fresh click listener is attached to
        // it each time.
        imageAdapter.setPageListener(new ImageDetailPagerAdapter.OnPrimaryImageListener() {
            @Override
            public void onPrimaryImage(int position, String imageUrl, NewsTouchImageView img) {
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored while the loading, error or empty view covers the
                        // screen, so the title bar cannot be hidden over it.
                        if (loadingView.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        // The title bar and caption are always shown or hidden together, giving a
                        // full-screen image view.
                        if (titleBar.getVisibility() == View.VISIBLE) {
                            titleBar.setVisibility(View.GONE);
                            descriptionView.setVisibility(View.GONE);
                        } else {
                            titleBar.setVisibility(View.VISIBLE);
                            descriptionView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 缓存新闻详情
     */
    private void saveNewsDetail() {
        // The database write runs on a TaskHelper background task rather than the main thread. It
        // reads the newsDetail field when the task runs, and nothing is saved if that is still
        // null.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                if (newsDetail != null) {
                    NewsCache.saveNewsDetail(newsDetail);
                }
            }

            @Override
            public String getThreadName() {
                return ImageTextDetailActivity.class.getSimpleName() + ".saveNewsDetailToDatabase";
            }
        });
    }

    /**
     * Created as a field during construction on the main thread, so every message from the
     * background tasks and network callbacks is handled on the UI thread.
     */
    private Handler handler = new Handler(new MessageCallback());

    /**
     * 载入新闻详情
     */
    private void loadNewsDetail() {
        // Once a detail has been shown, later onResume calls and retry taps skip reloading.
        if (newsDetail == null) {
            TaskHelper.postTask(new NamedRunnable() {
                @Override
                public void execute() {
                    // 从缓存读数据
                    handler.obtainMessage(3).sendToTarget();
                    NewsDetail detail = NewsCache.getNewsDetail(newsId);
                    if (detail == null) {
                        // 从网络读数据
                        HttpRequest request = ApiRequests.createNewsDetailTypeRequest(newsId, "1");
                        // On a cache miss the activity is passed as the callback, and the result
                        // comes back through onSuccess2 or onError2.
                        sendRequest(request, ImageTextDetailActivity.this);
                    } else {
                        // A cache hit goes through the same message 0 path as a network result.
                        Message msg = handler.obtainMessage(0);
                        msg.obj = detail;
                        msg.sendToTarget();
                    }
                }

                @Override
                public String getThreadName() {
                    return ImageTextDetailActivity.class.getSimpleName() + ".getNewsDetailFromDatabase";
                }
            });
        }
    }

    /**
     * 通过新闻列表生成图片列表
     */
    private void buildImageList() {
        // Items are rebuilt from scratch, one Image per content item, in content order. Pager
        // index i therefore matches content index i, and updateDescription relies on that.
        if (newsDetail != null && newsDetail.getContent() != null) {
            imageList.clear();
            for (int i = 0; i < newsDetail.getContent().size(); i++) {
                NewsDetailItem detailItem = newsDetail.getContent().get(i);
                imageList.add(new Image(detailItem.getValue()));
            }
        }
    }

    class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after the activity starts finishing are dropped, so views are
            // not touched during teardown.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 3:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                        break;
                    case 6:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        break;
                    case 2:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        break;
                    case 1:
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        break;
                    case 0:
                        // The title bar is restyled with a transparent background and white title
                        // and back button so it sits over the images.
                        titleBar.setBackgroundResource(R.drawable.transparent_pic);
                        titleBar.setBottomLineVisible(false);
                        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.white));
                        titleBar.getBackButton().setImageResource(R.drawable.titlebar_back_white_btn_selector);
                        loadingView.setVisibility(View.GONE);
                        try {
                            // The instanceof check guards against a network response of another
                            // type.
                            if (msg.obj != null && msg.obj instanceof NewsDetail) {
                                newsDetail = (NewsDetail) msg.obj;
                                // A detail without content is kept in newsDetail, but it is
                                // neither cached nor displayed, and the loading view stays hidden.
                                if (newsDetail.getContent() == null || imageList == null) {
                                    return true;
                                }
                                // Every successful load is saved again, including one that was
                                // just read from the cache.
                                saveNewsDetail();
                                buildImageList();
                                imageAdapter.setData(false, imageList, imageList.size(), logTag);
                                imageAdapter.notifyDataSetChanged();
                                // Jumps to initialPosition without animation. updateDescription is
                                // then called directly, so the caption is set even if no page
                                // change is reported.
                                viewPager.setCurrentItem(initialPosition, false);
                                updateDescription(initialPosition);
                            }
                        } catch (Exception e) {
                            // Any failure while filling the pager is only logged, and the message
                            // is still treated as handled.
                            LogUtil.handleException(e);
                        }
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Only no-connection and timeout errors produce the network-error view (message 2). Every
        // other code, including a null one, produces the common-error view (message 6).
        if (errorCode != null) {
            if (errorCode == HttpCode.ERROR_NO_CONNECT
                    || errorCode == HttpCode.ERROR_NET_TIMEOUT) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        } else {
            handler.sendEmptyMessage(6);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        // Responses carrying any tag other than NEWS_DETAIL are ignored.
        if (request.getTag().equals(HttpTagDispatch.HttpTag.NEWS_DETAIL)) {
            handler.obtainMessage(0, response).sendToTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_text_detail_layout);
        try {
            // Any exception while reading the extra leaves newsId unset, which the check below
            // treats like a missing id.
            newsId = StringUtils.getStringExtra(getIntent(), "tencent.intent.extra.news_id");
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        // Without a news id the activity finishes before any views or listeners are set up.
        if (TextUtils.isEmpty(newsId)) {
            finish();
        } else {
            // 初始化ui
            initViews();
            // 初始化事件监听
            initListeners();
        }

    }

    @Override
    protected void onDestroy() {
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }
        if (handler != null) {
            // Passing null removes every pending message, so no queued load result reaches the
            // handler after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        InputLeakFixer.clearTextLineCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreate. The null check in loadNewsDetail keeps
        // repeated resumes from fetching again.
        loadNewsDetail();
    }
}
