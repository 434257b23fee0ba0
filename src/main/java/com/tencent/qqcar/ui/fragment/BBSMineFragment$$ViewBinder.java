/*
 * Fills the fragment's list and loading-view fields from the inflated layout by id, which is how
 * ButterKnife.bind sets the @BindView fields of BBSMineFragment. The unbinder is created first and
 * returned once both fields are set.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.PullRefreshListView;

public class BBSMineFragment$$ViewBinder<T extends BBSMineFragment> implements ViewBinder<T> {
	@Override
	public Unbinder bind(Finder finder, T target, Object source) {
		BBSMineFragmentUnbinder<T> unbinder = createUnbinder(target);
		// findRequiredView fails rather than leaving the field null when the id is not in the
		// layout, and castView checks the view's type.
		target.mListView = (PullRefreshListView) finder.castView((View) finder.findRequiredView(source, R.id.hotlist_listview, "field 'mListView'"), R.id.hotlist_listview, "field 'mListView'");
		target.mLoadingView = (LoadingView) finder.castView((View) finder.findRequiredView(source, R.id.hotlist_loading_view, "field 'mLoadingView'"), R.id.hotlist_loading_view, "field 'mLoadingView'");
		return unbinder;
	}

	protected BBSMineFragmentUnbinder<T> createUnbinder(T target) {
		return new BBSMineFragmentUnbinder<>(target);
	}
}
