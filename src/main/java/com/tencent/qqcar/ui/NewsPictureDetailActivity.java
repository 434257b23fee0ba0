/*
 * Shows a news item's pictures in a pager whose last page holds no image and carries the
 * comment-reply title, with a title bar, a description and a bottom comment bar that follow the
 * selected page. On each resume, while no detail is loaded, a background task reads the cached
 * detail or sends an HTTP request. Every result, whether from the cache, the network callbacks or
 * a failure, reaches the main thread as a Message to uiHandler. MessageHandler stores newsDetail,
 * caches it, builds imageList and fills the adapter. Page changes, image taps, downloads and
 * comment results then act on the shared fields newsDetail, currentPosition, lastImagePosition and
 * barsHidden.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.NewsCache;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.NewsDetailView;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.NewsDetailItem;
import com.tencent.qqcar.model.NewsPictureModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ImageDetailPagerAdapter;
import com.tencent.qqcar.ui.adapter.NewsDetailPagerAdapter;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.ImageTextDescriptionView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.InputLeakFixer;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Function :       图片详情页
 */
public class NewsPictureDetailActivity extends BaseActivity implements NewsDetailView, ShareManager.ShareCallback {



    /**
     * Code throughout treats page getCount() - 1 as the trailing page without an image, so every
     * image page has a smaller index.
     */
    private NewsDetailPagerAdapter pagerAdapter;
    /**
     * Page selected once the detail first arrives; nothing in this class assigns it, so it keeps
     * Java's default of 0.
     */
    private int initialPosition;
    /**
     * Parcelable from the launching intent. It must be non-null with a non-empty id, or onCreate
     * finishes. It supplies the cache and request id, the target id and the comment count that
     * updateBottomBar shows.
     */
    private NewsPictureModel pictureModel;
    /**
     * Stays null until MessageHandler case 0 assigns it; loadNewsDetail does nothing once it is
     * set, so later resumes don't reload.
     */
    private NewsDetail newsDetail;

    /**
     * Passed to the adapter in setData.
     */
    private final String logTag = NewsPictureDetailActivity.class.getSimpleName();
    /**
     * These what-codes must stay distinct from the status codes 0, 1, 2, 3, 6 and 12 that
     * MessageHandler also switches on.
     */
    public final int SAVE_SUCCESS_MSG = 0x100; // 保存成功
    public final int SAVE_FAILED_MSG = 0x200;  // 保存失败

    @BindView(R.id.activity_picture_detail_text_detail_title_bar)
    TitleBar mTitle;
    @BindView(R.id.activity_picture_detail_text_detail_viewpager)
    ViewPagerEx mImagesViewPager;
    /**
     * Its height becomes the pager's bottom margin in updateViewsForPage.
     */
    @BindView(R.id.activity_news_picture_detail_bottom)
    RelativeLayout mBigImgCommentRl;
    @BindView(R.id.activity_picture_detail_desc_view)
    ImageTextDescriptionView mImageDescriptionView;
    @BindView(R.id.activity_picture_detail_text_detail_loadingview)
    LoadingView mLoadingView;
    @BindView(R.id.news_big_img_comment_bottom_comment)
    TextView mBottomComment;
    @BindView(R.id.news_big_img_comment_bottom_back)
    TextView mBottomBack;
    @BindView(R.id.news_big_img_comment_bottom_shafa)
    TextView mBottomShafa;
    @BindView(R.id.news_big_img_comment_bottom_count_tv)
    TextView mBottomCountTv;
    @BindView(R.id.news_big_img_comment_bottom_count_rl)
    RelativeLayout mBottomCountRl;

    /**
     * Holds one Image per detail content item, in the same order, so a pager position indexes both
     * lists. onDestroy sets it to null, which MessageHandler case 0 checks for.
     */
    private List<Image> imageList = new ArrayList<Image>();

    /**
     * Set in onPageSelected; downloadCurrentImage uses it to pick the Image to save.
     */
    private int currentPosition = 0;  // 当前页位置

    /**
     * Last image page that was shown; the bottom back button returns to it from the trailing page.
     */
    private int lastImagePosition = 0; //最后一张图片的位置

    /**
     * Records the image-tap toggle so page changes keep bars hidden or shown.
     */
    private boolean barsHidden = false;  // 图片和标题栏是否隐藏了

    /**
     * Created during construction on the main thread. Background tasks and HTTP callbacks post
     * here, so all view changes run in MessageHandler.
     */
    private Handler uiHandler = new Handler(new MessageHandler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before anything touches them. setupViewPager must run before
        // setupClickListeners, because the latter calls pagerAdapter.setPageListener.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picture_detail_layout);
        ButterKnife.bind(this);

        // Any failure while reading the extra is logged and leaves pictureModel null, which leads
        // to finish below.
        try {
            this.pictureModel = (NewsPictureModel) IntentExtrasUtils.getParcelableExtra(getIntent(),
                    "tencent.intent.extra.news_picture_model");
        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        if (pictureModel == null || StringUtils.isEmpty(pictureModel.getId())) {
            // After finish() inside onCreate, Android skips onResume, so loadNewsDetail never runs
            // with a null model.
            finish();
            return;
        }

        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newspicturedetail_pv");

        setupViewPager();
        setupClickListeners();
    }

    @Override
    protected void onDestroy() {
        // The list is emptied and dropped, so a late case 0 message returns early on its null
        // check.
        if (imageList != null) {
            imageList.clear();
            imageList = null;
        }

        if (uiHandler != null) {
            // Drops queued messages. A background task that posts afterwards is still stopped by
            // the isFinishing check in MessageHandler.
            uiHandler.removeCallbacksAndMessages(null);
        }

        InputLeakFixer.clearTextLineCache();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but loadNewsDetail only starts work while newsDetail is null, so a
        // failed load is retried on the next resume.
        loadNewsDetail();
    }

    private void setupViewPager() {
        // The custom asset font is applied only to the comment-count text.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/04b_03b.TTF");
        mBottomCountTv.setTypeface(typeFace);

        pagerAdapter = new NewsDetailPagerAdapter(getSupportFragmentManager(), this);
        mImagesViewPager.setAdapter(pagerAdapter);
        mImagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes false only when the first page is selected.
                setSlidingEnabled(position != 0);
                currentPosition = position;
                updateViewsForPage(position);
            }
        });

        // newsDetail is still null here, so unless page 0 is already the last page, the sofa
        // button shows instead of the count.
        updateBottomBar(0);
    }

    /**
     * 根据当前位置显示或隐藏图片描述、标题、和底部栏
     * @param position 当前位置
     */
    private void updateViewsForPage(int position) {
        // Sets the description, bottom bar, pager margins and title bar for the page at position.
        // On the trailing page it always shows the title and hides the description. On image pages
        // it follows barsHidden and records lastImagePosition.
        this.updateImageDescription(position);
        updateBottomBar(position);

        // 当前页是最后一页（没有图片的页）
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == (this.pagerAdapter.getCount() - 1)) {
            mImageDescriptionView.setVisibility(View.GONE);

            // The top margin equals the title height, so the trailing page starts below the title
            // bar instead of under it.
            params.setMargins(0, mTitle.getHeight(), 0, mBigImgCommentRl.getHeight());
            mImagesViewPager.setLayoutParams(params);

            // The title is forced visible here without clearing barsHidden, so returning to an
            // image page restores the hidden state.
            if (mTitle.getVisibility() == View.GONE) {
                mTitle.setVisibility(View.VISIBLE);
            }

            mTitle.setTitleText(getString(R.string.news_comment_create_reply_question_titile));
            // Hides the download icon, since there is no image to save on this page.
            mTitle.getRightImage().setVisibility(View.GONE);
        } else {
            // Image pages show no title text and restore the download icon.
            mTitle.setTitleText("");
            mTitle.setRightImageResource(R.drawable.news_big_img_download);

            lastImagePosition = position;
            // Without a top margin, images extend beneath the title bar, which an image tap can
            // hide.
            params.setMargins(0, 0, 0, mBigImgCommentRl.getHeight());
            mImagesViewPager.setLayoutParams(params);

            if (barsHidden) {
                mImageDescriptionView.setVisibility(View.GONE);
                mTitle.setVisibility(View.GONE);
            } else {
                mImageDescriptionView.setVisibility(View.VISIBLE);
                mTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置事件响应
     */
    private void setupClickListeners() {
        // Retry simply repeats the load, which still only proceeds while newsDetail is null.
        mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewsDetail();
            }
        });

        mTitle.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 点击图片显示或隐藏标题栏和底部栏区域
        pagerAdapter.setPageListener(new ImageDetailPagerAdapter.OnPrimaryImageListener() {
            @Override
            public void onPrimaryImage(int position, final String imageUrl, final NewsTouchImageView imageView) {
                // A listener is attached to each image view the adapter reports, so a tap on any
                // shown image toggles the bars.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while the loading or error view covers the screen.
                        if (mLoadingView.getVisibility() == View.VISIBLE) {
                            return;
                        }

                        int visibility;
                        // The current title visibility decides the direction of the toggle.
                        // barsHidden is stored so updateViewsForPage keeps the choice across
                        // pages.
                        if(mTitle.getVisibility() == View.VISIBLE) {
                            barsHidden = true;
                            visibility = View.GONE;
                        } else {
                            barsHidden = false;
                            visibility = View.VISIBLE;
                        }

                        mTitle.setVisibility(visibility);
                        mImageDescriptionView.setVisibility(visibility);
                    }
                });
            }
        });

        mTitle.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarded only when the pager's primary fragment is a BaseFragment.
                if(pagerAdapter != null && pagerAdapter.getPrimaryFragment() != null
                        && pagerAdapter.getPrimaryFragment() instanceof BaseFragment) {
                    BaseFragment baseFragment = (BaseFragment) pagerAdapter.getPrimaryFragment();
                    baseFragment.onLoadStart();
                }
            }
        });

        mTitle.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 matches the case 1 branch of onActivityResult, which downloads
                // when grant_result comes back true.
                if (DeviceUtils.requestStoragePermission(NewsPictureDetailActivity.this,
                        1,
                        R.string.permission_access_external_storage)) {
                    downloadCurrentImage();
                }
            }
        });

        // 底部栏
        mBottomShafa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳到最后一页
                NewsPictureDetailActivity.this.mImagesViewPager.setCurrentItem(NewsPictureDetailActivity.this.pagerAdapter.getCount() - 1, false);
            }
        });

        // 底部栏
        mBottomCountRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳到最后一页
                NewsPictureDetailActivity.this.mImagesViewPager.setCurrentItem(NewsPictureDetailActivity.this.pagerAdapter.getCount() - 1, false);
            }
        });

        mBottomBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 直接跳到最后的图片详情
                NewsPictureDetailActivity.this.mImagesViewPager.setCurrentItem(NewsPictureDetailActivity.this.lastImagePosition, false);
            }
        });


        mBottomComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag 1 tells the composer the user is on the trailing page, and 0 otherwise. The
                // news id is added only once the detail has loaded. Result code 1001 is handled in
                // onActivityResult.
                Intent start = new Intent(NewsPictureDetailActivity.this, NewsCommentCreateActivity.class);
                // 判断是否在评论页
                if (mImagesViewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
                    start.putExtra("extra_news_detail_fragment", 1);
                } else {
                    start.putExtra("extra_news_detail_fragment", 0);
                }
                if (newsDetail != null) {
                    start.putExtra("extra_news_detail_newsid", newsDetail.getId());
                }
                start.putExtra("extra_news_comment_tagetid", getNewsId());
                startActivityForResult(start, 1001);
            }
        });
    }

    /**
     * 更新新闻详情的评论数显示
     */
    private void updateBottomBar(int position) {
        // Picks one of three bottom-bar states. On the trailing page only the back button shows.
        // On an image page with the detail loaded and a positive count, the count shows, for
        // example "5" for commentCount 5. Otherwise the sofa button shows. The count comes from
        // pictureModel, not from newsDetail.
        if (position == (this.pagerAdapter.getCount() - 1)) {
            mBottomShafa.setVisibility(View.GONE);
            mBottomCountRl.setVisibility(View.GONE);
            mBottomBack.setVisibility(View.VISIBLE);
        } else {
            if (this.newsDetail != null && pictureModel.getCommentCount() > 0) {
                mBottomShafa.setVisibility(View.GONE);
                mBottomBack.setVisibility(View.GONE);
                mBottomCountRl.setVisibility(View.VISIBLE);
                mBottomCountTv.setText(String.valueOf(pictureModel.getCommentCount()));
            } else {
                mBottomCountRl.setVisibility(View.GONE);
                mBottomShafa.setVisibility(View.VISIBLE);
                mBottomBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 下载当前图片
     */
    private void downloadCurrentImage() {
        int count = pagerAdapter.getCount();
        // Excludes the trailing page. For example, with count 6, only positions 0 to 4 can save.
        if (count > 0 && currentPosition < count - 1) {
            NewsTouchImageView newsTouchImageView = pagerAdapter.getCurrentImageView();
            // Nothing is saved until the image view reports its bitmap as loaded.
            if (newsTouchImageView.isLoaded()) {

                final Bitmap imageBmp = newsTouchImageView.getImageBitmap();
                // Indexed by currentPosition, which works because imageList follows the pager
                // order. A null result saves nothing.
                Image image = ListUtils.get(imageList, currentPosition);
                if (image != null) {
                    Properties prop = new Properties();
                    prop.put("picurl", image.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_carserial_pic_download", prop);

                    saveImageToGallery(imageBmp, image.getUrl());
                }
            }
        }
    }

    /**
     * 将图片保存到相册
     */
    private void saveImageToGallery(final Bitmap imageBmp, final String imageUrl) {
        // An image already saved for this URL is reported as success without writing it again.
        if (ImageUtils.isBitmapSaved(imageUrl)) {
            uiHandler.obtainMessage(SAVE_SUCCESS_MSG).sendToTarget();
            return;
        }

        // The write runs off the main thread, and the outcome comes back as a toast message
        // through uiHandler.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return NewsImageDetailActivity.class.getSimpleName();
            }

            @Override
            public void execute() {

                if (ImageUtils.saveBitmapToGallery(imageBmp, imageUrl)) {
                    uiHandler.obtainMessage(SAVE_SUCCESS_MSG).sendToTarget();
                } else {
                    uiHandler.obtainMessage(SAVE_FAILED_MSG).sendToTarget();
                }
            }

        });
    }

   /**
     * 更新图片描述
     */
    private void updateImageDescription(int position) {
        // Skips the update until the detail is loaded, and skips positions past its content, such
        // as the trailing page.
        if(newsDetail == null || newsDetail.getContent() == null
                || position >= newsDetail.getContent().size()) {
            return;
        }

        NewsDetailItem item = newsDetail.getContent().get(position);
        String desc = item.getDesc();
        // Passes a 1-based index and the image total. For example, with getCount() 6 and position
        // 2, it passes 3 and 5.
        mImageDescriptionView.setDescription(position + 1, this.pagerAdapter.getCount() - 1, desc);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    if (data != null) {
                        NewsCommentModel model = data.getParcelableExtra("extra_news_comment_model");
                        if (model != null) {
                            // Only a top-level comment, with an empty or "0" parent, raises the
                            // shown count; replies leave it unchanged.
                            if(StringUtils.isEmpty(model.getParent()) || "0".equals(model.getParent())) {
                                pictureModel.setCommentCount(pictureModel.getCommentCount() + 1);
                                mBottomCountTv.setText(String.valueOf(pictureModel.getCommentCount()));
                            }
                        }
                    }

                    break;
                case 1: {
                    if (data != null) {
                        // A granted permission retries the download. A refusal with grant_operate
                        // 1 opens the app settings screen.
                        boolean result = data.getBooleanExtra("grant_result", false);
                        int grantOpt = data.getIntExtra("grant_operate", 0);
                        if (result) {
                            downloadCurrentImage();
                        } else {
                            if (grantOpt == 1) {
                                DeviceUtils.openAppSettings(this);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Every result, including cancelled ones, is also forwarded to the current fragment.
        if(pagerAdapter != null && pagerAdapter.getPrimaryFragment() != null) {
            pagerAdapter.getPrimaryFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 将获取到的新闻详情存到数据库中
     */
    private void saveNewsDetailToDb() {
        // The task reads the newsDetail field when it runs and skips the write if the field is
        // null.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return ImageTextDetailActivity.class.getSimpleName() + ".saveNewsDetailToDatabase";
            }

            @Override
            public void execute() {
                if (newsDetail != null) {
                    NewsCache.saveNewsDetail(newsDetail);
                }
            }
        });
    }

    /**
     * 从缓存数据库或服务器获取该条新闻的详情
     */
    private void loadNewsDetail() {
        // Posts code 3 to show loading, then tries the cache. A cache hit is posted as code 0. A
        // miss sends an HTTP request whose outcome arrives in onSuccess2 or onError2.
        if (newsDetail == null) {
            TaskHelper.postTask(new NamedRunnable() {
                @Override
                public String getThreadName() {
                    return ImageTextDetailActivity.class.getSimpleName() + ".getNewsDetailFromDatabase";
                }

                @Override
                public void execute() {
                    uiHandler.obtainMessage(3).sendToTarget();
                    NewsDetail detail = NewsCache.getNewsDetail(pictureModel.getId());

                    if (detail == null) {
                        HttpRequest request = ApiRequests.createNewsImageResourceRequest(pictureModel.getId());
                        sendRequest(request, NewsPictureDetailActivity.this);
                    } else {

                        Message message = uiHandler.obtainMessage(0);
                        message.obj = detail;
                        message.sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * 转化用于显示的图片列表
     */
    private void buildImageList() {
        // Appends one Image per content item, built from the item's value, to imageList. Positions
        // stay aligned with the content list and the pager.
        if (newsDetail == null || newsDetail.getContent() == null) {
            return;
        }

        for (int i = 0; i < newsDetail.getContent().size(); i++) {
            NewsDetailItem detailItem = newsDetail.getContent().get(i);
            Image item = new Image(detailItem.getValue());
            imageList.add(item);
        }
    }

    @Override
    public NewsDetail getNewsDetail() {
        // Returns null until MessageHandler case 0 stores a detail.
        return this.newsDetail;
    }

    @Override
    public String getNewsUrl() {
        // Returns the detail's title, or null before loading.
        if (newsDetail != null) {
            return newsDetail.getTitle();
        }
        return null;
    }

    @Override
    public void onResult(int type) {
        // Maps the share type to a label for the stats event. Types without a case are reported
        // with an empty label.
        Properties prop = new Properties();
        String sharePlatformType = "";
        switch (type) {
            case 1:
                sharePlatformType = getString(R.string.share_to_qzone);
                break;
            case 2:
                sharePlatformType = getString(R.string.share_to_qq_weibo);
                break;
            case 3:
                sharePlatformType = getString(R.string.share_to_weixin_friend);
                break;
            case 4:
                sharePlatformType = getString(R.string.share_to_weixin_friend_zone);
                break;
            case 5:
                sharePlatformType = getString(R.string.share_to_qq);
                break;
            case 7:
                sharePlatformType = getString(R.string.share_copy_url);
            default:
                break;
        }

        prop.put("type", sharePlatformType);
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_newsdetail_share_item_btn_click", prop);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        int result;

        // No connection or a timeout shows the network-error view through code 2. Any other code,
        // including null, shows the common error through code 6.
        if (errCode != null &&
                (errCode == HttpCode.ERROR_NO_CONNECT ||
                        errCode == HttpCode.ERROR_NET_TIMEOUT)) {
            result = 2;
        } else {
            result = 6;
        }
        uiHandler.sendEmptyMessage(result);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        // Only responses tagged NEWS_DETAIL are forwarded. Case 0 further requires the data to be
        // a NewsDetail.
        if (request.getTag().equals(HttpTagDispatch.HttpTag.NEWS_DETAIL)) {

            uiHandler.obtainMessage(0, data).sendToTarget();
        }
    }

    @Override
    public void setNewsDetail(NewsDetail newsDetail) {
        // A non-null detail goes to the main thread as code 12, which updates only the count text.
        if(newsDetail != null) {
            uiHandler.obtainMessage(12, newsDetail).sendToTarget();
        }
    }

    @Override
    public String getNewsId() {
        if(pictureModel != null) {
            // Returns the model's target id, which is not its id.
            return pictureModel.getTargetId();
        }

        return null;
    }

    /**
     * Runs on the main thread for every uiHandler message. Codes 3, 2, 6 and 1 show the loading
     * view in a given mode. Code 0 installs a loaded detail. Code 12 updates the count, and the
     * save codes show toasts.
     */
    class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages that arrive after finish() are dropped, so views are left alone.
            if (isFinishing()) {
                return true;
            }

            // Only the status cases set type. The other cases return early and leave the loading
            // view's mode alone.
            LoadingView.ShowType type = null;
            switch (msg.what) {
                case 3:
                    mLoadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.LOADING;
                    break;
                case 2:
                    mLoadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.NETWORK_ERROR;
                    break;
                case 6:
                    mLoadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.COMMON_ERROR;
                    break;
                case 1:
                    mLoadingView.setVisibility(View.VISIBLE);
                    type = LoadingView.ShowType.EMPTY;
                    break;
                case 0:
                    // Restyles the title to a transparent background with a white title and back
                    // button, then hides the loading view.
                    mTitle.setBackgroundResource(R.drawable.transparent_pic);
                    mTitle.setBottomLineVisible(false);
                    mTitle.getTitleTv().setTextColor(getResources().getColor(R.color.white));
                    mTitle.getBackButton().setImageResource(R.drawable.titlebar_back_white_btn_selector);
                    mLoadingView.setVisibility(View.GONE);
                    mTitle.setRightImageResource(R.drawable.news_big_img_download);

                    try {
                        if (msg.obj != null && msg.obj instanceof NewsDetail) {
                            newsDetail = (NewsDetail) msg.obj;

                            // Runs right after the field is set, so page 0 can show the comment
                            // count.
                            updateBottomBar(0);

                            // Returns early if the detail has no content or the activity already
                            // dropped imageList.
                            if (newsDetail.getContent() == null || imageList == null) {
                                return true;
                            }

                            // Copies the intent model's count and target id into the detail before
                            // it is cached.
                            newsDetail.setCommentCount(pictureModel.getCommentCount());
                            newsDetail.setTargetid(pictureModel.getTargetId());
                            saveNewsDetailToDb();
                            buildImageList();
                            // The description is set explicitly here, rather than left to the
                            // page-change listener.
                            pagerAdapter.setData(false, imageList, imageList.size(), logTag);

                            pagerAdapter.notifyDataSetChanged();
                            mImagesViewPager.setCurrentItem(initialPosition, false);
                            updateImageDescription(initialPosition);
                        }
                    } catch (Exception e) {
                        // Any failure while filling the pager is logged, and the message still
                        // counts as handled.
                        LogUtil.handleException(e);
                    }
                    return true;
                case 12:
                    // This local shadows the field, so the stored newsDetail is not replaced. A
                    // count of zero or less leaves the text unchanged.
                    NewsDetail newsDetail = (NewsDetail) msg.obj;
                    if (newsDetail != null) {
                        // 显示评论的数量
                        if (newsDetail.getCommentCount() > 0) {
                            mBottomCountTv.setText(String.valueOf(newsDetail.getCommentCount()));
                        }
                    }
                    return true;
                case SAVE_SUCCESS_MSG:
                    ToastUtils.getInstance().show(getResources().getString(R.string.image_save_success_prompt));
                    return true;

                case SAVE_FAILED_MSG:
                    ToastUtils.getInstance().show(getResources().getString(R.string.image_save_failed_prompt));
                    return true;
            }

            if (type != null) {
                // Applies the mode chosen by the status cases above.
                mLoadingView.switchShowType(type);
            }
            return true;
        }
    }
}
