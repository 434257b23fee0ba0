/*
 * Switches a full-area placeholder between hidden, loading, empty, network-error and common-error
 * states. initViews inflates four sublayouts and prepares a looping frame animation from the
 * loading bar's background. showState then makes one sublayout visible for the chosen ShowType, or
 * hides the whole view for LIST. It starts the animation only for LOADING and stops it in every
 * other state. Only the two-argument constructor sets a white background.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

/**
 * Description:首页等待view
 */
public class HomeLoadingView extends RelativeLayout {

    /**
     * Description: show UI type of HomeLoadingView
     */
    public enum ShowType {
        LIST, // hide loading view
        LOADING, // show loading animation
        EMPTY, // show empty layout
        NETWORK_ERROR, // network is not accessed
        COMMON_ERROR // common error type
    }

    /**
     * One container per non-list state; showState sets each to VISIBLE or GONE, so at most one of
     * them is shown.
     */
    private ViewGroup loadingLayout,// 加载中
            networkErrorLayout,// 网络错误
            emptyLayout,// 空视图
            commonErrorLayout;// 通用错误

    /**
     * Its background is the frame animation, and loadingAnimation is that same drawable, so
     * starting or stopping it animates this image.
     */
    private ImageView refreshBar;
    private AnimationDrawable loadingAnimation;

    private TextView noNetworkText, emptyNoticeText;

    public HomeLoadingView(Context context) {
        super(context);
        initViews(context);
    }

    public HomeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setBackgroundResource(R.color.white);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_home_loading, this, true);

        loadingLayout = (ViewGroup) findViewById(R.id.loading_layout);
        refreshBar = (ImageView) findViewById(R.id.loading_refreshbar);
        // The background is set before getBackground is read, so the cast receives the
        // AnimationDrawable built from the animation resource.
        refreshBar.setBackgroundResource(R.anim.animation_loading);
        loadingAnimation = (AnimationDrawable) refreshBar.getBackground();
        // Not one-shot, so once started the frames loop until showState stops them.
        loadingAnimation.setOneShot(false);

        networkErrorLayout = (ViewGroup) findViewById(R.id.loading_network_error_layout);
        noNetworkText = (TextView) findViewById(R.id.loading_no_network_tv);

        emptyLayout = (ViewGroup) findViewById(R.id.loading_empty_layout);
        emptyNoticeText = (TextView) findViewById(R.id.loading_empty_notice_tv);

        commonErrorLayout = (ViewGroup) findViewById(R.id.loading_common_error_layout);
    }

    /**
     * A null st throws NullPointerException when the enum switch reads its ordinal. The isRunning
     * checks make start and stop run only when the animation is not already in the wanted state.
     */
    public void showState(ShowType st) {
        switch (st) {
            case LIST:
                // LIST hides this view itself, and it also stops the animation and hides every
                // sublayout, so nothing keeps animating while the view is gone.
                setVisibility(GONE);
                // animation
                if (null != loadingAnimation && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                loadingLayout.setVisibility(GONE);
                networkErrorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case LOADING://加载中
                setVisibility(VISIBLE);

                loadingLayout.setVisibility(VISIBLE);
                networkErrorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                // animation
                if (null != loadingAnimation && !loadingAnimation.isRunning()) {
                    loadingAnimation.start();
                }
                break;
            case EMPTY://空页面
                setVisibility(VISIBLE);
                // animation
                if (null != loadingAnimation && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                loadingLayout.setVisibility(GONE);
                networkErrorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(VISIBLE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case NETWORK_ERROR://网络不可用
                setVisibility(VISIBLE);
                // animation
                if (null != loadingAnimation && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                loadingLayout.setVisibility(GONE);
                networkErrorLayout.setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(GONE);
                break;
            case COMMON_ERROR:
                setVisibility(VISIBLE);
                // animation
                if (null != loadingAnimation && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }

                loadingLayout.setVisibility(GONE);
                networkErrorLayout.setVisibility(GONE);
                emptyLayout.setVisibility(GONE);
                commonErrorLayout.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }
}
