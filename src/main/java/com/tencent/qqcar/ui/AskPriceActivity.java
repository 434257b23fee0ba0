/*
 * Collects a user's name, mobile number and gender, together with a city, a car model and one or
 * more dealers, and sends them as a price enquiry or, when the sign_type extra is not 1, as a
 * test-drive request. onCreate builds the views and wires the listeners. initData then pre-fills
 * the form from the last saved entry or the logged-in user, and sets up the dealer list according
 * to the askprice_from mode. onSuccess2 and onError2 turn network results into integer codes
 * posted to a Handler; MessageCallback then updates the list, shows toasts, and on success saves
 * the chosen dealers to history and closes the screen. Picking a city or a model, or logging in,
 * opens another activity whose result, through onActivityResult, updates the shared fields used by
 * the next request.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.AskDealerModel;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.EnquiryInfo;
import com.tencent.qqcar.model.EnquiryUser;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UserInfo;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.DealerAdapter3;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.ClearEditText;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.LoadingDialog;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses BaseActivity's sendRequest for both the dealer-list and the enquiry requests, and overrides
 * its onSuccess2 and onError2 hooks to receive their results.
 */
public class AskPriceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 单经销商询价
     */
    private static final int ASK_TEST_DRIVE = 1;
    /**
     * 传入车系和城市id的询价
     */
    private static final int ASK_CAR_TYPE = 2;
    /**
     * 登录的码
     */
    private static final int REQUEST_LOGIN = 100;
    /**
     * Created in onCreate before any view setup, so initDealerList can already post
     * MSG_DEALER_LIST in the single-dealer mode; every UI change after a network result goes
     * through it.
     */
    private Handler handler;
    /**
     * 选择城市的码
     */
    private final int            SELECT_CITY = 101;
    /**
     * 选择车型的码
     */
    private final int            SELECT_CAR  = 102;
    private       LoadingDialog  loadingDialog;
    private TitleBar          titleBar;
    private ListViewEx        dealerListView;
    private DealerAdapter3    dealerAdapter;
    private LinearLayout      dealerTitleLayout;
    private RelativeLayout    askPicLayout;
    private AsyncImageView    userAvatar;
    private TextView          userNameText;
    private ClearEditText     mobileEdit;
    private ClearEditText     nameEdit;
    private RadioGroup        genderGroup;
    private RadioButton       maleRadio;
    private RadioButton       femaleRadio;
    private RelativeLayout    cityAreaLayout;
    private RelativeLayout    carTypeLayout;
    private TextView          cityLocationText;
    private TextView          carTypeText;
    private TextView          cityTipText;
    private TextView          carTypeTipText;
    private Button            btnCommit;
    /**
     * Only read from the intent and copied into each saved history record; it is not passed to the
     * enquiry request.
     */
    private String            discountId;
    private String            cityName    = "";
    private String            modelName   = "";
    private String            serialName  = "";
    private String            serialPic   = "";
    private String            modelPic    = "";

    private String userName     = "";
    private String userMobile   = "";
    /**
     * In single-dealer mode this is the intent's dealer_id; otherwise submitEnquiry overwrites it
     * with the adapter's selected-id string just before the request is built.
     */
    private String dealerId     = "";
    private String cityId       = "";
    private String serialId     = "";
    /**
     * enteredName, enteredMobile and gender are set only by validateForm, then read by
     * recordEnquiry and submitEnquiry, so validateForm must run before either call.
     */
    private String enteredName  = "";
    private String enteredMobile= "";
    private String modelId      = "";
    private String gender       = "";
    private String modelPrice   = "";
    private List<Dealer> dealers;
    //判断是询价(sign_type=1)还是试驾
    private int signType = 1;

    /**
     * Value of the askprice_from extra, read in initDealerList. ASK_TEST_DRIVE (1) shows one fixed
     * dealer and blocks selection; ASK_CAR_TYPE (2) takes the city and series from the intent; any
     * other value (default 0) keeps the app's current city and the serial_id extra.
     */
    private int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(new MessageCallback());

        setContentView(R.layout.activity_ask_price);

        // Must run before bindListeners and initData, since both use the views it looks up; it
        // also attaches the form as a non-selectable list header.
        getNewsId();
        bindListeners();
        initData();
    }

    /**
     * Handles the integer codes posted by this activity: 0 shows the wait dialog, MSG_DEALER_LIST
     * fills the list, 1 reports success, and the negative codes report an empty list or a failure;
     * the failure and success cases dismiss the dialog first.
     */
    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages once the activity is finishing, so a late network result does not
            // touch views or show toasts for a closed screen; returning true marks the message as
            // handled.
            if (isFinishing()) {
                return true;
            }

            switch (msg.what) {
                //经销商列表
                case MSG_DEALER_LIST:
                    ShowDealerList(msg);
                    break;
                //显示加载框
                case 0:
                    if(loadingDialog != null && !loadingDialog.isShowing()){
                        loadingDialog.showWithMessage(getString(R.string.car_dialog_wait_msg));
                    }
                    break;
                //地区汽车经销商空
                case -1:
                    // dealers is created in initDealerList during onCreate, before any request is
                    // sent, so it is non-null here; only the dealer title row is hidden, and the
                    // form header stays.
                    dealers.clear();
                    dealerAdapter.notifyDataSetChanged();
                    dealerTitleLayout.setVisibility(View.GONE);
                    break;
                //请求失败
                case -3:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showErrorToast(getString(R.string.string_common_failed));
                    break;
                //网络错误
                case -2:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showErrorToast(getString(R.string.string_data_nonet));
                    break;
                // Posted for server code -102; the toast text depends on whether this was an
                // enquiry (signType 1) or a test drive.
                case -4:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    if(signType == 1){
                        ToastUtils.getInstance().showToast(getString(R.string.car_enquiry_send_fail));
                    }else{
                        ToastUtils.getInstance().showToast(getString(R.string.test_drive_send_fail));
                    }
                    break;
                // Posted for server code -1.
                case -5:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    ToastUtils.getInstance().showToast(getString(R.string.enquiry_send_fail_much));
                    break;
                case -6:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    // Carries the server's own message. A non-empty String is shown as is, an
                    // empty one gives the generic failure toast, and a non-String obj shows
                    // nothing.
                    if (msg.obj instanceof String) {
                        String msgString = (String)msg.obj;
                        if (!TextUtils.isEmpty(msgString)) {
                            ToastUtils.getInstance().showToast(msgString);
                        }else{
                            ToastUtils.getInstance().showErrorToast(getString(R.string.string_common_failed));
                        }
                    }
                    break;
                //成功
                case 1:
                    if(loadingDialog != null){
                        loadingDialog.dismissSafely();
                    }
                    if(signType == 1){
                        ToastUtils.getInstance().showToast(getString(R.string.car_enquiry_send_success));
                    }else{
                        ToastUtils.getInstance().showToast(getString(R.string.test_drive_send_success));
                    }

                    // History is queued before finish(); the write runs as a background task that
                    // reads the adapter's selected dealers, so closing the screen does not wait
                    // for it.
                    saveAskDealerHistory();
                    //返回原页面
                    finish();
                    break;
            }

            return true;
        }
    }

    //网络请求经销商信息
    private void sendDealerRequest(String cityID, String serialID){
        // The reply arrives in onSuccess2 under the MODEL_DEALER_LIST tag; onError2 reacts only to
        // the CAR_ENQUIRY tag.
        HttpRequest request = ApiRequests.createModelDealerListRequest(cityID,serialID);
        sendRequest(request, this);
    }

    /**
     *  性别选中状态
     *
     * @param isMale
     */
    private void setGender(boolean isMale) {
        // Keeps the group's background drawable in step with the checked button; it is called from
        // the checked-change listener and also directly when the form is pre-filled.
        if (isMale) {
            genderGroup.setBackgroundResource(R.drawable.switch_man);
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else {
            genderGroup.setBackgroundResource(R.drawable.switch_woman);
            maleRadio.setChecked(false);
            femaleRadio.setChecked(true);
        }
    }

    /**
     *  提交前验证表单信息
     *
     * @return 验证结果
     */
    private boolean validateForm(){

        // Reads and trims both fields and sets gender ("0" male, "1" female) before any check, so
        // these fields are updated even when validation fails.
        enteredMobile = mobileEdit.getText().toString().trim();
        enteredName = nameEdit.getText().toString().trim();
        gender = maleRadio.isChecked() ? "0" : "1";

        if(TextUtils.isEmpty(enteredMobile)){
            ToastUtils.getInstance().showErrorToast(getString(R.string.car_enquiry_verify_null));
            DeviceUtils.focusEditTextAtEnd(mobileEdit);
            return false;
        }
        // Accepts only 11 digits starting with 1. For example, "13800000000" passes, while
        // "1380000000" (10 digits) or "23800000000" (wrong first digit) gets the phone-format
        // toast.
        if(!TextUtils.isDigitsOnly(enteredMobile) || enteredMobile.length() != 11 || !enteredMobile.startsWith("1")){
            DeviceUtils.focusEditTextAtEnd(mobileEdit);
            ToastUtils.getInstance().showErrorToast(getString(R.string.car_enquiry_verify_phone_error));
            return false;
        }
        // The name is checked only after the mobile passes, so just the first failing field is
        // focused.
        if(TextUtils.isEmpty(enteredName)){
            ToastUtils.getInstance().showErrorToast(getString(R.string.car_enquiry_verify_null));
            DeviceUtils.focusEditTextAtEnd(nameEdit);
            return false;
        }

        return true;
    }

    /**
     * Inflates the form header and looks up its views, plus the activity's title bar, list and
     * commit button, then creates the loading dialog.
     */
    private void getNewsId() {
        View headerView = View.inflate(this, R.layout.view_enquiry_header, null);
        askPicLayout = (RelativeLayout) headerView.findViewById(R.id.askPic_Layout);
        userAvatar = (AsyncImageView) headerView.findViewById(R.id.circle_user_pic);
        userNameText = (TextView) headerView.findViewById(R.id.txt_user_name);
        mobileEdit = (ClearEditText) headerView.findViewById(R.id.car_enquiry_mobile_edit);
        nameEdit = (ClearEditText) headerView.findViewById(R.id.car_enquiry_name_edit);
        maleRadio = (RadioButton) headerView.findViewById(R.id.car_enquiry_male_rb);
        femaleRadio = (RadioButton) headerView.findViewById(R.id.car_enquiry_female_rb);
        genderGroup = (RadioGroup) headerView.findViewById(R.id.car_enquiry_radio_group);
        cityAreaLayout = (RelativeLayout) headerView.findViewById(R.id.layout_city_area);
        cityLocationText = (TextView) headerView.findViewById(R.id.tv_cityLocation);
        carTypeText = (TextView) headerView.findViewById(R.id.tv_carType);
        cityTipText = (TextView) headerView.findViewById(R.id.city_tip);
        carTypeTipText = (TextView) headerView.findViewById(R.id.car_type_tip);
        carTypeLayout = (RelativeLayout) headerView.findViewById(R.id.layout_carType);

        dealerTitleLayout = (LinearLayout) headerView.findViewById(R.id.layout_dealerTitle);

        titleBar = (TitleBar) findViewById(R.id.enquiry_title_layout);
        dealerListView = (ListViewEx) findViewById(R.id.listview_dealer);
        btnCommit = (Button) findViewById(R.id.btn_askPrice_commit);

        // Added before setAdapter in initDealerList and marked not selectable. List positions are
        // therefore offset by getHeaderViewsCount, and tapping the form never selects a dealer.
        dealerListView.addHeaderView(headerView, null, false);


        loadingDialog = new LoadingDialog(this);
    }

    private void bindListeners() {
        btnCommit.setOnClickListener(this);
        askPicLayout.setOnClickListener(this);
        cityAreaLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);

        titleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the title bar scrolls the list, and with it the form header, back to the top.
        titleBar.setTopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dealerListView){
                    dealerListView.smoothScrollToPosition(0);
                }
            }
        });

        dealerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //单经销商询价不能选经销商
                if (ASK_TEST_DRIVE != mode) {
                    // Positions count the header row; with one header, a tap at position 1 maps to
                    // index 0 in dealers. The getItem result is null-checked before toggling.
                    int index = position - dealerListView.getHeaderViewsCount();

                    Dealer dealer = ListUtils.getItem(dealers, index);

                    if (dealer != null && dealerAdapter != null) {
                        dealerAdapter.toggleSelection(index, dealer.getId());
                    }
                }
            }
        });

        dealerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change hides the soft keyboard and clears focus, so an edit
                // field does not stay active while the list moves.
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    DeviceUtils.hideKeyboard(AskPriceActivity.this);
                    currentFocus.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.car_enquiry_male_rb:
                        setGender(true);
                        break;
                    case R.id.car_enquiry_female_rb:
                        setGender(false);
                        break;
                }
            }
        });
    }

    private void initData() {
        // 设置城市id
        cityId = AppConfig.getInstance().getCurrentCityId();
        cityName = AppConfig.getInstance().getCurrentCityName();
        if (getIntent() != null) {
            serialId = getIntent().getStringExtra("serial_id"); // 车系
            modelId = getIntent().getStringExtra("model_id"); // 车型
            modelName = getIntent().getStringExtra("model_name"); // 车型名称
            discountId = getIntent().getStringExtra("discount_id"); // 优惠id
            modelPrice = getIntent().getStringExtra("model_price"); // 车型价格
            serialName = getIntent().getStringExtra("serial_name"); // 车系名称
            serialPic = getIntent().getStringExtra("serial_pic");   // 车系图片
            modelPic = getIntent().getStringExtra("model_pic");   // 车型图片
            // sign_type defaults to 1 (price enquiry); any other value switches the titles, tips,
            // toasts and history askType to the test-drive variants.
            signType = getIntent().getIntExtra("sign_type", 1);
        } else {
            finish();
        }
        titleBar.setTitleText(signType == 1 ? R.string.askTitle : R.string.test_drive_title);

        btnCommit.setText(signType == 1 ? R.string.txt_askPrice_btn : R.string.test_drive_commit);

        // refreshUserInfo must run before fillEnquiryForm, which copies userName and userMobile
        // into the form when no saved entry exists.
        refreshUserInfo();
        fillEnquiryForm();

        //初始化经销商列表
        initDealerList();

        // Giving focus to the user-name label means neither edit field starts focused when the
        // screen opens.
        userNameText.setFocusable(true);
        userNameText.setFocusableInTouchMode(true);
        userNameText.requestFocus();
    }

    //填写空白信息
    private void fillEmptyFields(){
        // Used after a login result. Only fields the user left blank are filled, so typed text is
        // kept; it relies on refreshUserInfo having just set userName.
        UserInfo info = UserManager.getInstance().getUserInfo();

        if(UserManager.getInstance().isLoggedIn() && info != null){
            if(TextUtils.isEmpty(nameEdit.getText().toString())){    //姓名
                nameEdit.setText(userName);
            }
            if(TextUtils.isEmpty(mobileEdit.getText().toString())){ //手机号
                mobileEdit.setText(info.getMobile());
            }
        }

    }

    //刷新用户信息
    private void refreshUserInfo(){
        UserInfo info = UserManager.getInstance().getUserInfo();
        if(UserManager.getInstance().isLoggedIn() && info != null){
            // Falls back to the nickname when the account has no name, and that value is also what
            // the name field gets pre-filled with.
            userName = info.getName(); // 姓名，为空时取昵称
            if (TextUtils.isEmpty(userName)) {
                userName = info.getNickname();
            }
            userMobile = info.getMobile();
            userNameText.setText(String.format(getResources().getString(R.string.enquery_nickName), userName));

            userAvatar.setImageUrl(info.getAvatar(), R.drawable.ic_setting_qq_avatar);
            // Once logged in, the login header is disabled; onClick also rechecks the login state
            // before opening LoginActivity.
            askPicLayout.setEnabled(false);
        }else{
            askPicLayout.setEnabled(true);
            userNameText.setText(R.string.setting_no_login);
        }

    }

    private void fillEnquiryForm() {


        UserInfo info = UserManager.getInstance().getUserInfo();
        //取上次填写信息
        EnquiryUser user = com.tencent.qqcar.config.AppConfig.getEnquiryUser();
        String last_name = user.getName();
        String last_mobile = user.getPhone();
        String last_sex = user.getSex();

        if(!TextUtils.isEmpty(last_name) && !TextUtils.isEmpty(last_mobile) && !TextUtils.isEmpty(last_sex)){
            nameEdit.setText(last_name);
            mobileEdit.setText(last_mobile);
            // A saved sex of "1" selects female, matching the "1" that validateForm writes for
            // female.
            if (!last_sex.equals("1")) {
                setGender(true);
            }else{
                setGender(false);
            }
        } else {
            if(UserManager.getInstance().isLoggedIn() && info != null){ //登录状态取用户信息
                nameEdit.setText(userName);
                mobileEdit.setText(userMobile);
                if(!TextUtils.isEmpty(info.getSex())){
                    if (info.getSex().equals("1")) {
                        setGender(true);
                    } else {
                        setGender(false);
                    }
                }
            } else {
                setGender(true); //默认先生
            }
        }

        //填写地区车型等信息
        cityTipText.setText(signType == 1 ? R.string.txt_enquiry_area : R.string.test_drive_area);//试驾地区

        carTypeTipText.setText(signType == 1 ? R.string.txt_enquiry_car_type : R.string.test_drive_type);//试驾车型

        cityLocationText.setText(cityName);

        // Without a model_name extra, a placeholder label is shown until a model is picked.
        if (!TextUtils.isEmpty(modelName)) {
            carTypeText.setText(modelName);
        } else {
            carTypeText.setText(getString(R.string.enquery_model_none));
        }
    }
    //配置经销商列表
    private void initDealerList(){
        // dealers is the same list object the adapter holds. Later updates clear and refill it in
        // place rather than replacing it; tmpDealers is used only in single-dealer mode.
        dealers = new ArrayList<Dealer>();
        List<Dealer> tmpDealers = new ArrayList<Dealer>();

        dealerAdapter = new DealerAdapter3(this, dealers);

        dealerListView.setAdapter(dealerAdapter);

        //获取跳转模式
        mode = getIntent().getIntExtra("askprice_from", 0);

        // 单经销商询价，不请求、单独显示该经销商
        if (ASK_TEST_DRIVE == mode) {
            cityAreaLayout.setVisibility(View.GONE); // 隐藏城市选择
            dealerListView.setVisibility(View.VISIBLE);
            dealerListView.setBackgroundColor(getResources().getColor(R.color.white));

            // City and dealer come from the intent, and dealer_type falls back to "1" when
            // missing.
            cityId = getIntent().getStringExtra("city_id");
            dealerId = getIntent().getStringExtra("dealer_id");
            String type = getIntent().getStringExtra("dealer_type");
            if (TextUtils.isEmpty(type)) {
                type = "1"; // 默认类型
            }

            Dealer dealer = new Dealer();
            dealer.setType(type);
            dealer.setShort_name(getIntent().getStringExtra("dealer_name"));
            dealer.setAddress(getIntent().getStringExtra("dealer_addr"));
            dealer.setId(getIntent().getStringExtra("dealer_id"));
            dealer.setShop_price(getIntent().getStringExtra("price"));
            // A non-empty price marks the dealer as discounted (isDiscount 1).
            if(!StringUtils.isEmpty(dealer.getShop_price())){
                dealer.setIsDiscount(1);
            }
            tmpDealers.add(dealer);
            // Goes through the handler like a network result, so ShowDealerList runs after
            // onCreate returns and applies the same default selection.
            handler.obtainMessage(MSG_DEALER_LIST, tmpDealers).sendToTarget();

            // 传入车系和城市id的询价试驾，显示城市选择和经销商列表，并请求经销商
        } else if(ASK_CAR_TYPE == mode){
            cityId = getIntent().getStringExtra("city_id");
            cityName = getIntent().getStringExtra("city_name");
            serialId = getIntent().getStringExtra("serial_id");
            cityLocationText.setText(cityName);
            dealerListView.setVisibility(View.VISIBLE);
            dealerListView.setBackgroundColor(getResources().getColor(R.color.app_gray_bg_color));
            cityAreaLayout.setVisibility(View.VISIBLE);

            // Without both a city id and a series id, no request is sent now and the list stays
            // empty.
            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(serialId)) {
                return;
            }
            sendDealerRequest(cityId, serialId);

            // 未传入车系和城市id，显示城市选择，显示经销商列表
        } else {
            // Default mode keeps cityId from AppConfig and serialId from the serial_id extra read
            // in initData.
            dealerListView.setVisibility(View.VISIBLE);
            dealerListView.setBackgroundColor(getResources().getColor(R.color.app_gray_bg_color));
            cityAreaLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(serialId)) {
                return;
            }
            sendDealerRequest(cityId, serialId);
        }
    }

    /**
     * Must stay distinct from the other codes in MessageCallback's switch (0, 1 and -1 to -6).
     */
    private static final int MSG_DEALER_LIST = 2;
    private void ShowDealerList(Message msg) {

        // A null or empty list changes nothing here; an empty server reply is posted as -1
        // instead.
        List<Dealer> result = (ArrayList<Dealer>) msg.obj;
        if (result != null && result.size() > 0 && dealerAdapter != null) {
            dealerListView.setBackgroundColor(getResources().getColor(R.color.white));
            dealerTitleLayout.setVisibility(View.VISIBLE);
            dealers.clear();
            dealers.addAll(result);

            //初始化默认选中的经销商
            dealerAdapter.selectDefaultDealers();

            dealerAdapter.notifyDataSetChanged();
        }
    }

    private void saveAskDealerHistory() {

        handler.sendEmptyMessage(3);

        //添加到历史
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return AskPriceActivity.class.getSimpleName() + ".addAskDealerHistory";
            }

            @Override
            public void execute() {
                List<AskDealerModel> models = new ArrayList<AskDealerModel>();
                Dealer model;
                // With no adapter or no selection map, nothing is saved; an empty map saves an
                // empty list.
                if (dealerAdapter != null && dealerAdapter.getSelectedDealers() != null) {
                    for (Map.Entry<Integer, Dealer> entry : dealerAdapter.getSelectedDealers().entrySet()) {
                        model = entry.getValue();
                        AskDealerModel dealerModel = new AskDealerModel();
                        dealerModel.setDealerId(model.getId());
                        dealerModel.setDealer_name(model.getShort_name());
                        dealerModel.setShop_price(model.getShop_price());
                        dealerModel.setDealer_type(model.getType());
                        dealerModel.setIsDiscount(model.getIsDiscount());
                        dealerModel.setDiscountDetailId(discountId);

                        dealerModel.setModelId(modelId);
                        dealerModel.setModelName(modelName);
                        dealerModel.setModelPic(modelPic);
                        dealerModel.setSerialId(serialId);
                        dealerModel.setPrice(modelPrice);
                        dealerModel.setSerialName(serialName);
                        dealerModel.setSerialPic(serialPic);
                        // askType is 2 for a price enquiry (signType 1) and 3 for a test drive.
                        dealerModel.setAskType(signType == 1 ? 2 : 3);

                        models.add(dealerModel);
                    }
                    AskDealerManager.getInstance().saveDealers(models);
                }
            }
        });
    }

    //提交车业询价信息
    private void submitEnquiry(){

        //判断是否只是一个经销商
        if (ASK_TEST_DRIVE != mode && dealerAdapter != null) {
            dealerId = dealerAdapter.getSelectedIdsString();
        }

        // Relies on validateForm having just set enteredName, enteredMobile and gender; the reply
        // comes back in onSuccess2 or onError2 under the CAR_ENQUIRY tag.
        HttpRequest request = ApiRequests.createCarEnquiryRequest(enteredName, enteredMobile, cityId, serialId, modelId, gender, dealerId, signType);
        sendRequest(request, this);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode errorCode, State errorState) {
        // Only enquiry failures are reported. No-connection and timeout post -2 (network toast);
        // any other code, including a null errorCode, posts -3.
        if (HttpTagDispatch.HttpTag.CAR_ENQUIRY.equals(request.getTag())) {
            if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(-2);
            } else {
                handler.sendEmptyMessage(-3);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.MODEL_DEALER_LIST.equals(request.getTag())) {
            DealerInfo info = (DealerInfo)result;
            // A null result, a null list or an empty list all post -1, which clears the shown
            // dealers.
            if (info == null || null == info.getList() || info.getList().size() <= 0)
            {
                handler.sendEmptyMessage(-1);
            } else {
                List<Dealer> tmpDealers = info.getList();

                this.handler.obtainMessage(MSG_DEALER_LIST, tmpDealers).sendToTarget();
            }
        } else if (HttpTagDispatch.HttpTag.CAR_ENQUIRY.equals(request.getTag())) {
            EnquiryInfo enquiryInfo = (EnquiryInfo) result;
            if (enquiryInfo == null) {
                return;
            }
            String code = enquiryInfo.getCode();
            // Server code "0" posts 1, "-102" posts -4, "-1" posts -5, and any other code posts -6
            // with the server message; a null result posts nothing.
            if ("0".equals(code)) {         // 成功
                handler.sendEmptyMessage(1);
            } else if ("-102".equals(code)) {
                handler.sendEmptyMessage(-4);
            } else if ("-1".equals(code)) {
                handler.sendEmptyMessage(-5);
            }else {
                handler.obtainMessage(-6,enquiryInfo.getMsg()).sendToTarget();
            }
        }
    }

    //记录此次填写的询价信息
    public void recordEnquiry(){
        // Stores the values validateForm just read; it is called before the request is sent, so
        // they are saved whether or not the submission succeeds, and fillEnquiryForm reads them
        // back next time.
        com.tencent.qqcar.config.AppConfig.saveEnquiryUser(enteredName, enteredMobile, gender);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, leave everything unchanged.
        if (Activity.RESULT_OK == resultCode) {
            if (SELECT_CITY == requestCode && data != null) { //选择城市
                cityId = data.getStringExtra("city_id");
                cityName = data.getStringExtra("city_name");
                cityLocationText.setText(cityName);

                //刷新经销商列表
                sendDealerRequest(cityId, serialId);
            } else if (SELECT_CAR == requestCode && data != null) { //车型跳转
                modelId = data.getStringExtra("model_id");
                // Only modelId and its label change; the dealer list is not reloaded for a new
                // model.
                modelName = data.getStringExtra("model_name");

                carTypeText.setText(modelName);
            } else if (REQUEST_LOGIN == requestCode && UserManager.getInstance().isLoggedIn()) { //登陆
                refreshUserInfo();
                fillEmptyFields();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_askPrice_commit://提交
                // On a passing check the dialog is requested, the values are saved, then the
                // request is sent; if any check fails, nothing is sent.
                if (validateForm()) {
                    handler.sendEmptyMessage(0);
                    recordEnquiry();
                    submitEnquiry();
                }
                break;
            case R.id.askPic_Layout: //登陆
                if(!UserManager.getInstance().isLoggedIn()){
                    intent.setClass(this, LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);

                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_askprice_login_click");
                }
                break;
            case R.id.layout_city_area: //跳转至选择城市
                intent.setClass(this, ChooseCityActivity.class);
                startActivityForResult(intent, SELECT_CITY);
                //从底部进入的动画
                overridePendingTransition(R.anim.push_in_from_bottom, 0);
                break;
            case R.id.layout_carType: //跳转至选择车型
                intent.setClass(this, ChooseCarModelActivity.class);
                intent.putExtra("serial_id", serialId);
                // The current modelId is passed as a one-element list under model_ids.
                ArrayList<String> modelIds = new ArrayList<String>();
                modelIds.add(modelId);
                intent.putExtra("model_ids", modelIds);
                intent.putExtra("price_is_show", false);
                startActivityForResult(intent, SELECT_CAR);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Removes all pending messages, so no queued result reaches the callback after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
