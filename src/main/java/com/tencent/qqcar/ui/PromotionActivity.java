/*
 * Shows a promotion image in a dialog-styled screen and lets the user close it or open the
 * promotion's web page. onCreate builds the views and wires clicks. loadPromotion then reads the
 * Promotion extra and starts an async image load, and finishes at once when the extra or its
 * picture is missing. The loaded image's reference is kept in imageRef and released in onDestroy;
 * destroyed makes a load that finishes after destroy release its reference at once.
 */
package com.tencent.qqcar.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.image.ImageLoadListener;
import com.tencent.qqcar.image.ImageLoader;
import com.tencent.qqcar.model.Promotion;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.AppConfig;

public class PromotionActivity extends BaseActivity implements View.OnClickListener, ImageLoadListener {
    private ImageView closeImageView;
    private ImageView contentImageView;
    /**
     * Set in onSuccess and released in onDestroy; it stays null if the load failed or has not
     * finished.
     */
    private CloseableReference imageRef;
    private Promotion promotion;
    /**
     * Set in onDestroy and read by onSuccess, so a late image is freed instead of being shown.
     */
    private boolean destroyed;

    private void bindListeners() {
        this.contentImageView.setOnClickListener(this);
        this.closeImageView.setOnClickListener(this);
    }

    private void loadPromotion() {
        if(this.getIntent() != null && this.getIntent().hasExtra("param_promotion")) {
            this.promotion = this.getIntent().getParcelableExtra("param_promotion");
            if(this.promotion != null && !TextUtils.isEmpty(this.promotion.getPic())) {
                ImageLoader.getInstance().loadImage(this, this.promotion.getPic(), true, this);
                return;
            }
        }

        // Reached when there is no intent, no extra, a null promotion or an empty picture path.
        this.finish();
    }

    private void initViews() {
        this.contentImageView = (ImageView)this.findViewById(R.id.promotion_content_iv);
        // The promotion image may take up at most 80% of the screen.
        int maxHeight = (int) (AppConfig.getInstance().getScreenHeight() * 0.8);
        // On a 1080 by 1920 screen this allows at most 864 wide and 1536 high; the cast drops any
        // fraction.
        int maxWidth = (int) (AppConfig.getInstance().getScreenWidth() * 0.8);
        this.contentImageView.setMaxHeight(maxHeight);
        this.contentImageView.setMaxWidth(maxWidth);
        this.closeImageView = (ImageView)this.findViewById(R.id.promotion_close_iv);
    }

    @Override  // com.tencent.qqcar.image.ImageLoadListener
    public void onFailure() {
    }

    @Override  // com.tencent.qqcar.image.ImageLoadListener
    public void onSuccess(Bitmap bitmap, CloseableReference imageRef) {
        if(this.destroyed) {
            ImageLoader.getInstance().releaseImage(imageRef);
            return;
        }

        // A null or recycled bitmap is not shown, but its reference is still kept so onDestroy
        // frees it.
        if(bitmap != null && !bitmap.isRecycled()) {
            this.contentImageView.setImageBitmap(bitmap);
        }

        this.imageRef = imageRef;
    }

    @Override
    protected void closeActivity() {
        this.finish();
        // Zero for both animations closes the screen without a transition.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // closeActivity runs after super, so leaving by back also uses no transition animation.
        this.closeActivity();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.promotion_close_iv: {
                this.closeActivity();
                break;
            }
            case R.id.promotion_content_iv: {
                // Without a promotion or a URL, the tap is ignored and the screen stays open.
                if(this.promotion == null || TextUtils.isEmpty(this.promotion.getUrl())) {
                    return;
                }

                WebViewEntity.Builder builder = new WebViewEntity.Builder();
                builder.setUrl(this.promotion.getUrl());
                // The promotion's share fields go to the web page, so that page can be shared with
                // the same title, text, link and image.
                ShareModel shareModel = new ShareModel();
                shareModel.setShareContent(this.promotion.getShareContent());
                shareModel.setShareTitle(this.promotion.getShareTitle());
                shareModel.setShareUrl(this.promotion.getShareUrl());
                shareModel.setShareImage(this.promotion.getShareImage());
                builder.setShareModel2(shareModel);
                builder.setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR);
                NavigationHelper.openWebEntity(this, builder.build());
                // The promotion closes once its page has been opened.
                this.closeActivity();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setDialogStyle(true);
        super.onCreate(savedInstanceState);
        // The title must be dropped before setContentView, or the call throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_promotion);
        this.initViews();
        this.bindListeners();
        this.loadPromotion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the release, so an image that loads later is freed in onSuccess
        // rather than stored.
        this.destroyed = true;
        ImageLoader.getInstance().releaseImage(this.imageRef);
    }
}
