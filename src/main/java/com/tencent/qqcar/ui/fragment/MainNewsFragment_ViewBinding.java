/*
 * Wires a MainNewsFragment to its inflated view. The constructor looks up each required view by id
 * and stores it in the fragment's fields. It also hooks the city label and the search button to
 * fragment methods, and unbind reverses all of this. unbind may run only once per binding, since
 * it nulls the target.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * Fragment视图绑定
 */
public class MainNewsFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; a null value marks the binding as already
     * cleared.
     */
    private MainNewsFragment target;

    /**
     * Kept only so unbind can detach the click listeners; the city view is also stored as
     * mTopCityTv, while the search button has no field.
     */
    private View cityView;
    private View searchView;

    public MainNewsFragment_ViewBinding(final MainNewsFragment target, View source) {
        this.target = target;

        View view;
        // A missing view fails here with an error naming both the field and the click method that
        // need it.
        view = Utils.findRequiredView(source, R.id.home_top_city_tv, "field 'mTopCityTv' and method 'startSwitchCityActivity'");
        target.mTopCityTv = Utils.castView(view, R.id.home_top_city_tv, "field 'mTopCityTv'", TextView.class);
        cityView = view;
        // The debouncing listener drops a second tap that arrives before the first one has been
        // handled, so a quick double tap starts the city switch once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startSwitchCityActivity();
            }
        });
        target.mTopWeatherIv = Utils.findRequiredViewAsType(source, R.id.home_top_weather_iv, "field 'mTopWeatherIv'", AsyncImageView.class);
        target.mTopWeatherTv = Utils.findRequiredViewAsType(source, R.id.home_top_weather_tv, "field 'mTopWeatherTv'", TextView.class);
        target.mTopLimitNumberOneTv = Utils.findRequiredViewAsType(source, R.id.home_top_limit_number_one_tv, "field 'mTopLimitNumberOneTv'", TextView.class);
        target.mTopLimitNumberTwoTv = Utils.findRequiredViewAsType(source, R.id.home_top_limit_number_two_tv, "field 'mTopLimitNumberTwoTv'", TextView.class);
        target.mTopLimitNumberLine = Utils.findRequiredView(source, R.id.home_top_limit_number_line, "field 'mTopLimitNumberLine'");

        view = Utils.findRequiredView(source, R.id.home_top_search_btn, "method 'startSearchCarActivity'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startSearchCarActivity();
            }
        });
    }

    @Override
    public void unbind() {
        MainNewsFragment target = this.target;
        // A second call to unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopCityTv = null;
        target.mTopWeatherIv = null;
        target.mTopWeatherTv = null;
        target.mTopLimitNumberOneTv = null;
        target.mTopLimitNumberTwoTv = null;
        target.mTopLimitNumberLine = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // reach the fragment through their click handlers.
        cityView.setOnClickListener(null);
        cityView = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
