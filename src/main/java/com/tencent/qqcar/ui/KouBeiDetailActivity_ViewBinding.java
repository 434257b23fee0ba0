/*
 * Fills the activity's annotated view fields from a root view and clears them again on unbind. The
 * constructor looks up each id once and casts the view to its field's type, so a missing id or a
 * wrong view class fails at bind time, with the field named in the message. The activity binds
 * itself only after adding the list header and footer, which is why the head and foot ids are
 * reachable from the same root.
 */
package com.tencent.qqcar.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;
import com.tencent.qqcar.ui.view.KoubeiBarChartView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * One instance serves one activity from binding until unbind.
 */
public class KouBeiDetailActivity_ViewBinding implements Unbinder {
    private KouBeiDetailActivity target;

    /**
     * Stores the target first so unbind can later clear that same instance; each required lookup
     * below throws if the id is absent from source, rather than leaving the field null.
     */
    public KouBeiDetailActivity_ViewBinding(KouBeiDetailActivity target, View source) {
        this.target = target;

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.koubei_detail_title_bar, "field 'mTitleBar'", TitleBar.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.koubei_detail_loading_view, "field 'mLoadingView'", LoadingView.class);
        target.mHeadTitleTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_title_tv, "field 'mHeadTitleTv'", TextView.class);
        target.mHeadAiv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_head_aiv, "field 'mHeadAiv'", AsyncImageView.class);
        target.mHeadCarTypeNameTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_car_type_name_tv, "field 'mHeadCarTypeNameTv'", TextView.class);
        target.mHeadUserNameTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_user_name_tv, "field 'mHeadUserNameTv'", TextView.class);
        target.mHeadScoreRating = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_score_rating, "field 'mHeadScoreRating'", RatingBar.class);
        target.mHeadMileValue = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_mile_value, "field 'mHeadMileValue'", TextView.class);
        target.mHeadOilValue = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_oil_value, "field 'mHeadOilValue'", TextView.class);
        target.mHeadPriceValue = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_price_value, "field 'mHeadPriceValue'", TextView.class);
        target.mHeadPlaceValue = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_place_value, "field 'mHeadPlaceValue'", TextView.class);
        target.mHeadChartview = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_chartview, "field 'mHeadChartview'", KoubeiBarChartView.class);
        target.mHeadAdvantageValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_advantage_value_tv, "field 'mHeadAdvantageValueTv'", TextView.class);
        target.mHeadDisadvantageValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_disadvantage_value_tv, "field 'mHeadDisadvantageValueTv'", TextView.class);
        target.mHeadSummaryValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_summary_value_tv, "field 'mHeadSummaryValueTv'", TextView.class);
        target.mCompleteHeadLL = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_base_info_rl, "field 'mCompleteHeadLL'", RelativeLayout.class);
        // The splitter field is typed as a plain View, so it is looked up without a cast.
        target.mHeadSpliteLine = Utils.findRequiredView(source, R.id.item_koubei_detail_head_splite_line, "field 'mHeadSpliteLine'");
        target.mHeadAdvantageRl = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_advantage_rl, "field 'mHeadAdvantageRl'", RelativeLayout.class);
        target.mHeadDisadvantageRl = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_disadvantage_rl, "field 'mHeadDisadvantageRl'", RelativeLayout.class);
        target.mHeadSummaryRl = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_head_summary_rl, "field 'mHeadSummaryRl'", RelativeLayout.class);
        target.mFootLikeKeyTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_foot_like_key_tv, "field 'mFootLikeKeyTv'", TextView.class);
        target.mFootLikeValueTv = Utils.findRequiredViewAsType(source, R.id.item_koubei_detail_foot_like_value_tv, "field 'mFootLikeValueTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local and clears the stored reference before nulling fields, so
        // a second call reaches the null check.
        KouBeiDetailActivity target = this.target;
        // Calling unbind twice throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        // Every field set in the constructor is nulled here, so the activity must not touch these
        // views after unbind.
        target.mTitleBar = null;
        target.mLoadingView = null;
        target.mHeadTitleTv = null;
        target.mHeadAiv = null;
        target.mHeadCarTypeNameTv = null;
        target.mHeadUserNameTv = null;
        target.mHeadScoreRating = null;
        target.mHeadMileValue = null;
        target.mHeadOilValue = null;
        target.mHeadPriceValue = null;
        target.mHeadPlaceValue = null;
        target.mHeadChartview = null;
        target.mHeadAdvantageValueTv = null;
        target.mHeadDisadvantageValueTv = null;
        target.mHeadSummaryValueTv = null;
        target.mCompleteHeadLL = null;
        target.mHeadSpliteLine = null;
        target.mHeadAdvantageRl = null;
        target.mHeadDisadvantageRl = null;
        target.mHeadSummaryRl = null;
        target.mFootLikeKeyTv = null;
        target.mFootLikeValueTv = null;
    }
}
