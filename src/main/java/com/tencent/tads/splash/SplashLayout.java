/*
 * Builds the splash ad screen in code, either as an image or welcome page or as a video.
 * getImageLayout() or getVideoLayout() must be called first. Each creates a new root FrameLayout
 * and inner RelativeLayout, fills in the content, then calls createAdInforUI() to add the hidden
 * skip button and the hidden bottom "jump to ad" bar. The getters return the views from the most
 * recent build and stay null before one.
 */
package com.tencent.tads.splash;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tads.utility.AppInfo;
import com.tencent.tads.utility.AppInfo.BGTYPE;
import com.tencent.ads.utility.Utils;

public final class SplashLayout {
    private FrameLayout mSplashContainer;
    private ImageView mSkipTipsView; // 跳过按钮

    private TextView mJumpTitle; // 标题
    private TextView mJumpDesc; // 简介
    private LinearLayout jumpToAdLLayout;

    private AdVideoView mAdVideoView; // 视频控件
    private RelativeLayout mRLayout; // 放控件的父空间
    private FrameLayout mFrameLayout; // 放控件的父空间--最大
    private Context mContext; // 主上下文

    private ImageView mWelcomeImgView; // 欢迎图片
    private View mWelcomeView; // 欢迎页面自定义要ADD到FrameLayout上
    private ImageView mJumpAdGuideView; // 箭头

    /**
     * Only stores the context; no view exists until a layout method runs.
     */
    public SplashLayout(Context context) {
        mContext = context;
    }

    /**
     * Assigned only by getImageLayout(); getVideoLayout() leaves whatever it held before.
     */
    public FrameLayout getSplashContainer() {
        return mSplashContainer;
    }

    public ImageView getSkipImageView() {
        return mSkipTipsView;
    }

    public TextView getJumpTitleTextView() {
        return mJumpTitle;
    }
    public TextView getJumpDescTextView(){
        return mJumpDesc;
    }

    /**
     * Assigned only by getVideoLayout().
     */
    public AdVideoView getAdVideoView() {
        return mAdVideoView;
    }

    public ImageView getWelcomeImgView() {
        return mWelcomeImgView;
    }

    /**
     * Set only when the background type is LAYOUT and an activity is available.
     */
    public View getWelcomeView() {
        return mWelcomeView;
    }

    public LinearLayout getJumpToAdLayout() {
        return jumpToAdLLayout;
    }

    /**
     * Resulting tree: mFrameLayout holds mRLayout, which holds mSplashContainer, which holds the
     * optional welcome view and the welcome image. createAdInforUI() then adds the skip button and
     * the bottom bar.
     */
    public FrameLayout getImageLayout() {
        // 外层布局包视频布局和图文布局
        mFrameLayout = new FrameLayout(mContext);
        // 相对布局，放内容层和跳过按钮
        mRLayout = new RelativeLayout(mContext);
        // 放欢迎页和欢迎图片的容器
        mSplashContainer = new FrameLayout(mContext);
        // 要对控件本身进行对齐的是LayoutParams
        FrameLayout.LayoutParams fLParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 水平居中
        fLParams.gravity = Gravity.CENTER_HORIZONTAL;

        // 根据参数类型来操作
        if (AppInfo.getBGType() == BGTYPE.LAYOUT && AppInfo.getActivity() != null) {
            // Inflated with a null parent, so the layout params used are the fLParams passed to
            // addView below.
            LayoutInflater layoutInflater = (LayoutInflater) AppInfo.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // 填充布局文件，添加到父布局
            mWelcomeView = layoutInflater.inflate(AppInfo.getBGResId(), null);
            mSplashContainer.addView(mWelcomeView, fLParams);
        }

        // 实现当接口返回图片信息时的视图
        mWelcomeImgView = new ImageView(mContext);
        // For any type other than IMAGE this stays 0, and setBackgroundResource(0) clears the
        // background, so the image view is added but shows nothing.
        int resId = 0;
        // 根据参数类型来操作
        if (AppInfo.getBGType() == BGTYPE.IMAGE) {
            resId = AppInfo.getBGResId();
        }

        mWelcomeImgView.setBackgroundResource(resId);
        mWelcomeImgView.setScaleType(ScaleType.FIT_XY);
        // Added after the welcome view, so inside the FrameLayout it is drawn on top of it.
        mSplashContainer.addView(mWelcomeImgView, fLParams);

        RelativeLayout.LayoutParams rfParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // mRLayout is not yet attached to mFrameLayout; createAdInforUI() does that, so it must
        // run before the root is returned.
        mRLayout.addView(mSplashContainer, rfParams);

        createAdInforUI();
        return mFrameLayout;
    }

    /**
     * Resulting tree: mFrameLayout holds mRLayout, which holds a LinearLayout wrapping the
     * AdVideoView. The image-mode fields are not reset here.
     */
    public FrameLayout getVideoLayout() {
        mFrameLayout = new FrameLayout(mContext);
        mRLayout = new RelativeLayout(mContext);
        // 当前层是存放videoview的容器
        LinearLayout vLLayout = new LinearLayout(mContext);
        mAdVideoView = new AdVideoView(mContext);
        // 放videoview容器的参数
        LinearLayout.LayoutParams videoViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // 底部水平居中--放mAdVideoView
        videoViewParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        vLLayout.addView(mAdVideoView, videoViewParams);
        // 存放复杂布局的relativeLayout
        RelativeLayout.LayoutParams rlParamsV = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mRLayout.addView(vLLayout, rlParamsV);
        createAdInforUI();
        return mFrameLayout;
    }

    /**
     * Depends on mRLayout and mFrameLayout already being created by the calling layout method.
     * mRLayout is added to mFrameLayout before the bar, so the bar is drawn above the content and
     * the skip button.
     */
    private void createAdInforUI() {
        // 跳过按钮图片从assets加载
        String skipFile = "images/icon_splash_skip.png";
        mSkipTipsView = createImageView(skipFile, true);
        // 跳过按钮居右，距离右侧和顶部12dp
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        skipParams.rightMargin = Utils.dip2px(12);
        skipParams.topMargin = Utils.dip2px(12);
        // Starts hidden; callers reveal it through getSkipImageView().
        mSkipTipsView.setVisibility(View.GONE);
        mRLayout.addView(mSkipTipsView, skipParams);

        // 布局图片按钮层
        FrameLayout.LayoutParams vFLayout = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFrameLayout.addView(mRLayout, vFLayout);

        // 布局立即体验这一层
        jumpToAdLLayout = new LinearLayout(mContext);
        // 放标题和简介的容器
        LinearLayout jumpToAdTextLLayout = new LinearLayout(mContext);
        mJumpTitle = new TextView(mContext);
        mJumpDesc = new TextView(mContext);

        // 标题的参数，底部间距5dp
        LinearLayout.LayoutParams jumpTitleParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jumpTitleParams.bottomMargin = Utils.dip2px(5);
        // 字体-设置标题信息
        mJumpTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        mJumpTitle.setTextColor(Color.WHITE);
        mJumpTitle.setSingleLine();// 单行
        // Shadow with radius 1, offset 2 px down, in black at 0x66 alpha (about 40%); the
        // description text below uses the same shadow.
        mJumpTitle.setShadowLayer(1, 0, 2, 0x66000000);
        // 第一步：添加标题
        jumpToAdTextLLayout.addView(mJumpTitle, jumpTitleParams);

        // 放mJumpDesc add进ly里面的详细参数 // 为了放mJumpTitle呈现一个间隔美观作用，设置topMargin
        LinearLayout.LayoutParams jumpDescParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jumpDescParams.topMargin = Utils.dip2px(5);
        // 描述字号字颜色
        mJumpDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mJumpDesc.setTextColor(Color.WHITE);
        mJumpDesc.setSingleLine();
        mJumpDesc.setShadowLayer(1, 0, 2, 0x66000000);

        jumpToAdTextLLayout.addView(mJumpDesc, jumpDescParams);

        // 第二步：文本容器宽度按权重分配，竖直居中靠左
        LinearLayout.LayoutParams textLL = new LinearLayout.LayoutParams(Utils.dip2px(0), LayoutParams.WRAP_CONTENT);
        textLL.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        textLL.leftMargin = Utils.dip2px(15);
        textLL.weight = 1;
        // 第三步，设置文本容器为竖直排列
        jumpToAdTextLLayout.setOrientation(LinearLayout.VERTICAL);
        jumpToAdLLayout.addView(jumpToAdTextLLayout, textLL);

        // 布局按钮
        String jumpAdGuideFile = "images/splash_ad_guide.png";
        mJumpAdGuideView = createImageView(jumpAdGuideFile, false);

        mJumpAdGuideView.setContentDescription(null);

        LinearLayout.LayoutParams jumpGuideLLParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        jumpGuideLLParams.leftMargin = Utils.dip2px(15);
        jumpGuideLLParams.rightMargin = Utils.dip2px(15);
        jumpGuideLLParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        // 文本添加箭头布局
        jumpToAdLLayout.addView(mJumpAdGuideView, jumpGuideLLParams);

        // 对立即体验层进行相关布局
        // 对文字和按钮组合
        FrameLayout.LayoutParams jumpAdLLParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, Utils.dip2px(100));
        jumpAdLLParams.gravity = Gravity.BOTTOM;
        jumpAdLLParams.bottomMargin = Utils.dip2px(100);
        jumpToAdLLayout.setBackgroundColor(0x66333333);
        // Hidden until a caller shows it through getJumpToAdLayout().
        jumpToAdLLayout.setVisibility(View.GONE);
        // 第五步：立即体验这一层整体增加到FrameLayout上
        mFrameLayout.addView(jumpToAdLLayout, jumpAdLLParams);

    }

    // 从assets加载图片，跳过按钮与箭头按不同比例缩放
    private ImageView createImageView(String filename, boolean isSkipIcon) {
        Drawable drawable;
        ImageView imageView = new ImageView(mContext);
        // The skip icon is scaled by sDensity/3 and the arrow by sDensity/2; with sDensity 3.0
        // these give 1.0 and 1.5.
        if (!isSkipIcon) {
            drawable = Utils.drawableFromAssets(filename, Utils.sDensity / 2.0F);
            imageView.setBackgroundDrawable(drawable);
        } else {
            drawable = Utils.drawableFromAssets(filename, Utils.sDensity / 3.0F);
            imageView.setBackgroundDrawable(drawable);
        }

        return imageView;
    }

}
