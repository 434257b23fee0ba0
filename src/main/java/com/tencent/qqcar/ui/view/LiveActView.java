/*
 * A panel has two states: a small recommendation image, and an expanded card with a picture, title
 * and description. Tapping the image expands the card, and the close area collapses it back.
 * Tapping the card opens the activity's URL in a web page and records a click event, but only when
 * the stored activity is valid. initView inflates the layout, lets ButterKnife fill the annotated
 * fields, then attaches one click handler for all three views.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.model.LiveAct;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;

import java.util.Properties;

public class LiveActView extends RelativeLayout implements View.OnClickListener{

    /**
     * Kept for inflation and for opening the web page on a tap.
     */
    private Context context;
    private LiveAct liveAct;
    @BindView(R.id.live_act_recmd_aiv)
    AsyncImageView mLiveActReCmdImage;
    @BindView(R.id.live_act_img_aiv)
    AsyncImageView mLiveActImage;
    @BindView(R.id.live_act_title_tv)
    TextView mLiveActTitle1;
    @BindView(R.id.live_act_content_tv)
    TextView mLiveActContent1;
    @BindView(R.id.live_act_close_ll)
    View mLiveActCloseLayout;
    @BindView(R.id.live_act_root_ll)
    View mLiveActRootView;

    /**
     * Sent with each click event; nothing in this class adds entries, so the event carries no
     * extra properties.
     */
    private Properties trackParams = new Properties();

    public LiveActView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveActView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The activity the panel shows and opens on a tap; the collapsed image shows recommendPic.
     */
    public void setLiveAct(LiveAct liveAct, String recommendPic) {
        // liveAct must not be null, since its getters are called directly below; both images use
        // small_default_car as their fallback.
        this.liveAct = liveAct;
        mLiveActReCmdImage.setImageUrl(recommendPic, R.drawable.small_default_car);
        mLiveActImage.setImageUrl(liveAct.getPic(), R.drawable.small_default_car);
        mLiveActTitle1.setText(liveAct.getTitle());
        mLiveActContent1.setText(liveAct.getDesc());
    }

    private void bindClickListeners() {
        // All three views share this view's onClick, which tells them apart by id.
        mLiveActReCmdImage.setOnClickListener(this);
        mLiveActRootView.setOnClickListener(this);
        mLiveActCloseLayout.setOnClickListener(this);
    }


    private void initView(Context context){
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.layout_live_act, this, true);
        // Binding must come after inflation, which creates the views, and before
        // bindClickListeners, which reads the bound fields.
        ButterKnife.bind(this);
        bindClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.live_act_recmd_aiv:
                mLiveActReCmdImage.setVisibility(View.GONE);
                mLiveActRootView.setVisibility(View.VISIBLE);
                break;
            case R.id.live_act_root_ll:
                // A tap before setLiveAct, or on an invalid activity, does nothing.
                if(liveAct != null && liveAct.isValid()){
                    NavigationHelper.openWebPage(context, liveAct.getUrl());
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_live_detail_liveactivity_click", trackParams);
                }
                break;
            case R.id.live_act_close_ll:
                mLiveActRootView.setVisibility(View.GONE);
                mLiveActReCmdImage.setVisibility(View.VISIBLE);
                break;
        }
    }
}
