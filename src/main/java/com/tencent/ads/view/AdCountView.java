/*
 * Draws the countdown bar shown before a mid-roll ad: a rounded, translucent strip in the
 * top-right corner holding an icon and a seconds-left label. Each UI change is posted as a message
 * to a handler on the main looper and runs there in posting order. The constructor builds the
 * hidden UI, attachTo adds the view to the anchor and shows it, setCountDown updates the label,
 * and close removes the view. mViewState changes on the calling thread right after each post, so
 * it reflects requested steps rather than ones the handler has run.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

/**
 * 插播广告的倒计时条
 */
public class AdCountView extends FrameLayout {
    private static final String COUNTSUFFIXTEXT = "s 后进入广告";
    private static final String TAG = "AdCountView";

    private static final int MESSAGE_INIT_COUNTVIEW = 1000;
    private static final int MESSAGE_SHOW = 1001;
    private static final int MESSAGE_CLOSE = 1004;
    private static final int MESSAGE_COUNTDOWN = 1005;

    private Context mContext;
    private ViewGroup mAnchor;
    private ViewState mViewState;
    private TextView mCountTextView;

    /**
     * Last whole-second value written to the label; it starts at 0, so a first countdown that
     * truncates to 0 leaves the placeholder text in place.
     */
    private int lastCountDown = 0;

    public AdCountView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void creatUI() {
        // Sizes are scaled by Utils.sDensity; at a density of 2, margin is 8 px, groupPadding 16
        // px and the left padding 8 px, with zero vertical padding.
        int margin = (int) (4 * Utils.sDensity);
        int groupPadding = (int) (8 * Utils.sDensity);
        int padding = (int) (0 * Utils.sDensity);
        LinearLayout root = new LinearLayout(mContext);
        root.setPadding(groupPadding / 2, padding, groupPadding, padding);
        root.setGravity(Gravity.RIGHT);
        root.setOrientation(LinearLayout.HORIZONTAL);
        float r = 5;
        // The eight values give the x and y radius for each of the four corners; the radius of 5
        // is not scaled by density.
        float[] outerR = new float[] { r, r, r, r, r, r, r, r };
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        // ARGB fill of black with alpha 0x88, so the video shows through.
        drawable.getPaint().setColor(0x88000000);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        root.setBackgroundDrawable(drawable);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.topMargin = margin;
        p1.bottomMargin = margin;
        ImageView image = createImageView("images/ad_midroll_tip.png");
        root.addView(image, p1);

        p1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p1.topMargin = margin;
        p1.bottomMargin = margin;
        p1.leftMargin = groupPadding / 2;
        mCountTextView = new TextView(mContext);
        mCountTextView.setTextColor(Color.WHITE);
        mCountTextView.setText("  s 后进入广告");
        root.addView(mCountTextView, p1);

        LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.TOP | Gravity.RIGHT;
        p.topMargin = Math.round(4 * Utils.sDensity);
        p.rightMargin = Math.round(4 * Utils.sDensity);
        addView(root, p);
    }

    private ImageView createImageView(String path) {
        ImageView image = new ImageView(mContext);
        image.setBackgroundDrawable(Utils.drawableFromAssets(path, Utils.sDensity / 2));
        return image;
    }

    private void destroy() {
        SLog.v(TAG, "destroy");
        // Once the state is DESTROYED, a further call returns here without touching the view tree.
        if (mViewState == ViewState.DESTROYED) {
            return;
        }
        // Children are removed and the view detaches only when it has a parent; clearing mAnchor
        // afterwards means a later show message adds nothing.
        if (getParent() != null) {
            removeAllViews();
            ((ViewGroup) getParent()).removeView(this);
        }

        mAnchor = null;
        mViewState = ViewState.DESTROYED;
    }

    private void initView() {
        mHandler.sendEmptyMessage(MESSAGE_INIT_COUNTVIEW);
        mViewState = ViewState.HIDDEN;
    }

    private void showView() {
        SLog.v(TAG, "showView");
        // Does nothing when mAnchor is null, which is its value before attachTo and after destroy.
        if (mAnchor != null) {
            mAnchor.addView(this);
        }
    }

    public void attachTo(ViewGroup parent) {
        SLog.v(TAG, "attachTo");
        if (parent == null) {
            return;
        }

        // The anchor is stored before the show message is posted, so the handler finds it when
        // showView runs.
        mAnchor = parent;
        mHandler.sendEmptyMessage(MESSAGE_SHOW);
        mViewState = ViewState.OPENED;
    }

    public void close() {
        SLog.v(TAG, "close");
        // Only a state of CLOSED blocks a repeat; after the handler's destroy sets DESTROYED,
        // another close posts again, and destroy then finds no parent and only resets the state.
        if (mViewState == ViewState.CLOSED) {
            return;
        }
        mHandler.sendEmptyMessage(MESSAGE_CLOSE);
        mViewState = ViewState.CLOSED;
    }

    public void setCountDown(int d) {
        if (d < 0) return;
        // Milliseconds become whole seconds by truncation: 4999 gives 4 and 5000 gives 5; negative
        // input is dropped by the check before.
        int countDown = d / 1000;
        Message msg = mHandler.obtainMessage(MESSAGE_COUNTDOWN);
        msg.arg1 = countDown;
        mHandler.sendMessage(msg);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_INIT_COUNTVIEW:
                    creatUI();
                    setVisibility(View.INVISIBLE);
                    break;
                case MESSAGE_SHOW:
                    showView();
                    setVisibility(View.VISIBLE);
                    break;
                case MESSAGE_CLOSE:
                    destroy();
                    break;

                case MESSAGE_COUNTDOWN:
                    int count = msg.arg1;
                    // The label is rewritten only when the second changes, so calls such as 4999
                    // then 4100 update it once.
                    if (lastCountDown != count) {
                        SLog.v(TAG, "setCount: " + count);
                        if (mCountTextView != null) {
                            // %02d pads to at least two digits: 5 shows as "05s 后进入广告", while 120
                            // stays three digits.
                            mCountTextView.setText(String.format("%02d", count) + COUNTSUFFIXTEXT);
                        }
                        lastCountDown = count;
                    }
                    break;
            }
        }
    };

    private enum ViewState {
        DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
    }
}
