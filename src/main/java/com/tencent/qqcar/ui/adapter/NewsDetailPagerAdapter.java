/*
 * Extends the image pager with one extra last page that holds a NewsCommentListFragment, so there
 * are count images plus one comment page whenever count is non-zero. Positions below count go to
 * the inherited image pages, while the comment page works like a state-saving fragment pager: it
 * is added and removed in a transaction that is opened lazily and committed in finishUpdate. Its
 * saved state is kept in slot 0 of savedStates and its live fragment in slot 0 of fragments.
 * saveState and restoreState carry both lists through a Bundle, and setPrimaryItem switches the
 * comment fragment's menu and visibility hint and tracks the current image view.
 */
package com.tencent.qqcar.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.Fragment.SavedState;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.ui.fragment.NewsCommentListFragment;
import com.tencent.qqcar.ui.view.NewsTouchImageView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Description:焦点图的adapter
 */

public class NewsDetailPagerAdapter extends ImageDetailPagerAdapter {

	/**
	 * Owns the comment fragment; every add and remove goes through transactions on it.
	 */
	private final FragmentManager fragmentManager;
	/**
	 * Shared by all instantiateItem and destroyItem calls in one pager update and committed once
	 * in finishUpdate.
	 */
	private FragmentTransaction currentTransaction = null;//管理Fragment的事务
	/**
	 * Index 0 is the comment page; restoreState may refill it from a saved bundle.
	 */
	private ArrayList<SavedState> savedStates = new ArrayList<SavedState>();//Fragment的状态
	/**
	 * Slot 0 holds the live comment fragment or null after it was destroyed; restoreState can fill
	 * other indexes from "f" keys.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();//焦点图后面的评论列表
	private Activity activity;
	//当前显示的Fragment，为评论列表
	private Fragment primaryFragment = null;
	//当前显示的View对象
	private NewsTouchImageView currentImageView;

	/**
	 * The activity is used only to instantiate the comment fragment.
	 */
	public NewsDetailPagerAdapter(FragmentManager fm, Activity activity) {
		super();
		fragmentManager = fm;
		this.activity = activity;
	}

	/**
	 * 获得焦点图后面的评论列表
	 *@return 评论列表Fragment
	 */
	public Fragment getPrimaryFragment() {
		return primaryFragment;
	}

	/**
	 * 获得当前焦点图显示的View
	 *@return 当前焦点图显示的View
	 */
	public NewsTouchImageView getCurrentImageView() {
		return currentImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Position count is the comment page; the count != 0 guard matches getCount, which offers
		// no comment page when there are no images.
		if (count != 0 && position == count) {
			//position为评论列表，则销毁评论列表
			Fragment fragment = (Fragment) object;
			//初始化currentTransaction
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}
			// Pads the list so set(0, ...) below cannot go out of range.
			while (savedStates.size() <= 0) {
				savedStates.add(null);
			}
			//保存评论的State，清除Fragment
			savedStates.set(0, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
			// Relies on slot 0 already existing in fragments, which instantiateItem for the
			// comment page creates.
			fragments.set(0, null);
			//移除Fragment
			currentTransaction.remove(fragment);
		} else {
			//不为评论列表，则销毁View对象
			super.destroyItem(container, position, object);
		}
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			//提交事务
			currentTransaction.commitNowAllowingStateLoss();
			currentTransaction = null;
		}
	}

	@Override
	public int getCount() {
		// No images means no pages at all, not even the comment page.
		if(count == 0){
			return 0;
		}
		// For example, count 5 gives 6 pages: positions 0 to 4 are images and 5 is the comment
		// list.
		return count + 1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page, fragment or view, is rebuilt after notifyDataSetChanged.
		return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (count != 0 && position == count) {
			if (fragments.size() > 0) {
				Fragment fragment = fragments.get(0);
				if (fragment != null) {//若fragment不为null，直接返回，不再次创建
					return fragment;
				}
			}
			if (currentTransaction == null) {
				currentTransaction = fragmentManager.beginTransaction();
			}
			// A new fragment is created without arguments; only the saved state below restores
			// earlier content.
			Fragment fragment = Fragment.instantiate(activity, NewsCommentListFragment.class.getName(), null);
			if (savedStates.size() > 0) {
				SavedState savedState = savedStates.get(0);
				if (savedState != null) {
					//恢复Fragment的状态
					fragment.setInitialSavedState(savedState);
				}
			}
			while (fragments.size() <= 0) {
				fragments.add(null);
			}
			// The fragment starts hidden and becomes visible only when setPrimaryItem reaches the
			// comment page.
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
			fragments.set(0, fragment);
			//将评论列表Fragment添加到ViewPager中
			currentTransaction.add(container.getId(), fragment);
			return fragment;
		}
		return super.instantiateItem(container, position);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A fragment page matches through its root view; image pages fall back to the base
		// equality check.
		if (object instanceof Fragment) {
			return ((Fragment) object).getView() == view;
		} else {
			return super.isViewFromObject(view, object);
		}
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		// A null state leaves both lists untouched.
		if (state != null) {
			Bundle bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			//获取评论Fragment的状态，用于恢复评论列表
			Parcelable[] parcelables = bundle.getParcelableArray("states");
			//初始化数据
			savedStates.clear();
			// Cleared so restored fragments do not mix with entries from before the restore.
			fragments.clear();
			if (parcelables != null) {
				for (int i = 0; i < parcelables.length; i++) {
					savedStates.add((SavedState) parcelables[i]);
				}
			}
			//对bundle键值对进行遍历，对Fragment进行加载
			Iterator<String> keys = bundle.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				// Only fragment keys written by saveState start with "f" ("states" does not); "f0"
				// maps to index 0. Any other key starting with f must be followed by digits, or
				// parseInt throws.
				if (key.startsWith("f")) {
					int index = Integer.parseInt(key.substring(1));//记录position
					Fragment fragment = fragmentManager.getFragment(bundle, key);
					if (fragment != null) {
						while (fragments.size() <= index) {
							fragments.add(null);
						}
						// Restored fragments start with menus hidden until they become primary
						// again.
						fragment.setMenuVisibility(false);//设置不显示Menu
						fragments.set(index, fragment);//对fragment进行恢复
					}
				}
			}
		}
	}

	@Override
	public Parcelable saveState() {
		Bundle bundle = null;
		// With nothing saved and no added fragment, the method returns null.
		if (savedStates.size() > 0) {
			bundle = new Bundle();
			SavedState[] savedStateArray = new SavedState[savedStates.size()];
			savedStates.toArray(savedStateArray);
			bundle.putParcelableArray("states", savedStateArray);
		}
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (fragment != null && fragment.isAdded()) {
				if (bundle == null) {
					bundle = new Bundle();
				}
				// The key encodes the list index so restoreState can put the fragment back in the
				// same slot.
				String key = "f" + i;
				fragmentManager.putFragment(bundle, key, fragment);
			}
		}
		return bundle;
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// On the comment page the fragment is shown; image pages below never touch it except to
		// hide it.
		if (count != 0 &&  position == count) {
			//如果position为评论列表位置、对评论列表Fragment进行显示
			Fragment fragment = (Fragment) object;
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryFragment = fragment;
		} else {
			// Leaving the comment page hides its menu and visibility hint, but primaryFragment
			// still refers to it.
			if (primaryFragment != null) {
				primaryFragment.setMenuVisibility(false);
				primaryFragment.setUserVisibleHint(false);
			}
			NewsTouchImageView tImageView = null;
			// Unlike the base class, no ViewPagerEx2 cast happens here; the image view is tracked
			// in currentImageView instead.
			if (object != null && object instanceof FrameLayout) {
				FrameLayout frameLayout = (FrameLayout) object;
				if (frameLayout.getChildCount() > 0) {
					View child = frameLayout.getChildAt(0);
					if (child instanceof NewsTouchImageView) {
						tImageView = (NewsTouchImageView) child;
					}
				}
				// The previous image view is recycled only when a different page becomes primary.
				if (currentImageView != null && !currentImageView.equals(tImageView)) {
					//当前ImageView不为currentImageView，则对currentImageView进行销毁
					currentImageView.recycle();
				}
				currentImageView = tImageView;
			}
			Image image = ListUtils.getItem(images, position);
			// Reports the page only when its image view was found and its image has a non-empty
			// URL.
			if (pageListener != null && image != null && !TextUtils.isEmpty(image.getUrl()) && tImageView != null) {
				pageListener.onPrimaryImage(position, image.getUrl(), tImageView);
			}
		}
	}
	
	@Override
	public void startUpdate(ViewGroup container) {
		// Only delegates to PagerAdapter; the transaction is opened lazily by instantiateItem or
		// destroyItem instead.
		super.startUpdate(container);
	}

}
