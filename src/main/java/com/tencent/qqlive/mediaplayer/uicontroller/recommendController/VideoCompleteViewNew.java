/*
 * Shows the screen that appears when a video finishes, as a full-size FrameLayout holding three
 * layers. The bottom layer is a recommendation gallery with page indicators, the next is a replay
 * button in the bottom-right corner, and the top is a title bar with back, title, bullet-comment
 * toggle, more button, battery and clock. Sizes and visibility follow the screen orientation read
 * while each layer is built; after the first size change, onSizeChanged posts UPDATEUI and
 * updateUI removes and rebuilds all three layers. A banner state for the "com.tencent.qqlive"
 * package is computed at construction and drives dealDownload, which opens the video, starts a
 * download or opens the installer. In dispatchTouchEvent, horizontal drags are routed to the
 * gallery alone.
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
import android.graphics.Point;
import android.net.Uri;
import android.net.Uri.Builder;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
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
import com.tencent.qqlive.mediaplayer.recommend.RecommendInfo;
import com.tencent.qqlive.mediaplayer.sysinfo.StorageFileHelper;
import com.tencent.qqlive.mediaplayer.uicontroller.ApkDownloader;
import com.tencent.qqlive.mediaplayer.uicontroller.BatteryView;
import com.tencent.qqlive.mediaplayer.uicontroller.ClockView;
import com.tencent.qqlive.mediaplayer.uicontroller.DownloadProgressObserver;
import com.tencent.qqlive.mediaplayer.uicontroller.UIControllerListener;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils;
import com.tencent.qqlive.mediaplayer.uicontroller.Utils.DIRECTORY;
import com.tencent.qqlive.mediaplayer.uicontroller.widget.TouchableView;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class VideoCompleteViewNew extends FrameLayout implements TouchableView {
    /**
     * Message codes carried by mHandler: onSizeChanged sends UPDATEUI, and dealDownload sends
     * UPDATEMORE once a system download has started.
     */
    static final int UPDATEUI = 1;
    static final int UPDATEMORE = 3;
    static final int UPDATEBANNAR_DOWNLOAD = 7;
    static final int RECOMMAND_CLICK = 10;
    static final int GETRECOMMANDVID = 11;
    public static final int DEFAULT_ITEM_NUM_PER_VIEWPATER_LADNSCAPE = 6;
    public static final int DEFAULT_ITEM_NUM_PER_VIEWPATER_PORTRAIT = 4;
    public static final int DEFAULT_VIEWPAGER_NUM = 3;
    Context mContext;
    private ImageView mBack;
    TextView mDanmu;
    private ImageView mMore;
    private BatteryView mPower;
    private RecommendGalleryView mGallery;
    private LinearLayout mFinishedShowLayout;
    private LinearLayout mRePlayLayout;
    private LinearLayout mPowerLayout;
    private LinearLayout mViewPaperLayout;
    private LinearLayout mFillTitle;
    private LinearLayout mTitleLayout;
    private TextView mProcessText;
    private ProgressBar mProgressBar;
    private TextView mTitle;
    public enum BannarState{ NODOWNLOAD ,DOWNLOADING, DOWNLOADED, INSTALLED};
    RecommendInfo mRecommendInfo;
    /**
     * Stays 0 until the first onSizeChanged call, so the initial layout pass does not trigger a
     * rebuild; every later size change does.
     */
    private int mstate = 0;
    int mCurrentId = -1;
    /**
     * Four labels passed to LabelAdapter for the gallery.
     */
    private final String[] mLabelArray = { "View1", "View2", "View3", "View4" };
    /**
     * Overwritten in the constructor by getBannarState before any UI is built.
     */
    BannarState mBannarState = BannarState.NODOWNLOAD;
    /**
     * Shared with the gallery, ApkDownloader and DownloadProgressObserver, so their messages come
     * back to this view's handler.
     */
    Handler mHandler = new UpdateHandler(this);
    OnClickListener mBackListener = new BackClickListener(this);
    boolean mIsBullet = true;
    OnClickListener mDanmuListener = new DanmuClickListener(this);
    /**
     * Set when dealDownload starts a download and cleared by updateBANNARDownload at 100; while it
     * is true, dealDownload returns at once, so repeated taps start nothing.
     */
    private boolean mDownloadState = false;
    UIControllerListener mLis;
    OnClickListener mDownloadOrLauch = new AdReportTask(this);
    String mCurrentClickVid = "";
    OnClickListener mShowMoreListener = new PostAdReportTask(this);
    OnClickListener mLisTodo = new TodoClickListener(this);
    /**
     * Created once with the view. dealDownload starts it when the system download manager cannot
     * be used or when ApkDownloader construction throws.
     */
    private Thread mDownloadThread = new Thread(new DownloadRunnable(this));
    /**
     * e1 holds the previous touch point and e2 the current one; dispatchTouchEvent compares them
     * on each move.
     */
    private Point e1 = new Point();
    private Point e2 = new Point();
    /**
     * Latches once a move is judged horizontal and stays true until up or cancel, so the rest of
     * the gesture goes only to the gallery even if later steps turn vertical.
     */
    private boolean mChangeView = false;


    /**
     * Order matters here. The recommendation info must be stored before createViewUI hands it to
     * the gallery, and mLis before createTitleUI reads the title. Layers are added gallery, then
     * replay, then title, and FrameLayout draws later children on top. The empty click listener
     * makes this view clickable, so taps on empty areas are consumed here. A 1×1 SurfaceView with
     * a SurfaceCallback is added last.
     */
    @SuppressLint("ClickableViewAccessibility")
    public VideoCompleteViewNew(Context context, RecommendInfo recommendInfo, UIControllerListener lis) {
        super(context);
        mLis = lis;
        mContext = context;
        this.mRecommendInfo = recommendInfo;
        getBannarState();
        createViewUI();
        CreateRePlayUI();
        createTitleUI();
        mstate = 0;
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        SurfaceView surface = new SurfaceView(mContext);
        surface.getHolder().addCallback(new SurfaceCallback(this));
        super.addView(surface, new FrameLayout.LayoutParams(1, 1));

    }

    /**
     * Builds the replay row (icon plus text), anchored bottom-right. The icon scale is
     * 0.45×density in portrait and 0.5×density in landscape; with density 2 that gives 0.9 and
     * 1.0.
     */
    @SuppressLint("NewApi")
    private void CreateRePlayUI() {
        mRePlayLayout = new LinearLayout(mContext);
        mRePlayLayout.setOrientation(LinearLayout.HORIZONTAL);
        final ImageView light = new ImageView(mContext);
        float scaleSize;
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            scaleSize = 9 * Utils.density / 20;
        } else {
            scaleSize = Utils.density / 2;
        }
        light.setImageDrawable(Utils.loadDrawable("icon_replay.png", DIRECTORY.RECOMMOND, mContext, scaleSize));
        light.setScaleType(ScaleType.CENTER);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mRePlayLayout.addView(light, layout);

        TextView replay = new TextView(mContext);
        replay.setText(" 重新播放");
        replay.setTextColor(Color.WHITE);
        replay.setGravity(Gravity.CENTER);
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            replay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        } else {
            replay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            replay.setAlpha(255);
        }
        replay.setBackgroundColor(Color.TRANSPARENT);
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRePlayLayout.addView(replay, layout);
        // Only the text carries the replay listener; a tap on the icon alone does not trigger it.
        replay.setOnClickListener(new RePlayClickListener(this));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Margins scale with density; with density 3 they are 45 px right and 36 px bottom in
        // portrait, 60 px and 72 px in landscape.
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            param.rightMargin = (int) (15 * Utils.density);
            param.bottomMargin = (int) (12 * Utils.density);
        } else {
            param.rightMargin = (int) (20 * Utils.density);
            param.bottomMargin = (int) (24 * Utils.density);
        }
        super.addView(mRePlayLayout, param);
    }

    /**
     * Builds the top bar at getCurrentHeigth() height: back icon, title with weight 0.5, then
     * bullet toggle, more button, and a battery and clock column. The bullet toggle and more
     * button start INVISIBLE, so they keep their space in the row without being drawn.
     */
    private void createTitleUI() {

        mTitleLayout = new LinearLayout(mContext);
        mTitleLayout.setGravity(Gravity.TOP);
        mTitleLayout.setOrientation(LinearLayout.HORIZONTAL);
        mTitleLayout.setBackgroundDrawable(Utils.loadDrawable("ic_player_controller_bg_new.9.png", DIRECTORY.COMMON,
                mContext, Utils.density / 2));

        mBack = new ImageView(mContext);
        int padding = (int) (16 * Utils.density);

        mBack.setPadding(padding, 0, 0, 0);
        mBack.setImageDrawable(Utils.loadDrawable("ic_back_bg_player.png", DIRECTORY.COMMON, mContext, Utils.density / 2));
        LinearLayout.LayoutParams layout = null;
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mBack.setScaleType(ScaleType.CENTER);
        mTitleLayout.addView(mBack, layout);
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(mBackListener);
        mTitle = new TextView(mContext);
        // Falls back to an empty title when the listener, its video info or the title is null.
        mTitle.setText((mLis != null && mLis.getVideoInfoUI() != null && mLis.getVideoInfoUI().getTitle() != null ? mLis.getVideoInfoUI()
                .getTitle() : ""));
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        // mLisTodo is also set on the battery and clock column, the title spacer and the indicator
        // row, so all these areas share one click handler.
        mTitle.setOnClickListener(mLisTodo);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 0.5f);
        mTitleLayout.addView(mTitle, layout);

        mDanmu = new TextView(mContext);
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.leftMargin = (int) (12 * Utils.density);
        layout.rightMargin = (int) (12 * Utils.density);
        layout.gravity = Gravity.CENTER;
        mDanmu.setGravity(Gravity.CENTER);
        mDanmu.setText("     弹幕");
        mDanmu.setTextSize(14);
        mDanmu.setTextColor(Color.rgb(0xff, 0x70, 0));
        mDanmu.setBackgroundDrawable(Utils.loadDrawable("bullet_on.png", DIRECTORY.COMMON, mContext, 4 * Utils.density / 5));
        mTitleLayout.addView(mDanmu, layout);
        mDanmu.setOnClickListener(mDanmuListener);
        mDanmu.setVisibility(View.INVISIBLE);

        mMore = new ImageView(mContext);
        mMore.setScaleType(ScaleType.CENTER);
        mMore.setImageDrawable(Utils.loadDrawable("player_morebt_normal.png", DIRECTORY.COMMON, mContext,
                2 * Utils.density / 3));
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        layout.leftMargin = (int) (12 * Utils.density);
        layout.rightMargin = (int) (12 * Utils.density);
        mTitleLayout.addView(mMore, layout);
        mMore.setVisibility(View.INVISIBLE);
        mMore.setOnClickListener(mShowMoreListener);

        mPowerLayout = new LinearLayout(mContext);
        mPowerLayout.setGravity(Gravity.CENTER);
        mPowerLayout.setOrientation(LinearLayout.VERTICAL);
        mPower = new BatteryView(mContext);
        mPower.setScaleType(ScaleType.CENTER);
        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
        mPowerLayout.setGravity(Gravity.CENTER);
        mPowerLayout.addView(mPower, layout);

        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
        ClockView clock = new ClockView(mContext);
        clock.setGravity(Gravity.CENTER);
        clock.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        clock.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
        mPowerLayout.addView(clock, layout);
        mPowerLayout.setOnClickListener(mLisTodo);

        layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.leftMargin = (int) (12 * Utils.density);
        layout.rightMargin = (int) (16 * Utils.density);
        layout.gravity = Gravity.CENTER;
        mTitleLayout.addView(mPowerLayout, layout);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, getCurrentHeigth());
        frameLayout.gravity = Gravity.TOP;
        super.addView(mTitleLayout, frameLayout);
        // In portrait the whole bar is GONE; createViewUI hides the matching spacer for the same
        // case.
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            mTitleLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the full-size vertical layer. A spacer as tall as the title bar comes first, so the
     * gallery starts below the bar; it is followed by the gallery and its indicator row.
     */
    private void createViewUI() {
        mFinishedShowLayout = new LinearLayout(mContext);
        mFinishedShowLayout.setGravity(Gravity.TOP);
        mFinishedShowLayout.setOrientation(LinearLayout.VERTICAL);
        mFinishedShowLayout.setBackgroundDrawable(Utils.loadDrawable("ic_player_controller_bg_new.9.png", DIRECTORY.COMMON,
                mContext, Utils.density / 2));
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFillTitle = new LinearLayout(mContext);
        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getCurrentHeigth());
        mFillTitle.setOnClickListener(mLisTodo);
        mFinishedShowLayout.addView(mFillTitle, layout);
        mViewPaperLayout = new LinearLayout(mContext);
        mViewPaperLayout.setOrientation(LinearLayout.VERTICAL);
        // The gallery receives this view's handler and the recommendation info.
        mGallery = new RecommendGalleryView(mContext, mHandler, mRecommendInfo);
        mGallery.setPageOffset(5);
        mGallery.setAdapter(new LabelAdapter(this, mContext, android.R.layout.simple_list_item_1, mLabelArray));
        LinearLayout layout1 = new LinearLayout(mContext);
        layout1.setOrientation(LinearLayout.VERTICAL);
        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout1.addView(mGallery, layout);

        LinearLayout indicatorLayout = new LinearLayout(mContext);
        // GalleryListener is both the gallery's listener and the indicator view placed in the row
        // below it.
        GalleryListener indicators = new GalleryListener(mContext);
        mGallery.setListener(indicators);
        indicatorLayout.setGravity(Gravity.CENTER);
        indicatorLayout.addView(indicators);
        indicatorLayout.setOnClickListener(mLisTodo);
        // Both rows are MATCH_PARENT, so LinearLayout shares the negative leftover height by
        // weight. For height H the overflow is −H: the gallery row gets H − 0.2H = 0.8H and the
        // indicator row gets H − 0.8H = 0.2H.
        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.2f);
        mViewPaperLayout.addView(layout1, layout);
        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.8f);
        layout.gravity = Gravity.CENTER;
        mViewPaperLayout.addView(indicatorLayout, layout);
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            mFillTitle.setVisibility(View.GONE);
        }
        layout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFinishedShowLayout.addView(mViewPaperLayout, layout);
        FrameLayout.LayoutParams frameLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.gravity = Gravity.TOP;
        super.addView(mFinishedShowLayout, frameLayout);
    }

    /**
     * Acts on mBannarState. INSTALLED hands a video to Utils.openVideoScheme for the launch
     * package. NODOWNLOAD starts a download. DOWNLOADED opens the installer on the local package
     * file. DOWNLOADING does nothing.
     */
    final void dealDownload(String url) {
        if (mDownloadState)
            return;
        if (mBannarState == BannarState.INSTALLED) {
            final String LAUNCHPACKAGE = "com.tencent.qqlive";
            // When url is null and video info exists, the cover URL is passed instead; otherwise
            // url is passed as given and may be null.
            String video = (mLis != null && mLis.getVideoInfoUI() != null && url == null ? mLis.getVideoInfoUI().getCoverUrl() : url);
            Utils.openVideoScheme("", LAUNCHPACKAGE, mContext, video, null);
            return;
        }
        if (mBannarState == BannarState.NODOWNLOAD) {
            // Set before choosing a download path, so a second call is ignored on the thread path
            // as well, where mBannarState stays NODOWNLOAD.
            mDownloadState = true;
            // The config id is appended as the "confid" query parameter to the fixed request URL.
            HashMap<String, String> argsMap = new HashMap<String, String>();
            argsMap.put("confid", MediaConfigHelper.getConfigId());
            Builder buidler = Uri.parse("http://api.video.example/commdatav2?cmd=4&platform=aphone").buildUpon();
            Set<String> keys = argsMap.keySet();
            for (String key : keys)
                buidler.appendQueryParameter(key, argsMap.get(key));
            String downUrl = buidler.toString();
            // Starts at 2, the value of COMPONENT_ENABLED_STATE_DISABLED. If the lookup throws,
            // the check below therefore takes the thread path.
            int download = 2;
            try {
                download = mContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without a usable system download manager, download on a plain thread instead.
            if (download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || download == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                try {
                    mDownloadThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                ApkDownloader apkDownloader;
                try {
                    apkDownloader = new ApkDownloader(mContext, downUrl, mHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDownloadThread.start();
                    return;
                }
                apkDownloader.startDownload();
                mBannarState = BannarState.DOWNLOADING;
                mHandler.sendEmptyMessage(UPDATEMORE);
                DownloadProgressObserver downLis = new DownloadProgressObserver(mHandler, mContext, apkDownloader.getDownloadId());
                mContext.getContentResolver().registerContentObserver(Uri.parse("content://downloads/"), true, downLis);
            }
        } else if (mBannarState == BannarState.DOWNLOADED) {
            // Only the app's own download is installed: any app may put a package in the shared
            // Download folder.
            File apkFile = null;
            // Prefers the file from StorageFileHelper's "download" folder. If that file is
            // missing, or if the lookup throws before apkFile is set, it uses the same name in the
            // context's external files dir.
            try {
                apkFile = StorageFileHelper.getFile(AppConfig.getContext(), "download", "TencentVideo.apk");
                if (!apkFile.exists()) {
                    apkFile = new File(mContext.getExternalFilesDir(null), "TencentVideo.apk");
                }
            } catch (Exception e) {
                if (apkFile == null || !apkFile.exists()) {
                    apkFile = new File(mContext.getExternalFilesDir(null), "TencentVideo.apk");
                }
            }
            // ACTION_VIEW with the package-archive MIME type opens the installer.
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity. A failure
            // to start is ignored.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
            }
        } 
    }

    /**
     * Gives INSTALLED when the package manager knows the package. Otherwise it gives DOWNLOADED
     * when the file exists in StorageFileHelper's "download" folder, and NODOWNLOAD if not. It
     * never gives DOWNLOADING; only dealDownload sets that.
     */
    final void getBannarState() {
        PackageInfo info = null;
        try {
            info = mContext.getPackageManager().getPackageInfo("com.tencent.qqlive", 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (info != null) {
            mBannarState = BannarState.INSTALLED;
        } else {
            BannarState state = BannarState.NODOWNLOAD;
            File file = null;
            // The shared Download folder is not looked at: any app may put a package there.
            file = StorageFileHelper.getFile(AppConfig.getContext(), "download", "TencentVideo.apk");
            if (file.exists()) {
                state = BannarState.DOWNLOADED;
            }
            mBannarState = state;
        }
    }

    /**
     * Returns 40 dp in portrait and 52 dp in landscape as pixels; with density 2 that is 80 or
     * 104. The title bar and the gallery's top spacer both use it, so they line up.
     */
    private int getCurrentHeigth() {
        float size;
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            size = 40;
        } else {
            size = 52;
        }
        return (int) (size * Utils.density);
    }

    /**
     * At 100 the state becomes DOWNLOADED, the busy flag clears, and dealDownload(null) then takes
     * the DOWNLOADED branch to open the installer. Otherwise the value is formatted to two digits:
     * 5 gives "05%", 0 or any negative value gives "00%", and 42 gives "42%".
     */
    @SuppressLint("DefaultLocale") final void updateBANNARDownload(int process) {
        if (process == 100) {
            mBannarState = BannarState.DOWNLOADED;
            mDownloadState = false;
            dealDownload(null);
            return;
        }
        String temp = "";
        if (process < 10 && process > 0) {
            temp = String.format("0%d", process);
        } else if (process < 10) {
            temp = "00";
        } else {
            temp = String.format("%d", process);
        }

        // The bar and text are updated only when both views exist.
        if (mProcessText != null && mProgressBar != null) {
            mProgressBar.setProgress(process);
            mProcessText.setText(temp + "%");
        }
    }

    /**
     * Removes each layer and rebuilds it in the same order as the constructor, so the stacking
     * order is kept and the new views pick up the current orientation. The gallery and its adapter
     * are recreated along with the rest.
     */
    final void updateUI() {
        if (Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT) {
            mTitleLayout.setVisibility(View.GONE);
        } else {
            mTitleLayout.setVisibility(View.VISIBLE);
            mBack.setVisibility(View.INVISIBLE);
        }
        mFillTitle.setVisibility(Utils.getScreenOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT ? View.GONE
                : View.INVISIBLE);
        super.removeView(mFinishedShowLayout);
        createViewUI();
        super.removeView(mRePlayLayout);
        CreateRePlayUI();
        super.removeView(mTitleLayout);
        createTitleUI();
    }



    /**
     * Adds this view to vg with no layout params.
     */
    @Override
    public void addViewTo(ViewGroup vg) {
        vg.addView(this);
    }

    /**
     * Always returns false; touch routing happens in dispatchTouchEvent.
     */
    @Override
    public boolean dealTouch(MotionEvent ev) {
        return false;
    }

    /**
     * Down: the point is recorded, the event goes to the gallery and the children, and it is
     * consumed. Move: the step is compared with the previous point. If |dy| < |dx| (for example
     * dx=6, dy=2), or the latch is already set, only the gallery gets it, the latch is set and
     * true is returned. Otherwise both get it and false is returned. Up or cancel goes to both and
     * clears the latch. Other actions are not forwarded.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            e1.x = (int) ev.getX();
            e1.y = (int) ev.getY();
            mGallery.handleTouch(ev);
            super.dispatchTouchEvent(ev);
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            e2.x = (int) ev.getX();
            e2.y = (int) ev.getY();
            if (Math.abs(e1.y - e2.y) < Math.abs(e1.x - e2.x) || mChangeView) {
                mGallery.handleTouch(ev);
                // e1 moves to each new point, so the test looks at each step's direction rather
                // than the total drag.
                e1.x = e2.x;
                e1.y = e2.y;
                mChangeView = true;
                return true;
            } else {
                e1.x = e2.x;
                e1.y = e2.y;
                mGallery.handleTouch(ev);
                super.dispatchTouchEvent(ev);
                return false;
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mGallery.handleTouch(ev);
            super.dispatchTouchEvent(ev);
            mChangeView = false;
        }
        return false;
    }

    /**
     * The first call only sets mstate. Later calls post UPDATEUI to mHandler, so the rebuild runs
     * from the message queue rather than inside this layout callback.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mstate != 0) {
            mHandler.sendEmptyMessage(UPDATEUI);
        } else {
            mstate = 1;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
