/*
 * A full-area placeholder that shows one of four panels: loading animation, empty notice, network
 * error or common error. It can also hide itself entirely. showState and setStateType both lead
 * into switchShowType, which sets the visibility of all four panels together. switchShowType
 * starts the looping frame animation only for LOADING and stops it for every other type. The
 * remaining setters change a panel's image, text, colour, size or background immediately, and one
 * listener serves retry taps on both error panels.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

public class LoadingView extends RelativeLayout {
    /**
     * Display modes accepted by switchShowType; LIST hides the whole view instead of showing a
     * panel.
     */
    public enum ShowType {
        LIST,
        LOADING,
        EMPTY,
        NETWORK_ERROR,
        COMMON_ERROR;
    }

    private ImageView emptyImage, noNetworkImage;
    private TextView emptyText, noNetworkClickText, noNetworkText;
    private TextView commonErrorText, commonErrorClickText;
    private ViewGroup loadingLayout, emptyLayout, errorLayout, commonErrorLayout;

    /**
     * Frame animation taken from the loading image's background; switchShowType starts and stops
     * it.
     */
    private AnimationDrawable loadingAnimation;

    public LoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        // Only this constructor sets the white background; the single-argument constructor keeps
        // whatever the layout provides.
        setBackgroundResource(R.color.white);
    }

    /**
     * Both constructors call this before anything else, and every setter dereferences these cached
     * views without null checks.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading, this, /* attachToRoot */ true);
        loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
        ImageView refreshBarImageView = (ImageView) findViewById(R.id.loading_refreshbar);
        // The animation resource is set as the background first so that getBackground returns it;
        // the cast below throws ClassCastException if that resource is not an AnimationDrawable.
        refreshBarImageView.setBackgroundResource(R.drawable.animation_loading);
        loadingAnimation = (AnimationDrawable) refreshBarImageView.getBackground();
        // Makes the frames loop continuously instead of stopping after one pass.
        loadingAnimation.setOneShot(false);

        errorLayout = (ViewGroup) findViewById(R.id.loading_error_layout);
        noNetworkImage = (ImageView) findViewById(R.id.loading_no_network_iv);
        noNetworkText = (TextView) findViewById(R.id.loading_no_network_tv);
        noNetworkClickText = (TextView) findViewById(R.id.loading_no_network_click_tv);

        emptyLayout = (ViewGroup) findViewById(R.id.loading_empty_layout);
        emptyImage = (ImageView) findViewById(R.id.loading_empty_img);
        emptyText = (TextView) findViewById(R.id.loading_empty_notice_tv);

        commonErrorText = (TextView) findViewById(R.id.loading_common_error_text);
        commonErrorClickText = (TextView) findViewById(R.id.loading_common_error_click_text);
        commonErrorLayout = (ViewGroup) findViewById(R.id.loading_common_error_layout);
    }

    /**
     * 整数状态：0 列表，1 空，2 网络错误，3 加载中，其余为通用错误
     */
    public static ShowType toShowType(int state) {
        // Any value outside 0 to 3, including negatives, maps to COMMON_ERROR; for example 7 and
        // -1 both give the common error panel.
        switch (state) {
            case 0:
                return ShowType.LIST;
            case 1:
                return ShowType.EMPTY;
            case 2:
                return ShowType.NETWORK_ERROR;
            case 3:
                return ShowType.LOADING;
            default:
                return ShowType.COMMON_ERROR;
        }
    }

    /**
     * 按整数状态显示，见 toShowType
     */
    public void showState(int state) {
        switchShowType(toShowType(state));
    }

    /**
     * 与 PushListViewFrameLayout.setStateType 相同的入口
     */
    public void setStateType(ShowType type) {
        switchShowType(type);
    }

    /**
     * Each case sets all four panels, so at most one is visible afterwards. The isRunning checks
     * avoid restarting a running animation or stopping an idle one.
     */
    public void switchShowType(ShowType type) {
        switch(type) {
            case LIST:
                // The view itself goes GONE. The panels are also hidden so that a later switch
                // starts from a known state.
                this.setVisibility(GONE);
                if(loadingAnimation != null) {
                    if(loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case LOADING:
                this.setVisibility(VISIBLE);
                loadingLayout.setVisibility(VISIBLE);
                errorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                // LOADING is the only case that starts the animation; the other four cases stop
                // it.
                if(loadingAnimation != null) {
                    if(!loadingAnimation.isRunning()) {
                        loadingAnimation.start();
                    }
                }
                break;
            case EMPTY:
                this.setVisibility(VISIBLE);
                if(loadingAnimation != null) {
                    if(loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case NETWORK_ERROR:
                this.setVisibility(VISIBLE);
                if(loadingAnimation != null) {
                    if(loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case COMMON_ERROR:
                this.setVisibility(VISIBLE);
                if(loadingAnimation != null) {
                    if(loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
                loadingLayout.setVisibility(GONE);
                errorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(VISIBLE);
                break;
        }
    }

    /* 设置夜间模式对应的背景色 */
    public void setNightBackgroundColor(int color) {
        // Colours the four panels only; the view's own background, white when built with the
        // two-argument constructor, is left unchanged.
        loadingLayout.setBackgroundColor(color);
        errorLayout.setBackgroundColor(color);
        emptyLayout.setBackgroundColor(color);
        commonErrorLayout.setBackgroundColor(color);
    }

    /**
     * These setters apply to their panel immediately, whether or not it is currently visible.
     */
    public void setCommonErrorClickText(String text) {
        commonErrorClickText.setText(text);
    }

    public void setCommonErrorText(String text) {
        commonErrorText.setText(text);
    }
    public void setEmptyImage(int resId) {
        emptyImage.setImageResource(resId);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void setEmptyTextColor(int color) {
        emptyText.setTextColor(color);
    }

    public void setEmptyTextSize(int size) {
        // The size is interpreted in dip units, so 14 means 14 density-independent pixels rather
        // than raw pixels; the other size setters below work the same way.
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setErrorBtnBackgroundResource(int resId) {
        // A resource id of 0 is skipped, so the button keeps its current background.
        if (resId != 0) {
            noNetworkClickText.setBackgroundResource(resId);
        }
    }

    public void setErrorBtnText(String text) {
        noNetworkClickText.setText(text);
    }

    public void setErrorBtnTextSize(int size) {
        noNetworkClickText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setErrorImage(int resId) {
        noNetworkImage.setImageResource(resId);
    }

    public void setErrorText(String text) {
        noNetworkText.setText(text);
    }

    public void setErrorTextColor(int color) {
        // Applies one colour to both the network-error message and its tap text.
        noNetworkText.setTextColor(color);
        noNetworkClickText.setTextColor(color);
    }

    public void setErrorTextSize(int size) {
        noNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
     * 网络异常、常规错误界面的重试点击事件
     * @param listener 监听器
     */
    public void setRetryButtonClickedListener(View.OnClickListener listener) {
        // The listener goes on the whole error panels rather than on the tap-text views, so a tap
        // anywhere in either panel triggers it. Passing null clears it on both.
        if (errorLayout != null) {
            errorLayout.setOnClickListener(listener);
        }

        if (commonErrorLayout != null) {
            commonErrorLayout.setOnClickListener(listener);
        }
    }
}
