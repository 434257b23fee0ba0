/*
 * Shows images from a list of URLs passed in the intent as a swipeable gallery, with a "current /
 * total" counter in the title. The intent data is loaded last in onCreate because it needs the
 * views and listeners from initViews and initListeners. The save button copies the bitmap of the
 * page being shown to the gallery on a background task. The task reports back through handler,
 * whose SaveResultCallback shows a success or failure toast. onPageSelected keeps currentPosition,
 * which the save button uses to pick the image, and the counter in step with the pager.
 */
package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ImageDetailPagerAdapter;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.ui.view.ViewPagerEx2;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 图片详情
 */
public class NewsImageDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Tag passed to the pager adapter together with the images.
     */
    private final String logTag = NewsImageDetailActivity.class.getSimpleName();

    private ImageView backButton;
    private TextView currentIndexTv;
    private TextView totalSizeTv;
    private ViewPagerEx2 viewPager;
    private ImageView saveButton;

    /**
     * Index of the page shown, as set by onPageSelected; the save button reads the URL at this
     * index.
     */
    private int currentPosition;
    private ImageDetailPagerAdapter pagerAdapter;

    /**
     * 图片是否保存成功
     */
    public final int SAVE_SUCCESS_WHAT = 0x100;
    /**
     * Message codes posted to handler by saveImage and read by SaveResultCallback.
     */
    public final int SAVE_FAILURE_WHAT = 0x200;

    private List<Image> imageList = new ArrayList<Image>();

    /**
     * Results from the background save come back here so the toasts are shown on this handler's
     * thread.
     */
    private Handler handler = new Handler(new SaveResultCallback());

    /**
     * 保存当前图片
     */
    private void saveImage(final Bitmap imageBmp, final String imageUrl){
        // An image already saved is reported as a success right away, and no task is queued.
        if(ImageUtils.isBitmapSaved(imageUrl)){
            handler.obtainMessage(SAVE_SUCCESS_WHAT).sendToTarget();
            return;
        }
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                // Runs on the task thread; the success or failure result is posted back through
                // handler.
                if(ImageUtils.saveBitmapToGallery(imageBmp, imageUrl)){
                    handler.obtainMessage(SAVE_SUCCESS_WHAT).sendToTarget();
                }else{
                    handler.obtainMessage(SAVE_FAILURE_WHAT).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return NewsImageDetailActivity.class.getSimpleName();
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initViews(){
        backButton = (ImageView) findViewById(R.id.title_bar_btn_back);
        currentIndexTv = (TextView) findViewById(R.id.title_current_index);
        totalSizeTv = (TextView) findViewById(R.id.title_total_size);
        saveButton = (ImageView) findViewById(R.id.title_right_btn);
        viewPager = (ViewPagerEx2) findViewById(R.id.image_detail_viewpager);
    }

    /**
     * 初始化监听器
     */
    private void initListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when the pager has pages and the stored position is inside them.
                if(pagerAdapter.getCount()>0&&currentPosition<pagerAdapter.getCount()){
                    NewsTouchImageView view = (NewsTouchImageView) viewPager.getCurrentView();
                    // Nothing happens until the current page's image has finished loading.
                    if (!view.isLoaded()) {
                    return;
                    }
                    Bitmap bitmap = view.getImageBitmap();
                    Image image = imageList.get(currentPosition);
                    if(image != null){
                        Properties properties = new Properties();
                        properties.put("picurl", image.getUrl());
                        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_pic_download", properties);
                        saveImage(bitmap, image.getUrl());
                    }
                }
            }
        });
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 加载页面的传递参数
     */
    private void loadIntentData(){
        List<String> urls = getIntent().getStringArrayListExtra("tencent.intent.data.urls");
        int index = getIntent().getIntExtra("tencent.intent.data.index", 0);
        // Empty URLs are skipped; if no URLs are passed, the list stays empty.
        if(urls!=null&&urls.size()>0){
            imageList.clear();
            for(String url : urls){
                if(!TextUtils.isEmpty(url)){
                    imageList.add(new Image(url));
                }
            }
        }
        pagerAdapter = new ImageDetailPagerAdapter();
        // With no images the adapter is never attached, and the counters keep their layout text.
        if(imageList!=null&&imageList.size()>0){
            pagerAdapter.setData(false, imageList, imageList.size(), logTag);
            viewPager.setAdapter(pagerAdapter);
            totalSizeTv.setText(" / " + imageList.size());
            // The counter is one-based: index 2 among 5 images shows "3" and " / 5".
            currentIndexTv.setText(""+(index+1));
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        initViews();
        initListeners();
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Slide-back is allowed only on the first image.
        if(arg0==0){
            setSlideBackDisabled(false);
        }else{
            setSlideBackDisabled(true);
        }
        currentPosition = arg0;
        // Keeps the one-based counter in step with the page.
        currentIndexTv.setText(""+(arg0+1));
    }

    private class SaveResultCallback implements Handler.Callback{

        @Override
        public boolean handleMessage(Message msg) {
            // Unknown message codes are ignored but still reported as handled.
            switch(msg.what){
                case SAVE_SUCCESS_WHAT:
                    ToastUtils.getInstance().showToast(getResources().getString(R.string.image_save_success_prompt));
                    break;
                case SAVE_FAILURE_WHAT:
                    ToastUtils.getInstance().showToast(getResources().getString(R.string.image_save_failed_prompt));

                    break;
            }
            return true;
        }

    }
}
