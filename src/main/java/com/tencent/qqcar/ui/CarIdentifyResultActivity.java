/*
 * Shows the outcome of a car identification: the photo that was sent, a pager of candidate matches
 * or an empty view, and a share button. It is opened through start with the parcelled result and
 * the image path, and initData reads both back. share builds its link from the result's share URL
 * and the pager's current page, and ShareManager reports back through onResult. Close and
 * take-photo clicks both finish the screen, take-photo after opening a new capture; share leaves
 * it open.
 */
package com.tencent.qqcar.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.CarIdentifyResult;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.CarIdentifyViewPager;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.utils.ListUtils;

import java.io.File;

public class CarIdentifyResultActivity extends BaseActivity implements ShareManager.ShareCallback
{
    @BindView(R.id.car_identify_result_viewpager)
    CarIdentifyViewPager mViewPager;
    @BindView(R.id.car_identify_img_iv)
    AsyncImageView mImageView;
    @BindView(R.id.car_identify_result_empty_view)
    LinearLayout mEmptyView;
    @BindView(R.id.car_identify_share_btn)
    DrawableCenterTextView mShareBtn;

    /**
     * Parcelled result read from the intent; null until initData runs, and share does nothing
     * while it is null.
     */
    CarIdentifyResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTranslucent(true);
        setContentView(R.layout.activity_car_identify_result_activity);

        // On API 21 and above the status bar turns transparent and the layout extends beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        ButterKnife.bind(this);
        initData();
    }

    /**
     * Opens nothing when context is null or imgPath is empty.
     */
    public static void start(Context context, CarIdentifyResult data, String imgPath)
    {
        if (context != null && !TextUtils.isEmpty(imgPath))
        {
            Intent intent = new Intent(context, CarIdentifyResultActivity.class);
            intent.putExtra("car_identify_data", data);
            intent.putExtra("car_identify_IMG_PATH", imgPath);
            context.startActivity(intent);
        }
    }

    private void initData()
    {
        // Without the result extra there is nothing to show, so the screen closes at once.
        if (getIntent() == null || !getIntent().hasExtra("car_identify_data"))
        {
            finish();
            return;
        }

        result = getIntent().getParcelableExtra("car_identify_data");
        String path = getIntent().getStringExtra("car_identify_IMG_PATH");
        if (!TextUtils.isEmpty(path))
        {
            mImageView.setImageUriWithPlaceholder(Uri.fromFile(new File(path)), R.drawable.large_default_car);
        }

        // A null result and an empty list both end in the empty state, but only the empty list is
        // reported to stats.
        if (result != null)
        {
            if (ListUtils.getSize(result.getData()) == 0)
            {
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_car_identify_result_empty");
            }
            else
            {
                mShareBtn.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                mViewPager.setData(result.getData());
                return;
            }
        }

        showEmptyState();
    }

    private void showEmptyState()
    {
        mEmptyView.setVisibility(View.VISIBLE);
        mShareBtn.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Dismisses any share dialog still open so it does not outlive the activity.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ShareManager.getInstance().dismissShareDialog();
    }

    /**
     * The view binding wires this to three buttons; close and take-photo leave the switch and
     * finish, while share and unknown ids return early.
     */
    @OnClick
    protected void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.car_identify_close_btn:
                break;
            case R.id.car_identify_take_photo_btn:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_car_identify_result_again_btn_click");
                startActivity(new Intent(this, CarIdentifyActivity.class));
                break;
            case R.id.car_identify_share_btn:
                share();
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_car_identify_share");
                return;
            default:
                return;
        }
        finish();
        overridePendingTransition(0, 0);
    }

    protected void share()
    {
        if (result != null && !TextUtils.isEmpty(result.getShareUrl()))
        {
            // The index is joined with '&', so the share URL must already carry a query string.
            // ShareParams takes the link first, the title as picUrl and the picture as shareUrl.
            ShareParams params = new ShareParams(result.getShareUrl() + "&index=" + mViewPager.getCurrentPosition());
            params.setPicUrl(getString(R.string.car_identify_result_share_title));
            params.setShareUrl(result.getSharePic());
            params.setChannel(this);
            ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_SOCIAL, params);
        }
    }

    @Override
    public void onResult(int result)
    {
        // 10: sharing was cancelled
        if (result == 10)
        {
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_car_identify_share_cancel");
        }
    }
}
