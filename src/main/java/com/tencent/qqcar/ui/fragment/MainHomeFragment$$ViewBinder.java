/*
 * Wires the home fragment's top-bar views to its fields and click handlers, and returns an
 * unbinder that undoes that wiring. bind looks up each view by id in the source, casts it into the
 * matching field on the target, and attaches click listeners to the city label and the search
 * button. Those two clickable views are stored on the unbinder so that unbind can detach their
 * listeners before nulling the fields. The unbinder holds the target until unbind runs, and unbind
 * may run only once.
 */
package com.tencent.qqcar.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.tencent.qqcar.R;

public class MainHomeFragment$$ViewBinder<T extends MainHomeFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        // The unbinder is created first so each clickable view can be stored on it as soon as it
        // is found; a subclass can override createUnbinder to supply its own unbinder type.
        ViewUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // Home Top City 点击回调
        view = finder.findRequiredView(source, R.id.home_top_city_tv, "field 'mTopCityTv' and method 'startSwitchCityActivity'");
        target.mTopCityTv = finder.castView(view, R.id.home_top_city_tv, "field 'mTopCityTv'");
        unbinder.cityView = view;
        // The debouncing listener lets rapid repeated taps reach doClick at most once, so a double
        // tap opens the city picker a single time.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startSwitchCityActivity();
            }
        });
        target.mTopWeatherIv = finder.castView(finder.findRequiredView(source, R.id.home_top_weather_iv, "field 'mTopWeatherIv'"), R.id.home_top_weather_iv, "field 'mTopWeatherIv'");
        target.mTopWeatherTv = finder.castView(finder.findRequiredView(source, R.id.home_top_weather_tv, "field 'mTopWeatherTv'"), R.id.home_top_weather_tv, "field 'mTopWeatherTv'");
        target.mTopLimitNumberOneTv = finder.castView(finder.findRequiredView(source, R.id.home_top_limit_number_one_tv, "field 'mTopLimitNumberOneTv'"), R.id.home_top_limit_number_one_tv, "field 'mTopLimitNumberOneTv'");
        target.mTopLimitNumberTwoTv = finder.castView(finder.findRequiredView(source, R.id.home_top_limit_number_two_tv, "field 'mTopLimitNumberTwoTv'"), R.id.home_top_limit_number_two_tv, "field 'mTopLimitNumberTwoTv'");
        // The divider is bound as a plain View, so no cast is needed.
        target.mTopLimitNumberLine = finder.findRequiredView(source, R.id.home_top_limit_number_line, "field 'mTopLimitNumberLine'");
        // Home Top Search 点击回调
        view = finder.findRequiredView(source, R.id.home_top_search_btn, "method 'startSearchCarActivity'");
        unbinder.searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.startSearchCarActivity();
            }
        });

        return unbinder;
    }

    protected ViewUnbinder<T> createUnbinder(T target) {
        return new ViewUnbinder<>(target);
    }

    protected static class ViewUnbinder<T extends MainHomeFragment> implements Unbinder {
        private T target;
        View cityView;
        View searchView;

        protected ViewUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbindViews(target);

            target = null;
        }

        /**
         * Removing the two click listeners drops the listeners' references to the target, so the
         * views no longer hold the fragment after unbinding.
         */
        protected void unbindViews(T target) {
            cityView.setOnClickListener(null);
            target.mTopCityTv = null;
            target.mTopWeatherIv = null;
            target.mTopWeatherTv = null;
            target.mTopLimitNumberOneTv = null;
            target.mTopLimitNumberTwoTv = null;
            target.mTopLimitNumberLine = null;
            searchView.setOnClickListener(null);
        }
    }
}
