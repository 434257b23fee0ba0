package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.tencent.qqcar.listener.Refreshable;

/**
 * Description:ScrollView支持下拉刷新
 */
public class PullRefeshScrollView extends ScrollView implements Refreshable {

    protected ScalePullHeadView pullHeadView;
    private Context context;

    public PullRefeshScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PullRefeshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.context = context;
        // The header is linked back to this view so it can call refresh. It is not added as
        // a child here.
        pullHeadView = new ScalePullHeadView(this.context);
        pullHeadView.setStateListener(this);

    }

    /**
     * Refreshable 抽象方法
     */
    @Override
    public void refresh() {

    }
}
