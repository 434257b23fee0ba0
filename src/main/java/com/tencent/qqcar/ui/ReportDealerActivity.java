/*
 * Lets the user report a dealer: it shows the car, dealer and price details passed in as an Intent
 * extra, collects a non-empty report text and proof pictures, and sends one report request. Each
 * picked picture comes back through onActivityResult and is decoded and compressed on a background
 * task. It is shown in the grid through message 261 and then uploaded, and the upload reply stores
 * its server address in uploadPicMap under the picture's source path. Submitting shows the wait
 * dialog and, after a delay, sends the addresses collected so far together with the Base64-encoded
 * text. Background work reaches the views only through handler messages, which MessageHandler
 * drops once the activity is finishing.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ItemClickListener;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ReportDealerModel;
import com.tencent.qqcar.model.ReportPic;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.AttachPicAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.upload.UploadPic;
import com.tencent.qqcar.upload.ReportCallback;
import com.tencent.qqcar.upload.ReportPicUploader;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.ImageUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import okhttp3.Request;

/**
 * 经销商举报界面
 *
 */
public class ReportDealerActivity extends BaseActivity
        implements TextWatcher, ItemClickListener, ReportCallback {
    private TitleBar titleBar;
    private ScrollView bodyScrollView;

    private AsyncImageView modelPicView;/**车型图片*/
    private TextView serialModelNameView;//车款
    private TextView dealerNameView;//经销商名称
    private TextView dealerTypeView;//经销商类型
    private TextView priceTipView;
    private TextView discountPriceView;//优惠价格因子
    private TextView shopPriceView;//报价因子

    private EditText reportEdit;
    private Button submitButton;

    private GridView proofGridView;
    private AttachPicAdapter picAdapter;
    /**
     * Backs the grid adapter in display order; each entry is the same UploadPic object stored in
     * uploadPicMap, so an address set from an upload reply is seen through both.
     */
    private List<UploadPic> picList;

    private String dealerId;
    private String serialId;
    private String modelId;
    /**
     * Trimmed text, refreshed on every edit by onTextChanged and read later by the delayed submit
     * task.
     */
    private String reportContent;//举报内容
    private String discountPrice;
    private String discountId;

    private int reportType;//举报类型
    private long reportTime;//时间

    private int gridRowHeight = 0;//图片格子每行的高度
    private LoadingDialog loadingDialog;

    // 图片上传
    private LinkedHashMap<String, UploadPic> uploadPicMap = new LinkedHashMap<String, UploadPic>();

    //Message相关
    private Handler handler = new Handler(new MessageHandler());

    //Handler的消息
    private class MessageHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after finish(), such as late results from background tasks, are
            // dropped here.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 257:
                        // Scrolls the body down by its own visible height.
                        bodyScrollView.smoothScrollBy(0, bodyScrollView.getHeight());
                        break;
                    case 258:
                        bodyScrollView.smoothScrollBy(0, 0);
                        break;
                    case 261:
                        // Sent by onSuccess3 once the bitmap is decoded; the picture is registered
                        // in both the map and the list here on the UI thread, then the grid is
                        // refreshed and resized for the new count.
                        UploadPic picurl = (UploadPic) msg.obj;
                        if (picurl != null) {
                            uploadPicMap.put(picurl.getSrcPath(), picurl);
                            picList.add(picurl);
                            picAdapter.notifyDataSetChanged();
                            adjustGridHeight(proofGridView);
                        }
                        break;
                    case 262:
                        // Sent by onSuccess3 when the source path is already a key in
                        // uploadPicMap.
                        ToastUtils.getInstance().showWarning("你已添加过此图片！");
                        break;
                    case 3:
                        // Sent from the submit click just before submitReport runs.
                        if (loadingDialog != null) {
                            loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                        }
                        break;
                    case 2:
                        // Sent when there is no connection or a request times out; it dismisses
                        // the dialog that message 3 showed.
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        ToastUtils.getInstance().show(getString(R.string.app_data_nonet));
                        break;
                    case 259: {
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        ToastUtils.getInstance().show(getString(R.string.report_submit_success));
                        // Reached from onSuccess2; the caller gets RESULT_OK before the page
                        // closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                    case 6: {
                        if (loadingDialog != null) {
                            loadingDialog.dismissSafely();
                        }
                        // A null retmsg fails this instanceof test, so only the dialog is
                        // dismissed and no error toast appears.
                        if (msg.obj instanceof String) {
                            String notifyMsg = (String) msg.obj;
                            if (!TextUtils.isEmpty(notifyMsg)) {
                                ToastUtils.getInstance().showError(notifyMsg);
                            } else {
                                ToastUtils.getInstance().showError(getString(R.string.string_common_failed));
                            }
                        }
                    }
                    break;
                }
            }

            // Returning true tells Handler the message is fully handled here.
            return true;
        }
    }


    /**
     * 拼接已上传图片的地址，以逗号分隔
     */
    private String joinPicUrls() {
        // Only pictures whose upload reply has set an address are joined; with addresses a, b and
        // c where b is still uploading, the builder holds "a,c," at this point.
        StringBuilder url_str = new StringBuilder("");
        for (Map.Entry<String, UploadPic> entry : uploadPicMap.entrySet()) {
            UploadPic udpicurl = entry.getValue();
            if (!TextUtils.isEmpty(udpicurl.getPicurl())) {
                url_str.append(udpicurl.getPicurl());
                url_str.append(",");
            }
            LogUtil.logDebug(ReportDealerActivity.class.getSimpleName(), "Key = " + entry.getKey()
                    + ", Value = " + entry.getValue().getPicurl());
        }
        // Cuts the trailing comma, so "a,c," becomes "a,c"; when no address was appended the
        // builder is empty and "" is returned.
        if (!TextUtils.isEmpty(url_str.toString()) && url_str.length() > 1) {
            return url_str.substring(0, url_str.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * 上传图片异步线程
     *
     * @param picurl
     */
    private void uploadPic(final UploadPic picurl) {
        // Runs the upload off the UI thread with this activity passed as the callback; an
        // exception is only logged, so that picture keeps no address and joinPicUrls leaves it
        // out.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                try {
                    ReportPicUploader.reportPic(picurl, ReportDealerActivity.this);
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }

            @Override
            public String getThreadName() {
                return ReportDealerActivity.class.getSimpleName();
            }
        });
    }

    /**
     * Runs on a background task posted by onActivityResult with the picked file's path.
     */
    private void onSuccess3(final String pathName) {
        if (uploadPicMap.containsKey(pathName)) {
            handler.sendEmptyMessage(262);
        } else {
            UploadPic strPathPair = new UploadPic();
            Bitmap bitmap = ImageUtils.loadCorrectedBitmap(pathName, 600, 800);
            // A null or recycled bitmap ends the pick here: nothing is shown and nothing is
            // uploaded.
            if (bitmap != null && !bitmap.isRecycled()) {
                strPathPair.setSrcPath(pathName);//设置原始路径
                strPathPair.setBitmap(bitmap);
                handler.obtainMessage(261, strPathPair).sendToTarget();//先显示，然后压缩，最后上传在利用第二次压缩后生成的路径
                // The compressed file's path is stored before the upload task is posted, so
                // uploadPic sends that file rather than the original.
                strPathPair.setOutPath(ImageUtils.compressBitmapToFile(pathName, bitmap, 100));
                uploadPic(strPathPair);//上传图片
            }
        }
    }

    /**
     * 初始化View
     */
    private void getNewsId() {
        // Looks up every view of activity_report_dealer and creates the loading dialog; it must
        // run after setContentView and before bindListeners and fillFromIntent, which use these
        // fields.
        titleBar = (TitleBar) findViewById(R.id.report_title_bar);
        bodyScrollView = (ScrollView) findViewById(R.id.report_body_scroll);
        modelPicView = (AsyncImageView) findViewById(R.id.report_model_pic);
        serialModelNameView = (TextView) findViewById(R.id.report_serial_model_name);
        dealerNameView = (TextView) findViewById(R.id.report_dealer_name);
        dealerTypeView = (TextView) findViewById(R.id.report_dealer_type);
        priceTipView = (TextView) findViewById(R.id.report_dealer_price_tip);
        discountPriceView = (TextView) findViewById(R.id.report_dealer_discount_price);
        shopPriceView = (TextView) findViewById(R.id.report_dealer_price);
        reportEdit = (EditText) findViewById(R.id.report_edit);
        submitButton = (Button) findViewById(R.id.report_submit);
        proofGridView = (GridView) findViewById(R.id.report_proof_gridview);
        loadingDialog = new LoadingDialog(this);
    }

    private void bindListeners() {
        titleBar.setBackClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Queued before submitReport, so when there is no network the message 2 queued
                // after it dismisses the dialog this one shows.
                handler.obtainMessage(3).sendToTarget();
                submitReport();

            }
        });

        reportEdit.addTextChangedListener(this);
        reportEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from intercepting the touch so the edit box can scroll its own
                // text; returning false still lets the EditText handle the event.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        bodyScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the body hides the keyboard; returning false leaves scrolling to
                // the ScrollView.
                DeviceUtils.setKeyboardVisible(false, reportEdit);
                return false;
            }
        });

        proofGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a cell tagged "camera" under tag_obj opens the picker; picture cells do
                // nothing here, and their delete taps come to onItemClick(View).
                if ("camera".equals(view.getTag(R.string.tag_obj))) {
                    // 点击的是添加图片，进入添加图片页面
                    Intent preIntent = new Intent();
                    preIntent.setClass(ReportDealerActivity.this, UploadPicPreviewActivity.class);
                    // Request code 134 is the one onActivityResult checks before reading the
                    // picked path.
                    startActivityForResult(preIntent, 134);

                    // 统计经销商举报页图片发布按钮点击数
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_report_image_btn_click");
                }
            }
        });
    }

    /**
     * 根据request的参数填充界面
     */
    private void fillFromIntent() {
        // A missing extra leaves the ids and prices null but still builds the grid below; only a
        // null intent closes the page.
        Intent intent = getIntent();
        if (intent != null) {
            ReportDealerModel model = intent.getParcelableExtra("report_dealer");
            if (model != null) {
                dealerId = model.getDealerId();
                serialId = model.getSerialId();
                modelId = model.getModelId();
                reportType = model.getReportType();//举报类型
                reportTime = model.getTime();
                discountId = model.getDiscountId();//优惠id
                discountPrice = model.getDiscountPrice();//优惠价格
                // 显示车款的图片
                if (!TextUtils.isEmpty(model.getModelPic())) {
                    // The model's own picture is preferred, with the series picture as the
                    // fallback.
                    modelPicView.setImageUrl(model.getModelPic(), R.drawable.small_default_car);
                } else {
                    modelPicView.setImageUrl(model.getSerialPic(), R.drawable.small_default_car);
                }

                modelPicView.setDefaultImageScaleType(ScalingUtils.ScaleType.FIT_XY);
                serialModelNameView.setText(model.getSerialName() + " " + model.getModelName());
                dealerNameView.setText(model.getDealerName());
                // Dealer type "1" shows as 4S; any other value, null included, shows as 综合.
                String tag = "1".equals(model.getDealerType()) ? "4S" : "综合";
                dealerTypeView.setText(tag);
                // 有优惠价格时，同时显示优惠价格和报价
                if (!TextUtils.isEmpty(model.getDiscountPrice())) {
                    discountPriceView.setVisibility(View.VISIBLE);
                    shopPriceView.setVisibility(View.VISIBLE);
                    priceTipView.setVisibility(View.VISIBLE);
                    priceTipView.setText(R.string.report_dealer_price_tip);
                    String discountPrice = model.getDiscountPrice();
                    String shopPrice = model.getShopPrice();
                    // Amounts without 万 are wrapped in the report_dealer_price format string; ones
                    // that already contain it are shown as given.
                    if (!discountPrice.contains("万")) {
                        discountPrice = getString(R.string.report_dealer_price, discountPrice);
                    }
                    if (!shopPrice.contains("万")) {
                        shopPrice = getString(R.string.report_dealer_price, shopPrice);
                    }
                    discountPriceView.setText(discountPrice);
                    shopPriceView.setText(shopPrice);
                } else if (!TextUtils.isEmpty(model.getShopPrice())) {
                    // Only a quoted price: the tip text changes and the discount view is hidden.
                    priceTipView.setVisibility(View.VISIBLE);
                    priceTipView.setText("指导报价");
                    discountPriceView.setVisibility(View.GONE);
                    String shopPrice = model.getShopPrice();
                    if (!shopPrice.contains("万")) {
                        shopPrice = getString(R.string.report_dealer_price, shopPrice);
                    }
                    shopPriceView.setText(shopPrice);
                } else {
                    // With neither price the whole price area is hidden.
                    priceTipView.setVisibility(View.GONE);
                    discountPriceView.setVisibility(View.GONE);
                    shopPriceView.setVisibility(View.GONE);
                }
            }

            //初始化图片列表
            gridRowHeight = getResources().getDimensionPixelSize(R.dimen.px_200);
            // Empty list at start; pictures are added only by message 261 and removed only by
            // onItemClick.
            picList = new ArrayList<UploadPic>();
            picAdapter = new AttachPicAdapter(this, picList);
            proofGridView.setAdapter(picAdapter);
            picAdapter.setItemClickListener(this);
            picAdapter.notifyDataSetChanged();
            adjustGridHeight(proofGridView);//设置grid高度
        } else {
            finish();
        }
    }

    /**
     * 提交举报信息
     */
    private void submitReport() {
        // 判断网络情况
        if (DeviceUtils.isNetworkConnected(CarApplication.getInstance())) {
            // The report goes after 15 s, so pictures still uploading can bring their addresses;
            // the thanks and the close (259) come with the server's reply in onSuccess2.
            TaskHelper.postTaskDelayed(new NamedRunnable() {

                @Override
                public void execute() {
                    try {
                        // Whether this dealer is known to AskDealerManager is read at send time
                        // and passed as a flag in the request.
                        boolean isAskedDealer = AskDealerManager.getInstance()
                                .containsDealer(dealerId);
                        String urls = joinPicUrls();
                        // The text is sent as UTF-8 bytes in Base64 with NO_WRAP, so it has no
                        // line breaks; for example "ab" becomes "YWI=".
                        byte[] decodedString = reportContent.getBytes("UTF-8");
                        String encoded = Base64.encodeToString(decodedString, Base64.NO_WRAP);
                        HttpRequest request = ApiRequests.createReportDealerRequest(dealerId, serialId, modelId,
                                encoded, isAskedDealer, reportTime, discountPrice, discountId, reportType, urls);
                        // The reply arrives in onSuccess2 or onError2 under the REPORT_DEALER tag.
                        sendRequest(request, ReportDealerActivity.this);
                    } catch (Exception e) {
                        LogUtil.handleException(e, false, "");
                    }
                }

                @Override
                public String getThreadName() {
                    return ReportDealerActivity.class.getSimpleName();
                }
            }, 15000L);
        } else {
            // The network is checked once, at click time, before anything is scheduled.
            handler.sendEmptyMessage(2);
        }
    }

    /**
     * 调整GridView的高度
     *
     * @param gridView
     */
    public void adjustGridHeight(GridView gridView) {
        // Sizes the grid to one row for up to three items and two rows for more; with a row height
        // of 200 px, spacing 10 and no padding, four items give 2 * 200 + 10 = 410 px.
        ListAdapter mListAdapter;
        // Before fillFromIntent attaches the adapter there is nothing to measure, so the height is
        // left as it is.
        if ((mListAdapter = gridView.getAdapter()) == null)
            return;
        //获取GridView上下的间隔距离
        int verticalSpacing = 10;
        // getVerticalSpacing only exists from API 16; older devices use the fixed 10.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            verticalSpacing = gridView.getVerticalSpacing();
        }
        //获取gridView要显示的行数
        int multiple = mListAdapter.getCount() > 3 ? 2 : 1;
        //因为GridView显示3列,所以GridView上下间隔距离显示2行
        int hight = gridRowHeight * multiple + verticalSpacing;
        ViewGroup.LayoutParams lp;
        lp = gridView.getLayoutParams();
        // Padding is added on top, so the rows keep their full height inside it.
        lp.height = hight + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(lp);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State state) {
        // Replies for other tags are ignored here.
        if (HttpTagDispatch.HttpTag.REPORT_DEALER.equals(request.getTag())) {
            // Timeout and no-connection errors show the no-network toast. Other failures are
            // counted as "fail" and show the server's message only when a state is returned.
            if (null != errorCode
                    && (errorCode == HttpCode.ERROR_NET_TIMEOUT
                    || errorCode == HttpCode.ERROR_NO_CONNECT)) {
                // The two connection errors share the no-network path with submitReport.
                handler.sendEmptyMessage(2);
            } else {
                if (state != null) {
                    // 统计举报车款页提交按钮点击次数
                    Properties prop = new Properties();
                    prop.put("result", "fail");
                    StatReporter.trackEvent(CarApplication.getInstance(),
                            "qqcar_report_page_submit_btn_click", prop);
                    // The server's retmsg is shown through message 6, which falls back to a
                    // generic failure text when it is empty.
                    handler.obtainMessage(6, state.getRetmsg()).sendToTarget();
                }
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object data) {
        //数据上传统计
        if (HttpTagDispatch.HttpTag.REPORT_DEALER.equals(request.getTag())) {
            // 统计举报车款页提交按钮点击次数
            Properties prop = new Properties();
            // Any reply with the report tag counts as success; data is not inspected.
            prop.put("result", "success");
            StatReporter.trackEvent(CarApplication.getInstance(),
                    "qqcar_report_page_submit_btn_click", prop);
            handler.sendEmptyMessage(259);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole field rather than s and trims it, so text of only spaces keeps submit
        // disabled.
        reportContent = reportEdit.getText().toString().trim();
        //举报内容不能为空才可点击提交
        if (TextUtils.isEmpty(reportContent)) {
            submitButton.setEnabled(false);
        } else {
            submitButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 设置上传图片返回的结果，根据地址实现本地压缩加载到界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 134 matches the request code used when the picker was started from the grid.
            if (requestCode == 134 && data != null) {
                if (data.hasExtra("path")) {
                    final String path = data.getStringExtra("path");
                    // Decoding and compressing run on a background task so the UI thread is not
                    // blocked; onSuccess3 reports back through the handler.
                    TaskHelper.postTask(new NamedRunnable() {
                        @Override
                        public void execute() {
                            onSuccess3(path);
                        }

                        @Override
                        public String getThreadName() {
                            return "ReportDealerActivity:compress bitmap";
                        }
                    });

                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_dealer);
        // Views first, then listeners, then the content that uses both.
        getNewsId();
        bindListeners();
        fillFromIntent();
    }

    @Override
    protected void onDestroy() {
        // 这个地方图片暂时全部回收掉, 之后可能需要保存缓存
        if (picList != null && picList.size() > 0) {
            // Recycles the bitmaps held by the grid's pictures; none of them can be drawn after
            // this.
            for (int positions = 0; positions < picList.size(); ++positions) {
                Bitmap bitmap = picList.get(positions).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        // The directory named by ImageUtils.getCompressDir is deleted on a background task, so the
        // UI thread is not held up on the way out.
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                FileUtils.deleteFile(new File(ImageUtils.getCompressDir()), true);
            }

            @Override
            public String getThreadName() {
                return "ReportDealerActivity:delete compress dir and files";
            }
        });
        if (handler != null) {
            // Pending messages are removed, including a 259 from a late reply, so none is delivered
            // after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(View view) {
        // The adapter's view carries the picture under tag_obj and its list position under
        // tag_pos.
        UploadPic pic = (UploadPic) view.getTag(R.string.tag_obj);
        int i = (Integer) view.getTag(R.string.tag_pos);
        if (null != pic) {
            // Removing the key means a later upload reply for this picture is dropped by onSuccess
            // and its address is never joined.
            uploadPicMap.remove(pic.getSrcPath());//提交的url地址Map也要同步
            // Removal is by the tagged position, so it must match the picture's current index in
            // picList.
            picList.remove(i);
            picAdapter.notifyDataSetChanged();
            adjustGridHeight(proofGridView);
        }
    }

    @Override
    public void onError(Request request, HttpCode errorCode, State state) {
        // A failed picture upload uses the same no-network and message 6 paths as the report
        // request.
        if (null != errorCode
                && (errorCode == HttpCode.ERROR_NET_TIMEOUT
                || errorCode == HttpCode.ERROR_NO_CONNECT)) {
            handler.sendEmptyMessage(2);
        } else if (state != null) {
            // The server's message is logged before it is shown.
            LogUtil.logDebug(ReportDealerActivity.class.getSimpleName(),
                    "Error:" + state.getRetmsg());
            handler.obtainMessage(6, state.getRetmsg())
                    .sendToTarget();
        }
    }

    @Override
    public void onSuccess(Request request, Object data) {
        ReportPic model = (ReportPic) data;
        // The request tag carries the picture's source path, the key used in uploadPicMap.
        String key = (String) request.tag();
        if (model != null && uploadPicMap.containsKey(key)) {
            // Setting the address on the stored UploadPic makes it visible to joinPicUrls at the
            // next submit.
            uploadPicMap.get(key).setPicurl(model.getPicurl());
        }
    }

}
