/*
 * Shows the hot-selling list as one HotListFragment page per vehicle level, with a sliding tab
 * strip above a ViewPager. onCreate finds the views, wires the listeners and starts loadConditions
 * as a background task. That task fills conditions with an "all" entry plus the cached levels,
 * then sends message 111 if levels exist or 110 if there are none. The handler then builds the
 * adapter, binds the tab strip and selects the level named by the levelid extra. The adapter keeps
 * its fragments by position so a title tap can restart loading on the page recorded in
 * currentPage.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewBoundsListener;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.ui.fragment.HotListFragment;
import com.tencent.qqcar.ui.view.NavigationBar;
import com.tencent.qqcar.ui.view.SlidingTabLayout;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.ViewPagerEx;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;

/**
 * 热销榜
 */
public class HotListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewBoundsListener, NavigationBar.OnNavigationListener {

	class ConditionPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Fragments by page position, added in getItem and instantiateItem and removed in
		 * destroyItem, so getFragment returns null for pages the pager has destroyed.
		 */
		SparseArray<Fragment> fragments = new SparseArray<Fragment>();

		public ConditionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public Fragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super may return a fragment restored from saved state without calling getItem, so
			// the fragment is recorded here too.
			Object object = super.instantiateItem(container, position);
			fragments.put(position, (Fragment) object);
			return object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			fragments.remove(position);
			super.destroyItem(container, position, object);
		}

		@Override
		public int getCount() {
			// The page count follows conditions, which is filled before the adapter is created.
			return ListUtils.getSize(conditions);
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets its level object and position as arguments, with is_new_car set to
			// false.
			ConditionItem c = ListUtils.getItem(conditions, position);
			if (c != null) {
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("is_new_car", false);
				mBundle.putParcelable("level", c);
				mBundle.putInt("current_position", position);
				Fragment f = Fragment.instantiate(HotListActivity.this, HotListFragment.class.getName(), mBundle);
				fragments.put(position, f);
				return f;
			}
			return null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			ConditionItem c = ListUtils.getItem(conditions, position);
			return c != null ? c.getName() : "";
		}
	}

	private class MessageCallback implements Handler.Callback {

		@Override
		public boolean handleMessage(Message msg) {

			// Runs on the thread that created the handler; messages other than 111 and 110 are
			// ignored.
			switch (msg.what) {
			// 加载成功
			case 111:
				if (conditions != null && conditions.size() > 0) {
					tabLayout.setVisibility(View.VISIBLE);
					// The adapter is created only after conditions is filled, so getCount sees the
					// final size.
					pagerAdapter = new ConditionPagerAdapter(getSupportFragmentManager());
					viewPager.setAdapter(pagerAdapter);
					pagerAdapter.notifyDataSetChanged();
					tabLayout.setViewPager(viewPager);
					// Selection comes after setAdapter so that setCurrentItem has pages to move
					// to.
					selectLevelFromIntent();
				}
				break;
			// With no levels, the tab strip is hidden and no adapter is set, so the pager stays
			// empty.
			case 110:
				tabLayout.setVisibility(View.GONE);
				break;
			}

			return true;
		}
	}

	private TitleBar titleBar;
	private SlidingTabLayout tabLayout;
	private ViewPagerEx viewPager;
	ConditionPagerAdapter pagerAdapter;

	private ArrayList<ConditionItem> conditions = new ArrayList<ConditionItem>();

	private int currentPage;

	/**
	 * Created with MessageCallback on the thread that constructs the activity; it carries results
	 * from the background task back to the views.
	 */
	private Handler handler = new Handler(new MessageCallback());

	private void getNewsId() {
		titleBar = (TitleBar) this.findViewById(R.id.hotlist_title_bar);
		tabLayout = (SlidingTabLayout) this.findViewById(R.id.hotlist_sliding_tabs);
		viewPager = (ViewPagerEx) findViewById(R.id.hotlist_viewpager);
		// Keeps four pages on each side of the current one alive, so fragments are rebuilt less
		// often when swiping between levels.
		viewPager.setOffscreenPageLimit(4);
		tabLayout.setCustomTabView(R.layout.view_hotlist_sliding_tabbar, R.id.hotlist_sliding_tab_title_tv);
		tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.common_app_main_color));
	}

	private void bindListeners() {
		tabLayout.setOnPageChangeListener(this);

		titleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.setTopClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pagerAdapter != null) {
					HotListFragment f = (HotListFragment) pagerAdapter.getFragment(currentPage);
					if (f != null) {
						f.onLoadStart();
					}
				}
			}
		});
	}

	private void loadConditions() {
		TaskHelper.postTask(new NamedRunnable() {

			@Override
			public String getThreadName() {
				return HotListActivity.class.getSimpleName();
			}

			@Override
			public void execute() {
				handler.sendEmptyMessage(3);
				SearchConfig data = CarDataCache.loadSearchConfig();
				// The "all" entry, with id "0", comes first, so list positions match tab
				// positions. When no levels load, the list holds only this entry and the failure
				// message is sent.
				conditions.add(new ConditionItem("0", "全部"));
				if (data == null || data.getLevel() == null || data.getLevel().size() <= 0) {
					handler.sendEmptyMessage(110);
					return;
				}
				conditions.addAll(data.getLevel());
				handler.sendEmptyMessage(111);
			}
		});
	}

	/**
	 * Finds the position of the condition whose id equals the levelid extra; if none matches, page
	 * 0, the "all" entry, is selected. For example, with conditions all, A and B and levelid equal
	 * to B's id, the position is 2.
	 */
	private void selectLevelFromIntent() {
		if (getIntent() != null && getIntent().hasExtra("levelid")) {
			String levelId = getIntent().getStringExtra("levelid");
			int position = 0;
			for (int i = 0; i < conditions.size(); i++) {
				ConditionItem condition = conditions.get(i);
				if (condition == null) continue;
				if (condition.getId().equals(levelId)) {
					position = i;
					break;
				}
			}
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onTabSelected(int position) {
		// Ignores positions outside the loaded conditions and switches pages without animation.
		if (position >= 0 && position < conditions.size()) {
			viewPager.setCurrentItem(position, false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotlist);

		getNewsId();
		bindListeners();
		loadConditions();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes pending messages so that a late load result does not reach the views after
		// destruction.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onBoundsChanged(View view, int left, int top, int right, int bottom) {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// currentPage is what the title tap uses to find the visible fragment; setSlidingEnabled
		// receives false on the first page and true on every other page.
		currentPage = position;
		setSlidingEnabled(position != 0);
	}
}
