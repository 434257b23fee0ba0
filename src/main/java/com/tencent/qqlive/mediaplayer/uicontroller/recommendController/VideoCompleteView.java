/*
 * Builds the overlay shown when playback ends: a recommendation gallery with its page indicator, a
 * replay button, a title bar, and a banner that walks the user through downloading, installing or
 * opening a companion app. The constructor reads the app's state from the package manager and from
 * a downloaded package file, then adds three layers to this FrameLayout in a fixed order so the
 * title bar draws on top. The banner's look is chosen from mBannarState; dealDownload moves that
 * state forward on a click, updateBANNARDownload takes progress values, and updateMore redraws the
 * banner in place. Once the installer is launched a repeating timer is started, and dealStartApp
 * deletes the package after the app shows as installed and cancels that timer. Size changes after
 * the first post UPDATEUI to mHandler, and updateUI rebuilds all three layers for the current
 * orientation.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.MediaConfigHelper;
import com.tencent.qqlive.mediaplayer.config.AppConfig;
import com.tencent.qqlive.mediaplayer.config.UIconfig;
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.ApkDownloader;
import com.tencent.qqlive.mediaplayer.uicontroller.BatteryView;
import com.tencent.qqlive.mediaplayer.uicontroller.ClockView;
import com.tencent.qqlive.mediaplayer.uicontroller.DownloadProgressObserver;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils.DIRECTORY;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.ViewAttacher;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;

/**
 * <p>
 * Title: 视频播放结束后的View <br>
 * </p>
 */
public class VideoCompleteView extends FrameLayout implements ViewAttacher
{

    public final static int DEFAULT_ITEM_NUM_PER_VIEWPATER_LADNSCAPE = 6; // 横屏每页显示6个
    public final static int DEFAULT_ITEM_NUM_PER_VIEWPATER_PORTRAIT = 4; //竖版每页显示4个

    public final static int DEFAULT_VIEWPAGER_NUM = 3; // 3个ViewPager

    /**
     * Message codes sent through mHandler. This view itself posts UPDATEUI from onSizeChanged and
     * UPDATEMORE after a download starts or the installed package is deleted. The same handler is
     * also given to RecommendGalleryView, ApkDownloader and DownloadProgressObserver, so the
     * values must stay distinct and match whatever reads them.
     */
    static final int UPDATEUI = 1;
    static final int UPDATEMORE = 3;
    static final int UPDATEBANNAR_DOWNLOAD = 7;
    static final int RECOMMAND_CLICK = 10;
    static final int GETRECOMMANDVID = 11;

    /**
     * Lifecycle of the promotion banner. NODOWNLOAD and DOWNLOADED come from getBannarState
     * checking for the package file, and INSTALLED from the package manager. DOWNLOADING is set
     * only by dealDownload after an ApkDownloader has started. updateBANNARDownload(100) then
     * moves DOWNLOADING to DOWNLOADED.
     */
    public enum BannarState
    {
        NODOWNLOAD, DOWNLOADING, DOWNLOADED, INSTALLED
    }

    private ImageView mMore;
    private TextView mTitle;
    private ImageView mBack;
    private LinearLayout mMoreLayout;
    private LinearLayout mFinishedShowLayout;
    private ProgressBar mProgressBar;
    private TextView mProcessText;
    private LinearLayout mRePlayLayout;
    private LinearLayout mTitleLayout;
    private LinearLayout mFillTitle;
    private BannarState mLastState;

    /**
     * Zero until the first onSizeChanged call, which only sets it to 1 so the initial layout pass
     * does not trigger a rebuild. Every later size change posts UPDATEUI. The constructor writes 0
     * again after building, so the first size change after construction is always absorbed.
     */
    private int mstate = 0;
    RecommendGalleryView mGallery;
    int mCurrentId = -1;

    /**
     * Four labels handed to RecommendListAdapter in createViewUI as its item list. The array is
     * shared by every rebuild of the view.
     */
    private final String[] mLabelArray = {"View1", "View2", "View3", "View4"};
    /**
     * Read by createViewUI and updateMore to pick which banner to build. It must be set, by
     * getBannarState in the constructor, before createViewUI runs. Otherwise the banner starts as
     * the download prompt whatever the real state is.
     */
    BannarState mBannarState = BannarState.NODOWNLOAD;
    TextView mDanmu;
    /**
     * True in landscape and false in portrait. It is fixed at construction and is not recomputed
     * by updateUI.
     */
    boolean mIsfullScreen = false;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new VideoCompleteHandler(this);

    private BatteryView mPower;
    private LinearLayout mPowerLayout;
    private LinearLayout mViewPaperLayout; // ViewPager

    // 返回监听器
    OnClickListener mBackListener = new ExitFullScreenListener(this);

    boolean mIsBullet = true; // 是否显示弹幕

    // 弹幕开关监听器
    OnClickListener mDanmuListener = new BulletToggleListener(this);

    /**
     * Set in the NODOWNLOAD branch of dealDownload before any download path is tried. It is
     * cleared only when updateBANNARDownload receives 100, so every banner click returns early
     * until then.
     */
    private boolean mDownloadState = false; // 是否正在下载 下载时为true
    // 广告下载栏监听器
    OnClickListener mDownloadOrLauch = new RecommendBannerClickListener(this);

    String mCurrentClickVid = ""; // 当前正在点击的vid
    /**
     * Repeating timer started after the installer is launched. Any earlier timer is cancelled
     * first so only one runs. onDetachedFromWindow and dealStartApp cancel it.
     */
    private Timer mTimer;

    @SuppressLint("ClickableViewAccessibility")
    public VideoCompleteView(Context context, RecommendInfo recomendInfo, UIControllerListener lis)
    {
        // Field initializers run right after super, before the rest of this body. So touLis,
        // mBackListener, mLisTodo, mShowMoreListener, mHandler and mDownloadThread are all
        // non-null before the build methods use them, even though some are declared further down.
        super(context);
        mLis = lis;
        this.setOnTouchListener(touLis);
        mContext = context;
        mRecommendInfo = recomendInfo;
        // Must come before createViewUI, which builds the banner from mBannarState.
        getBannarState();
        // Children of a FrameLayout draw in the order they are added. The recommendation content
        // goes first, the replay button over it, and the title bar last so it sits on top.
        // updateUI keeps the same order.
        createViewUI();
        CreateRePlayUI();
        createTitleUI();
        // Reset so the first onSizeChanged after attachment is absorbed rather than posting a
        // rebuild.
        mstate = 0;
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            mIsfullScreen = false;
        }
        else
        {
            mIsfullScreen = true;
        }
        // Registered after the children exist. Clicks that a clickable child consumes, such as the
        // banner or the replay text, do not reach this listener.
        this.setOnClickListener(new EmptyClickListener(this));;
    }

    @SuppressLint("NewApi")
    private void CreateRePlayUI()
    {

        mRePlayLayout = new LinearLayout(mContext);
        mRePlayLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iv = new ImageView(mContext);

        // Scale for the replay icon: 0.45 × density in portrait and 0.5 × density in landscape. At
        // density 2 that is 0.9 against 1.0, so the portrait icon is a little smaller.
        float densityV = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? (9f * Utils.density / 20) : Utils.density / 2;

        Drawable d = Utils.loadDrawable("icon_replay.png", DIRECTORY.RECOMMOND, mContext, densityV);
        iv.setImageDrawable(d);
        iv.setScaleType(ScaleType.CENTER);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp2.gravity = Gravity.CENTER;
        mRePlayLayout.addView(iv, lp2);

        TextView tv = new TextView(mContext);
        tv.setText(" 重新播放");
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        else
        {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        // View.setAlpha is not available on the oldest API levels, hence the version check around
        // it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            tv.setAlpha(255);
        }
        tv.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRePlayLayout.addView(tv, lp);

        // Only the text is clickable. The icon beside it has no listener of its own.
        tv.setOnClickListener(new CloseClickListener(this));

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // The bottom margin lifts the replay button above a band as tall as the title bar, plus a
        // gap. For example, in compact portrait at density 2 the bar is 30 dp → 60 px, the gap is
        // 12 dp → 24 px, so the margin is 84 px. In landscape at the same density it is 104 + 44 =
        // 148 px.
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            flp.rightMargin = (int)(Utils.density * (15));
            if(UIconfig.settings.compactPortrait)
            {
                flp.bottomMargin = getCurrentHeigth() + (int)(Utils.density * (12));
            }
            else
            {
                flp.bottomMargin = getCurrentHeigth() + (int)(Utils.density * (18));

            }
        }
        else
        {
            flp.rightMargin = (int)(Utils.density * (20));
            flp.bottomMargin = getCurrentHeigth() + (int)(Utils.density * (22));

        }
        addView(mRePlayLayout, flp);
    }

    private void createTitleUI()
    {
        // Builds the top bar: back arrow, title, a hidden bullet-comment toggle, a hidden more
        // button, and a battery and clock column. The bar is then added at the top of the frame
        // with height getCurrentHeigth().
        mTitleLayout = new LinearLayout(mContext);
        mTitleLayout.setGravity(Gravity.TOP);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);

        Drawable d = Utils.loadDrawable("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.density / 2);
        mTitleLayout.setBackgroundDrawable(d);

        mBack = new ImageView(mContext);
        int paddingV = (int)(16 * Utils.density);
        mBack.setPadding(paddingV, 0, 0, 0);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && UIconfig.settings.compactPortrait)
        {

        }
        Drawable d3 = Utils.loadDrawable("ic_back_bg_player.png", Utils.DIRECTORY.COMMON, mContext, Utils.density / 2);
        mBack.setImageDrawable(d3);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mBack.setScaleType(ScaleType.CENTER);
        mTitleLayout.addView(mBack, lp2);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(mBackListener);

        mTitle = new TextView(mContext);
        mTitle.setOnClickListener(mLisTodo);
        // In compact portrait the title slot becomes a back label wired to the same listener as
        // the arrow. Otherwise it shows the video title, or an empty string when the listener, its
        // video info or the title is null.
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && UIconfig.settings.compactPortrait)
        {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mTitle.setText("返回");
            mTitle.setOnClickListener(mBackListener);
        }
        else
        {
            mTitle.setText((mLis != null) && (mLis.getVideoInfoUI() != null) && (mLis.getVideoInfoUI().getTitle() != null) ? mLis.getVideoInfoUI().getTitle() : "");
            mTitle.setOnClickListener(mLisTodo);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Weight 0.5 with WRAP_CONTENT gives the title the spare width of the row. That pushes the
        // toggle, the more button and the battery column to the right end. Single line with an end
        // ellipsis trims long titles.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
        mTitleLayout.addView(mTitle, lp3);

        mDanmu = new TextView(mContext);

        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp8.leftMargin = (int)(Utils.density * (12));
        lp8.rightMargin = (int)(Utils.density * (12));
        lp8.gravity = Gravity.CENTER;
        mDanmu.setGravity(Gravity.CENTER);
        mDanmu.setText("     弹幕");
        // setTextSize without a unit uses sp, unlike the dip sizes used elsewhere in this view.
        mDanmu.setTextSize(14);
        mDanmu.setTextColor(Color.rgb(255, 112, 0));
        Drawable d8 = Utils.loadDrawable("bullet_on.png", DIRECTORY.COMMON, mContext, Utils.density * 4 / 5);
        mDanmu.setBackgroundDrawable(d8);
        mTitleLayout.addView(mDanmu, lp8);
        mDanmu.setOnClickListener(mDanmuListener);

        // Built and wired but hidden. INVISIBLE still reserves its width in the row, so the
        // title's share does not change.
        mDanmu.setVisibility(View.INVISIBLE);

        mMore = new ImageView(mContext);
        mMore.setScaleType(ScaleType.CENTER);
        Drawable d32 = Utils.loadDrawable("player_morebt_normal.png", DIRECTORY.COMMON, mContext, Utils.density * 2 / 3);
        mMore.setImageDrawable(d32);

        LinearLayout.LayoutParams lp32 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp32.leftMargin = (int)(Utils.density * (12));
        lp32.rightMargin = (int)(Utils.density * (12));
        mTitleLayout.addView(mMore, lp32);

        // Like the toggle, its click goes to mShowMoreListener but it stays invisible and only
        // holds its space.
        mMore.setVisibility(View.INVISIBLE);

        mMore.setOnClickListener(mShowMoreListener);
        mPowerLayout = new LinearLayout(mContext);
        mPowerLayout.setGravity(Gravity.CENTER);
        mPowerLayout.setOrientation(LinearLayout.VERTICAL);
        // Battery icon and clock are stacked vertically and split the column's height with equal
        // weights of 0.5 each.
        mPower = new BatteryView(mContext);
        mPower.setScaleType(ScaleType.CENTER);
        LinearLayout.LayoutParams lp45 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        mPowerLayout.setGravity(Gravity.CENTER);
        mPowerLayout.addView(mPower, lp45);

        LinearLayout.LayoutParams lp36 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        ClockView ck = new ClockView(mContext);
        ck.setGravity(Gravity.CENTER);
        ck.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        ck.setTextColor(Color.rgb(179, 179, 179));
        mPowerLayout.addView(ck, lp36);
        mPowerLayout.setOnClickListener(mLisTodo);
        LinearLayout.LayoutParams lp42 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp42.leftMargin = (int)(Utils.density * (12));
        lp42.rightMargin = (int)(Utils.density * (16));
        lp42.gravity = Gravity.CENTER;

        mTitleLayout.addView(mPowerLayout, lp42);

        // The height getCurrentHeigth() is shared with mFillTitle in createViewUI. That spacer
        // reserves the same band so the recommendation content starts below this bar.
        LayoutParams lp6 = new LayoutParams(LayoutParams.MATCH_PARENT, getCurrentHeigth());
        lp6.gravity = Gravity.TOP;
        addView(mTitleLayout, lp6);
        // Compact portrait keeps the bar but removes the toggle, the more button and the battery
        // column, leaving only the back arrow and label. Non-compact portrait hides the whole bar,
        // and createViewUI then makes the spacer GONE as well.
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            if(UIconfig.settings.compactPortrait)
            {
                mDanmu.setVisibility(View.GONE);
                mPowerLayout.setVisibility(View.GONE);
                mMore.setVisibility(View.GONE);
            }
            else
            {
                mTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    private void createViewUI()
    {

        // Builds the main vertical column: a spacer as tall as the title bar, the gallery with its
        // page indicator, a divider row, and the banner row at the bottom. It reads mBannarState,
        // so getBannarState must have run first.
        mFinishedShowLayout = new LinearLayout(mContext);
        mFinishedShowLayout.setGravity(Gravity.TOP);
        mFinishedShowLayout.setOrientation(LinearLayout.VERTICAL);
        Drawable d = Utils.loadDrawable("ic_player_controller_bg_new.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.density / 2);
        mFinishedShowLayout.setBackgroundDrawable(d);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mFillTitle = new LinearLayout(mContext);

        // Same height as the title bar, so the gallery is never covered by it. Its visibility is
        // set further down depending on orientation and the compact setting.
        LinearLayout.LayoutParams lF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getCurrentHeigth());
        mFillTitle.setOnClickListener(mLisTodo);
        mFinishedShowLayout.addView(mFillTitle, lF);

        mViewPaperLayout = new LinearLayout(mContext);
        mViewPaperLayout.setOrientation(LinearLayout.VERTICAL);

        // The gallery gets mHandler and the recommendation data, so it can send messages to the
        // same handler this view uses.
        mGallery = new RecommendGalleryView(mContext, mHandler, mRecommendInfo);

        mGallery.setPageOffset(5);

        mGallery.setAdapter(new RecommendListAdapter(this, mContext, android.R.layout.simple_list_item_1, mLabelArray));

        LinearLayout galleryLayout = new LinearLayout(mContext);
        galleryLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams paramsa = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        galleryLayout.addView(mGallery, paramsa);
        LinearLayout pagerLayout = new LinearLayout(mContext);
        // GalleryListener is set as the gallery's listener and is also added as a view inside
        // pagerLayout.
        GalleryListener gL = new GalleryListener(mContext);
        mGallery.setListener(gL);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && UIconfig.settings.compactPortrait)
        {
            pagerLayout.setGravity(Gravity.CENTER);
        }
        else
        {
            pagerLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        }
        pagerLayout.addView(gL);
        pagerLayout.setOnClickListener(mLisTodo);
        // Both children use a MATCH_PARENT height with weights, and LinearLayout shares out the
        // negative leftover. With column height H each child starts at H and the surplus is −H. So
        // galleryLayout ends at H − 0.15H = 0.85H and pagerLayout at H − 0.85H = 0.15H: the
        // smaller weight gets the larger share.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.15f);

        mViewPaperLayout.addView(galleryLayout, params3);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.85f);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && UIconfig.settings.compactPortrait)
        {
            params2.gravity = Gravity.CENTER;
        }
        else
        {
            params2.gravity = Gravity.BOTTOM | Gravity.CENTER;
        }

        // The indicator sits 2 dp above the bottom in portrait and 5 dp in landscape.
        params2.bottomMargin = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? (int)(Utils.density * 2) : (int)(Utils.density * 5);
        mViewPaperLayout.addView(pagerLayout, params2);

        mMoreLayout = new LinearLayout(mContext);
        mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        Drawable overWidth = Utils.loadDrawable("button_over.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density);
        mMoreLayout.setBackgroundDrawable(overWidth);

        // The banner content depends on the state. updateMore builds the same four variants in
        // place, so a change to one variant needs the same change there.
        if(mBannarState == BannarState.DOWNLOADING)
        {
            mMoreLayout.setOrientation(LinearLayout.VERTICAL);
            mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout processLayout = new LinearLayout(mContext);
            processLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView p = new TextView(mContext);
            p.setText("下载中...");
            p.setTextColor(Color.WHITE);
            p.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mProcessText = new TextView(mContext); // 下载时的百分比
            mProcessText.setText("00%");
            mProcessText.setTextColor(Color.WHITE);
            mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            processLayout.addView(p);
            processLayout.addView(mProcessText);

            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            Drawable progressBg = Utils.loadDrawable("progress_bg.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density);
            mProgressBar.setBackgroundDrawable(progressBg);
            mProgressBar.setMax(100);
            mProgressBar.setProgress(0);
            mProgressBar.setMinimumHeight(1);
            // Replaces the layers of the platform's horizontal progress drawable one by one,
            // matched by layer id, keeping their order. The progress layer is wrapped in a
            // left-anchored horizontal ClipDrawable, which shows a share of its width equal to
            // level/10000. The old layer's level is copied so the bar starts where the original
            // did.
            LayerDrawable layerDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
            Drawable[] layers = new Drawable[layerDrawable.getNumberOfLayers()];
            for(int i = 0; i < layerDrawable.getNumberOfLayers(); i++)
            {
                int id = layerDrawable.getId(i);
                switch(id){

                case android.R.id.background:
                    layers[i] = Utils.loadDrawable("setting_bright_seekbar_background_1.9.png", DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);

                    break;
                case android.R.id.secondaryProgress:
                    layers[i] = Utils.loadDrawable("setting_bright_seekbar_background_1.9.png", DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);

                    break;
                case android.R.id.progress:
                    Drawable progress = layerDrawable.getDrawable(i);
                    Drawable d2 = Utils.loadDrawable("setting_bright_seekbar_progress.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);
                    Drawable di = new ClipDrawable(d2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    int prog = progress.getLevel();
                    ((ClipDrawable)di).setLevel(prog);
                    layers[i] = di;
                    break;
                }

            }
            LayerDrawable progress1 = new LayerDrawable(layers);

            mProgressBar.setProgressDrawable(progress1);

            LinearLayout.LayoutParams processParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            processParams.gravity = Gravity.CENTER;
            mMoreLayout.addView(processLayout, processParams);
            // The height 8 is raw pixels, not dp, unlike the margins around it.
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);
            para.gravity = Gravity.CENTER;
            para.leftMargin = (int)(Utils.density * (30));
            para.rightMargin = (int)(Utils.density * 30);
            para.topMargin = (int)(Utils.density * 2);
            mMoreLayout.addView(mProgressBar, para);
            // A rounded pill. GradientDrawable caps the radius at half the smaller side, so 50 dp
            // on a 33 or 40 dp tall banner gives fully round ends. Alpha 242 of 255 leaves it
            // slightly see-through.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(255, 112, 0));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
        }
        else if(mBannarState == BannarState.INSTALLED)
        {
            Drawable d2 = Utils.loadDrawable("icon_open.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = " 看更多相关推荐，打开腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(90, 186, 74));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            // The icon and the text share the lp2 object. The margin set here after the icon is
            // added still reaches the icon, because both views keep the same params instance.
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }
        else if(mBannarState == BannarState.DOWNLOADED)
        {
            Drawable d2 = Utils.loadDrawable("icon_ok.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = " 看更多相关推荐，安装腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setAlpha(242);
            drawable.setColor(Color.rgb(80, 177, 233));
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }
        else
        {
            Drawable d2 = Utils.loadDrawable("icon_download.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = " 看更多相关推荐，下载腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(255, 112, 0));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }
        // In compact portrait the title bar stays visible, so the spacer is INVISIBLE and still
        // reserves its height. In non-compact portrait the bar is hidden, so the spacer is GONE
        // and the gallery moves up into that space.
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            if(UIconfig.settings.compactPortrait)
            {
                mFillTitle.setVisibility(View.INVISIBLE);
            }
            else
            {
                mFillTitle.setVisibility(View.GONE);
            }
        }

        // The only weighted child of mFinishedShowLayout, so it takes whatever height the spacer,
        // the divider and the banner row leave.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.4f);
        mFinishedShowLayout.addView(mViewPaperLayout, params1);

        LinearLayout xian = new LinearLayout(mContext);

        TextView v1 = new TextView(mContext);
        // In portrait the divider is two pieces with different images, weighted 0.65 and 0.35. In
        // landscape only v1 is added and fills the row, so v2 is built but not shown.
        Drawable d3 = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? Utils.loadDrawable("line_center.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density / 2) : Utils.loadDrawable("line_center.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density / 3);
        v1.setBackgroundDrawable(d3);
        TextView v2 = new TextView(mContext);
        Drawable d4 = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? Utils.loadDrawable("line_new3.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density / 2) : Utils.loadDrawable("line_center.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density / 3);
        v2.setBackgroundDrawable(d4);
        xian.setOnClickListener(mLisTodo);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            xian.addView(v1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.65f));
            xian.addView(v2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 0.35f));
        }
        else
        {
            xian.addView(v1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        LinearLayout.LayoutParams lp = null;
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            // The divider row is 10 dp tall with 15 dp side margins in portrait, and 13 dp with 20
            // dp margins in landscape.
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Utils.density * 10));
            lp.leftMargin = (int)(Utils.density * 15);
            lp.rightMargin = (int)(Utils.density * 15);
        }
        else
        {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Utils.density * 13));
            lp.leftMargin = (int)(Utils.density * 20);
            lp.rightMargin = (int)(Utils.density * 20);
        }
        mFinishedShowLayout.addView(xian, lp);
        // Compact portrait drops the divider and lets the gallery take its height.
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT)
        {
            if(UIconfig.settings.compactPortrait)
            {
                xian.setVisibility(View.GONE);
            }
        }
        // The banner is getCurrentWidth() wide and 33 dp (portrait) or 40 dp (landscape) tall. At
        // density 2 in landscape that is 700 × 80 px. Its row is mTop + getCurrentHeigth() tall:
        // 10 + 52 dp = 124 px at the same density.
        float temh = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 33f : 40f;
        int h = (int)(Utils.density * (temh));
        int mTop = (int)(Utils.density * 10);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(getCurrentWidth(), h);
        if(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT && UIconfig.settings.compactPortrait)
        {
            lp3.gravity = Gravity.CENTER | Gravity.TOP;
        }
        else
        {
            lp3.gravity = Gravity.CENTER;
        }
        LinearLayout viewEndButtonLayout = new LinearLayout(mContext);
        viewEndButtonLayout.setGravity(Gravity.CENTER);
        viewEndButtonLayout.addView(mMoreLayout, lp3);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTop + getCurrentHeigth());
        mFinishedShowLayout.addView(viewEndButtonLayout, lp4);
        viewEndButtonLayout.setOnClickListener(mLisTodo);
        // 点击事件监听器
        mMoreLayout.setOnClickListener(mDownloadOrLauch);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        flp.gravity = Gravity.TOP;
        // The column fills the whole frame, and the replay button and title bar are later laid
        // over it.
        addView(mFinishedShowLayout, flp);
    }

    // 点击下载按钮时的事件
    final void dealDownload(final String vid)
    {
        // Clicks are ignored while a download started from here has not reported 100.
        if(mDownloadState)
        {
            return;
        }
        if(mBannarState == BannarState.INSTALLED)
        {
            // The cover URL from the video info is used only when vid is null and both the
            // listener and its video info exist. Otherwise vid is passed on as given, null
            // included.
            String realVid = ((mLis != null) && (mLis.getVideoInfoUI() != null) && (vid == null) ? mLis.getVideoInfoUI().getCoverUrl() : vid);
            Utils.openVideoScheme("", "com.tencent.qqlive", mContext, realVid, null);
            mIsNeedUpdate = true;
            return;
        }
        else if(mBannarState == BannarState.NODOWNLOAD)
        {
            mDownloadState = true;
            // Each entry of para is appended as a query parameter, and Uri.Builder encodes the
            // values.
            HashMap<String, String> para = new HashMap<String, String>();
            para.put("confid", MediaConfigHelper.getConfigId());
            Builder builder = Uri.parse("http://mcgi.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
            for(String key : para.keySet())
            {
                builder.appendQueryParameter(key, para.get(key));
            }
            String url = builder.toString();
            // The default 2 equals PackageManager.COMPONENT_ENABLED_STATE_DISABLED. So if the
            // query throws, the code acts as if the system download provider were disabled and
            // takes the thread path.
            int state = 2;
            try
            {
                state = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            // The thread path is used when the download provider is disabled in any of the three
            // ways, or the API level is below GINGERBREAD, where DownloadManager does not exist.
            // mDownloadState stays true and mBannarState is left as it is, so this path does not
            // redraw the banner.
            if(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
            {
                try
                {
                    // Thread.start throws IllegalThreadStateException when the thread was already
                    // started. That exception is caught and printed here.
                    mDownloadThread.start();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                return;
            }

            ApkDownloader downloader = null;
            try
            {
                // If the downloader cannot be created, the code falls back to the thread path and
                // returns.
                downloader = new ApkDownloader(mContext, url, mHandler);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                mDownloadThread.start();
                return;
            }
            // The steps run in order: start the download, switch to DOWNLOADING, and post
            // UPDATEMORE so the banner is rebuilt. Then a DownloadProgressObserver, given mHandler
            // and the download id, is registered on the downloads content URI and its descendants.
            downloader.startDownload();
            mBannarState = BannarState.DOWNLOADING;
            mHandler.sendEmptyMessage(UPDATEMORE);
            DownloadProgressObserver observer = new DownloadProgressObserver(mHandler, mContext, downloader.getDownloadId());
            mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, observer);
        }
        else if(mBannarState == BannarState.DOWNLOADED)
        {
            // Only the app's own download is installed: any app may put a package in the shared
            // Download folder.
            File file = null;
            // Looks first for the package file through StorageFileHelper, then in this app's
            // external files directory. The same fallback applies when the lookup throws.
            try
            {
                    file = StorageFileHelper.getFile(
                            AppConfig.getContext(), "download", "TencentVideo.apk");
                    if(!file.exists()){
                        //如果文件不存在
                        file = new File(mContext.getExternalFilesDir(null), "TencentVideo.apk");
                    }
            }
             catch(Exception e)
            {
                    if(file == null || !file.exists()){
                        file = new File(mContext.getExternalFilesDir(null), "TencentVideo.apk");
                    }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext need not be an Activity, and
            // starting an activity from any other context requires it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            try
            {
                mContext.startActivity(intent);
            }
            catch(Exception e)
            {
                // If the installer cannot be started, the flags and the timer are left untouched.
                return;
            }
            // mIsNeedDelete tells dealStartApp to remove the package once the app shows as
            // installed.
            mIsNeedUpdate = true;
            mIsNeedDelete = true;
            if(mTimer != null)
            {
                mTimer.cancel();
            }
            // Replaces any running timer, then runs RefreshTimerTask every 200 ms, starting after
            // 200 ms.
            mTimer = new Timer();
            mTimer.schedule(new RefreshTimerTask(this), 200, 200);
        }

    }


    private boolean mIsNeedUpdate = false;
    /**
     * Set in the DOWNLOADED branch of dealDownload and cleared in dealStartApp once the package
     * has been deleted.
     */
    private boolean mIsNeedDelete = false;
    /**
     * Does nothing while the banner is missing or not VISIBLE. With mIsNeedDelete set, it re-reads
     * the install state and returns early, leaving mTimer running, until the state is INSTALLED.
     * It then deletes the package at the StorageFileHelper location, posts UPDATEMORE and cancels
     * the timer. Without mIsNeedDelete it cancels the timer at once.
     */
    final void dealStartApp()
    {
        if(mMoreLayout != null && mMoreLayout.getVisibility() == View.VISIBLE)
        {
            // 安装完成且mIsNeedDelete时删除安装包
            if(mIsNeedDelete)
            {
                // This refresh is what turns a finished install into INSTALLED.
                getBannarState();

                if(mBannarState != BannarState.INSTALLED)
                {
                    return;
                }
                mIsNeedDelete = false;
                File file = StorageFileHelper.getFile(
                        AppConfig.getContext(), "download", "TencentVideo.apk");
                // 删除
                if(file.exists())
                {
                    // Only the copy at the StorageFileHelper location is deleted. A package found
                    // in the external files directory by dealDownload's fallback is not touched.
                    file.delete();
                }
                mHandler.sendEmptyMessage(UPDATEMORE);
            }
            mTimer.cancel();
        }
    }


    /**
     * Sets mBannarState from outside facts only. It is INSTALLED when the package manager knows
     * the app, otherwise DOWNLOADED or NODOWNLOAD depending on whether the package file exists. It
     * never yields DOWNLOADING, so calling it during a download replaces that state.
     */
    private void getBannarState()
    {
        PackageInfo packageInfo = null;
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // packageInfo null.
            packageInfo = mContext.getPackageManager().getPackageInfo("com.tencent.qqlive", 0);
        }
        catch(NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // 说明已安装
        if(packageInfo != null)
        {
            mBannarState = BannarState.INSTALLED;
        }
        else
        {
            // The shared Download folder is not looked at: any app may put a package there.
            File f = StorageFileHelper.getFile(
                    AppConfig.getContext(), "download", "TencentVideo.apk");
            if(!f.exists())
            {
                mBannarState = BannarState.NODOWNLOAD;
            }
            else
            {
                mBannarState = BannarState.DOWNLOADED;
            }
        }
    }

    /**
     * Height of the title bar and of the matching spacer, in pixels. It is 30 dp in compact
     * portrait, 40 dp in other portrait, and 52 dp in landscape. At density 2 that is 60, 80 and
     * 104 px.
     */
    private int getCurrentHeigth()
    {

        float temh = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? (UIconfig.settings.compactPortrait ? 30f : 40f) : 52f;
        return (int)(Utils.density * temh);

    }

    /**
     * Banner width in pixels: 280 dp in portrait and 350 dp in landscape. At density 3 that is 840
     * and 1050 px.
     */
    private int getCurrentWidth()
    {

        float temh = Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 280 : 350f;
        return (int)(Utils.density * temh);

    }

    /**
     * Set once in the constructor. mLis may be null, and the title and vid lookups check for that.
     */
    UIControllerListener mLis;
    Context mContext;
    RecommendInfo mRecommendInfo;

    @SuppressLint("DefaultLocale")
    final void updateBANNARDownload(int param)
    {
        // 100 finishes the download: the state becomes DOWNLOADED, clicks are accepted again, and
        // the banner is rebuilt at once as the install prompt.
        if(param == 100)
        {
            mBannarState = BannarState.DOWNLOADED;
            mDownloadState = false;
            updateMore();
            return;
        }
        String percent;
        // Always at least two digits. For example, 7 becomes "07", 0 or a negative value becomes
        // "00", and 42 becomes "42". The label then reads "07%" while the bar receives the raw
        // value.
        if(param < 10 && param > 0)
        {
            percent = String.format("0%d", param);
        }
        else if(param < 10)
        {
            percent = "00";
        }
        else
        {
            percent = String.format("%d", param);
        }
        // The progress widgets exist only after a DOWNLOADING banner has been built. Before that,
        // the update is dropped.
        if((mProcessText) != null && mProgressBar != null)
        {
            mProgressBar.setProgress(param);
            mProcessText.setText(percent + "%");
        }

    }

    @SuppressLint("DrawAllocation")
    private Thread mDownloadThread = new Thread(new BannerDownloadRunnable(this));

    /**
     * Rebuilds only the banner's contents in place. It removes the children, resets gravity and
     * orientation, and fills the banner for the current mBannarState. The click listener and
     * layout params set in createViewUI stay. It touches views, so it must run on the UI thread.
     */
    final void updateMore()
    {
        mMoreLayout.removeAllViews();
        mMoreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        if(mBannarState == BannarState.DOWNLOADING)
        {
            mMoreLayout.setOrientation(LinearLayout.VERTICAL);
            mMoreLayout.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout processLayout = new LinearLayout(mContext);
            processLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView p = new TextView(mContext);
            p.setText("下载中...");
            p.setTextColor(Color.WHITE);
            p.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            // mProcessText and mProgressBar are replaced on each DOWNLOADING rebuild, so
            // updateBANNARDownload writes to the widgets currently shown.
            mProcessText = new TextView(mContext);
            mProcessText.setText("00%");
            mProcessText.setTextColor(Color.WHITE);
            mProcessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            processLayout.addView(p);
            processLayout.addView(mProcessText);

            mProgressBar = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            Drawable progressBg = Utils.loadDrawable("progress_bg.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density);
            mProgressBar.setBackgroundDrawable(progressBg);
            mProgressBar.setMax(100);
            mProgressBar.setProgress(0);
            mProgressBar.setMinimumHeight(1);
            LayerDrawable layerDrawable = (LayerDrawable)mProgressBar.getProgressDrawable();
            Drawable[] layers = new Drawable[layerDrawable.getNumberOfLayers()];
            for(int i = 0; i < layerDrawable.getNumberOfLayers(); i++)
            {
                int id = layerDrawable.getId(i);
                switch(id){

                case android.R.id.background:
                    layers[i] = Utils.loadDrawable("setting_bright_seekbar_background_1.9.png", DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);

                    break;
                case android.R.id.secondaryProgress:
                    layers[i] = Utils.loadDrawable("setting_bright_seekbar_background_1.9.png", DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);
                    break;
                case android.R.id.progress:
                    Drawable progress = layerDrawable.getDrawable(i);
                    Drawable d2 = Utils.loadDrawable("setting_bright_seekbar_progress.9.png", Utils.DIRECTORY.COMMON, mContext, Utils.density * 3 / 2);
                    Drawable di = new ClipDrawable(d2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                    int prog = progress.getLevel();
                    ((ClipDrawable)di).setLevel(prog);
                    layers[i] = di;
                    break;
                }

            }
            LayerDrawable progress1 = new LayerDrawable(layers);

            mProgressBar.setProgressDrawable(progress1);

            LinearLayout.LayoutParams processParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            processParams.gravity = Gravity.CENTER;
            mMoreLayout.addView(processLayout, processParams);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 8);
            para.gravity = Gravity.CENTER;
            para.leftMargin = (int)(Utils.density * (30));
            para.rightMargin = (int)(Utils.density * 30);
            para.topMargin = (int)(Utils.density * 2);
            mMoreLayout.addView(mProgressBar, para);
            Drawable overWidth = Utils.loadDrawable("button_orange.9.png", DIRECTORY.RECOMMOND, mContext, Utils.density);
            mMoreLayout.setBackgroundDrawable(overWidth);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(255, 112, 0));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
        }
        else if(mBannarState == BannarState.INSTALLED)
        {
            Drawable d2 = Utils.loadDrawable("icon_open.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = "看更多相关推荐，打开腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(90, 186, 74));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }
        else if(mBannarState == BannarState.DOWNLOADED)
        {
            Drawable d2 = Utils.loadDrawable("icon_ok.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = "看更多相关推荐，安装腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setAlpha(242);
            drawable.setColor(Color.rgb(80, 177, 233));
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }
        else
        {
            Drawable d2 = Utils.loadDrawable("icon_download.png", DIRECTORY.COMMON, mContext, Utils.density / 2);
            String more = "看更多相关推荐，下载腾讯视频";
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius((int)(50 * Utils.density));
            drawable.setColor(Color.rgb(255, 112, 0));
            drawable.setAlpha(242);
            mMoreLayout.setBackgroundDrawable(drawable);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp2.gravity = Gravity.CENTER;
            mMoreLayout.setOrientation(LinearLayout.HORIZONTAL);
            ImageView iv = new ImageView(mContext);
            iv.setImageDrawable(d2);
            iv.setScaleType(ScaleType.CENTER);
            TextView tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);

            tv.setText(more);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? 16 : 18);
            tv.setTextColor(Color.WHITE);
            mMoreLayout.addView(iv, lp2);
            lp2.leftMargin = (int)(Utils.density * 1);
            mMoreLayout.addView(tv, lp2);
        }

    }

    // 更新显示到整块VideoCompleteView显示到UI上
    final void updateUI()
    {
        this.removeView(mFinishedShowLayout);
        createViewUI();
        this.removeView(mRePlayLayout);
        CreateRePlayUI();
        this.removeView(mTitleLayout);
        createTitleUI();
    }

    @Override
    public void addViewTo(ViewGroup parent)
    {
        // Adds this view to the given parent with the parent's default layout params.
        parent.addView(VideoCompleteView.this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Stops the repeating timer so its task no longer runs after this view leaves the window.
        if(mTimer != null)
        {
            mTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Listener instances built with this view. Field initializers create them before the
     * constructor body, which needs them.
     */
    OnTouchListener touLis = new TitleTouchListener(this);

    OnClickListener mShowMoreListener = new IgnoringClickListener(this);

    OnClickListener mLisTodo = new NoopClickListener(this);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // The first call after construction only flips mstate. Every later call, for example after
        // a rotation, posts UPDATEUI so the layers can be rebuilt for the new size.
        if(mstate != 0)
        {
            mHandler.sendEmptyMessage(UPDATEUI);
        }
        else
        {
            mstate = 1;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
