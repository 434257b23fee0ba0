/*
 * Shows one car series. onCreate binds views, builds the list header and wires click handlers,
 * then reads the series id from the launching intent and starts loadData. loadData runs as a
 * posted task that restores the compare id list and the follow flag, then either reuses a cached
 * CarInfo or sends a series request whose result arrives in onSuccess2 or onError2. Every outcome
 * reaches the screen as a numbered message on handler. Its what codes switch the LoadingView and,
 * for 0, call bindCarInfo to fill the header and the model list. carInfo, the on-sale and
 * not-on-sale model lists and compareModelIds are shared between these tasks, the callbacks and
 * the click handlers, which open related screens, toggle following and add or remove models from
 * comparison.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.listener.ModelCheckListener;
import com.tencent.qqcar.listener.ProgressListener;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.CarHistoryManager;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.model.CarInfoCache;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.ModelAdapter;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.BezierAnimation;
import com.tencent.qqcar.ui.view.HeadGradualListView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Properties;

/**
 * 车系详情页
 */
@SuppressLint("InflateParams")
public class SerialDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ModelCheckListener, ProgressListener {

	/**
	 * Views of the limited-offer block. They stay null until bindCarInfo first inflates the import
	 * ViewStub, and are reused on later binds.
	 */
	private TextView mallDateText;
	private TextView mallPriceText;
	private TextView mallGuidePriceText;
	private TextView mallTitleText;
	private View importLayout;

	@BindView(R.id.serial_detail_root)
	RelativeLayout mRootView;

	@BindView(R.id.serial_detail_attention_tv)
	ImageView mAttentionImage;

	@BindView(R.id.serial_title_btn_back)
	ImageView mBackBtn;

	@BindView(R.id.serial_detail_bottom_ll)
	View mBottomView;

	@BindView(R.id.serial_detail_cmp_iv)
	ImageView mCmpPKImage;

	@BindView(R.id.serial_detail_cmp_ll)
	View mCmpPKLayout;

	@BindView(R.id.serial_detail_cmp_tv)
	TextView mCmpPKText;

	@BindView(R.id.serial_detail_enquiry)
	TextView mEnquiryButton;

	@BindView(R.id.serial_detail_listview)
	HeadGradualListView mListView;

	@BindView(R.id.serial_detail_loading)
	LoadingView mLoadingView;

	@BindView(R.id.serial_detail_loan_tv)
	TextView mLoanButton;

	@BindView(R.id.serial_detail_share_iv)
	ImageView mShareView;

	@BindView(R.id.serial_detail_titlebar)
	View mTitleBar;

	@BindView(R.id.serial_detail_title_tv)
	View mTitleTextView;

	@BindView(R.id.serial_detail_line)
	View mTopLine;

	/**
	 * The header views below are looked up in getNewsId from the inflated header layout, so they
	 * are null before it runs.
	 */
	private RatingBar hedgeRatingBar;

	private View hedgeLayout;

	private View newCarLayout;

	private View ucarLayout;

	private TextView ucarDiscountText;

	// headerview
	private AsyncImageView focusImage;

	private TextView picTotalText;

	private TextView titleText;

	private TextView scoreText;

	private TextView levelCapacityText;

	private TextView priceText;

	private TextView configText;

	private TextView newsText;

	private TextView competitionText;

	private TextView koubeiText;

	private TextView discountText;

	private TextView videoText;

	private TextView dealerText;

	private TextView picText;

	private TextView onsellButton;

	private TextView unsellButton;

	/**
	 * Created in initData and given either onsellModels or unsellModels, depending on the selected
	 * tab.
	 */
	private ModelAdapter adapter;

	/*** 在售车型数据  */
	private ArrayList<Model> onsellModels = new ArrayList<Model>();

	/*** 未售车型数据  */
	private ArrayList<Model> unsellModels = new ArrayList<Model>();

	/*** 对比车型id列表 */
	private ArrayList<String> compareModelIds = new ArrayList<String>();
	/**
	 * Singleton store of models chosen for comparison. compareModelIds is refreshed from its
	 * getModelNames, and writes go through updateCompare.
	 */
	private ModelManager compareManager = ModelManager.getInstance();

	/*** 是否关注该车系  */
	private boolean isAttention = false;

	/*** 返回的数据对象  */
	private CarInfo carInfo;

	/**
	 * Set from carInfo in bindCarInfo. Several click cases return early while it is still null,
	 * that is, before data has been bound.
	 */
	private Car car;

	/**
	 * serialId comes from the intent extra and cityId from AppConfig in initData. Together they
	 * form the cache key serialId + "_" + cityId, e.g. "123_45".
	 */
	private String serialId = "";
	private String cityId = "";

	/**
	 * Offset subtracted from the y screen coordinates in startCompareAnimation. The initial 185 is
	 * replaced by the status bar height in getNewsId.
	 */
	private float titleBarHeight = 185;

	// 动画View
	private View animView;

	/** 消息处理 */
	private Handler handler = new Handler(new MessageCallback());

	/**
	 * Runs on the thread that created the activity, so posted tasks send these what codes instead
	 * of touching views. 0 binds data and hides the loading view, 1 shows the empty state, 2 a
	 * network error, 3 loading, 6 a general error, and 100 refreshes the compare badge and the
	 * list checks. Messages that arrive while the activity is finishing are swallowed.
	 */
	private class MessageCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			if (isFinishing()) {
				return true;
			}
			switch (msg.what) {
				case 0:
					// bindCarInfo returns early when carInfo or its car is null, but the loading
					// view is hidden either way.
					mLoadingView.switchShowType(LoadingView.ShowType.LIST);
					bindCarInfo();
					mLoadingView.setVisibility(View.GONE);
					break;
				case 1:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
					break;
				case 2:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
					break;
				case 3:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.LOADING);
					break;
				case 100:
					// Sent after onActivityResult reloads compareModelIds. Notifying the adapter
					// redraws the checks, because the adapter was given this same list in
					// initData.
					updateCompareCount();
					adapter.notifyDataSetChanged();
					break;
				// 服务异常状态
				case 6:
					mLoadingView.setVisibility(View.VISIBLE);
					mLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
					break;
				default:
					break;
			}
			return true;
		}
	}

	/**
	 * Launch helper. It does nothing when context is null or serialId is empty, which matches
	 * initData finishing the activity when serial_id is missing. serial_name is put in the intent
	 * but never read back by this class.
	 */
	public static void start(Context context, String serialId, String serialName, int from) {
		if (context == null || TextUtils.isEmpty(serialId)) {
			return;
		}

		Intent intent = new Intent(context, SerialDetailActivity.class);
		intent.putExtra("serial_id", serialId);
		intent.putExtra("serial_name", serialName);
		intent.putExtra("serial_from", from);

		context.startActivity(intent);
	}

	/**
	 * A disabled view is also dimmed to 35% opacity so its state is visible. A null view is
	 * ignored.
	 */
	private void setViewEnabled(View view, boolean enabled) {
		if (view != null) {
			view.setEnabled(enabled);
			view.setAlpha(enabled ? 1.0f : 0.35f);
		}
	}

	/**
	 * 更新对比
	 * 
	 * @param model
	 */
	private void updateCompare(final Model model, final boolean isAddCompare) {
		// The stored change is posted as a named task, while the caller has already changed
		// compareModelIds in memory, so the badge can reflect the change before the store does.
		// saveModelName is only called when removeModel returns true.
		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public void execute() {
				if (isAddCompare) {
					// add
					compareManager.addModel(model);
				} else {
					// cancel
                    boolean result = compareManager.removeModel(model.getModelId());
                    if(result)
                    	compareManager.saveModelName(model.getModelId());
				}
			}

			@Override
			public String getThreadName() {
				return SerialDetailActivity.class.getSimpleName() + ".operateCompare";
			}
		});
	}

	/**
	 * 更新车系详情信息
	 * 
	 * @param changedStatus
	 *            更新的车系关注还是取消关注状态
	 */
	private void requestSerialDetail(boolean changedStatus) {
			
		// Sends the new follow state with a null listener, so this screen does not react to the
		// request's result.
		HttpRequest request = ApiRequests.createOfflineAttentionRequest(serialId, cityId, changedStatus);
		request.setEnabled(false);
		sendRequest(request, null);
	}

	/**
	 * Any earlier flying view is removed first, so at most one animation view sits in the root.
	 * The path runs from the tapped check box to the compare count text, both in screen
	 * coordinates, with titleBarHeight subtracted from the y values only.
	 */
	private void startCompareAnimation(int[] parentLocation) {
		// 动画View
		if (animView != null) {
			mRootView.removeView(animView);
			animView = null;
		}
		TextView childView = new TextView(SerialDetailActivity.this);
		childView.setBackgroundResource(R.drawable.ic_cmp_anim);
		mRootView.addView(childView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		animView = childView;
		int[] location = new int[2];
		mCmpPKText.getLocationOnScreen(location);
		BezierAnimation bezierAnimation = new BezierAnimation(parentLocation[0], location[0], parentLocation[1]
				- titleBarHeight, location[1] - titleBarHeight);
		// After 1000 ms, onAnimationEnd shows the success toast and updates the compare count,
		// which onModelChecked leaves until this point for additions.
		bezierAnimation.setDuration(1000);
		childView.startAnimation(bezierAnimation);

		bezierAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Skips the toast and the cleanup once the activity is finishing.
				if (isFinishing()) {
					return;
				}
				ToastUtils.getInstance().showToast("添加对比成功");
				updateCompareCount();
				if (animView != null) {
					mRootView.removeView(animView);
					animView = null;
				}
			}
		});
	}

	/**
	 * Despite its name, this prepares the screen. It disables sharing, unselects follow, gives the
	 * title bar a white background made fully transparent so onProgress can fade it in, stores the
	 * status bar height, and inflates and attaches the list header. It ends by posting what 3 so
	 * the loading view shows while data is fetched.
	 */
	private void getNewsId() {
		mShareView.setEnabled(false);
		mAttentionImage.setSelected(false);
		mTitleBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.white)));
		mTitleBar.getBackground().setAlpha(0);	

		titleBarHeight = AppConfig.getInstance().getStatusBarHeight();

		// 初始化头部控件
		View headerView = LayoutInflater.from(this).inflate(R.layout.layout_serial_detail_header, null);
		focusImage = (AsyncImageView) headerView.findViewById(R.id.csd_header_aiv);
		focusImage.setAspectRatio(1.4f);
		picTotalText = (TextView) headerView.findViewById(R.id.csd_header_pic_total);
		titleText = (TextView) headerView.findViewById(R.id.csd_header_title_tv);
		scoreText = (TextView) headerView.findViewById(R.id.csd_header_score_tv);
		levelCapacityText = (TextView) headerView.findViewById(R.id.csd_header_level_capacity);
		priceText = (TextView) headerView.findViewById(R.id.csd_header_price);
		ucarLayout = headerView.findViewById(R.id.csd_header_ucar_rl);
		ucarDiscountText = (TextView) headerView.findViewById(R.id.csd_header_ucar_discount_tv);
		newCarLayout = headerView.findViewById(R.id.csd_header_newcar_rl);
		hedgeLayout = headerView.findViewById(R.id.csd_header_hedge_layout);
		hedgeRatingBar = (RatingBar) headerView.findViewById(R.id.csd_header_hedge_rating);
		configText = (TextView) headerView.findViewById(R.id.csd_header_config);
		newsText = (TextView) headerView.findViewById(R.id.csd_header_news);
		competitionText = (TextView) headerView.findViewById(R.id.csd_header_competition);
		koubeiText = (TextView) headerView.findViewById(R.id.csd_header_koubei);
		discountText = (TextView) headerView.findViewById(R.id.csd_header_discount_tv);
		videoText = (TextView) headerView.findViewById(R.id.csd_header_video);
		dealerText = (TextView) headerView.findViewById(R.id.csd_header_dealer);
		picText = (TextView) headerView.findViewById(R.id.csd_header_pic);

		// init
		onsellButton = (TextView) headerView.findViewById(R.id.csd_header_model_onsell);
		unsellButton = (TextView) headerView.findViewById(R.id.csd_header_model_unsell);
		// Starts with on-sale selected. bindCarInfo later selects a tab according to which lists
		// hold models.
		onsellButton.setSelected(true);

		// 头部自身不响应点击
		headerView.setEnabled(false);

		// Adding the header shifts list positions by one, which onItemClick undoes with position -
		// 1.
		mListView.addHeaderView(headerView);

		// 给handle发送初始化消息
		handler.sendEmptyMessage(0x3);
	}

	/**
	 * Every clickable view shares onClick, which dispatches on view id. This must run after
	 * getNewsId, because the header views it uses are created there.
	 */
	private void bindListeners() {
		// 返回
		mBackBtn.setOnClickListener(this);
		// 标题
		mTitleTextView.setOnClickListener(this);
		// 分享
		mShareView.setOnClickListener(this);

		// 焦点图
		focusImage.setOnClickListener(this);
		// 二手车
		ucarLayout.setOnClickListener(this);
		// 新车购
		newCarLayout.setOnClickListener(this);
		// 车价避险指数
		hedgeLayout.setOnClickListener(this);
		// 配置
		configText.setOnClickListener(this);
		// 新闻
		newsText.setOnClickListener(this);
		// 竞品
		competitionText.setOnClickListener(this);
		// 口碑
		koubeiText.setOnClickListener(this);
		// 优惠详情
		discountText.setOnClickListener(this);
		// 视频
		videoText.setOnClickListener(this);
		// 经销商
		dealerText.setOnClickListener(this);
		// 图片
		picText.setOnClickListener(this);
		// 在售
		onsellButton.setOnClickListener(this);
		// 未售
		unsellButton.setOnClickListener(this);
		// 对比
		mCmpPKLayout.setOnClickListener(this);
		// 关注
		mAttentionImage.setOnClickListener(this);
		// 车贷
		mLoanButton.setOnClickListener(this);
		// 询底价
		mEnquiryButton.setOnClickListener(this);

		mListView.setOnItemClickListener(this);
		// The list reports its scroll-driven header progress to onProgress.
		mListView.setOnHeadViewStateListener(this);

		// 错误见面刷新按钮点击事件
		mLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示loading
				handler.sendEmptyMessage(0x3);
				// Retry shows loading (what 3) and reruns loadData, which checks the cache again
				// before going to the network.
				loadData();
			}
		});
	}

	/**
	 * Reads the launch extras, reports the entry source to stats, links the adapter to the shared
	 * compare id list and starts loading. A missing serial_id finishes the activity before any of
	 * that happens.
	 */
	private void initData() {
		Intent intent = getIntent();
		serialId = intent.getStringExtra("serial_id");
		cityId = AppConfig.getInstance().getCurrentCityId();
		if (TextUtils.isEmpty(serialId)) {
			finish();
			return;
		}

		int from = intent.getIntExtra("serial_from", 0);

		// from defaults to 0 when the extra is absent and indexes the source name array; e.g. from
		// 2 picks the third entry. An empty lookup result leaves the from property out of the
		// event.
		String[] source = getResources().getStringArray(R.array.serial_source_array);
		String registerString = ListUtils.getItem(source, from);

		Properties properties = new Properties();
		if (!TextUtils.isEmpty(registerString)) {
			properties.put("from", registerString);
		}
		StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_resource", properties);

		// The adapter holds compareModelIds itself, so later in-place changes to that list appear
		// after notifyDataSetChanged.
		adapter = new ModelAdapter(this);
		adapter.setSelectedModelIds(compareModelIds);
		adapter.setListener(this);

		loadData();
	}

    /**
     * Runs as a posted task. It refreshes compareModelIds and the follow flag, then asks
     * CarDataCache for this serial and city. A hit splits the model groups and posts what 0
     * directly. A miss sends the series request, whose result arrives in onSuccess2 or onError2.
     */
    private void loadData() {
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                // 获取车型对比列表
                compareModelIds.clear();
                ArrayList<String> tmpStringArrays = compareManager.getModelNames();
                if (tmpStringArrays != null && tmpStringArrays.size() > 0)
                    compareModelIds.addAll(tmpStringArrays);
                isAttention = AttentionManager.getInstance().isAttention(serialId);

                // 从缓存中获取车系详情数据
                CarInfoCache carInfoCache = CarDataCache.loadCarInfoCache(serialId + "_" + cityId);
                if (carInfoCache != null && carInfoCache.getCarInfo() != null) {
                    carInfo = carInfoCache.getCarInfo();

                    // 分离车型对象
                    splitModelGroups();
                    handler.sendEmptyMessage(0x0);
                } else {
                    // 需要更新数据
                    HttpRequest request = ApiRequests.createCarSeriesRequest(serialId, cityId);
                    request.setEnabled(false);
                    sendRequest(request, SerialDetailActivity.this);
                }
            }

            @Override
            public String getThreadName() {
                return SerialDetailActivity.class.getSimpleName() + ".requestData";
            }
        });
    }

	/**
	 * 数据绑定
	 */
	private void bindCarInfo() {
		// Fills the header and the list from carInfo. It is called only for handler what 0, after
		// splitModelGroups has filled the model lists. Nothing changes while carInfo or its car is
		// missing.
		if (carInfo == null || carInfo.getCar() == null) {
			return;
		}

		car = carInfo.getCar();

		mShareView.setEnabled(true);

		// 显示底部询价组件
		mBottomView.setVisibility(View.VISIBLE);

		// 显示listview
		mListView.setVisibility(View.VISIBLE);

		// 添加历史足迹
		CarHistoryManager.getInstance().addHistory(car);

		// Reflects isAttention as read in loadData.
		mAttentionImage.setSelected(isAttention);
		updateCompareCount();

		titleText.setText(car.getSerialName());
		// 显示车系评分
		if (TextUtils.isEmpty(carInfo.getScore()) || "0".equals(carInfo.getScore().trim())) {
			scoreText.setText("");
		} else {
			// Reached for any score other than blank or "0" after trimming. For example, " 0 "
			// counts as no score, while "4.5" is formatted and sized with 12 through
			// buildSizedText.
			String scoreString = getString(R.string.serial_detail_score, carInfo.getScore());
			scoreText.setText(StringUtils.buildSizedText(scoreString, 12));
		}

		// 车系类型
		String levelCapacityString = car.getLevel() + " " + car.getCapacitys();
		levelCapacityText.setText(levelCapacityString);
		// 显示车系价格
		String manuPrice = car.getManuPrice();
		String serialPrice = car.getSerialPrice();
		// When the manufacturer price is missing or equals the series price, only the series price
		// is shown. Otherwise both are joined with two spaces, and the span from
		// manuPrice.length()+2 to the end colors the series price; e.g. "10" and "8-9" give "10
		// 8-9" with characters 4 to 7 colored.
		if (TextUtils.isEmpty(manuPrice) || manuPrice.equals(serialPrice)) {
			priceText.setText(serialPrice);
		} else {
			int color = getResources().getColor(R.color.common_weak_text_color);
			String newPrice = manuPrice + "  " + serialPrice;

			priceText.setText(StringUtils.createColorSpan(newPrice, color, manuPrice.length() + 2, newPrice.length()));
		}

		// 焦点图
		if (!TextUtils.isEmpty(carInfo.getFocus())) {
			// Without a focus image URL, the image is disabled so taps do nothing, and a
			// placeholder background is shown instead.
			focusImage.setEnabled(true);
			focusImage.setImageUrl(carInfo.getFocus(), R.drawable.large_default_car);
		} else {
			focusImage.setEnabled(false);
			focusImage.setBackgroundResource(R.drawable.null_default_car);
		}

		// The picture total label only appears for a positive count.
		if (carInfo.getImageTotal() > 0) {
			picTotalText.setVisibility(View.VISIBLE);
			picTotalText.setText(getString(R.string.serial_detail_pic_total, "" + carInfo.getImageTotal()));
		} else {
			picTotalText.setVisibility(View.GONE);
		}

		// 二手车显示判断
		if (carInfo.getUcar() != null && carInfo.getUcar().isValid()) {
			// The used-car entry shows only when its data exists and reports itself valid, the
			// same check that guards its click.
			ucarDiscountText.setText(carInfo.getUcar().getUcarDiscount());
			ucarLayout.setVisibility(View.VISIBLE);
		} else {
			ucarLayout.setVisibility(View.GONE);
		}

		if (carInfo.getHedge() != null && carInfo.getHedge().isValid()) {
			hedgeLayout.setVisibility(View.VISIBLE);
			hedgeRatingBar.setNumStars(5);
			hedgeRatingBar.setStepSize(0.1f);
			float ratio = carInfo.getHedge().getRatio();

			// The ratio's whole part is kept and its fraction f becomes (17f + 4) / 25. For
			// example, 3.5 gives 3 + 12.5 / 25 = 3.5, and 3.0 gives 3.16, which the 0.1 step of
			// the five-star bar rounds to 3.2.
			hedgeRatingBar.setRating((int) ratio + ((ratio - (int) ratio) * 17 + 4f) / 25);
		} else {
			hedgeLayout.setVisibility(View.GONE);
		}

		// 新车购显示判断
		if (!TextUtils.isEmpty(carInfo.getAutomallUrl())) {
			newCarLayout.setVisibility(View.VISIBLE);
		} else {
			newCarLayout.setVisibility(View.GONE);
		}

		if (carInfo.getLimitedModel() != null && carInfo.getLimitedModel().isLegal()) {

			// The ViewStub is inflated only on the first bind with a legal limited model. Later
			// binds only refresh its texts.
			if (importLayout == null) {
				ViewStub importStub = (ViewStub) findViewById(R.id.csd_header_stub_import);
				importLayout = importStub.inflate();
				mallTitleText = (TextView) importLayout.findViewById(R.id.csd_header_mall_title);
				mallPriceText = (TextView) importLayout.findViewById(R.id.csd_header_mall_price);
				mallGuidePriceText = (TextView) importLayout.findViewById(R.id.csd_header_mall_gprice);
				mallDateText = (TextView) importLayout.findViewById(R.id.csd_header_mall_date);
				importLayout.findViewById(R.id.csd_header_mall_btn).setOnClickListener(this);
			}

			mallTitleText.setText(carInfo.getLimitedModel().getTitle());
			mallDateText.setText(carInfo.getLimitedModel().getEndTime());
			mallPriceText.setText(carInfo.getLimitedModel().getPrice());
			// The guide price is shown struck through.
			mallGuidePriceText.setText(DeviceUtils.strikethroughText(carInfo.getLimitedModel().getGuidePrice()));
		} else {
			findViewById(R.id.csd_header_stub_import).setVisibility(View.GONE);
		}

		
		// Each header entry stays visible but is disabled and dimmed when carInfo reports no
		// content for it.
		setViewEnabled(configText, carInfo.hasConfigs());
		setViewEnabled(newsText, carInfo.isHasNews());
		setViewEnabled(competitionText, carInfo.isHasCompetitions());
		setViewEnabled(videoText, carInfo.isHasVideo());
		setViewEnabled(dealerText, carInfo.isHasDealers());
		setViewEnabled(discountText, car.isDiscount()); // 是否有优惠
		
		
		// 是否显示在售与未售
		final boolean isUnsellVisible = unsellModels.size() > 0;
		// Each sale-state tab is shown and enabled only when its list holds models.
		unsellButton.setVisibility(isUnsellVisible ? View.VISIBLE : View.GONE);
		unsellButton.setEnabled(isUnsellVisible);
		final boolean isOnsellVisible = onsellModels.size() > 0;
		onsellButton.setVisibility(isOnsellVisible ? View.VISIBLE : View.GONE);
		onsellButton.setEnabled(isOnsellVisible);

		
		// On-sale models are preferred. The not-on-sale list is used when there are none, even if
		// it is empty too.
		if (isOnsellVisible) {
			onsellButton.setSelected(true);
			adapter.setModels(onsellModels, true);
		} else{
			unsellButton.setSelected(true);
			adapter.setModels(unsellModels, false);
		}

		// setAdapter runs on every bind, while the header was already added in getNewsId before
		// any adapter was set.
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 更新对比数量显示
	 */
	private void updateCompareCount() {
		// Shows the count with padding, e.g. 3 ids give " 3  ", and hides the icon. Zero ids hide
		// the text and show the icon instead.
		if (mCmpPKText != null) {
			if (compareModelIds.size() > 0) {
				mCmpPKText.setText(" " + compareModelIds.size() + "  ");
				mCmpPKImage.setVisibility(View.GONE);
				mCmpPKText.setVisibility(View.VISIBLE);
			} else {
				mCmpPKText.setText("");
				mCmpPKText.setVisibility(View.GONE);
				mCmpPKImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 从记录中分离出在售与未售车型对象
	 */
	private void splitModelGroups() {
		// Flattens grouped models into onsellModels and unsellModels, writing each group's title
		// onto its first model so the title stays with the flattened list. Groups that are null,
		// empty or start with a null model are skipped. A list is cleared only when the new data
		// has groups for it, so an absent or empty side keeps its earlier contents.
		if (carInfo == null) {
			return;
		}
		// 在售车型组对象列表
		if (carInfo.getOnsellModels() != null && carInfo.getOnsellModels().size() > 0) {
			onsellModels.clear();	
			for (ModelGroup modelGroup : carInfo.getOnsellModels()) {
				if (modelGroup != null && modelGroup.getModels() != null && modelGroup.getModels().size() > 0
						&& modelGroup.getModels().get(0) != null) {
					modelGroup.getModels().get(0).setTitle(modelGroup.getTitle());
					onsellModels.addAll(modelGroup.getModels());
				}
			}
		}
		// 未售车型组对象列表
		if (carInfo.getUnsellModels() != null && carInfo.getUnsellModels().size() > 0) {
			unsellModels.clear();
			for (ModelGroup modelGroup : carInfo.getUnsellModels()) {
				if (modelGroup != null && modelGroup.getModels() != null && modelGroup.getModels().size() > 0
						&& modelGroup.getModels().get(0) != null) {
					modelGroup.getModels().get(0).setTitle(modelGroup.getTitle());
					unsellModels.addAll(modelGroup.getModels());
				}
			}
		}
	}

	/**
	 * Fades the title bar background with scroll progress; e.g. 0.5 gives alpha 127. Only a
	 * progress of exactly 1 switches to the dark icons and shows the divider, and any lower value
	 * keeps the white icon set.
	 */
	@Override
	public void onProgress(float progress) {
		mTitleBar.getBackground().setAlpha((int) (255 * progress));
		if (progress == 1) {
			mTopLine.setVisibility(View.VISIBLE);
			mCmpPKImage.setSelected(false);
			mBackBtn.setImageResource(R.drawable.titlebar_back_btn_selector);
			mAttentionImage.setImageResource(R.drawable.btn_favor_selector);
			mShareView.setImageResource(R.drawable.titlebar_more_btn_selector);
		} else {
			mTopLine.setVisibility(View.GONE);
			mCmpPKImage.setSelected(true);
			mBackBtn.setImageResource(R.drawable.titlebar_back_white_btn_selector);
			mAttentionImage.setImageResource(R.drawable.btn_favor_white_selector);
			mShareView.setImageResource(R.drawable.titlebar_more_btn_white_selector);
		}
	}

	/**
	 * Adds or removes one model from comparison when its check changes. Empty ids are ignored, and
	 * contains filters duplicates, so repeated checks do nothing. Adding animates from the check
	 * box and leaves the count update to the animation end, while removing updates the count and
	 * shows a toast at once. In both cases compareModelIds changes first, and the store is updated
	 * by the posted task.
	 */
	@Override
	public void onModelChecked(View compareView, CheckedTextView view, boolean state, Model model) {
		if (model == null) {
			return;
		}
		String modelId = model.getModelId();
		if (TextUtils.isEmpty(modelId)) {
			return;
		}
		if (state && !compareModelIds.contains(modelId)) {
			compareModelIds.add(modelId);

			// 更新对比
			updateCompare(model, true);

			// 从勾选控件的位置开始动画
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			startCompareAnimation(location);

			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_modellist_pk_add");
		}
		if (!state && compareModelIds.contains(model.getModelId())) {
			compareModelIds.remove(model.getModelId());

			// 更新对比
			updateCompare(model, false);

			updateCompareCount();
			ToastUtils.getInstance().showToast(getString(R.string.cancelCompSuccess));

			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_modellist_pk_cancel");
		}
	}

	/**
	 * Only series-load failures change the screen. No connection or a timeout shows the network
	 * error view (what 2), and any other code shows the general error (what 6).
	 */
	@Override
	public void onError2(HttpRequest request, HttpCode errorCode, State state) {
		if (!HttpTagDispatch.HttpTag.CAR_SERIES.equals(request.getTag()))
			return;
		if (errorCode != null && (errorCode == HttpCode.ERROR_NO_CONNECT || errorCode == HttpCode.ERROR_NET_TIMEOUT)) {
			handler.sendEmptyMessage(0x2);
		} else {
			handler.sendEmptyMessage(0x6);
		}
	}

	/**
	 * A non-null series result is split before what 0 is posted, so bindCarInfo sees filled model
	 * lists. A null result shows the empty view.
	 */
	@Override
	public void onSuccess2(HttpRequest request, Object object) {
		
			if (HttpTagDispatch.HttpTag.CAR_SERIES.equals(request.getTag())) {
				carInfo = (CarInfo) object;
				if (carInfo != null) {
					splitModelGroups();
					handler.sendEmptyMessage(0x0);
				} else {
					handler.sendEmptyMessage(0x1);
				}
			
		}
	}

	/**
	 * Request code 0 is the one used when onClick opens CompareActivity. The ids are reread in a
	 * posted task, and what 100 then refreshes the badge and the list.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			// 从对比页面返回后，重新加载对比列表
			TaskHelper.postTask(new NamedRunnable() {

				@Override
				public void execute() {
					ArrayList<String> tmpStringArrays = compareManager.getModelNames();
					compareModelIds.clear();
					if (tmpStringArrays != null && tmpStringArrays.size() > 0)
						compareModelIds.addAll(tmpStringArrays);

					handler.sendEmptyMessage(100);
				}

				@Override
				public String getThreadName() {
					return SerialDetailActivity.class.getSimpleName() + ".onActivityResult";
				}
			});
		}
	}

    /**
     * Dispatches registered clicks by view id into navigation, following, comparison and tab
     * switching, with a stats event for most actions.
     */
    @Override
	public void onClick(View v) {
		// One Intent serves every case, and each navigating case sets its own class and extras.
		Intent intent = new Intent();
		CarApplication instance = CarApplication.getInstance();
		switch (v.getId()) {
			case R.id.serial_detail_share_iv: {
				if (carInfo == null || car == null) {
					return;
				}

				DeviceUtils.showShareDialog(this, car, carInfo.getFocus(), carInfo.getShareUrl(),true);
				StatReporter.trackEvent(instance, "qqcar_detailinfo_action_more_button");
			}
				break;
			// Tapping the title scrolls the list back to position 0, the header.
			case R.id.serial_detail_title_tv:
				if (mListView != null) {
					mListView.setSelection(0);
				}
				break;
			case R.id.serial_detail_attention_tv:
				if (car == null) {
					return;
				}
				// Toggles follow locally and in AttentionManager first, then tells the server the
				// new state. For example, an unfollowed series becomes followed and
				// requestSerialDetail(true) is sent.
				if (!isAttention) {
					// 没有关注
					isAttention = true;
					AttentionManager.getInstance().addAttention(car);
					mAttentionImage.setSelected(isAttention);
					ToastUtils.getInstance().showSuccessWithDuration(getString(R.string.share_add_attention_success), 100);
					StatReporter.trackEvent(instance, "qqcar_carserial_attention");
				} else {
					// 取消关注
					isAttention = false;
					AttentionManager.getInstance().cancelAttention(car.getSerialId());
					mAttentionImage.setSelected(isAttention);
					ToastUtils.getInstance().showSuccessWithDuration(getString(R.string.share_cancel_attention_success), 100);
					StatReporter.trackEvent(instance, "qqcar_carserial_attention_cancel");
				}
				// 向服务器更新数据
				requestSerialDetail(isAttention);
				break;
		// 返回
		case R.id.serial_title_btn_back:
			finish();
			break;
		// 对比
		case R.id.serial_detail_cmp_ll:
			// Request code 0 routes the return to onActivityResult, which reloads the compare ids.
			startActivityForResult(new Intent(this, CompareActivity.class), 0);
			StatReporter.trackEvent(instance, "qqcar_comparison_from_carSerial");
			break;
		// 车贷
		case R.id.serial_detail_loan_tv:
			if (carInfo == null || TextUtils.isEmpty(carInfo.getLoanUrl())) {
				return;
			}

            NavigationHelper.openWebPage(this, carInfo.getLoanUrl());
			StatReporter.trackEvent(instance, "qqcar_carserial_loan_button");
			break;
		// 询底价
		case R.id.serial_detail_enquiry:
			if (car == null) {
				return;
			}
			// 进人询底价页面
			intent.putExtra("sign_type", 1);
			intent.putExtra("askprice_from", 0);
			intent.putExtra("serial_id", car.getSerialId());
			intent.putExtra("serial_name", car.getSerialName());
			intent.putExtra("serial_pic", car.getSerialPic());
			intent.putExtra("manu_id", car.getManuid());
			intent.setClass(this, AskPriceActivity.class);
			// The first on-sale model, when present, is passed along as the model for the enquiry.
			if (onsellModels.size() > 0 && onsellModels.get(0) != null) {
				intent.putExtra("model_id", onsellModels.get(0).getModelId());
				intent.putExtra("model_name", onsellModels.get(0).getModelName());
				intent.putExtra("model_price", onsellModels.get(0).getPrice());
				intent.putExtra("model_pic", onsellModels.get(0).getModelPic());
			}
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_carserial_askprice_button");
			break;
		// 以下是header 点击事件绑定
		// 焦点图
		case R.id.csd_header_aiv:
			intent.setClass(this, SerialPictureActivity.class);
			intent.putExtra("serial_id", serialId);
			// Colors are passed as a Parcelable list, the same way the pic entry opens this
			// picture screen.
			intent.putParcelableArrayListExtra("colors", (ArrayList<? extends Parcelable>) carInfo.getColors());
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_carserial_focuspic_click");
			break;
		// 二手车
		case R.id.csd_header_ucar_rl:
			if (carInfo == null || carInfo.getUcar() == null || (!carInfo.getUcar().isValid())) {
				return;
			}

			NavigationHelper.openWebPage(this, carInfo.getUcar().getUcarUrl());
			StatReporter.trackEvent(instance, "qqcar_serialcar_usedCar_enter");
			break;
		// 车价避险指数
		case R.id.csd_header_hedge_layout:
			if (carInfo == null || carInfo.getHedge() == null || (!carInfo.getHedge().isValid())) {
				return;
			}

			NavigationHelper.openWebPage(this, carInfo.getHedge().getUrl());

			break;
		// 新车购
		case R.id.csd_header_newcar_rl:
			if (carInfo == null || car == null) {
				return;
			}
			if (TextUtils.isEmpty(carInfo.getAutomallUrl())) {
				return;
			}

			NavigationHelper.openMall(this, carInfo.getAutomallUrl(), "");
			Properties properties = new Properties();
			properties.put("serialId", car.getSerialId());
			properties.put("serialName", car.getSerialName());
			StatReporter.trackEvent(instance, "qqcar_detailinfo_mall_enter", properties);
			break;
		// 配置
		case R.id.csd_header_config:
			// Passes at most ten on-sale models; e.g. 14 models send the first 10. The sub list is
			// copied into a new ArrayList, so the extra is a plain ArrayList rather than a view
			// over onsellModels.
			if (onsellModels == null || onsellModels.size() <= 0) {
				return;
			}

			intent.setClass(this, CompareDetailActivity.class);
			intent.putExtra("serial_id", serialId);
			// 最多传入 10 个车型
			int size = Math.min(10, ListUtils.getSize(onsellModels));
			intent.putExtra("tencent.intent.extra.compare_models",
					new ArrayList<Model>(onsellModels.subList(0, size)));
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_detailinfo_paramconfig");
			break;
		// 新闻
		case R.id.csd_header_news:
			intent.setClass(this, SerialNewsActivity.class);
			intent.putExtra("serial_id", serialId);
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_detailinfo_saleguid");
			break;
		// 竞品
		case R.id.csd_header_competition:

			intent.setClass(this, SerialSameLevelPriceActivity.class);
			intent.putExtra("serial_id", serialId);
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_carserial_car_competition");
			break;
		// 口碑
		case R.id.csd_header_koubei:
			if (car == null) {
				return;
			}

			intent.setClass(this, KouBeiListActivity.class);
			intent.putExtra("serial_id", serialId);
			intent.putExtra("brandid", car.getBrandId());
			if (!StringUtils.isBlank(car.getSerialName())) {
				intent.putExtra("serial_name", car.getSerialName());
			}
			StatReporter.trackEvent(instance, "qqcar_carserial_koubei_click");

			startActivity(intent);
			break;
		// 板块--------->优惠详情
		case R.id.csd_header_discount_tv:
			if (car == null) {
				return;
			}
			intent.setClass(this, DiscountDetailsActivity.class);
			intent.putExtra("city_id", cityId);
			intent.putExtra("order", "0");
			intent.putExtra("serial_id", car.getSerialId());
			intent.putExtra("serial_name", getString(R.string.serial_detail_discount));
			intent.putExtra("brand_name", car.getBrandName());
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_carserial_discount");
			break;
		// 视频
		case R.id.csd_header_video:
			if (car == null) {
				return;
			}

			intent.setClass(this, SerialVideoActivity.class);
			intent.putExtra("serial_id", serialId);
			intent.putExtra("serial_name", car.getSerialName());
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_detailinfo_video");
			break;
		// 经销商
		case R.id.csd_header_dealer:
			intent.setClass(this, SerialDealerActivity.class);
			intent.putExtra("serial", car);
			startActivity(intent);
			StatReporter.trackEvent(instance, "qqcar_detailinfo_dealer");
			break;
		// 图片
		case R.id.csd_header_pic:
			StatReporter.trackEvent(instance, "qqcar_carserial_image_click");

			intent.setClass(this, SerialPictureActivity.class);
			intent.putExtra("serial_id", serialId);
			intent.putParcelableArrayListExtra("colors", (ArrayList<? extends Parcelable>) carInfo.getColors());
			startActivity(intent);

			break;
		// 在售
		case R.id.csd_header_model_onsell:
			// A tap on the tab already selected does nothing. Otherwise the tabs swap selection
			// and the adapter gets the on-sale list with the flag true, which onItemClick reads
			// back through isOnSale.
			Boolean isSeleted = onsellButton.isSelected();
			if (isSeleted) {
				return;
			}
			onsellButton.setSelected(true);
			unsellButton.setSelected(false);
			adapter.setModels(onsellModels, true);
			StatReporter.trackEvent(instance, "qqcar_serialDetail_onSell_click");
			break;
        // 未售
        case R.id.csd_header_model_unsell:
        	// Mirrors the on-sale case for the not-on-sale list, with the flag false.
        	Boolean isSeleted1 = unsellButton.isSelected();
        	if (isSeleted1) {
    			return;
    		}
        	unsellButton.setSelected(true);
        	onsellButton.setSelected(false);
        	adapter.setModels(unsellModels, false);
        	StatReporter.trackEvent(instance, "qqcar_serialDetail_unSell_click");
        	break;
		case R.id.csd_header_mall_btn:
			if (carInfo == null || carInfo.getLimitedModel() == null || !carInfo.getLimitedModel().isLegal()) {
				return;
			}
            NavigationHelper.openMall(this, carInfo.getLimitedModel().getUrl(), getString(R.string.bbs_mine_question_detail));

            // properties is the local declared in the new-car case. Switch cases share one scope,
            // so it is reassigned here.
            properties = new Properties();
            properties.put("id", carInfo.getLimitedModel().getId());
            StatReporter.trackEvent(instance, "qqcar_serialDetail_rushPurchase_click", properties);
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters. Views must be bound before getNewsId builds the header, the header must
	 * exist before bindListeners uses its views, and initData comes last because it may finish the
	 * activity or start loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_serial_detail);

		ButterKnife.bind(this);

		getNewsId();
		bindListeners();
		initData();
	}

	/**
	 * Clears pending handler messages so no queued what code reaches the views after destruction,
	 * and dismisses any open share dialog.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ShareManager.getInstance().dismissShareDialog();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Position 0 is the list header, so position - 1 maps to the adapter's models. The model and
	 * car are both checked for null before use. Stats differ by tab: on-sale clicks record the
	 * power type and model name, while not-on-sale clicks record only an event.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Model model = adapter.getModel(position - 1);

		if (model == null || car == null) {
			return;
		}

		// 进入车型详情
		Intent intent = new Intent();
		intent.setClass(this, ModelDetailActivity.class);
		intent.putExtra("serial", car);
		intent.putExtra("model", model);
		startActivity(intent);
		if (adapter.isOnSale()) {
			Properties properties = new Properties();
			// The type defaults to ordinary. Electric is checked before hybrid, so a model
			// reporting both is recorded as electric.
			String type = "普通";
			if (model.isElectric()) {
				type = "电动";
			} else if (model.isHybrid()) {
				type = "混合动力";
			}
			properties.put("type", type);
			properties.put("modelName", model.getModelName());
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_detailinfo_modellist_click", properties);
		} else {
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_serialDetail_definiteunSell_click");
		}
	}

}
