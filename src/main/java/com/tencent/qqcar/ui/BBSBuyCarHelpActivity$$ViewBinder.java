/*
 * Wires the help activity's title bar, result and section text views, price range bar and three
 * checkbox lists to their layout views. bind looks up each view by id in the given source, casts
 * it to the field's type and assigns it straight into the target's package-visible fields. It then
 * returns the unbinder made by createUnbinder. These fields are set only here, so the activity
 * must run this binding before it touches any of them.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.CheckBoxRecyclerView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.rangebar.RangeBar;

public class BBSBuyCarHelpActivity$$ViewBinder<T extends BBSBuyCarHelpActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder is created from the same target before any lookup. If a required view is
        // missing, the lookup fails and nothing is returned.
        BBSBuyCarHelpUnbinder<T> unbinder = createUnbinder(target);
        // Each lookup passes the id and a field description twice: findRequiredView uses them to
        // report a missing view, and castView uses them to report a view of the wrong type.
        target.mTitleBar = finder.<TitleBar>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_titlebar, "field 'mTitleBar'"), R.id.bbs_buy_car_titlebar, "field 'mTitleBar'");
        target.mResultTv = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_result_tv, "field 'mResultTv'"), R.id.bbs_buy_car_result_tv, "field 'mResultTv'");
        target.mPriceTv = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_price_tv, "field 'mPriceTv'"), R.id.bbs_buy_car_price_tv, "field 'mPriceTv'");
        target.mPriceRangeBar = finder.<RangeBar>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_price_view, "field 'mPriceRangeBar'"), R.id.bbs_buy_car_price_view, "field 'mPriceRangeBar'");
        target.mLevelTv = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_level_tv, "field 'mLevelTv'"), R.id.bbs_buy_car_level_tv, "field 'mLevelTv'");
        target.mLevelView = finder.<CheckBoxRecyclerView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_level_view, "field 'mLevelView'"), R.id.bbs_buy_car_level_view, "field 'mLevelView'");
        target.mSituationTv = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_situation_tv, "field 'mSituationTv'"), R.id.bbs_buy_car_situation_tv, "field 'mSituationTv'");
        target.mSituationView = finder.<CheckBoxRecyclerView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_situation_view, "field 'mSituationView'"), R.id.bbs_buy_car_situation_view, "field 'mSituationView'");
        target.mKeywordTv = finder.<TextView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_keyword_tv, "field 'mKeywordTv'"), R.id.bbs_buy_car_keyword_tv, "field 'mKeywordTv'");
        target.mKeywordView = finder.<CheckBoxRecyclerView>castView((View) finder.findRequiredView(source, R.id.bbs_buy_car_keyword_view, "field 'mKeywordView'"), R.id.bbs_buy_car_keyword_view, "field 'mKeywordView'");
        return unbinder;
    }
    
    /**
     * Protected so that a subclass binder can supply its own unbinder type for the same target.
     */
    protected BBSBuyCarHelpUnbinder<T> createUnbinder(T target) {
        return new BBSBuyCarHelpUnbinder<T>(target);
    }
}
