package com.tencent.qqcar.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.qqcar.R;
import com.tencent.qqcar.ui.view.AsyncImageView;

/**
 * MainHomeFragment的顶部栏绑定：城市(点击切换城市)、天气、限行尾号和搜索按钮
 */
public class MainHomeFragment_ViewBinding implements Unbinder {
    private MainHomeFragment target;
    private View cityView;
    private View searchView;

    public MainHomeFragment_ViewBinding(final MainHomeFragment target, View source) {
        this.target = target;

        View view;
        // Home Top City 点击回调
        view = Utils.findRequiredView(source, R.id.home_top_city_tv, "field 'mTopCityTv' and method 'startSwitchCityActivity'");
        target.mTopCityTv = Utils.castView(view, R.id.home_top_city_tv, "field 'mTopCityTv'", TextView.class);
        cityView = view;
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
        // Home Top Search 点击回调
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
        MainHomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        cityView.setOnClickListener(null);
        cityView = null;
        target.mTopCityTv = null;
        target.mTopWeatherIv = null;
        target.mTopWeatherTv = null;
        target.mTopLimitNumberOneTv = null;
        target.mTopLimitNumberTwoTv = null;
        target.mTopLimitNumberLine = null;
        searchView.setOnClickListener(null);
        searchView = null;
    }
}
