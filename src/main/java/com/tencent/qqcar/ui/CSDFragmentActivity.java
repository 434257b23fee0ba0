/*
 * Hosts a car series detail screen with five pages, each shown both as a TabHost tab and as a
 * SerialViewPager page at the same index. The pages list, the tabs added in initTabs and the
 * SerialTabAdapter follow one order, so an index names the same page everywhere. A tab click moves
 * the pager and a swipe moves the tab; both paths end by calling onPageSettled on the page that
 * settled. The share button shares carInfo, which CSDOverviewFragment fills in, and the share
 * callback toggles the series as a favourite.
 */
package com.tencent.qqcar.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.tencent.omg.WDK.WDKService;
import com.tencent.qqcar.R;
import com.tencent.qqcar.job.image.ImageLoader;
import com.tencent.qqcar.manager.AttentionManager;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.model.ImageType;
import com.tencent.qqcar.model.ShareParams;
import com.tencent.qqcar.share.ShareManager;
import com.tencent.qqcar.ui.adapter.SerialTabAdapter;
import com.tencent.qqcar.ui.view.SerialTabPage;
import com.tencent.qqcar.ui.view.SerialViewPager;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CSDFragmentActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TabHost.OnTabChangeListener, ShareManager.ShareCallback
{
	private TextView		titleView;
	/**
	 * Stays null until a page sets it; while it is null, sharing and the favourite toggle do
	 * nothing.
	 */
	public	CarInfo			carInfo;

	private ImageView		backButton;
	private ImageView		shareButton;
	private SerialViewPager	viewPager;
	private TabHost			tabHost;
	private SerialTabAdapter	tabAdapter;
	
	private String			serialId = "";
	private String			serialName = "";
	private ArrayList<SerialTabPage> pages = new ArrayList<SerialTabPage>();

	/**
	 * Index of the page last selected in the pager; it starts at 0, the overview page, and decides
	 * which page scrolls to top.
	 */
	private int					currentPage = 0;
	
	private View createTabView(int titleId)
	{
		// Inflated without a parent because the tab widget attaches the indicator itself; the lint
		// warning for this is suppressed on the class.
		View view = LayoutInflater.from(this).inflate(R.layout.layout_series_detail_custom_tab, null, false);
		
		TextView titleView = (TextView) (view.findViewById(R.id.tab_title_text));
		titleView.setText(titleId);
		
		return view;
	}

	private void initTabs()
	{
		// The order here must match the tab order below, because pager index and tab index are
		// used interchangeably.
		pages.add(new CSDOverviewFragment());
		pages.add(new CSDPictureFragment());
		pages.add(new CSDNewsFragment());
		pages.add(new CSDCompareFragment());
		pages.add(new CSDDealerFragment());
		
		addTab(tabHost.newTabSpec("overview").setIndicator(createTabView(R.string.serial_tab_overview)));
		addTab(tabHost.newTabSpec("picture").setIndicator(createTabView(R.string.serial_tab_picture)));
		addTab(tabHost.newTabSpec("news").setIndicator(createTabView(R.string.serial_tab_news)));
		addTab(tabHost.newTabSpec("compare").setIndicator(createTabView(R.string.serial_tab_compare)));
		addTab(tabHost.newTabSpec("dealer").setIndicator(createTabView(R.string.serial_tab_dealer)));
		
		tabAdapter = new SerialTabAdapter(this);
		tabAdapter.setPages(pages);
		
		viewPager.setAdapter(tabAdapter);
	}
	
	private void initViews(Bundle savedInstanceState)
	{
		titleView = (TextView) findViewById(R.id.txt_title_bar);
		backButton = (ImageView) findViewById(R.id.btn_back);
		shareButton = (ImageView) findViewById(R.id.btn_share);
		viewPager = (SerialViewPager) findViewById(R.id.car_series_viewpager);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		// setup must run before initTabs adds any tab, since a TabHost found by id has no tab
		// widget or content wired until then.
		tabHost.setup();
		tabHost.setOnTabChangedListener(this);
		viewPager.setOnPageChangeListener(this);
		
		initTabs();
	}

	private void bindListeners()
	{
		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}

	private void readIntentExtras()
	{
		// Read after the tabs and their fragments are created; getSerialId2 returns an empty
		// string while it is unset or when the extra is absent.
		serialId = getIntent().getStringExtra("serial_id");
		serialName = getIntent().getStringExtra("serial_name");
	}

	private void shareContent()
	{
		if(carInfo != null)
		{
			Car car = carInfo.getCar();
		
			String url = carInfo.getShareUrl();
			String thumb = carInfo.getFocus();
			
			String title = "";
			String description = "";
			boolean isFavorite = false;
			Bitmap image = null;
			
			if(car != null)
			{
				String serialId = carInfo.getCar().getSerialId();
				isFavorite = AttentionManager.getInstance().isAttention(serialId);
				
				title = StringUtils.nullToEmpty(car.getBrandName()) + " " + StringUtils.nullToEmpty(car.getSerialName());
				description = getText(R.string.car_list_item_price_tip) + StringUtils.nullToEmpty(car.getSerialPrice());
	
				image = ImageLoader.getInstance().getBitmap(thumb, ImageType.SMALL_IMAGE);
			}
			
			// ShareParams takes the link first, the title as picUrl and the picture as shareUrl.
			ShareParams shareContent = new ShareParams(url);
			shareContent.setDescription(description);
			shareContent.setShareUrl(thumb);
			shareContent.setFavorite(isFavorite);
			shareContent.setChannel(this);
			shareContent.setImage(image);
			shareContent.setPicUrl(title);
			
			ShareManager.getInstance().share(this, ShareManager.SHARE_TYPE.SHARE_TYPE_HAS_FAV, shareContent);
		}
	}

	/**
	 * Never returns null: a missing serial_id extra comes back as an empty string.
	 */
	public String getSerialId2()
	{
		return StringUtils.nullToEmpty(serialId);
	}
	
	@Override
	public void onResult(int extra) 
	{
		// 8: add to / remove from favorites
		if(extra == 8
				&& carInfo != null && carInfo.getCar() != null)
		{
			// The toast is picked from the state before the toggle: a series not yet followed is
			// added, and one already followed is cancelled by serial id.
			if(!AttentionManager.getInstance().isAttention(carInfo.getCar().getSerialId()))
			{
				ToastUtils.getInstance().show(getString(R.string.share_add_attention_success));
				AttentionManager.getInstance().addAttention(carInfo.getCar());
				WDKService.trackCustomEvent(this, "qqcar_share_attention_go");
			}
			else
			{
				ToastUtils.getInstance().show(getString(R.string.share_cancel_attention_success));
				AttentionManager.getInstance().cancelAttention(carInfo.getCar().getSerialId());
				WDKService.trackCustomEvent(this, "qqcar_share_attention_back");
			}
		}
	}

	public void addTab(TabHost.TabSpec tab)
	{
		tab.setContent(new CSDTabContentFactory(this));
		tabHost.addTab(tab);
	}

	public void setTitle(String title)
	{
		// The null check lets pages call this before initViews has found the view; such calls are
		// dropped.
		if(titleView != null)
			titleView.setText(title);
	}

	public void setShareEnabled(boolean enabled)
	{
		if(shareButton != null)
			shareButton.setEnabled(enabled);
	}

	public void selectTab(int index)
	{
		// Out-of-range indexes are ignored, so selectTab(5) with five pages does nothing.
		// selectTab(2) moves to the news tab and, through onTabChanged, moves the pager too.
		if(index >= 0 && index < pages.size() && tabHost != null)
			tabHost.setCurrentTab(index);
	}

	public void onClick(final View v)
	{
		switch(v.getId())
		{
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_share://分享按钮
			shareContent();
			WDKService.trackCustomEvent(this, "qqcar_detailinfo_action_more_button");
			break;
			
		case R.id.txt_title_bar://回顶部
			// Scrolls the page the pager last reported as selected; before any swipe that is page
			// 0.
			if(pages.get(currentPage) != null)
				pages.get(currentPage).scrollToTop();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_carseries_detail);
		// Views and tabs are set up before listeners are bound, since bindListeners uses the
		// buttons that initViews finds.
		initViews(savedInstanceState);
		bindListeners();

		readIntentExtras();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	protected void onSaveInstanceState(Bundle outState)
	{
	}

	public void onPageScrollStateChanged(int state)
	{
		// Only the idle state is acted on. The current item is bounds-checked, so a short or empty
		// pages list never throws.
		if(state == ViewPager.SCROLL_STATE_IDLE)
		{
			int current = viewPager.getCurrentItem();
			if(current >= 0 && current < pages.size() && pages.get(current) != null)
				pages.get(current).onPageSettled();
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
	}

	public void onPageSelected(int index)
	{
		TabWidget tabWidget = tabHost.getTabWidget();
		
		// Focus of the tab buttons is blocked while the tab changes, and the old setting is
		// restored afterwards.
		int oldDFB = tabWidget.getDescendantFocusability();
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// The tab listener is removed around setCurrentTab so a swipe does not trigger
		// onTabChanged, which would set the pager again and report settling twice.
		tabHost.setOnTabChangedListener(null);
		tabHost.setCurrentTab(index);
		tabHost.setOnTabChangedListener(this);

		tabWidget.setDescendantFocusability(oldDFB);
		
		currentPage = index;
	}

	public void onTabChanged(String tabId)
	{
		int index = tabHost.getCurrentTab();
		
		// false jumps to the page without the slide animation.
		viewPager.setCurrentItem(index, false);
		// A move without animation reports no idle state, so the page is told here that it settled.
		onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
	}
}
