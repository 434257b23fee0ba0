/*
 * Shows a set of car pictures full screen in a pager, opened from a thumbnail whose screen
 * rectangle, picture list key (serial or model id, color, type), tapped position and URL come in
 * as intent extras. onCreate runs initViews, initListeners and loadData in that order; loadData
 * needs the views and adapter created before it. loadData takes the picture list from DetailCache
 * and plays an enter animation that scales the cached thumbnail into a preview band before
 * showGallery reveals the pager. Paging near the end of the list requests the next page over HTTP;
 * results are cached in DetailCache and the handler reloads the list on its thread. Leaving
 * through the back button or back key plays a reverse animation when still on the tapped picture.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.image.CloseableImage;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.manager.DetailCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ImageDetailPagerAdapter;
import com.tencent.qqcar.ui.view.ImageScaleAnimation;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;
import java.util.Properties;

/**
 * 图片浏览界面
 */

public class ImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    //View
    private ImageView backButton;
    private TextView currentIndexText;
    private TextView totalSizeText;
    private ImageView rightButton; //保存图片

    private ViewPagerEx2 viewPager;

    //动画effect
    private FrameLayout rootLayout;
    private RelativeLayout galleryContentLayout;
    private ImageView animationImageView;
    private View animationBgMask;

    //Animation
	public final int saveSuccessWhat = 256;
	public final int saveFailWhat = 512;
	/**
	 * Pager position of the tapped picture; the pager opens there, and the animated exit only runs
	 * when the pager is back on it.
	 */
	private int originalIndex; //原始点击的图片索引
    /**
     * Screen rectangle of the tapped thumbnail, read from the intent; the animation view is placed
     * here before the enter animation.
     */
    private int  locationX, locationY, width, height;
    private int animDuration = 350;
    /**
     * screenHeight is assigned the screen width in readIntentExtras and previewHeight two thirds
     * of it, e.g. 1080 gives 720; topOffset centers that band vertically.
     */
    int topOffset, screenHeight = 0, previewHeight = 0;

    private String imageUrl;
   
    private final String tag = ImageDetailActivity.class.getSimpleName();

    /**
     * With 30 loaded pictures, selecting position 24 leaves 30 - 24 - 1 = 5 after it, which is
     * within the threshold and starts a fetch.
     */
    private final int prefetchThreshold = 5; //预加载阀值

    private ImageDetailPagerAdapter adapter;
    private Bitmap cachedBitmap;
    /**
     * Held from loadData until onDestroy releases it; cachedBitmap is taken from this reference.
     */
    private CloseableReference<CloseableImage> imageReference;

    private List<Image> images;
    private DetailCache imageManager = DetailCache.getInstance();

    private int currentPosition;
    private String serialId;
    private String modelId; //机型id
    private int type = 0;
    /**
     * Next page to request; onSuccess2 advances it after each non-empty page, and
     * requestMoreImages recomputes it from the cached count.
     */
    private int pageNumber = 1;

    private String colorId;
    /**
     * Used only for the first counter text; later onPageSelected writes the counter from the pager
     * position.
     */
    private int index = 0; //当前图片位置
    private int totalSize = 0;
    /**
     * hasMore turns false once the list reaches totalSize; loadingMore blocks a second fetch until
     * message 0, 1 or 2 clears it.
     */
    private boolean hasMore = true;
    private boolean loadingMore = false;

    /**
     * Set by the first getNewsId call so later back presses do nothing.
     */
    private boolean exiting = false;
    private boolean fromUcar = false; //是否来自于优车
    /**
     * Value 1 keys the picture list and requests by serialId; any other value uses modelId.
     */
    private int enterFrom = 1;

    /**
     * Created in a field initializer, so the handler uses the looper of the thread that constructs
     * the activity.
     */
    private Handler handler = new Handler(new MessageCallback());

    /**
     * Code 0 reloads the list from the cache and refreshes the adapter; 1 (no data) and 2 (request
     * error) only clear loadingMore; the save codes show a toast. Messages that arrive while the
     * activity is finishing are dropped.
     */
    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (!ImageDetailActivity.this.isFinishing()) {
                switch (msg.what) {
                    case 0:
                        if (enterFrom == 1) {
                            // A missing key or cache entry breaks out early, skipping the adapter
                            // refresh and leaving loadingMore unchanged.
                            if (TextUtils.isEmpty(serialId) || imageManager.getEntry(serialId) == null) {
                                break;
                            }
                            // Reassigning images keeps the size check in onPageSelected in step
                            // with the cache.
                            images = imageManager.getEntry(serialId).getImages(colorId, type);
                            loadingMore = false;
                            // With totalSize 45, a list of 45 ends paging; if the extra was
                            // absent, totalSize is 0 and the first reload already sets hasMore to
                            // false.
                            if (images.size() >= totalSize) {
                                hasMore = false;
                            }
                        } else {
                            if (TextUtils.isEmpty(modelId) || imageManager.getEntry(modelId) == null) {
                                break;
                            }
                            images = imageManager.getEntry(modelId).getImages(colorId, type);
                            loadingMore = false;
                            if (images.size() >= totalSize) {
                                hasMore = false;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                    case 2:
                        loadingMore = false;
                        break;

                    case saveSuccessWhat:
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.image_save_success_prompt));
                        break;
                    case saveFailWhat:
                        ToastUtils.getInstance().showToast(getResources().getString(R.string.image_save_failed_prompt));
                        break;
                }
            }
            return true;
        }
    }


    /**
     * 应该是非UI线程操作，不阻塞UI
     *
     * @param imageBmp
     * @param imageUrl
     */
	private void saveImage(final Bitmap imageBmp, final String imageUrl) {

        // Writing the file runs as a background task; the result goes back through the handler so
        // the toast is shown on the handler's thread.
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                // A URL already saved counts as success, and the short-circuit skips writing it
                // again.
                if (ImageUtils.isBitmapSaved(imageUrl)
                        || ImageUtils.saveBitmapToGallery(imageBmp,imageUrl)) {
                    handler.obtainMessage(saveSuccessWhat).sendToTarget();
                } else {
                    handler.obtainMessage(saveFailWhat).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return ImageDetailActivity.class.getSimpleName();
            }
        });

    }


    /**
     * 起始动画
     */
    private void startEnterAnimation(ImageView textureView, int mBitmapWidth, int mBitmapHeight,
                                     int tvLeft, int tvTop, int endLeft, int endTop,
                                     int startWidth, int startHeight, int endWidth, int endHeight) {

        // The animation view moves from the thumbnail rectangle to the centered preview band while
        // the mask fades from transparent to opaque.
        ImageScaleAnimation anim = new ImageScaleAnimation(textureView, mBitmapWidth, mBitmapHeight, tvLeft, tvTop,
                                                           endLeft, endTop, startWidth, startHeight, endWidth, endHeight);

        anim.setDuration(animDuration);
        // No fill is kept because showGallery hides the animation view as soon as the animation
        // ends.
        anim.setFillEnabled(false);
        anim.setFillAfter(false);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                showGallery();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                animationBgMask.setVisibility(View.VISIBLE);
            }

        });
        textureView.startAnimation(anim);

        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setDuration(animDuration);
        animationBgMask.startAnimation(alpha);
    }


    /**
     * getNewsId checks this so the exit animation always has a bitmap to draw.
     */
    private boolean hasCurrentBitmap() {
        Bitmap bitmap = viewPager.getCurrentBitmap();
        return bitmap != null;
    }


    /**
     * 结束动画
     */
    private void startExitAnimation(ImageView textureView,
                                    int mBitmapWidth, int mBitmapHeight, int startLeft, int startTop, int endLeft, int endTop,
                                    int startWidth, int startHeight, int endWidth, int endHeight) {

        // The reverse of the enter animation: the current page's bitmap shrinks back toward the
        // thumbnail rectangle while the mask fades out.
        ImageScaleAnimation anim = new ImageScaleAnimation(textureView, mBitmapWidth, mBitmapHeight, startLeft, startTop,
                                                           endLeft, endTop, startWidth, startHeight, endWidth, endHeight);
        anim.setDuration(animDuration);
        textureView.startAnimation(anim);

        // Fill-after keeps the last frame on screen until finishActivity runs, so the view does
        // not jump back to its start size.
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            @SuppressLint("NewApi")
            public void onAnimationStart(Animation animation) {
                animationBgMask.setVisibility(View.VISIBLE);
                animationImageView.setVisibility(View.VISIBLE);
                // The pager is hidden so only the animated copy is visible during the exit.
                galleryContentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootLayout.setVisibility(View.INVISIBLE);
                finishActivity();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        textureView.startAnimation(anim);

        AlphaAnimation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(animDuration);
        animationBgMask.startAnimation(alpha);

    }

    /**
     * Starting with the gallery hidden and the animation view and mask visible makes the first
     * frame show only the thumbnail; showGallery later swaps these.
     */
    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.activity_root_layout);
        galleryContentLayout = (RelativeLayout) findViewById(R.id.gallery_content_layout);
        animationImageView = (ImageView)findViewById(R.id.animation_image_view);

        animationBgMask = findViewById(R.id.animation_bg_mask);
        galleryContentLayout.setVisibility(View.INVISIBLE); 
        animationImageView.setVisibility(View.VISIBLE);
        animationBgMask.setVisibility(View.VISIBLE);

        backButton = (ImageView)findViewById(R.id.title_bar_btn_back);
        currentIndexText = (TextView)findViewById(R.id.title_current_index);
        totalSizeText = (TextView)findViewById(R.id.title_total_size);
        rightButton = (ImageView)findViewById(R.id.title_right_btn);

        viewPager = (ViewPagerEx2)findViewById(R.id.image_detail_viewpager);
        // The adapter is only attached to the pager in loadData, after the picture list is known.
        adapter = new ImageDetailPagerAdapter();
    }

    private void initListeners() {

        // The back button takes the same exit path as the back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNewsId();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Saving happens only when the pager has pages, the current page is within them,
                // and its image has finished loading.
                if(adapter.getCount() > 0 && currentPosition < adapter.getCount()) {
                    NewsTouchImageView currentImage = (NewsTouchImageView)viewPager.getCurrentView();
                    if(currentImage.isLoaded()) {
                        Bitmap bitmap = currentImage.getImageBitmap();
                        Image image = images.get(currentPosition);
                        if(image != null) {
                            //上报
                            Properties properties = new Properties();
                            properties.put("picurl", image.getUrl());
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_pic_download", properties);

                            saveImage(bitmap, image.getUrl());
                        }
                    }
                }
            }
        });

    	viewPager.setOnPageChangeListener(this);
    }


    /**
     * Reads the extras, takes the thumbnail bitmap from the image cache by URL and fills the
     * counter. If the picture list key or cache entry is missing it sends message 1 and returns
     * before the adapter is attached and before any animation runs.
     */
    private void loadData() {
        StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_carserial_imagedetail_pv");

        readIntentExtras();

        imageReference = ImageLoader.getInstance().getCachedImage(CarApplication.getInstance(),imageUrl);
        cachedBitmap = ImageLoader.getInstance().getBitmap(imageReference); //本地加载

        totalSizeText.setText(" / " + totalSize);
        // Positions are zero-based, so index 0 shows as 1, next to a total such as " / 45".
        currentIndexText.setText(index + 1 + "");//索引

        if(enterFrom == 1) {
            if (TextUtils.isEmpty(serialId) || imageManager.getEntry(serialId) == null) {
                handler.sendEmptyMessage(1);
                return;
            }
            images = imageManager.getEntry(serialId).getImages(colorId, type);
        } else {
            if (TextUtils.isEmpty(modelId) || imageManager.getEntry(modelId) == null) {
                handler.sendEmptyMessage(1);
                return;
            }
            images = imageManager.getEntry(modelId).getImages(colorId, type);
        }

        // The cached thumbnail is handed to the adapter for the tapped position, before the data
        // and adapter are set.
        adapter.setPlaceholder(originalIndex,cachedBitmap);
        adapter.setData(fromUcar, images, totalSize, tag);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(originalIndex);

        //加载动画资源
        try {
            // An exception while preparing the animation is only logged.
            prepareEnterAnimation();
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

    }


    /**
     * 读取前传intent extras
     */
    private void readIntentExtras() {
        // Each missing extra falls back to its default, e.g. 0 for sizes and positions and 1 for
        // enter_picture_from.
        if (getIntent() != null) {
            serialId = getIntent().getStringExtra("serial_id");
            modelId = getIntent().getStringExtra("model_id");
            fromUcar = getIntent().getBooleanExtra("param_is_from_ucar",false);

            colorId = getIntent().getStringExtra("color_id");
            type = getIntent().getIntExtra("type", 0);
            index = getIntent().getIntExtra("index", 0);
            totalSize = getIntent().getIntExtra("total_size", 0);

            enterFrom = getIntent().getIntExtra("enter_picture_from",1);

            locationX = getIntent().getIntExtra("locationX", 0);
            locationY = getIntent().getIntExtra("locationY", 0);
            width = getIntent().getIntExtra("width", 0);
            height = getIntent().getIntExtra("height", 0);
            originalIndex = getIntent().getIntExtra("original", 0);

            imageUrl = getIntent().getStringExtra("url");
        }

        // Both values come from the screen width: a width of 1080 gives a 720 high band across the
        // full width.
        screenHeight = DeviceUtils.getScreenWidth();
        previewHeight = screenHeight * 2 / 3;
    }


    /**
     * 预加载动画资源
     */
    private void prepareEnterAnimation() {
        // Margins and size place the animation view exactly over the thumbnail so the enter
        // animation starts from where the user tapped.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.animationImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        params.leftMargin = locationX;
        params.topMargin = locationY;

        this.animationImageView.setLayoutParams(params);

        // Without a usable cached bitmap there is nothing to animate, so the gallery is shown at
        // once.
        if(cachedBitmap != null && !cachedBitmap.isRecycled()) {
            this.animationImageView.setImageBitmap(cachedBitmap);
            this.animationImageView.setBackgroundColor(Color.TRANSPARENT);

            //前后动画
            topOffset = (DeviceUtils.getScreenHeight() - AppConfig.getInstance().getStatusBarHeight()
                         - previewHeight) / 2;
            // A screen shorter than the band plus status bar would give a negative offset; it is
            // clamped so the band starts at the top.
            if (topOffset < 0) {
                topOffset = 0;
            }

            startEnterAnimation(this.animationImageView, width, height,
                    locationX, 0, locationY, topOffset, width, screenHeight, height, previewHeight);
        }else{
            showGallery();
        }
    }

    /**
     * Runs at the end of the enter animation or directly from prepareEnterAnimation. With pictures
     * already cached it posts message 0 to refresh the adapter and hasMore; with an empty or null
     * list it requests the first page.
     */
    private void showGallery(){
    	//展示效果
        animationBgMask.setVisibility(View.GONE);
        animationImageView.setVisibility(View.GONE);
        galleryContentLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
		//判断是否执行加载
        if (images != null && images.size() > 0) {
            handler.sendEmptyMessage(0);
        } else {
            requestMoreImages();
        }
    }

    /**
     * Uses the current page's bitmap; if it is missing or recycled the activity finishes without
     * animation.
     */
    private void animateExitToImage(){
        Bitmap bitmap = viewPager.getCurrentBitmap();
        if(bitmap != null && !bitmap.isRecycled()) {
            animationImageView.setImageBitmap(bitmap);

            startExitAnimation(animationImageView, screenHeight, previewHeight, 0, locationX,
                    topOffset, locationY, screenHeight, width, previewHeight, height);
        }else{
            finishActivity();
        }
    }

    /**
     * Returns RESULT_OK with an empty intent; the zero transition stops the system animation from
     * playing after the custom exit.
     */
    private void finishActivity(){
        setResult(RESULT_OK, new Intent());//Activity.RESULT_OK
        super.finish();
        overridePendingTransition(0, 0);
    }
    
    @Override
    public void onError2(HttpRequest request, HttpCode stateCode,State state) {
        // Only errors for the SERIAL_IMAGES tag send message 2, which clears loadingMore.
        if (HttpTag.SERIAL_IMAGES.equals(request.getTag())) {
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Because && binds tighter than ||, the null check applies only to SERIAL_IMAGES_MORE; the
        // subImages check below covers both tags.
        if (HttpTag.SERIAL_IMAGES.equals(request.getTag())
                || HttpTag.SERIAL_IMAGES_MORE.equals(request.getTag()) && result != null) {
            List<Image> subImages = (List<Image>) result;
            if (subImages != null && subImages.size() > 0) {
                // Message 0 is queued before the page is cached; the handler reads the cache only
                // when it processes the message.
                handler.sendEmptyMessage(0);
                if (enterFrom == 1) {
                    imageManager.getEntry(serialId).cacheImages(colorId, type, subImages, pageNumber);
                } else {
                    imageManager.getEntry(modelId).cacheImages(colorId, type, subImages, pageNumber);
                }
                // Advanced after caching so the next request asks for the following page.
                pageNumber++;

            } else {
                // An empty page sends message 1, which clears loadingMore but leaves hasMore
                // unchanged.
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * The animated exit needs a cached thumbnail, the pager on the tapped position and a bitmap on
     * the current page; otherwise the activity finishes with a fade.
     */
    public void getNewsId() {
        //只允许执行一次
        if (exiting) {
            return;
        }
        exiting = true;

        if (cachedBitmap != null && originalIndex == viewPager.getCurrentItem() && hasCurrentBitmap()) {
			try {
				animateExitToImage();
			} catch (Exception e) {
				LogUtil.handleException(e);
				// If the animation throws, the activity finishes directly, keeping the default
				// transition.
				super.finish();
			}
		} else {
			super.finish();
			overridePendingTransition(R.anim.fading_in, R.anim.fading_out);
		}
    }

    /**
     * Pages hold 30 pictures, so the page number follows the cached count: 45 gives 45 / 30 + 1 =
     * 2 and 60 gives 3, while fewer than 30 keeps the current pageNumber. Results arrive in
     * onSuccess2 or onError2.
     */
    public void requestMoreImages() {
        HttpRequest request = null;
        if (enterFrom == 1) {
            int size = imageManager.getEntry(serialId).getImages(colorId, type).size();
            if (size >= 30) {
                pageNumber = size / 30 + 1;
            }
            request = ApiRequests.createSerialImagesRequest(serialId, type, colorId, pageNumber);
        } else {
            int size = imageManager.getEntry(modelId).getImages(colorId, type).size();
            if (size >= 30) {
                pageNumber = size / 30 + 1;
            }
            request = ApiRequests.createModelImagesRequest(modelId, type, colorId, pageNumber);
        }
        sendRequest(request, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The zero transition leaves the enter animation as the only visible effect.
        overridePendingTransition(0,0);
        setContentView(R.layout.activity_image_detail);

        initViews();
        initListeners();
        loadData();
    }


    @Override
    protected void onDestroy() {
        // Releasing the reference frees the cached thumbnail, and removing pending messages stops
        // handler work such as save toasts after destroy.
        super.onDestroy();
		//释放引用
        ImageLoader.getInstance().releaseImage(imageReference);

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed and goes through the same one-time exit as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getNewsId();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    	// The slide-back gesture is enabled only on the first page; on later pages it is disabled.
    	if (position == 0) {
    		setSlideBackDisabled(false);
    	} else {
    		setSlideBackDisabled(true);
    	}

        currentPosition = position;
        currentIndexText.setText(position + 1 + "");

        // Prefetches when five or fewer pictures follow the selected one, unless paging has ended
        // or a request is already running.
        if((images.size() - position - 1) <= prefetchThreshold && hasMore && !loadingMore) {
            requestMoreImages();
            loadingMore = true;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
