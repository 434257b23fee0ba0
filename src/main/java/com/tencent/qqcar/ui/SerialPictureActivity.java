/*
 * Loads a serial's or model's picture groups over HTTP and shows each valid group as an image row
 * in a scroll view. onCreate binds the views, wires the listeners, reads the intent extras and
 * sends the request. onSuccess2 and onError2 turn the result into a message code posted to
 * handler. PictureHandlerCallback then switches between the loading view and the scroll view, and
 * for code 0 it rebuilds one MutiImageLayout per valid group. The last handled code is kept in
 * displayState so that onResume can redraw the list. Tapping a group title or an image opens a
 * follow-on activity and passes along the same serial or model identity and the ucar flag.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.DetailCache;
import com.tencent.qqcar.model.Color;
import com.tencent.qqcar.model.ImageGroup;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.MutiImageLayout;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class SerialPictureActivity extends BaseActivity implements View.OnClickListener,
        MutiImageLayout.OnMutiImageClickListener {
    private TitleBar titleBar;
    private ScrollView scrollView;
    private LoadingView loadingView;
    private LinearLayout contentLayout;
    private LinearLayout.LayoutParams contentParams;
    private String serialId = "";
    private String modelId;
    private boolean fromUcar = false;
    private List<ImageGroup> imageGroups;
    /**
     * Starts at 3, the loading code, so onResume redraws nothing until a code-0 message has
     * actually been handled.
     */
    private int displayState = 3;
    private ArrayList<Color> colors;
    /**
     * A value of 1, which is also the default when the extra is absent, selects serialId for
     * requests and extras; any other value uses modelId.
     */
    private int pictureFrom = 1;

    /**
     * Message codes are 3 loading, 2 network error, 6 other error, 0 show list and 1 empty;
     * PictureHandlerCallback applies them to the views.
     */
    private Handler handler = new Handler(new PictureHandlerCallback());

    /**
     * Must run before bindListeners and initData, which dereference the views found here;
     * contentParams is shared by every group row.
     */
    private void getNewsId() {
        titleBar = (TitleBar) findViewById(R.id.csd_picture_titlebar);
        scrollView = (ScrollView) findViewById(R.id.csd_picture_scroll);
        contentLayout = (LinearLayout) findViewById(R.id.csd_picture_content_layout);
        loadingView = (LoadingView) findViewById(R.id.csd_picture_loading);
        loadingView.setEmptyText(getString(R.string.csd_picture_empty));
        contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins come from px_20 and the top margin from common_margin, so consecutive rows
        // are spaced by the top margin only.
        contentParams.leftMargin = contentParams.rightMargin = (int) getResources().getDimension(
                R.dimen.px_20);
        contentParams.topMargin = (int) getResources().getDimension(R.dimen.common_margin);
    }

    private void bindListeners() {
        titleBar.setTopClickListener(this);
        titleBar.setBackClickListener(this);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The loading state is shown first, then the request is reissued using the ids and
                // flags stored by initData.
                handler.sendEmptyMessage(3);
                requestPictures();
            }
        });
    }

    private void initData() {
        StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_pic");
        // Without an intent, serialId stays "" and pictureFrom stays 1.
        if (getIntent() != null) {
            serialId = getIntent().getStringExtra("serial_id");
            modelId = getIntent().getStringExtra("model_id");
            pictureFrom = getIntent().getIntExtra("enter_picture_from", 1);
            fromUcar = getIntent().getBooleanExtra("param_is_from_ucar", false);
            colors = getIntent().getParcelableArrayListExtra("colors");
        }
        titleBar.setTitleText(R.string.serial_pic_title_bar);
        // Loading is posted before the request is sent, so a fast response's code is still handled
        // after it.
        handler.sendEmptyMessage(3);
        titleBar.setBackBtnResource(R.drawable.titlebar_back_btn_selector);
        requestPictures();
    }

    private void requestPictures() {
        HttpRequest request = null;
        // fromUcar takes precedence: with fromUcar true and pictureFrom 2, the ucar request by
        // serialId is still used.
        if (fromUcar) {
            request = ApiRequests.createUcarImagesRequest(serialId);
        } else if (pictureFrom == 1) {
            request = ApiRequests.createSerialPreviewImagesRequest(serialId);
        } else {
            request = ApiRequests.createModelPreviewImageRequest(modelId);
        }
        sendRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Responses with other tags are ignored; a null errorCode falls through to code 6, just
        // like any error other than no connection or timeout.
        if (HttpTagDispatch.HttpTag.SERIAL_PREIMAGES.equals(request.getTag())) {
            if (errorCode != null
                    && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(6);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess2(HttpRequest request, Object object) {
        if (HttpTagDispatch.HttpTag.SERIAL_PREIMAGES.equals(request.getTag())) {
            // Kept in the field rather than the message, because renderImageGroups, including
            // redraws triggered from onResume, reads it from here; a null or empty result posts
            // code 1.
            imageGroups = (List<ImageGroup>) object;
            if (imageGroups != null && imageGroups.size() > 0) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getBackButton()) {
            finish();
        } else if (view == titleBar.getTitleTv()) {
            // Tapping the title scrolls the picture list back to the top.
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onTitleClick(ImageGroup imageGroup, View view) {
        if (imageGroup != null) {
            // Invalid groups are ignored and nothing is opened or tracked.
            if (!imageGroup.isValid()) {
                return;
            }
            Intent i = new Intent(this, ThumbImageActivity.class);
            i.putExtra("param_is_from_ucar", fromUcar);
            // Any pictureFrom other than 1 is forwarded as enter_picture_from 2 together with
            // model_id.
            if (pictureFrom == 1) {
                i.putExtra("serial_id", serialId);
            } else {
                i.putExtra("enter_picture_from", 2);
                i.putExtra("model_id", modelId);
            }
            i.putExtra("param_ucar_image_group", imageGroup);
            // Colors are forwarded only when the list is non-empty.
            if (colors != null && colors.size() > 0) {
                i.putParcelableArrayListExtra("colors", colors);
            }
            startActivity(i);

            Properties prop = new Properties();
            prop.put("type", imageGroup.getName());
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_imagelist_all_click",
                    prop);
        }
    }

    @Override
    public void onImageClick(ImageGroup imageGroup, View view, int original) {
        // A null view returns early, and non-AsyncImageView views are skipped, because the view's
        // position and url are needed.
        if (view == null) {
            return;
        }
        if (imageGroup != null && imageGroup.isValid() && view instanceof AsyncImageView) {
            AsyncImageView asyncImageView = (AsyncImageView) view;
            Intent intent = new Intent(this, ImageDetailActivity.class);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            // Screen Y minus status bar height, e.g. a view at y 300 with a 50 px status bar sends
            // 250; together with the measured size, this lets the detail screen start from the
            // thumbnail's place.
            intent.putExtra("locationY", location[1] - AppConfig.getInstance().getStatusBarHeight());
            intent.putExtra("width", view.getMeasuredWidth());
            intent.putExtra("height", view.getMeasuredHeight());
            // The same original value is sent both as original and as index.
            intent.putExtra("original", original);
            intent.putExtra("url", asyncImageView.getUrl());
            intent.putExtra("param_is_from_ucar", fromUcar);
            if (pictureFrom == 1) {
                intent.putExtra("serial_id", serialId);
            } else {
                intent.putExtra("enter_picture_from", 2);
                intent.putExtra("model_id", modelId);
            }
            intent.putExtra("color_id", "0");
            intent.putExtra("index", original);
            intent.putExtra("type", imageGroup.getId());
            intent.putExtra("total_size", imageGroup.getTotal());
            startActivity(intent);

            Properties prop = new Properties();
            prop.put("type", imageGroup.getName());
            StatReporter
                    .trackEvent(CarApplication.getInstance(), "qqcar_carserial_imagelist_item_click", prop);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serial_detail_picture);
        // The order matters: views, then listeners, then data, since each step uses the fields set
        // by the previous one.
        getNewsId();
        bindListeners();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending state messages so none are handled after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only when the list was last shown does it repost 0, which fully rebuilds the rows from
        // imageGroups.
        if (displayState == 0) {
            handler.sendEmptyMessage(0);
        }
    }

    private class PictureHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving while finishing are dropped entirely, and displayState is not
            // updated.
            if (!isFinishing()) {
                // Records every handled code, not only 0, so a later error or loading state stops
                // onResume redraws.
                displayState = msg.what;
                switch (msg.what) {
                    case 3:
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.LOADING);
                        break;
                    case 2:
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                        break;
                    case 6:
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                        break;
                    case 0:
                        loadingView.setVisibility(View.GONE);
                        loadingView.switchShowType(LoadingView.ShowType.LIST);
                        scrollView.setVisibility(View.VISIBLE);
                        renderImageGroups();
                        break;
                    case 1:
                        scrollView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                        break;
                }
            }
            return true;
        }

        private void renderImageGroups() {
            // Clearing first keeps repeated code-0 messages from duplicating rows.
            contentLayout.removeAllViews();
            if (imageGroups != null && imageGroups.size() > 0) {
                for (ImageGroup group : imageGroups) {
                    // Null or invalid groups get no row and no cache entry.
                    if (group == null || !group.isValid()) {
                        continue;
                    }
                    if (fromUcar) {
                        // For ucar, each valid group's id and image list are stored in the
                        // DetailCache entry for serialId, with "0" and 1 as the other arguments.
                        DetailCache.getInstance().getEntry(serialId)
                                .cacheImages("0", group.getId(), group.getImageList(), 1);
                    }
                    MutiImageLayout layout = new MutiImageLayout(SerialPictureActivity.this);
                    layout.setData(group, fromUcar);
                    layout.setOnMutiImageClickListener(SerialPictureActivity.this);
                    contentLayout.addView(layout, contentParams);
                }
            }
        }
    }
}
