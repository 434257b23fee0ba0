/*
 * Binds a HomeHotRankView's child views and click handlers once its layout exists. bind looks up
 * each required view in source by resource id and casts it into the matching target field. For the
 * "all" link and the three item layouts it also keeps the view on the unbinder and attaches a
 * click listener built from this binder and the target. createUnbinder runs first so those views
 * can be recorded on the unbinder that bind returns.
 */
package com.tencent.qqcar.ui.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;

public class HomeHotRankView$$ViewBinder<T extends HomeHotRankView> implements ViewBinder<T> {
	/**
	 * The description strings passed to each lookup are what ButterKnife reports when a required
	 * view is absent from source, so they name both the field and, for clickable views, the
	 * onClick method.
	 */
	@Override public Unbinder bind(Finder finder, final T target, Object source) {
		HomeHotRankUnbinder<T> unbinder = createUnbinder(target);
		target.mHomeHotRankTip = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_tip, "field 'mHomeHotRankTip'"), R.id.home_hot_rank_tip, "field 'mHomeHotRankTip'");
		// One local is reused for each clickable view because it is needed three times: cast into
		// the target field, stored on the unbinder, and given its listener.
		View view;
		view = finder.findRequiredView(source, R.id.home_hot_rank_all, "field 'mHomeHotRankAll' and method 'onClick'");
		target.mHomeHotRankAll = finder.castView(view, R.id.home_hot_rank_all, "field 'mHomeHotRankAll'");
		// The unbinder keeps a reference to each view that received a listener here; the picture,
		// name and tip views get no listener and are not stored on it.
		unbinder.allView = view;
		view.setOnClickListener(new HomeHotRankAllClickListener(this, target));
		target.mHomeHotRankPicture0 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_picture0, "field 'mHomeHotRankPicture0'"), R.id.home_hot_rank_picture0, "field 'mHomeHotRankPicture0'");
		target.mHomeHotRankName0 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_name0, "field 'mHomeHotRankName0'"), R.id.home_hot_rank_name0, "field 'mHomeHotRankName0'");

		view = finder.findRequiredView(source, R.id.home_hot_rank_layout0, "field 'mHomeHotRankLayout0' and method 'onClick'");
		target.mHomeHotRankLayout0 = finder.castView(view, R.id.home_hot_rank_layout0, "field 'mHomeHotRankLayout0'");
		unbinder.layout0View = view;
		view.setOnClickListener(new HomeHotRankLayout0ClickListener(this, target));
		target.mHomeHotRankPicture1 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_picture1, "field 'mHomeHotRankPicture1'"), R.id.home_hot_rank_picture1, "field 'mHomeHotRankPicture1'");
		target.mHomeHotRankName1 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_name1, "field 'mHomeHotRankName1'"), R.id.home_hot_rank_name1, "field 'mHomeHotRankName1'");
		view = finder.findRequiredView(source, R.id.home_hot_rank_layout1, "field 'mHomeHotRankLayout1' and method 'onClick'");
		target.mHomeHotRankLayout1 = finder.castView(view, R.id.home_hot_rank_layout1, "field 'mHomeHotRankLayout1'");
		unbinder.layout1View = view;
		view.setOnClickListener(new HomeHotRankLayout1ClickListener(this, target));
		target.mHomeHotRankPicture2 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_picture2, "field 'mHomeHotRankPicture2'"), R.id.home_hot_rank_picture2, "field 'mHomeHotRankPicture2'");
		target.mHomeHotRankName2 = finder.castView(finder.findRequiredView(source, R.id.home_hot_rank_name2, "field 'mHomeHotRankName2'"), R.id.home_hot_rank_name2, "field 'mHomeHotRankName2'");
		view = finder.findRequiredView(source, R.id.home_hot_rank_layout2, "field 'mHomeHotRankLayout2' and method 'onClick'");
		target.mHomeHotRankLayout2 = finder.castView(view, R.id.home_hot_rank_layout2, "field 'mHomeHotRankLayout2'");
		unbinder.layout2View = view;
		view.setOnClickListener(new HomeHotRankLayout2ClickListener(this, target));
		return unbinder;
	}

	/**
	 * Called once at the start of each bind; being protected, a subclass binder can override it to
	 * return its own unbinder for the same target.
	 */
	protected HomeHotRankUnbinder<T> createUnbinder(T target) {
		return new HomeHotRankUnbinder<T>(target);
	}
}
