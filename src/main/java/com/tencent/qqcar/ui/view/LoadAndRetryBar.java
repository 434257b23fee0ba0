/*
 * A status bar that switches between loading, error, all-loaded, tap-to-load and permanently
 * hidden displays. Every public show and mode method leads into setLoadState, which sets the
 * visibility of the spinner, message text and completion icon. It takes the message from a custom
 * string or from a default string resource. The text, icon and minimum-height setters only store
 * their values, which take effect at the next setLoadState call. Once NEVER_SHOW is applied, the
 * bar stays gone and later state and visibility calls are ignored.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;

public class LoadAndRetryBar extends RelativeLayout{
    /**
     * The five display modes handled by setLoadState, numbered 1 to 5.
     */
    public enum LoadBarState {
        LOADING (1),
        LOAD_ERROR (2),
        COMPLETE(3),
        MANUAL_LOADING(4),
        NEVER_SHOW(5);
        final int nativeInt;

        private LoadBarState(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    private Context context;
    private ProgressBar loadingProgress;
    private TextView messageTextView;
    private ImageView completeImage;
    private boolean neverShow = false;//记录LoadBar是否永远不显示的状态
    /**
     * Custom messages for the error, loading and complete states; null or empty means the matching
     * default string resource is shown instead.
     */
    private String errorText = null;
    private String loadingText = null;
    private String completeText = null;
    private int baseHeight;//基础高度值，取自px_96，不包含底部30px自适应的高度
    /**
     * Set to true by setCompleteDrawable and never cleared, so from then on COMPLETE shows the
     * icon instead of text.
     */
    private boolean completeIconShown = false;
    /**
     * Last state applied by setLoadState and returned by getmState; after NEVER_SHOW it stays
     * NEVER_SHOW because later calls return before assigning.
     */
    private LoadBarState state = LoadBarState.LOADING;
    /**
     * Caller-supplied height for the complete state; 0 means unset, and only updateMinHeight reads
     * it.
     */
    private int minHeight = 0;

    public LoadAndRetryBar(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public LoadAndRetryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * @param isLoadComplete 若为true且minHeight不小于基础高度: LoadBar将显示完成状态时候的最小高度为minHeight+30px
     *                       否则: LoadBar的最小高度为96px
     */
    private void updateMinHeight(boolean isLoadComplete) {
        // The height goes on the message view, not on the bar itself. Example: if px_96 resolves
        // to 96 and px_30 to 30, a minHeight of 120 gives 150 in the complete state, while 80
        // (below base) or 0 falls back to 96.
        if(isLoadComplete && minHeight > 0 && minHeight >= baseHeight) {
            //如果已加载完成，那么LoadBar的最小高度为minHeight + 实际缩放后的30px的高度
            int bottomPadding = context.getResources().getDimensionPixelOffset(R.dimen.px_30);
            messageTextView.setMinimumHeight(minHeight + bottomPadding);
        } else {
            //否则LoadBar的最小高度就为实际缩放后的96px
            messageTextView.setMinimumHeight(baseHeight);
        }
    }
    /**
     * Both constructors call this, and every other method relies on the three cached children
     * being set here.
     */
    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_loading_bar, /* root */ this, /* attachToRoot */ true);

        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        messageTextView = (TextView) findViewById(R.id.loading_textview);
        completeImage = (ImageView) findViewById(R.id.loading_complete_iv);
        // Read once here so updateMinHeight compares against the scaled base height in pixels.
        baseHeight = context.getResources().getDimensionPixelOffset(R.dimen.px_96);
    }

    /**
     * Stores the state first, then sets the spinner, icon and message for it and refreshes the
     * minimum height.
     */
    public void setLoadState(LoadBarState state) {
        // After NEVER_SHOW this returns without any change, so the bar cannot reappear through a
        // state change.
        if(neverShow) {
            return;
        }
        this.state = state;
        switch(state) {
            case LOADING:
                this.setVisibility(VISIBLE);
                loadingProgress.setVisibility(VISIBLE);
                completeImage.setVisibility(GONE);
                messageTextView.setVisibility(VISIBLE);
                updateMinHeight(false);
                // TextUtils.isEmpty treats null and "" alike, so either falls back to the default
                // loading string.
                if(TextUtils.isEmpty(loadingText)) {
                    messageTextView.setText(R.string.loading_wait);
                } else {
                    messageTextView.setText(loadingText);
                }
                break;

            case LOAD_ERROR:
                this.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                completeImage.setVisibility(GONE);
                updateMinHeight(false);
                messageTextView.setVisibility(VISIBLE);
                if(TextUtils.isEmpty(errorText)) {
                    messageTextView.setText(R.string.loading_error);
                } else {
                    messageTextView.setText(errorText);
                }
                break;
            case COMPLETE:
                this.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                // Only this state passes true, so minHeight can enlarge the message area only
                // after loading is complete.
                updateMinHeight(true);
                if(completeIconShown) {
                    messageTextView.setVisibility(GONE);
                    completeImage.setVisibility(VISIBLE);
                } else {
                    completeImage.setVisibility(GONE);
                    messageTextView.setVisibility(VISIBLE);
                    if(TextUtils.isEmpty(completeText)) {
                        messageTextView.setText(R.string.all_has_show);
                    } else {
                        messageTextView.setText(completeText);
                    }
                }
                break;
            case MANUAL_LOADING:
                this.setVisibility(VISIBLE);
                loadingProgress.setVisibility(GONE);
                completeImage.setVisibility(GONE);
                updateMinHeight(false);
                messageTextView.setVisibility(VISIBLE);
                // Always the fixed tap-to-load string; no custom text is consulted for this state.
                messageTextView.setText(R.string.click_for_loading_more);
                break;
            case NEVER_SHOW:
                //永久隐藏，之后的状态设置都会被忽略
                this.neverShow = true;
                this.setVisibility(GONE);
                break;
        }
    }

    /**
     * 自动加载：滑到底部即加载，栏上显示加载中
     */
    public void setAutoLoadMode() {
        setLoadState(LoadBarState.LOADING);
    }

    /**
     * 手动加载：点击栏才加载
     */
    public void setManualLoadMode() {
        setLoadState(LoadBarState.MANUAL_LOADING);
    }

    public void showLoading() {
        setLoadState(LoadBarState.LOADING);
    }

    public void showError() {
        setLoadState(LoadBarState.LOAD_ERROR);
    }

    /**
     * 带错误码的加载失败；设置过错误文字时仍显示该文字
     */
    public void showError(int errorCode) {
        // setLoadState runs first and writes the default or custom error text. The line below then
        // replaces only the default with a message formatted with the code. The neverShow check
        // leaves a permanently hidden bar untouched.
        setLoadState(LoadBarState.LOAD_ERROR);
        if (!neverShow && TextUtils.isEmpty(errorText)) {
            messageTextView.setText(context.getString(R.string.loading_error_code, errorCode));
        }
    }

    public void showNoMore() {
        setLoadState(LoadBarState.COMPLETE);
    }

    /**
     * 显示或隐藏栏；永久隐藏后不再显示
     */
    public void setBarVisible(boolean visible) {
        // Changes visibility only; the spinner, text and stored state stay as they were.
        if (!neverShow) {
            setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Only stored; the text appears the next time COMPLETE is applied without an icon.
     */
    public void setmCompleteText(String completeText) {
        this.completeText = completeText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }

    /**
     * The image is set now but shown only in the COMPLETE state, where it replaces the text.
     */
    public void setCompleteDrawable(int completeDrawableId) {
        completeIconShown = true;
        this.completeImage.setImageResource(completeDrawableId);
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public LoadBarState getmState() {
        return state;
    }

    /**
     * Takes effect at the next setLoadState call through updateMinHeight. Only values at or above
     * the base height change anything.
     */
    public void setMinHeight(int height) {
        minHeight = height;
    }
}
