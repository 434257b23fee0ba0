/*
 * Lists the car series of one brand received in the launching intent, closing at once when that
 * brand is unusable.
 */
package com.tencent.qqcar.ui;

import android.os.Bundle;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.ui.adapter.ServiceSerialAdapter;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.TitleBar;

/**
 * Description: 顾问服务的品牌
 */
public class AdvisorServiceSerialsActivity extends BaseActivity {
    private TitleBar titleBar;
    ListViewEx serialList;

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.advisor_service_serials_title_bar);
        serialList = (ListViewEx) findViewById(R.id.advisor_service_serials_listview);

        // The list_none selector replaces the default pressed highlight of the rows.
        serialList.setSelector(R.drawable.list_none);
    }

    private void initListeners() {
        titleBar.setBackClickListener(new BackClickListener(this));
        titleBar.setRightClickListener(new RightActionClickListener(this));
    }

    private void initData() {
        Brand brand = (Brand) getIntent().getParcelableExtra("advisor_service_brand");
        // A missing brand or a null or empty series list closes the screen before any adapter is
        // made.
        if (brand == null || brand.getSerialList() == null || brand.getSerialList().size() == 0) {
            finish();
            return;
        }

        // The adapter is given the brand's own series list.
        ServiceSerialAdapter adapter = new ServiceSerialAdapter(this, brand.getSerialList());
        serialList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advisor_service_serials);

        initViews();
        initListeners();
        initData();
    }
}
