/*
 * Shows a paged list of car series matching search conditions passed in the launching Intent, with
 * sorting by attention or by price. onCreate binds views, wires listeners, reads the conditions
 * and requests page 1. The network callbacks onSuccess2 and onError2 work out hasMore and post
 * numbered messages to handler. ResultMessageHandler then switches the frame layout's state and
 * replaces or extends the shared cars list shown by the adapter. A carType of 1 uses the
 * new-energy request and params; any other value uses the standard ones, and every sort or paging
 * change edits the active params and reloads.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.model.NewEnergyFindCarRequestParam;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.CarListAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.PushListViewFrameLayout;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 选车结果页
 */
public class FindResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.find_result_btn_back)
    View mBackButton;   //返回键

    @BindView(R.id.find_result_sort_by_attention_rb)
    RadioButton mAttentionRadio; //按关注度排序

    @BindView(R.id.find_result_sort_by_rg)
    RadioGroup mRadioGroup; //排序按钮group

    /**
     * Wraps the pull list and switches between loading, list, empty and error displays through
     * setStateType.
     */
    @BindView(R.id.find_result_listview)
    PushListViewFrameLayout mResultFrameLayout;

    @BindView(R.id.find_result_sort_by_price_rb)
    RadioButton mPriceRadio; //按价格排序


    /**
     * Not bound by id; getNewsId takes it from mResultFrameLayout, so it is null until that runs.
     */
    private PullRefreshListView resultListView ;
    private CarListAdapter carAdapter;

    /**
     * Only one of these two is used, chosen by carType; readIntentParams makes sure the active one
     * is non-null.
     */
    private FindCarRequestParam findCarParam ;
    private NewEnergyFindCarRequestParam newEnergyFindParam;

    /**
     * Page number sent with the next request: reset to 1 by initial loads, raised by load-more,
     * and lowered again when a load-more fails.
     */
    private int page = 1 ;
    /**
     * Taken from the first page's response and used with later pages to decide whether more
     * remain.
     */
    private int total = 0 ; //选车结果总数
    protected boolean hasMore = true  ;

    /**
     * A first click on the price button only arms it; the flip between ascending and descending
     * happens on clicks after that (see onClick).
     */
    private boolean priceArmed  = false; //("价格"选项上次是否被选中)

    /**
     * Handed to the adapter in initData; the handler changes it and then calls
     * notifyDataSetChanged.
     */
    private List<Car> cars = new ArrayList<Car>();  //选车结果

    private int carType ;   //车型类型

    /**
     * Built with a callback rather than a subclass; every UI update from the network callbacks
     * goes through this handler as a numbered message.
     */
    private Handler handler=new Handler(new ResultMessageHandler());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_result);
        ButterKnife.bind(this);

        getNewsId();
        setListeners(); //初始化监听
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending messages so none reaches views after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /** 自定义queue消息处理回调 */
    private class ResultMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message message) {
            if(isFinishing())
                return true;
            // Message codes: 0 first page loaded, 1 first page empty, 2 network error, 3 loading,
            // 5 load-more returned nothing, 6 other error, 7 load-more page loaded.
            switch (message.what) {
                case 0://首页加载成功
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    resultListView.setLoadStatus(hasMore, false);
                    if (message.obj != null) {
                        cars.clear();
                        // obj is the page list posted by onSuccess2; a fresh first page replaces
                        // everything shown before.
                        cars.addAll((List<Car>) message.obj);
                        carAdapter.notifyDataSetChanged();
                    }
                    // 成功, 第一页选中第一项
                    if (page == 1) {
                        resultListView.setSelection(0);
                    }
                    break;
                case 1:  //首页没加载出list
                    mResultFrameLayout.setStateType(LoadingView.ShowType.EMPTY);
                    break;

                case 2: //加载失败
                    ToastUtils.getInstance().showToast(getString(R.string.string_data_nonet));
                    mResultFrameLayout.setStateType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:  //加载状态
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LOADING);
                    carAdapter.notifyDataSetChanged();
                    // The list is hidden during an initial load; case 0 moves the layout back to
                    // its list state.
                    resultListView.setVisibility(View.INVISIBLE);
                    break;
                // hasMore was already set false in onSuccess2, so this only refreshes the footer.
                case 5:
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    resultListView.setLoadStatus(hasMore, false);
                    break;
                case 6: //出错
                    ToastUtils.getInstance().showToast(getString(R.string.string_common_failed));
                    mResultFrameLayout.setStateType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 7: //成功(更多)
                    mResultFrameLayout.setStateType(LoadingView.ShowType.LIST);
                    resultListView.setLoadStatus(hasMore, false);
                    if (message.obj != null) {
                        // A load-more page is appended after the earlier pages rather than
                        // replacing them.
                        cars.addAll((List<Car>) message.obj);
                    }
                    carAdapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    }


    /**
     * 由id得到控件
     */
    private void getNewsId() {
        // Must run before setListeners and initData, which both use resultListView.
        resultListView = mResultFrameLayout.getPullToRefreshListView();
        resultListView.setDividerHeight(0);

        // The price button's selected state, separate from its checked state in the group, carries
        // the sort direction: selected means ascending.
        mPriceRadio.setSelected(true);  //默认升序
    }

    /**
     * 初始化监听
     */
    private void setListeners() {
        mPriceRadio.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
        resultListView.setOnItemClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);

        mResultFrameLayout.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts over from page 1 and shows the loading state.
                loadCars(true);
            }
        });

        resultListView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // page is advanced before the request so loadCars sends the next page number;
                // onError2 undoes this if the request fails.
                page++;
                if (page > 0 && hasMore) {
                    loadCars(false);
                }
            }
        });
    }

    private void initData() {
        // Must come before loadCars so the params for the chosen carType exist.
        readIntentParams() ;
        carAdapter = new CarListAdapter(this);
        carAdapter.setCars(cars);
        resultListView.setAdapter(carAdapter);
        loadCars (true);
    }

    /**
     * 读取Intent参数
     */
    private void readIntentParams() {
        try {
            Intent intent = getIntent();
            // If the extra is missing, carType stays 0 and the standard search is used.
            if (intent != null && intent.hasExtra("type")) {
                carType = intent.getIntExtra("type", 0);
            }

            if (intent != null && intent.hasExtra("find_condition")){
                // carType is read first so the parcelable is stored in the param field that
                // matches it.
                if (carType == 1) {
                    newEnergyFindParam = intent.getParcelableExtra("find_condition") ;
                } else {
                    findCarParam = intent.getParcelableExtra("find_condition") ;
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
        }

        // Guarantees the param for the active carType is non-null, which onClick relies on without
        // checking.
        if (carType == 1) {
            if (newEnergyFindParam == null) {
                newEnergyFindParam = new NewEnergyFindCarRequestParam() ;
            }
        } else {
            if (findCarParam == null){
                findCarParam = new FindCarRequestParam() ;
            }
        }
    }

    //有列表
    @Override
    public void onSuccess2(HttpRequest request, Object response) {
        Message msg;
        // 加载初始化列表数据
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) {
            CarList carList = (CarList) response;
            if (carList != null && carList.getData() != null && carList.getData().size() > 0) {
                page = 1;
                total = carList.getTotal();
                List<Car> list = carList.getData();
                // A full page of 10 always counts as more. Example: total 25 and 10 rows gives
                // true; total 5 and 5 rows gives false.
                hasMore = (list.size() < total || list.size() == 10) ? true : false;  //是否还有更多的车可以加载

                msg = handler.obtainMessage(0, list);
            } else { // 车型分类为空
                hasMore = false;
                msg = handler.obtainMessage(1);
            }
        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())){
            // 加载更多车型数据
            CarList carList = (CarList) response;
            if (carList != null && carList.getData() != null && carList.getData().size() > 0) {
                List<Car> list = carList.getData();
                // cars still holds only the earlier pages here, because the new page is appended
                // when the handler handles message 7. Example: 20 shown plus 5 new with total 25
                // gives 25 < 25 false and size 5, so hasMore is false.
                hasMore = (list.size() + cars.size()) < total || list.size() == 10 ? true : false;
                msg = handler.obtainMessage(7, list);
            } else {
                hasMore = false;
                msg = handler.obtainMessage(5);
            }
        } else {
            return;
        }
        msg.sendToTarget();
    }

    //无列表
    @Override
    public void onError2(HttpRequest request, HttpCode error, State state) {
        Message msg;
        if (HttpTagDispatch.HttpTag.CAR_LIST.equals(request.getTag())) { //列表无数据
            // Only no-connection and timeout show the network-error screen; any other error,
            // including a null code, shows the common error.
            if (error != null && (error == HttpCode.ERROR_NO_CONNECT || error == HttpCode.ERROR_NET_TIMEOUT)) {
                msg = handler.obtainMessage(2); // 显示网络错误UI
            } else {
                msg = handler.obtainMessage(6);
            }
            msg.sendToTarget();
        } else if (HttpTagDispatch.HttpTag.CAR_LIST_MORE.equals(request.getTag())) { //更多
            if(isFinishing()){
                return;
            }
            // Undoes the page++ from load-more so the next attempt asks for the same page. The
            // footer is set back to offer more.
            page--;
            resultListView.setLoadStatus(true,true);
        }
    }

    /**
     * 加载更多页数据
     *
     * @param isInit：是否是初始化
     */
    private void loadCars(boolean isInit) {
        // 第一页，或重新加载
        if (isInit) {
            // An initial load resets paging and posts the loading state before sending the
            // request.
            page = 1;
            handler.obtainMessage(3).sendToTarget();
        }
        // The request is built for the page and params of the active carType, with this activity
        // passed as the listener whose onSuccess2 or onError2 handles the answer.
        sendRequest(carType == 1 ? ApiRequests.createNewEnergyFindCarRequest(page,newEnergyFindParam) : ApiRequests.createFindCarListRequest(page, findCarParam), this);
    }

    //列表选择
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // A null result skips the click entirely, with no navigation and no stat.
        Car car = ListUtils.getItem(cars, position);
        if (car != null) {
            String serialId = car.getSerialId();
            String serialName = car.getSerialName();
            Intent intent = new Intent(this, SerialDetailActivity.class);
            intent.putExtra("serial_id", serialId);
            intent.putExtra("serial_name", serialName);
            intent.putExtra("serial_from", 2);
            startActivity(intent);

            Properties statProperties = new Properties() ;
            statProperties.put("serialName",car.getSerialName()) ;
            StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_item_click",statProperties) ;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (carType == 1) {
            if (newEnergyFindParam == null)
                return;
            // Any checked id other than the attention button counts as the price button.
            if (checkedId != R.id.find_result_sort_by_attention_rb) { // ("价格"选项被选中)
                // The direction comes from the selected flag that onClick toggles. Order 1 is
                // ascending, 2 descending and 0 attention, as set below.
                if (mPriceRadio.isSelected()) { // 升序(小-大)
                    newEnergyFindParam.setOrder(1);
                    loadCars(true);
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_price_asc") ;
                } else { // 降序(大-小)
                    newEnergyFindParam.setOrder(2);
                    loadCars(true);
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_price_desc") ;
                }
            } else { // 按关注度排序（热门）
                // Leaving price disarms it, so the next click on price only checks it and does not
                // flip the direction.
                priceArmed = false;
                newEnergyFindParam.setOrder(0);
                loadCars(true);
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_hot") ;
            }
        } else {
            if (findCarParam == null)
                return;
            if (checkedId != R.id.find_result_sort_by_attention_rb) { // ("价格"选项被选中)
                if (mPriceRadio.isSelected()) { // 升序(小-大)
                    findCarParam.setOrder(1);
                    loadCars(true);
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_price_asc") ;
                } else { // 降序(大-小)
                    findCarParam.setOrder(2);
                    loadCars(true);
                    StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_price_desc") ;
                }
            } else { // 按关注度排序（热门）
                priceArmed = false;
                findCarParam.setOrder(0);
                loadCars(true);
                StatReporter.trackEvent(CarApplication.getInstance(),"qqcar_find_car_result_order_by_hot") ;
            }
        }
    }
    @Override
    public void onClick(View view) {
        // There is no return here; the check below simply fails for the back button's id.
        if (view.getId() == R.id.find_result_btn_back) {
            finish();
        }

        if (view.getId() == R.id.find_result_sort_by_price_rb) {
            // A radio button changes its checked state before its click listener runs. So a click
            // on an unchecked price button first reloads through onCheckedChanged and then only
            // arms here. Example: armed and selected, a click clears selected, sets order 2 and
            // reloads descending.
            if (priceArmed) { // 已选中(切换升序、降序)
                if (mPriceRadio.isSelected()) { // 降序
                    mPriceRadio.setSelected(false);
                    if (carType == 1) {
                        // No null check is needed here because readIntentParams always creates the
                        // param for the active carType.
                        newEnergyFindParam.setOrder(2);
                    } else {
                        findCarParam.setOrder(2);
                    }
                } else { // 升序
                    mPriceRadio.setSelected(true);
                    if (carType == 1) {
                        newEnergyFindParam.setOrder(1);
                    } else {
                        findCarParam.setOrder(1);
                    }
                }
                loadCars(true);
            }
            // Set after the check, so the first click only arms and each later click flips.
            priceArmed = true;
        }
    }
}
