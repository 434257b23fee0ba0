/*
 * Shows browsing history in three fragment tabs (car series, discounts, news) under a title bar
 * whose right button clears the current tab. onCreate looks up the views and adds the tabs, then
 * wires the title bar and tab listeners. Clearing goes through a confirmation dialog and calls
 * clear() on the fragment found by the current tab's tag. Fragments can enable or disable that
 * button through setRightEnabled. Tab changes are reported as statistics events.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.fragment.DiscountHistoryFragment;
import com.tencent.qqcar.ui.fragment.HistoryCarFragment;
import com.tencent.qqcar.ui.fragment.HistoryNewsFragment;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * 历史浏览记录界面
 */
public class HistoryActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	/**
	 * TabHost
	 */
	private FragmentTabHost tabHost;
	/**
	 * Implemented by tab fragments that can erase their records; the clear button casts the
	 * current fragment to this type.
	 */
	public interface Clearable {
		void clear();
	}
	private Clearable clearListener;
	
	public void setClearListener(Clearable listener){
		clearListener = listener;
	}
	
	/**
	 * Dereferences titleBar, which is set in getNewsId, so it works only after onCreate has looked
	 * up the views.
	 */
	public void setRightEnabled(boolean isEnabled){
		titleBar.setRightButtonEnabled(isEnabled);
	}
	
	/**
	 * 标题栏
	 */
	private TitleBar titleBar;

	/**
	 * Does not call super, so no inherited instance state is saved for this activity.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		// Views must be looked up before bindListeners, which dereferences titleBar and tabHost.
		getNewsId();
		bindListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (tabHost != null) {
			// 暂停时禁止切换
			tabHost.getTabWidget().setEnabled(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (tabHost != null) {
			// 重新允许进行切换
			tabHost.getTabWidget().setEnabled(true);
		}
	}

	/**
	 * 获取控件Id
	 */
	private void getNewsId() {
		titleBar = (TitleBar) findViewById(R.id.history_title_bar);
		titleBar.setRightButtonText(R.string.clean_all);
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before addTab. Each tab's tag also serves as its fragment's tag, which
		// the click listeners use with findFragmentByTag.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 初始化车系
		tabHost.addTab(tabHost.newTabSpec("carserial").setIndicator(createTabIndicator(R.string.setting_history_tab_car)),
				HistoryCarFragment.class, null);
		// 初始化优惠
		tabHost.addTab(tabHost.newTabSpec("discount").setIndicator(createTabIndicator(R.string.setting_history_tab_discount)),
				DiscountHistoryFragment.class, null);
		// 初始化新闻
		tabHost.addTab(tabHost.newTabSpec("news").setIndicator(createTabIndicator(R.string.setting_history_tab_news)),
				HistoryNewsFragment.class, null);
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		titleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the title asks the visible tab's fragment to start loading; the cast
				// requires every tab fragment to extend BaseFragment.
				BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
				if (fragment != null) {
					fragment.onLoadStart();
				}
			}
		});

		titleBar.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No dialog is shown once the activity is finishing.
				if (!isFinishing()) {
					final CommonAlertDialog dialog = new CommonAlertDialog(HistoryActivity.this);
					dialog.setMessage(getResources().getString(R.string.dial_del_content));
					dialog.setCancelButton(null, null);
					dialog.setConfirmButton(null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
							// Finds the fragment by the current tab tag; the cast inside requires
							// every tab fragment to implement Clearable.
							if (fragment != null) {
								((Clearable) fragment).clear();
							}
							dialog.dismissSafely();
						}
					});
					dialog.showSafely();
				}
			}
		});

		// 设置监听器
		tabHost.setOnTabChangedListener(this);
	}

	/**
	 * 初始化标签视图
	 *
	 * @param labelResId 显示的文字
	 * @return 初始化后的视图
	 */
	private View createTabIndicator(int labelResId) {
		// Inflated without a parent so the tab widget can attach it as the indicator.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.layout_history_custom_tab, null, false);
		TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.tab_title_text);
		tabTitle.setText(labelResId);
		return tabIndicator;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tag is read from tabHost, not from tabId; a tag other than the three added in
		// getNewsId reports nothing.
		String currentTabTag = tabHost.getCurrentTabTag();
		if ("carserial".equals(currentTabTag)) {
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_historyTabClick_carSerial");
		} else if ("discount".equals(currentTabTag)) {
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_historyTabClick_discnt");
		} else if ("news".equals(currentTabTag)) {
			StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_historyTabClick_news");
		}
	}
}
