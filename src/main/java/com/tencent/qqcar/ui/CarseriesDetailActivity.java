/*
 * Shows the detail page for one car series, identified by the "serial_id" intent extra. onCreate
 * builds the views, attaches one shared click listener and then starts loading. reqData runs on a
 * pool thread and first reads a cache keyed by series and city; on a miss it sends a network
 * request, and onSuccess2 or onError2 handle the reply. Every result reaches mHandler as a
 * message, and mHandler runs on the UI thread. On SHOW_LIST it stores the CarInfo and calls
 * fillData, which copies its parts into fields. The click listener reads those fields later to
 * open other screens, so most clicks rely on data having been filled in.
 */
package com.tencent.qqcar.ui;

import com.facebook.drawee.drawable.ScalingUtils;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.ImageManager;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.DataCacheManager;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Activity;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.model.CarInfoCache;
import com.tencent.qqcar.model.Counselor;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppParam;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.view.AlertDialog;
import com.tencent.qqcar.ui.view.AsyncBgImageView;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.MobileUtil;
import com.tencent.qqcar.utils.ToastUtils;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 车系详情页面
 */
public class CarseriesDetailActivity extends BaseActivity {

	/* 加载状态消息 */
	private final static int SHOW_LOADING=1;
	/**
	 * Message codes that mHandler switches on; only SHOW_LIST carries a payload, a CarInfo in
	 * msg.obj.
	 */
	private final static int  SHOW_LIST=2;
	private final static int  LIST_EMPTY=3;
	private final static int NETWORK_ERROR=4;
	private LoadingView mLoadingView;
	
	private RelativeLayout mCarTypeLayout,mPicListLayout,mOnSalesLayout;
	private LinearLayout telLayout1,telLayout2;
	private ScrollView mScrollView;
	
	private LinearLayout mConsultLayout,mActivityLayout,mAskPriceLayout,mFocusLayout,mFocus2,mFocus3,mCompetitionLayout,mCompetition2,mCompetition3;
	private RelativeLayout mConsultLayout2;
	private ImageView backbtn, favorbtn;
	
	private AttentionManager attManager;
	/**
	 * Mirrors the favorite state of this series: seeded from AttentionManager in initData and
	 * flipped by the btn_favor click, which also updates the manager and the button's selected
	 * state.
	 */
	private boolean isFavored=false;
	private boolean isFold=false; 
	private TextView mSerielTv,mBrand,mLevel,mPrice,modelTip,mPicNum,mFocusName1,mFocusName2,mFocusName3,mCompetitionName1,mCompetitionName2,mCompetitionName3,mFavorableInfoTv;
	private TextView mActivityTxt,dealerName1,dealerName2,counselorName1,counselorName2;
	private View mFocusViewHeader;
	private RelativeLayout mFoucusLayout,mEventBody;
	private FrameLayout mPicNumContainer;
	private AsyncBgImageView mfocusImageView,mFocusPic1,mFocusPic2,mFocusPic3,mCompetitionPic1,mCompetitionPic2,mCompetitionPic3;
	private AsyncImageView mActivityPic,counselorPic1,counselorPic2;
	private ImageView modelArrow;
	/**
	 * Parallel arrays built by initialData with one slot per model group, giving each group's
	 * title and model count; they are passed to CarTypeInfoActivity beside the flattened model
	 * list.
	 */
	String[] sections=null;
	int[] counts=null;
	/**
	 * The field initializer runs when the activity is constructed, so this always refers to the
	 * activity itself; the anonymous listeners use it for stat events and intents.
	 */
	private Context context=this;
	/**
	 * Null until the first SHOW_LIST reaches fillData, so the click cases that read car directly
	 * depend on data having loaded.
	 */
	private Car car;
	private CarInfo mCarInfo;
	private ArrayList<Car> mAttentionList,mCompetitionList;
	private ArrayList<Counselor> mCounselorList;
	private Activity mHotActivity;
	/**
	 * All on-sale models of every group in one list, rebuilt by initialData; the model row, the
	 * ask-price click and onActivityResult all read it.
	 */
	private ArrayList<Model> modelArrayList;
	private ArrayList<ModelGroup> modelGroupList;
	/**
	 * Together these form the cache key serialID + "_" + cityID; for example, series "12" in city
	 * "3" gives "12_3".
	 */
	private String serialID = "";
	private String cityID = "";
	/**
	 * One Properties object is reused for every stat event, and each event clears it first so only
	 * that event's key/value pair is sent.
	 */
	private Properties seriesProperty=new Properties();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: initView finds the views that initListener attaches to, and initData
		// comes last because it may start the request whose result fills those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carseries_info);
		initView();
		initListener();
		initData();
	}
	/**
	 * 填充页面数据
	 */
	private void fillData(){
		// Precondition: mCarInfo and its Car are non-null, because the method dereferences both
		// without checks.
		car=mCarInfo.getCar();
		modelGroupList=(ArrayList<ModelGroup>) mCarInfo.getOnsellModels();
		// This must run before the model section below, which reads modelArrayList.size().
		initialData(modelGroupList);
		mHotActivity=mCarInfo.getActivity();						
		mCounselorList=mCarInfo.getCounselorList();
		mAttentionList=mCarInfo.getAttentions();
		mCompetitionList=mCarInfo.getCompetitions();
		int picNum = mCarInfo.getImageTotal();
		
		mBrand.setText(car.getSerialName());
		mLevel.setText(car.getLevel());
		mPrice.setText(car.getSerialPrice());
		mPrice.getPaint().setFakeBoldText(true);
		mfocusImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mfocusImageView.loadImageOfType(mCarInfo.getFocus(),ImageType.SMALL_IMAGE,R.drawable.large_default_car);
		mPicNum.setText(picNum + "");
		
		//填充渲染咨询顾问
		if(mCounselorList==null||mCounselorList.size()==0){
			mConsultLayout.setVisibility(View.GONE);
		}
		else if(mCounselorList!=null && mCounselorList.size()==1){
			mConsultLayout.setVisibility(View.VISIBLE);
			mConsultLayout2.setVisibility(View.GONE);
			// These counselor views are looked up here rather than in initView, just before they
			// are filled.
			counselorPic1=(AsyncImageView) mFocusViewHeader.findViewById(R.id.img_counselor_pic1);
			counselorName1=(TextView)mFocusViewHeader.findViewById(R.id.txt_counselor_name1);
			dealerName1=(TextView)mFocusViewHeader.findViewById(R.id.txt_dealer_name1);
			telLayout1=(LinearLayout)mFocusViewHeader.findViewById(R.id.layout_tel1);
			counselorPic1.setImageUrl(mCounselorList.get(0).getHeadUrl(),R.drawable.ic_default_avatar);
			counselorName1.setText(mCounselorList.get(0).getName());
			dealerName1.setText(mCounselorList.get(0).getDealerName());
			telLayout1.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Each call tap logs the series and counselor name, then opens the
					// confirm-call dialog for that counselor's phone.
					seriesProperty.clear();
					seriesProperty.put("consultantInfo", car.getSerialName()+"|"+mCounselorList.get(0).getName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_consultant_button",seriesProperty);
					startCallAlertDlg(mCounselorList.get(0).getPhone());
				}
				
			});
		}
		else if(mCounselorList!=null && mCounselorList.size()>1){
			mConsultLayout2.setVisibility(View.VISIBLE);
			counselorPic1=(AsyncImageView) mFocusViewHeader.findViewById(R.id.img_counselor_pic1);
			counselorPic2=(AsyncImageView) mFocusViewHeader.findViewById(R.id.img_counselor_pic2);
			counselorName1=(TextView)mFocusViewHeader.findViewById(R.id.txt_counselor_name1);
			counselorName2=(TextView)mFocusViewHeader.findViewById(R.id.txt_counselor_name2);
			dealerName1=(TextView)mFocusViewHeader.findViewById(R.id.txt_dealer_name1);
			dealerName2=(TextView)mFocusViewHeader.findViewById(R.id.txt_dealer_name2);
			telLayout1=(LinearLayout)mFocusViewHeader.findViewById(R.id.layout_tel1);
			telLayout2=(LinearLayout)mFocusViewHeader.findViewById(R.id.layout_tel2);
			counselorPic1.setImageUrl(mCounselorList.get(0).getHeadUrl(),R.drawable.ic_default_avatar);
			counselorName1.setText(mCounselorList.get(0).getName());
			dealerName1.setText(mCounselorList.get(0).getDealerName());
			telLayout1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					seriesProperty.clear();
					seriesProperty.put("consultantInfo", car.getSerialName()+"|"+mCounselorList.get(0).getName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_consultant_button",seriesProperty);
					startCallAlertDlg(mCounselorList.get(0).getPhone());
				}
				
			});
			counselorPic2.setImageUrl(mCounselorList.get(1).getHeadUrl(),R.drawable.ic_default_avatar);
			counselorName2.setText(mCounselorList.get(1).getName());
			dealerName2.setText(mCounselorList.get(1).getDealerName());
			telLayout2.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					seriesProperty.clear();
					seriesProperty.put("consultantInfo", car.getSerialName()+"|"+mCounselorList.get(1).getName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_consultant_button",seriesProperty);
					startCallAlertDlg(mCounselorList.get(1).getPhone());
				}
				
			});
		}
		
		//填充渲染热门活动
		if(mHotActivity==null||TextUtils.isEmpty(mHotActivity.getActId())||TextUtils.isEmpty(mHotActivity.getActPic())||TextUtils.isEmpty(mHotActivity.getActTitle())){
			mActivityLayout.setVisibility(View.GONE);
		}else{
			mActivityLayout.setVisibility(View.VISIBLE);
			mEventBody=(RelativeLayout)mFocusViewHeader.findViewById(R.id.layout_activity_body);
			mActivityPic=(AsyncImageView)mFocusViewHeader.findViewById(R.id.img_activity_pic);
			mActivityTxt=(TextView)mFocusViewHeader.findViewById(R.id.txt_activity_name);
			mActivityPic.setImageUrl(mHotActivity.getActPic(),R.drawable.small_default_car);
			mActivityTxt.setText(mHotActivity.getActTitle());
			// The tap goes to the shared listener's layout_activity_body case, which reads
			// mHotActivity; it is wired only here, once mHotActivity has passed the checks above.
			mEventBody.setOnClickListener(onclick);
		}
		//填充渲染特价促销
		if(TextUtils.isEmpty(mCarInfo.getMaxDiscount())){
			mOnSalesLayout.setVisibility(View.GONE);
		}else{
			mOnSalesLayout.setVisibility(View.VISIBLE);
			mFavorableInfoTv.setText(mCarInfo.getMaxDiscount());
			mOnSalesLayout.setOnClickListener(onclick);
		}
		
		//填充渲染车型
		if(modelArrayList.size()==0){
			modelTip.setText(R.string.carTypetxt_empty);
			modelTip.setTextColor(getResources().getColor(R.color.common_gray_color));
			modelArrow.setVisibility(View.GONE);
			mCarTypeLayout.setEnabled(false);
		}else{
			modelTip.setText(R.string.carTypetxt);
			modelTip.setTextColor(getResources().getColor(R.color.black));
			modelArrow.setVisibility(View.VISIBLE);
			mCarTypeLayout.setEnabled(true);
		}	
		
		//填充渲染车系关注
		if(mAttentionList!=null && mAttentionList.size()==0){
			mFocusLayout.setVisibility(View.GONE);
		}
		else if(mAttentionList!=null && mAttentionList.size()==1){
			mFocusPic1.loadImageOfType(mAttentionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusName1.setText(mAttentionList.get(0).getSerialName());
			mFocus2.setVisibility(View.INVISIBLE);
			mFocus2.setEnabled(false);
			mFocus3.setVisibility(View.INVISIBLE);
			mFocus3.setEnabled(false);
		}
		else if(mAttentionList!=null && mAttentionList.size()==2){
			mFocusPic1.loadImageOfType(mAttentionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusPic2.loadImageOfType(mAttentionList.get(1).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusName1.setText(mAttentionList.get(0).getSerialName());
			mFocusName2.setText(mAttentionList.get(1).getSerialName());
			mFocus3.setVisibility(View.INVISIBLE);
			mFocus3.setEnabled(false);
		}
		else if(mAttentionList!=null && mAttentionList.size()>2){
			mFocusPic1.loadImageOfType(mAttentionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusPic2.loadImageOfType(mAttentionList.get(1).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusPic3.loadImageOfType(mAttentionList.get(2).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mFocusName1.setText(mAttentionList.get(0).getSerialName());
			mFocusName2.setText(mAttentionList.get(1).getSerialName());
			mFocusName3.setText(mAttentionList.get(2).getSerialName());
		}
		
		//填充渲染车系竞品
		if(mCompetitionList!=null && mCompetitionList.size()==0){
			mCompetitionLayout.setVisibility(View.GONE);
		}
		else if(mCompetitionList!=null && mCompetitionList.size()==1){
			mCompetitionPic1.loadImageOfType(mCompetitionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionName1.setText(mCompetitionList.get(0).getSerialName());
			mCompetition2.setVisibility(View.INVISIBLE);
			mCompetition2.setEnabled(false);
			mCompetition3.setVisibility(View.INVISIBLE);
			mCompetition3.setEnabled(false);
		}
		else if(mCompetitionList!=null && mCompetitionList.size()==2){
			mCompetitionPic1.loadImageOfType(mCompetitionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionPic2.loadImageOfType(mCompetitionList.get(1).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionName1.setText(mCompetitionList.get(0).getSerialName());
			mCompetitionName2.setText(mCompetitionList.get(1).getSerialName());
			mCompetition3.setVisibility(View.INVISIBLE);
			mCompetition3.setEnabled(false);
		}
		else if(mCompetitionList!=null && mCompetitionList.size()>2){
			mCompetitionPic1.loadImageOfType(mCompetitionList.get(0).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionPic2.loadImageOfType(mCompetitionList.get(1).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionPic3.loadImageOfType(mCompetitionList.get(2).getSerialPic(),ImageType.SMALL_IMAGE,R.drawable.small_default_car);
			mCompetitionName1.setText(mCompetitionList.get(0).getSerialName());
			mCompetitionName2.setText(mCompetitionList.get(1).getSerialName());
			mCompetitionName3.setText(mCompetitionList.get(2).getSerialName());
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case SHOW_LOADING:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					break;
				case SHOW_LIST:
					mLoadingView.setVisibility(View.GONE);
					mLoadingView.switchShowType(LoadingView.ShowType.LIST);
					// An obj that is not a CarInfo keeps the previous mCarInfo, and fillData then
					// renders that instead.
					if (msg.obj instanceof CarInfo)
						mCarInfo = (CarInfo) msg.obj;
					fillData();
					break;
				case LIST_EMPTY:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);							
					break;
				case NETWORK_ERROR:
					// Visibility is left as it is, so the error screen appears only while the
					// loading view is already visible, as it is after SHOW_LOADING.
					mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * One listener for all clickable views, dispatched by view id; each case that needs data reads
	 * fields filled by fillData.
	 */
	private View.OnClickListener onclick =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A fresh Intent for each tap, used by the cases that do not build their own.
			Intent intent=new Intent();
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.txt_title_bar:
				mScrollView.scrollTo(0, 0);
				break;
			case R.id.btn_favor:
				// Does nothing before data has loaded. Otherwise it toggles isFavored, adds or
				// removes the series in AttentionManager, updates the button and shows a short
				// toast.
				if(mCarInfo!= null && mCarInfo.getCar()!=null){
					if(!isFavored){
						seriesProperty.clear();
						seriesProperty.put("serialname", car.getSerialName());
						StatService.trackCustomKVEvent(context, "qqcar_carserial_add_attention",seriesProperty);
						isFavored=true;
						attManager.addAttention(mCarInfo.getCar());
						favorbtn.setSelected(isFavored);
						ToastUtils.getInstance().showSuccessWithDuration(getString(R.string.msg_favor_success), 100);
					}else {
						seriesProperty.clear();
						seriesProperty.put("serialname", car.getSerialName());
						StatService.trackCustomKVEvent(context, "qqcar_carserial_del_attention",seriesProperty);
						isFavored=false;
						attManager.cancelAttention(mCarInfo.getCar().getSerialId());
						favorbtn.setSelected(isFavored);
						ToastUtils.getInstance().showSuccessWithDuration(getString(R.string.msg_cancel_favor_success), 100);
					}
				}
				break;
			case R.id.im_car_pic:
				seriesProperty.clear();
				seriesProperty.put("serialname", car.getSerialName());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_focuspic_click",seriesProperty);
				ImageManager imageManager = ImageManager.getInstance();
				// If the memory cache lacks the small focus image, the bitmap already shown as the
				// focus view's background is put there under the focus URL. The cast assumes that
				// background is a BitmapDrawable.
				if(imageManager.getImageFromMemCache(mCarInfo.getFocus(), ImageType.SMALL_IMAGE) == null) {
					if(mfocusImageView.isLoadSuccess() && mfocusImageView.getBackground() != null) {
						Bitmap bm = ((BitmapDrawable) mfocusImageView.getBackground()).getBitmap();
						imageManager.putImageToMemCache(mCarInfo.getFocus(), ImageType.SMALL_IMAGE, bm);
					}
				}
				
				// The image browser starts at the first picture of all colors and types. The size
				// is the same total shown in mPicNum.
				Intent intent1 = new Intent(CarseriesDetailActivity.this, ImageDetailActivity.class);
				intent1.putExtra("serial_id", serialID);
				intent1.putExtra("color_id", "");
				intent1.putExtra("type", 0);
				intent1.putExtra("index", 0);
				intent1.putExtra("total_size", mCarInfo.getImageTotal());
				
				// The view's window position is passed with the status bar height taken off Y, and
				// the height is two thirds of the screen width, matching the header height set in
				// initView; a 1080 px wide screen gives 720.
				int[] location = new int[2];
				mfocusImageView.getLocationInWindow(location);
				intent1.putExtra("locationX", location[0]);
				intent1.putExtra("locationY", location[1] - AppParam.getInstance().statusBarHeight);
				intent1.putExtra("width", AppParam.getInstance().screenWidth);
				intent1.putExtra("height", AppParam.getInstance().screenWidth * 2 / 3);
				intent1.putExtra("url", mCarInfo.getFocus());
				startActivity(intent1);			
				break;
			case R.id.layout_activity_body:
				seriesProperty.clear();
				// mHotActivity is non-null here because this view only gets the listener after
				// fillData has validated the activity.
				seriesProperty.put("activityId", mHotActivity.getActId());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_hotactivity",seriesProperty);
				intent.setClass(context, EventDetailActivity.class);
				intent.putExtra("activity_id", mHotActivity.getActId());
				startActivity(intent);
				break;
			case R.id.layout_onsales:
				intent.setClass(context, PriceDiscountActivity.class);
				intent.putExtra("serial_id", car.getSerialId());
				intent.putExtra("brand_id", car.getBrandId());
				startActivity(intent);
				break;
			case R.id.layout_carType:
				/**
				 * 车型
				 */
				seriesProperty.clear();
				seriesProperty.put("serialname", car.getSerialName());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_modellist",seriesProperty);
				intent.setClass(context, CarTypeInfoActivity.class);
				
				// The flattened models go with the section titles and counts, so the receiver can
				// regroup them; for example, counts [3,2] mean the first 3 models form the first
				// section.
				intent.putParcelableArrayListExtra("modelList", modelArrayList);
				intent.putExtra("SECTION", sections);
				intent.putExtra("COUNT", counts);
				startActivity(intent);
				break;
			case R.id.layout_picList:
				seriesProperty.clear();
				seriesProperty.put("serialname", car.getSerialName());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_piclist", seriesProperty);
				// The stat event above already reads car, so this null check only guards the
				// launch itself.
				if (mCarInfo != null
						&& mCarInfo.getCar() != null) {
					//车系详情页面图片列表
					intent.setClass(CarseriesDetailActivity.this,
							SerialPreviewListActivity.class);
					intent.putExtra("serial_id", mCarInfo.getCar()
							.getSerialId());
					intent.putExtra("colors", (Serializable) mCarInfo.getColors());
					startActivity(intent);
				}
				break;
			case R.id.img_competition_pic1:
				/**
				 * 竞品
				 */
				if(mCompetitionList!=null&& mCompetitionList.size()>0&& mCompetitionList.get(0)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mCompetitionList.get(0).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation", seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mCompetitionList.get(0).getSerialId());
					intent.putExtra("serial_name", mCompetitionList.get(0).getSerialName());
					startActivity(intent);
				}
				break;
			case R.id.img_competition_pic2:
				if(mCompetitionList!=null&& mCompetitionList.size()>1&& mCompetitionList.get(1)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mCompetitionList.get(1).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation",seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mCompetitionList.get(1).getSerialId());
					intent.putExtra("serial_name", mCompetitionList.get(1).getSerialName());
					startActivity(intent);
				}
				break;
			case R.id.img_competition_pic3:
				if(mCompetitionList!=null&& mCompetitionList.size()>2&& mCompetitionList.get(2)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mCompetitionList.get(2).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation", seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mCompetitionList.get(2).getSerialId());
					intent.putExtra("serial_name", mCompetitionList.get(2).getSerialName());
					startActivity(intent);
				}	
				break;
			case R.id.img_focus_pic1:
				/**
				 * 关注
				 */
				if(mAttentionList!=null&&mAttentionList.size()>0&&mAttentionList.get(0)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mAttentionList.get(0).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation", seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mAttentionList.get(0).getSerialId());
					intent.putExtra("serial_name", mAttentionList.get(0).getSerialName());
					startActivity(intent);
				}
				break;
			case R.id.img_focus_pic2:
				if(mAttentionList!=null&&mAttentionList.size()>1&&mAttentionList.get(1)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mAttentionList.get(1).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation",seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mAttentionList.get(1).getSerialId());
					intent.putExtra("serial_name", mAttentionList.get(1).getSerialName());
					startActivity(intent);
				}
				break;
			case R.id.img_focus_pic3:
				if(mAttentionList!=null&&mAttentionList.size()>2&&mAttentionList.get(2)!=null){
					seriesProperty.clear();
					seriesProperty.put("serialname", mAttentionList.get(2).getSerialName());
					StatService.trackCustomKVEvent(context, "qqcar_carserial_car_relation",seriesProperty);
					intent.setClass(context, CarseriesDetailActivity.class);
					intent.putExtra("serial_id", mAttentionList.get(2).getSerialId());
					intent.putExtra("serial_name", mAttentionList.get(2).getSerialName());
					startActivity(intent);
				}	
				break;
				
			// Opens the same picture list screen as the layout_picList row, with a different stat
			// event name.
			case R.id.pic_num_container:
				/**
				 * 全部车型图片
				 */
				seriesProperty.clear();
				seriesProperty.put("serialname", car.getSerialName());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_focuspicbutton_click",seriesProperty);
				if (mCarInfo != null
						&& mCarInfo.getCar() != null) {
					//车系详情页面图片列表
					intent.setClass(CarseriesDetailActivity.this,
							SerialPreviewListActivity.class);
					intent.putExtra("serial_id", mCarInfo.getCar()
							.getSerialId());
					intent.putExtra("colors", (Serializable) mCarInfo.getColors());
					startActivity(intent);
				}
				break;
			case R.id.layout_askPrice:
				/**
				 * 询价
				 */
				seriesProperty.clear();
				seriesProperty.put("serialname", car.getSerialName());
				StatService.trackCustomKVEvent(context, "qqcar_carserial_askprice_button",seriesProperty);
				Bundle bundle = new Bundle();
				// When models exist, the first one is passed as the preselected model; otherwise
				// only the series, brand and manufacturer ids are sent.
				if(modelArrayList.size()>0){
					bundle.putString("model_name", modelArrayList.get(0).getModelName());
					bundle.putString("model_id", modelArrayList.get(0).getModelId());
				}
				bundle.putString("serial_id",car.getSerialId());
				bundle.putString("brand_id",car.getBrandId());
				bundle.putString("manu_id",car.getManuid());	
				intent.setClass(CarseriesDetailActivity.this, AskPriceActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Flattens the groups into modelArrayList and records each group's title and size by index.
	 * For example, groups A with 3 models, B with 0 and C with 2 give 5 models, sections [A, null,
	 * C] and counts [3, 0, 2]. A null or empty group list leaves sections and counts as they were
	 * before.
	 */
	public void initialData(List<ModelGroup> groups) {
		modelArrayList = new ArrayList<Model>();
		if (groups!=null && groups.size() > 0) {
			int groupItemCount = groups.size();
			sections = new String[groupItemCount];
			counts = new int[groupItemCount];
			for (int i = 0; i < groupItemCount; i++) {
				ModelGroup group = groups.get(i);
				String headerTitle = group.getTitle();
				List<Model> models = group.getModels();
				if(models!=null && models.size()>0){
					modelArrayList.addAll(models);
					sections[i] = headerTitle;
					counts[i] = models.size();					
				}
			}
		}
	}
	
	/**
	 * 数据请求
	 * */
	private void reqData(){
		// Runs on a pool thread so the cache read stays off the UI thread, and the thread is named
		// for this task.
		TaskHelper.postToPool(new NamedRunnable(){

			@Override
			public String getThreadName() {
				return "carseries-data";
			}

			@Override
			public void execute() {
				// A cache hit posts the cached CarInfo and sends no network request, so the page
				// shows the cached data.
				CarInfoCache cache = DataCacheManager.readCarInfoCache(serialID + "_" + cityID);
				if (cache != null) {
					CarInfo carInfo = cache.getCarInfo();
					Message msg = Message.obtain(mHandler);
					msg.what = SHOW_LIST;
					msg.obj = carInfo;
					msg.sendToTarget();
				} else {
					// On a miss the request is sent from this pool thread, and the reply arrives
					// through onSuccess2 or onError2.
					sendHttpRequest(serialID,cityID);
				}
			}
			
		});
	}
	
	/**
	 * 网络请求
	 */
	private void sendHttpRequest(String serialId, String cityId) {
		// The reply comes back through onSuccess2 or onError2 on this activity, tagged
		// CAR_SERIES.
		TaskHelper.sendRequest(ApiRequests.createCarSeriesRequest(serialId,cityId), this);
	}
	
	/**
	 * 加载控件
	 */
	private void initView() {
		mScrollView=(ScrollView)findViewById(R.id.scroll_carseries);
		backbtn = (ImageView) findViewById(R.id.btn_back);
		favorbtn = (ImageView) findViewById(R.id.btn_favor);
		mSerielTv= (TextView) findViewById(R.id.txt_title_bar);	
		// The header is inflated on its own and added to the ScrollView at the end of this method;
		// every detail view after this is found inside it rather than in the activity layout.
		mFocusViewHeader =View.inflate(this, R.layout.layout_focus_image_header, null);
		mFoucusLayout=(RelativeLayout)mFocusViewHeader.findViewById(R.id.image_layout);
		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) mFoucusLayout.getLayoutParams();
		// The focus image area is two thirds of the screen width tall, for example 720 px on a
		// 1080 px wide screen.
		params.height=MobileUtil.getScreenWidthIntPx()*2/3;
		mFoucusLayout.setLayoutParams(params);
		mfocusImageView=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.im_car_pic);
		mPicNum=(TextView)mFocusViewHeader.findViewById(R.id.txt_pic_num);
		mPicNumContainer=(FrameLayout) mFocusViewHeader.findViewById(R.id.pic_num_container);
		mAskPriceLayout=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_askPrice);
		mBrand=(TextView) mFocusViewHeader.findViewById(R.id.txt_brand);
		mLevel=(TextView) mFocusViewHeader.findViewById(R.id.txt_levle);
		mPrice=(TextView) mFocusViewHeader.findViewById(R.id.txt_price);
		mConsultLayout=(LinearLayout)mFocusViewHeader.findViewById(R.id.consult_layout);
		mConsultLayout2=(RelativeLayout)mFocusViewHeader.findViewById(R.id.consult_Layout2);
		mActivityLayout=(LinearLayout)mFocusViewHeader.findViewById(R.id.layout_hot_activity);
		modelTip=(TextView) mFocusViewHeader.findViewById(R.id.model_tip);
		modelArrow=(ImageView)mFocusViewHeader.findViewById(R.id.model_arrow);
		mFavorableInfoTv=(TextView) mFocusViewHeader.findViewById(R.id.txt_favorableInfo);
		mOnSalesLayout=(RelativeLayout)mFocusViewHeader.findViewById(R.id.layout_onsales);
		mCarTypeLayout=(RelativeLayout)mFocusViewHeader.findViewById(R.id.layout_carType);
		mPicListLayout=(RelativeLayout) mFocusViewHeader.findViewById(R.id.layout_picList);
		mFocusLayout=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_focus);
		mFocus2=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_focus2);
		mFocus3=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_focus3);
		mCompetitionLayout=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_competiton);
		mCompetition2=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_competition2);
		mCompetition3=(LinearLayout) mFocusViewHeader.findViewById(R.id.layout_competition3);
		mFocusPic1=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_focus_pic1);
		mFocusPic2=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_focus_pic2);
		mFocusPic3=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_focus_pic3);
		mCompetitionPic1=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_competition_pic1);
		mCompetitionPic2=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_competition_pic2);
		mCompetitionPic3=(AsyncBgImageView)mFocusViewHeader.findViewById(R.id.img_competition_pic3);
		mFocusName1=(TextView) mFocusViewHeader.findViewById(R.id.txt_focus_name1);
		mFocusName2=(TextView) mFocusViewHeader.findViewById(R.id.txt_focus_name2);
		mFocusName3=(TextView) mFocusViewHeader.findViewById(R.id.txt_focus_name3);
		mCompetitionName1=(TextView) mFocusViewHeader.findViewById(R.id.txt_competition_name1);
		mCompetitionName2=(TextView) mFocusViewHeader.findViewById(R.id.txt_competition_name2);
		mCompetitionName3=(TextView) mFocusViewHeader.findViewById(R.id.txt_competition_name3);
		mScrollView.addView(mFocusViewHeader, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoadingView = (LoadingView) findViewById(R.id.carseries_loading_layout);
		// Shows the loading state before any request is made; handleMessage runs it later on the
		// UI thread.
		mHandler.sendEmptyMessage(SHOW_LOADING);
	}
	
	/**
	 * 控件点击事件监听
	 **/
	private void initListener() {
		backbtn.setOnClickListener(onclick);
		favorbtn.setOnClickListener(onclick);
		mSerielTv.setOnClickListener(onclick);
		mfocusImageView.setOnClickListener(onclick);
		mPicNumContainer.setOnClickListener(onclick);
		mCarTypeLayout.setOnClickListener(onclick);
		mPicListLayout.setOnClickListener(onclick);
		mAskPriceLayout.setOnClickListener(onclick);
		mFocusPic1.setOnClickListener(onclick);
		mFocusPic2.setOnClickListener(onclick);
		mFocusPic3.setOnClickListener(onclick);
		mCompetitionPic1.setOnClickListener(onclick);
		mCompetitionPic2.setOnClickListener(onclick);
		mCompetitionPic3.setOnClickListener(onclick);
		// Retry shows the loading state again and reruns reqData, which checks the cache before
		// going to the network.
		mLoadingView.setRetryButtonClickedListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SHOW_LOADING);
				reqData();
			}
		});
	
	}
	
	/**
	 * 启动初始化
	 **/
	private void initData() {

		Intent intent = getIntent();
		serialID = intent.getStringExtra("serial_id");
		// The city comes from app-wide parameters, so the same series can be cached separately for
		// each city.
		cityID = AppParam.getInstance().cityId;
		
		String carseries_name = intent.getStringExtra("serial_name");
		// A missing or empty series name falls back to a fixed title.
		if (!TextUtils.isEmpty(carseries_name)) 
			mSerielTv.setText(carseries_name);			
		else 
			mSerielTv.setText("车系详情");
		
		// Without a series id there is nothing to load, so the activity finishes without creating
		// attManager or sending a request.
		if (TextUtils.isEmpty(serialID))
			finish();
		else{
			attManager = AttentionManager.getInstance();
			isFavored= attManager.isAttention(serialID);
			favorbtn.setSelected(isFavored);
			reqData();
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onSuccess2(HttpRequest request, Object result) {
		// Only replies tagged CAR_SERIES are handled; other tags are ignored.
		if (HttpTagDispatch.HttpTag.CAR_SERIES.equals(request.getTag())) {
			CarInfo carInfo = (CarInfo) result;
			if (carInfo != null) {
				Message msg = Message.obtain(mHandler);
				msg.what = SHOW_LIST;
				msg.obj = carInfo;
				msg.sendToTarget();
			}
			else
				mHandler.sendEmptyMessage(LIST_EMPTY);
		}
	}

	@Override
	public void onError2(HttpRequest request, HttpCode netCode, State state) {
		if (HttpTagDispatch.HttpTag.CAR_SERIES.equals(request.getTag()))
			mHandler.sendEmptyMessageDelayed(NETWORK_ERROR,100);
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked. Any RESULT_OK, with a logged-in user and loaded data,
		// opens AskPriceActivity with the same bundle the ask-price row builds.
		if(RESULT_OK == resultCode
				&& null != UserManager.getInstance().getUserInfo()
				&& null != modelArrayList
				&& null != car) {
			Intent askPriceIntent = new Intent();
			askPriceIntent.setClass(CarseriesDetailActivity.this, AskPriceActivity.class);
			Bundle bundle = new Bundle();
			if(modelArrayList.size()>0){
				bundle.putString("model_name", modelArrayList.get(0).getModelName());
				bundle.putString("model_id", modelArrayList.get(0).getModelId());
			}
			bundle.putString("serial_id",car.getSerialId());
			bundle.putString("brand_id",car.getBrandId());
			bundle.putString("manu_id",car.getManuid());	
			askPriceIntent.putExtras(bundle);
			startActivity(askPriceIntent);
		}
	}
	
	/** 弹出咨询电话对话框 */
	private void startCallAlertDlg(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			// Two fixed text fragments are removed from the phone string; if nothing remains, no
			// dialog is shown.
			final String telNum = phone.replace("咨询电话：", "").replace("暂无资料",
					"");
			if (!TextUtils.isEmpty(telNum)) {

				final AlertDialog dlg = new AlertDialog(CarseriesDetailActivity.this);
				dlg.setMessageTitle(getString(R.string.confirm_call_title));
				dlg.setMessage(getString(R.string.confirm_call));
				dlg.setOkBtn(getString(R.string.btn_ok),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
								// Dashes are removed before dialing; for example, "010-1234"
								// becomes "0101234". ACTION_CALL places the call directly instead
								// of opening the dialer, which Android allows only with the
								// CALL_PHONE permission.
								String dialNum = telNum
										.replace("-", "");
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + dialNum));
								startActivity(intent);
							}
						});

				dlg.setCancelBtn(getString(R.string.btn_cancel),
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dlg.dismiss();
							}
						});

				dlg.show();
			}
		}
	}
}
