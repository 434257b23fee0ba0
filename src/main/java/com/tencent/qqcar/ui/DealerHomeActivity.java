/*
 * Shows one car dealer's home screen: a header with the dealer's logo, name, brand tags, address,
 * phone, report count and discounts, above a paged list of car series this dealer sells. onCreate
 * finds the views, binds an empty list to the adapter, reads the dealer and city ids from the
 * intent, then requests the first page of data. The HTTP callbacks onSuccess2 and onError2 turn
 * each outcome into a numbered message, and UiMessageHandler applies it to the views. Later pages
 * come through loadMore under a separate request tag and are appended to the same carList the
 * adapter shows. If no city id can be found, the user is sent to city selection, and the request
 * starts from onActivityResult.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.DealerHomeData;
import com.tencent.qqcar.model.DealerHomeSerialList;
import com.tencent.qqcar.model.Favorable;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.SerialCarPriceAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.AutoChangeLineLayout;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.DiscountInfoListView;
import com.tencent.qqcar.ui.view.DrawableCenterTextView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.LoadingView.ShowType;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class DealerHomeActivity extends BaseActivity implements OnClickListener{
	/**
	 * Starts as an empty list in initData. Case 0 of the handler replaces it with the server's
	 * list, and case 100 appends more pages to whichever list was bound last.
	 */
	private List<Car> carList;				//车系列表
	private SerialCarPriceAdapter adapter;  //适配器
	private List<Favorable> discountList;	//优惠信息list
	
    //拨打电话对话框
    private CommonAlertDialog phoneDialog;
	
	private TitleBar titleBar;
	private PullRefreshListView listView;	//车系列表
	private LoadingView footLoadingView;	//footer

	private DrawableCenterTextView reportTimesText; //被报错次数
	private LinearLayout reportErrorLayout;	//报错布局
	private View serialPriceView;			//车系信息
	private RelativeLayout discountOverviewLayout;  //优惠信息
    private AsyncImageView logoImage; 		//经销商logo
    private TextView shortNameText;			//经销商名称
    private AutoChangeLineLayout brandLayout;//品牌
    private TextView addressText;			//地址
    private TextView contractText;			//联系电话
    private DiscountInfoListView discountInfoList;//优惠信息listview
    private TextView seeMoreText;			//查看所有优惠文字
    
	private boolean hasMoreDiscount = false;//是否有更多优惠信息
    private String dealerId = "";		 	//经销商ID
    private String cityId;					//城市ID
    /**
     * Last page requested. loadMore increments it before sending, and onError2 rolls it back when
     * a more-page request fails.
     */
    private int page = 1;					//当前页数
    /**
     * Derived from total in bindDealerData at 20 series per page. It stays 1 until the first page
     * has been bound.
     */
    private int pageCount = 1;				//总页数
    private int total;						//车型总数量
    private Dealer dealer;					//经销商信息实体类
    /**
     * Set while a more-page request is in flight, so loadMore cannot send a second one. It is
     * cleared in onSuccess2 and onError2.
     */
    private boolean loadingMore = false;	//正在加载更多
    /**
     * Recomputed from each response's list size before its message is posted, so the handler reads
     * the value for that response.
     */
    private boolean hasMoreSerials = true;  //是否还有更多车系数据
	/**
	 * Built with no explicit looper, so it uses the looper of the thread that constructs the
	 * activity. Messages posted from the HTTP callbacks are handled there.
	 */
	private Handler handler = new Handler(new UiMessageHandler());
	/**
	 * Message codes: 0 first page loaded, 1 invalid data, 2 connection failure or timeout, 3 show
	 * loading, 6 other error, 100 further series loaded, 109 open city selection.
	 */
	private class UiMessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, queued messages no longer touch the views.
            if (!isFinishing()) {
                switch (msg.what) {
                    case 0: {//获取经销商信息
                    	listView.setVisibility(View.VISIBLE);
                    	// The first argument comes from hasMoreSerials, which onSuccess2 set for
                    	// this response just before posting.
                    	listView.setLoadStatus(hasMoreSerials, false);
                    	footLoadingView.setVisibility(View.GONE);
                		listView.finishRefresh(true);
                		DealerHomeData obj = (DealerHomeData)msg.obj;
                		// Without a dealer the list is shown, but the header and adapter are left
                		// as they were.
                		if(obj==null||obj.getDealer()==null){
                			break;
                		}
                		dealer = obj.getDealer(); 
                		// This replaces the list reference while the adapter still holds the old
                		// one. bindDealerData calls setCars afterwards so both point at the same
                		// list.
                		carList = obj.getSerialList();
                		total = obj.getTotal();
                		discountList = obj.getDiscountList();
                		hasMoreDiscount = obj.getHasMoreDiscount();
                		bindDealerData();
                        break;
                    }
                    case 1://数据无效
                        listView.finishRefresh(true);
                        // If series are already on screen, they stay visible. The empty state is
                        // shown only when nothing has loaded yet.
                        if(ListUtils.size(carList)>0){
                        	break;
                        }
                        listView.setLoadStatus(true, true);
                        footLoadingView.setVisibility(View.VISIBLE);
    	                footLoadingView.switchShowType(ShowType.EMPTY);
                        break;
                    case 2:
                        listView.finishRefresh(true);
                        // With content already shown, a connection failure only shows a toast
                        // instead of replacing the list with the error view.
                        if(ListUtils.size(carList)>0){
                        	listView.setVisibility(View.VISIBLE);
                        	footLoadingView.setVisibility(View.GONE);
                        	ToastUtils.getInstance().show(getResources().getString(R.string.dealer_home_net_error));
                        	break;
                        }
                        listView.setVisibility(View.GONE);
                        listView.setLoadStatus(true, true);
                        footLoadingView.setVisibility(View.VISIBLE);
    	                footLoadingView.switchShowType(ShowType.NETWORK_ERROR);
                        break;
                    case 3:
                    	footLoadingView.setVisibility(View.VISIBLE);
    	                footLoadingView.switchShowType(ShowType.LOADING);
    	                listView.setVisibility(View.GONE);
                        break;
                    case 6:
                    	listView.setVisibility(View.GONE);
                    	footLoadingView.setVisibility(View.VISIBLE);
    	                footLoadingView.switchShowType(ShowType.COMMON_ERROR);
    	                break;
                    case 100:
                    	listView.setVisibility(View.VISIBLE);
                    	listView.setLoadStatus(hasMoreSerials, false);
                    	listView.finishRefresh(true);
                    	footLoadingView.setVisibility(View.GONE);
                    	DealerHomeSerialList homeSerial = (DealerHomeSerialList)msg.obj;
                    	if(homeSerial==null||homeSerial.getSerialList()==null){
                    		break;
                    	}
                    	// Appends to the list passed to the adapter in bindDealerData, so
                    	// notifying the adapter extends the visible rows.
                    	carList.addAll(homeSerial.getSerialList());
                    	adapter.notifyDataSetChanged();
                		break;
                    case 109://去选择城市
                    	chooseCity();
                    	break;
                }
            }
            return true;
        }
    }
	
	/**
	 * Must run before initData and bindListeners, because both use the view fields it sets. The
	 * header is inflated without a parent and added as a non-selectable header, so list positions
	 * are shifted by the header count.
	 */
	private void getNewsId(){
		titleBar = (TitleBar)findViewById(R.id.dealer_home_title_bar);
		titleBar.setTitleText(getResources().getString(R.string.dealer_home_title_bar_text));
		listView = (PullRefreshListView)findViewById(R.id.dealer_home_serial_price_detail_info);
		LinearLayout dealerHome = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.view_dealer_home_top_layout, null);
		reportTimesText = (DrawableCenterTextView)dealerHome.findViewById(R.id.dealer_home_report_times_tv);
		reportErrorLayout = (LinearLayout)dealerHome.findViewById(R.id.dealer_report_error_layout);
		logoImage = (AsyncImageView)dealerHome.findViewById(R.id.dealer_home_dealer_logo);
		shortNameText = (TextView)dealerHome.findViewById(R.id.dealer_home_dealer_short_name);
		brandLayout = (AutoChangeLineLayout)dealerHome.findViewById(R.id.dealer_home_dealer_brand);
		addressText = (TextView)dealerHome.findViewById(R.id.dealer_home_address);
		contractText = (TextView)dealerHome.findViewById(R.id.dealer_home_contract);
		discountOverviewLayout = (RelativeLayout)dealerHome.findViewById(R.id.dealer_home_discount_overview_layout);
		serialPriceView = dealerHome.findViewById(R.id.dealer_home_serial_price);
		seeMoreText = (TextView)dealerHome.findViewById(R.id.dealer_home_discount_see_more);
		discountInfoList = (DiscountInfoListView)dealerHome.findViewById(R.id.dealer_home_discount_info_detail);
		footLoadingView = (LoadingView)findViewById(R.id.dealer_home_foot_loading);
		listView.addHeaderView(dealerHome, null, false);
	}
	
	 /**
     * 初始化数据
     */
	private void initData(){
		StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_pv");
		// The loading view is posted rather than set directly, so it goes through the same handler
		// as every later state change.
		handler.obtainMessage(3).sendToTarget();
		carList = new ArrayList<Car>();
		discountList = new ArrayList<Favorable>();
		adapter = new SerialCarPriceAdapter(this);
		// The adapter is bound to the empty list now so the list view has an adapter before any
		// data arrives.
		adapter.setCars(carList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		dealerId = StringUtils.getStringExtra(getIntent(), "dealer_id");
		cityId = StringUtils.getStringExtra(getIntent(), "city_id");
		if(TextUtils.isEmpty(dealerId)){
			finish();
		}
		// An empty intent city falls back to the saved current city. If that is empty too, message
		// 109 opens city selection, and the request waits for onActivityResult.
		if(TextUtils.isEmpty(cityId)){
			cityId = AppConfig.getInstance().getCurrentCityId();
			if(TextUtils.isEmpty(cityId)){
				handler.obtainMessage(109).sendToTarget();
				return ;
			}
		}
		requestDealerHome();
	}
	
	 /**
     * 绑定监听事件
     */
	private void bindListeners(){
		addressText.setOnClickListener(this);
		contractText.setOnClickListener(this);
		seeMoreText.setOnClickListener(this);
		//车系列表item点击
		listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Position 0 is the header, so subtracting the header count maps the first series
            	// row to carList index 0. The item is checked for null before use.
            	position = position - listView.getHeaderViewsCount();
                Car car = ListUtils.getItem(carList, position);
                if (car != null && dealer != null) {
                	//统计
                	Properties attr = new Properties();
                	// For example, short name "Star" and series "X5" give the attribute "Star_X5".
                	attr.put("dealerName", dealer.getShort_name()+"_"+car.getSerialName());
    				attr.put("serialId", car.getSerialId());
    				attr.put("serialName", car.getSerialName());
                	StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_car_model_click", attr);
                    Intent intent = new Intent(DealerHomeActivity.this, DealerModelActivity.class);
                    // Passing the dealer object as an extra requires Dealer to be Serializable or
                    // Parcelable, since putExtra only accepts object values of those kinds.
                    intent.putExtra("dealer", dealer);
                    intent.putExtra("serial_id", car.getSerialId());
                    intent.putExtra("serial_name", car.getSerialName());
                    startActivity(intent);
                }
            }
        });
		//返回箭头
		titleBar.setBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		//置顶
		titleBar.setTopClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(listView!=null){
            		// The null check guards the scroll in case the title bar is tapped before the
            		// list view has been found.
            		listView.smoothScrollToPosition(0);
            	}
            }
        });
		
		//点击底部加载更多
		listView.setOnClickFootViewListener(new PullRefreshListView.LoadMoreListener(){
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		
		//重新加载按钮
		footLoadingView.setRetryButtonClickedListener(new OnClickListener() {
            public void onClick(View v) {
                handler.obtainMessage(3).sendToTarget();
				requestDealerHome();
            }
        });
	}

	/**
	 * 经销商信息和车系数据请求
	 */
	private void requestDealerHome() {
		// Without a city id nothing is sent. The request happens later from onActivityResult once
		// a city has been chosen.
		if(TextUtils.isEmpty(cityId)){
            return ;
        }
		// Asks for page 1 with 20 series. loadMore sends "2" in the third position plus a page
		// number, and the callbacks tell the two kinds of response apart by request tag.
		sendRequest(ApiRequests.createDealerInfoRequest(cityId, dealerId, "1", "1", String.valueOf(20)),this);
	}
	
	/**
	 * 加载更多经销商车系数据
	 */
	private void loadMore(){
		// The guard prevents overlapping more-page requests while one is still pending.
		if(loadingMore||TextUtils.isEmpty(cityId)){
			return;
		}
		loadingMore = true;
		page++;
		// For example, total 45 gives pageCount 3. After pages 2 and 3 have loaded, the next call
		// makes page 4, which is over the limit, so the footer is set to no more. loadingMore
		// stays true in that branch, so later calls return at the guard.
		if(page<=pageCount){
			sendRequest(ApiRequests.createDealerInfoRequest(cityId, dealerId, "2", String.valueOf(page), String.valueOf(20)),this);
		}else{
			listView.setLoadStatus(false, false);
		}
	}
	
	//绑定经销商信息
	private void bindDealerData(){
		// The brand tags are cleared first, so binding again after a retry or a city change does
		// not duplicate them.
		brandLayout.removeAllViews();
    	//经销商logo值
		logoImage.setImageUrl(dealer.getLogo(),R.drawable.small_default_car);
    	//经销商名称
        shortNameText.setText(dealer.getShort_name());
        //品牌
        brandLayout.setLayoutConfig(AppConfig.getInstance().getScreenWidth()-200, 12, 12, 10, 10, 30);
        // Each comma-separated brand becomes one tag view. StringTokenizer returns no empty
        // tokens, so "A,,B" gives two tags.
        StringTokenizer st = new StringTokenizer(dealer.getSellBrands(), ",");
        while (st.hasMoreTokens()) {
        	TextView brandtextView = new TextView(this);
        	brandtextView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
        			(int) getResources().getDimension(R.dimen.px_30)));
        	brandtextView.setTextColor(getResources().getColor(R.color.dealer_home_brand_color));
        	brandtextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
        	brandtextView.setPadding(20, 0, 20,0);
        	brandtextView.setGravity(Gravity.CENTER);
        	brandtextView.setBackgroundResource(R.drawable.ic_dealer_bg);
        	brandtextView.setText(st.nextToken());
			brandLayout.addView(brandtextView);
        }
        //经销商地址,有无信息
        addressText.setText(!TextUtils.isEmpty(dealer.getAddress()) ? dealer.getAddress():getResources().getString(R.string.dealer_home_has_no_info));
        //经销商联系电话
        contractText.setText(!TextUtils.isEmpty(dealer.getNum_400())?dealer.getNum_400().replace(",", "-"):getResources().getString(R.string.dealer_home_has_no_info));
        //被报错次数
        if(TextUtils.isEmpty(dealer.getReport_cnt())||"0".equals(dealer.getReport_cnt())){
        	reportTimesText.setVisibility(View.GONE);
        }else{
        	reportTimesText.setVisibility(View.VISIBLE);
        	reportTimesText.setText(getString(R.string.dealer_report_time, dealer.getReport_cnt()));
        }
        //被锁的报错布局
        if(dealer.getIsLocked()==1){//被锁
        	listView.setHasFooter(false);
        	reportErrorLayout.setVisibility(View.VISIBLE);
        	discountOverviewLayout.setVisibility(View.GONE);
        	discountInfoList.setVisibility(View.GONE);
        	serialPriceView.setVisibility(View.GONE);
        	carList.clear();//清空以前可能存在的车系数据
        }else{
        	reportErrorLayout.setVisibility(View.GONE);
            //计算总页数
            pageCount = total / 20;
            if (pageCount * 20 < total) {
	            pageCount++;
	        }
            //优惠信息是否有数据
            if(discountList!=null&&discountList.size()>0){
            	 discountOverviewLayout.setVisibility(View.VISIBLE);
            	 //优惠信息
            	 discountInfoList.setVisibility(View.VISIBLE);
            	 discountInfoList.setData(discountList);
            }
            //是否显示寻找更多优惠文字显示
            if(!hasMoreDiscount){//不需要显示
            	seeMoreText.setVisibility(View.GONE);
            }
        }
        // Rebinding is needed because case 0 replaced the carList reference. Calling setAdapter
        // again also makes the list re-read its data.
        adapter.setCars(carList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	//选择城市
	private void chooseCity(){
		Intent intent = new Intent(this, ChooseCityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("is_save_city", true);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
	}
	
	//呼叫拨打电话
	private void showCallDialog(){
		// Without a dealer number, or once the activity is finishing, no dialog is shown.
		if (dealer == null|| TextUtils.isEmpty(dealer.getNum_400())|| isFinishing()) {
	           return ;
	       }
	       //创建拨打电话Dialog
	       if (phoneDialog != null) {
	       		phoneDialog.dismiss();
	       		phoneDialog = null;
	       }
	       phoneDialog = new CommonAlertDialog(this);
	       phoneDialog.setMessage(dealer.getNum_400().replace(",", "-"));
	       phoneDialog.setConfirmButton(getString(R.string.dealer_home_phone_call), new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	               try {
					   if(!isFinishing()){
						   phoneDialog.dismissSafely();
		                   // ACTION_CALL places the call directly, using the stored number with
		                   // its commas rather than the hyphenated text shown. Without call
		                   // permission it throws the SecurityException handled below.
		                   Intent dialintent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dealer.getNum_400()));
		                   startActivity(dialintent);
		               }
	               }catch(SecurityException e){
	            	   ToastUtils.getInstance().show(getString(R.string.dial_premission_denia));
					   phoneDialog.dismissSafely();
	               } catch (Exception e) {
	            	   LogUtil.handleException(e);
	               }
	           }
	       });
	       phoneDialog.setCancelButton(getString(R.string.dealer_home_phone_cancel), new View.OnClickListener() {
	           @Override
	           public void onClick(View v) {
	        	   phoneDialog.dismissSafely();
	           }
	       });
	       phoneDialog.showSafely();
	}
	
    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State errMsg) {
    	// A failed first-page request shows the network-error view (message 2) for no connection
    	// or timeout, and the common error (message 6) for any other code or a null code.
    	if(HttpTag.DEALER_HOME_DATA.equals(request.getTag())){
    		if (httpCode != null && (httpCode == HttpCode.ERROR_NO_CONNECT || httpCode == HttpCode.ERROR_NET_TIMEOUT)) {
            	handler.obtainMessage(2).sendToTarget();
            } else {
            	handler.obtainMessage(6).sendToTarget();
            }
    	}else if(HttpTag.DEALER_HOME_MORE_DATA.equals(request.getTag())){//加载更多失败
    		if (!isFinishing()) {
    			// Undoes the increment made in loadMore without going below 1; for example, page 3
    			// goes back to 2. The footer is then left so the same page can be tried again.
    			page = page <= 1 ? 1 : --page;
    			loadingMore = false;
    			listView.setLoadStatus(true, true);
	        }
    	}
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
    	//请求经销商信息和车系详情
    	if(HttpTag.DEALER_HOME_DATA.equals(request.getTag())){
			if(result!=null){
				DealerHomeData dealerData = (DealerHomeData)result;
				// A full page of 20 means more series may exist. For example, 20 items sets it
				// true, while 13 items or a null list sets it false.
				hasMoreSerials = dealerData.getSerialList()!=null&&dealerData.getSerialList().size()==20;
				// isLegal chooses between binding the data (message 0) and the empty state
				// (message 1). A null result posts nothing.
				if(dealerData.isLegal()){
		    		handler.obtainMessage(0,result).sendToTarget();
		    	}else{
		    		handler.obtainMessage(1).sendToTarget();
		    	}
			}
    	}else if(HttpTag.DEALER_HOME_MORE_DATA.equals(request.getTag())){//加载更多经销商车系
    		if(result!=null){
    			DealerHomeSerialList dealerSerial = (DealerHomeSerialList)result;
    			hasMoreSerials = dealerSerial.getSerialList()!=null&&dealerSerial.getSerialList().size()==20;
    			// Cleared before the append is posted, so the footer can ask for the next page
    			// after this one.
    			loadingMore = false;
    			handler.obtainMessage(100,result).sendToTarget();
    		}
    	}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The city is read from the saved setting rather than from the result intent, and the
		// result code is not checked.
		if(requestCode==1){//城市选择回来
			cityId = AppConfig.getInstance().getCurrentCityId();
			if(!TextUtils.isEmpty(cityId)){
    			handler.obtainMessage(3).sendToTarget();
    			requestDealerHome();
    		}
		}
	}

	@Override
    public void onClick(View view) {
        // Cases that break start the intent at the end. The phone and default cases return before
        // that line.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.dealer_home_address://地址
            	if (dealer != null) {
            		Properties attr = new Properties();
					attr.put("dealerName", dealer.getShort_name());
	            	StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_address_click",attr);
	                 intent = new Intent(this, MapLocationActivity.class);
	                 intent.putExtra("map_location_dealer_info", dealer);
                 }else{
                	return;
                 }
            	break;
            case R.id.dealer_home_contract://联系方式
            	//统计点击拨打电话
            	StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_phone");
                this.showCallDialog();
            	return;
            case R.id.dealer_home_discount_see_more://查看所有优惠信息
            	//统计查看所有优惠
            	StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_dealer_homepage_view_all");
            	intent = new Intent(this, DealerFavorableActivity.class);
            	intent.putExtra("dealer_id", dealerId);
            	break;
            default:
                return ;
        }
        startActivity(intent);
    }
	
	@Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The order matters: the layout must be set before views are found, and the views must
        // exist before initData and bindListeners use them.
        setContentView(R.layout.activity_dealer_home);
        getNewsId();
        initData();
        bindListeners();
    }
	
	@Override
    protected void onDestroy() {
		//判断dialog对象
	     if (phoneDialog != null) {
	    	phoneDialog.dismiss();
    		phoneDialog = null;
	     }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
