/*
 * Lets the user pick one condition from a list passed in the intent and returns it to the caller.
 * onCreate binds the views, sets the slide-in animation, then getNewsId adds the listeners and
 * initData reads the "title", "selectedId" and "conditions" extras. Tapping a row returns that
 * item under "result" with RESULT_OK; any tap closes the screen.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.ui.adapter.FilterItemAdapter;
import com.tencent.qqcar.ui.view.ListViewEx;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.utils.ListUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;

public class FilterItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Both fields are filled by ButterKnife.bind in onCreate before anything reads them.
     */
    @BindView(R.id.filter_item_listview)
    ListViewEx mListView;
    @BindView(R.id.filter_item_title_bar)
    TitleBar mTitleBar;

    private FilterItemAdapter adapter; // 条件列表适配器
    private ArrayList<ConditionItem> conditions;

    /**
     * 设置监听器
     */
    private void getNewsId() {

        mTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    /**
     * 数据初始化
     */
    private void initData() {
        // Catching Throwable means bad extras are only logged; the adapter then stays null and the
        // screen closes.
        try {
            if (getIntent() != null) {
                String title = getIntent().getStringExtra("title");
                if (TextUtils.isEmpty(title))
                    title = "请选择条件";
                mTitleBar.setTitleText(title);

                String selectedId = getIntent().getStringExtra("selectedId");

                conditions = getIntent().getParcelableArrayListExtra("conditions");

                // The adapter is built only for a non-empty list; otherwise adapter stays null and
                // the check below closes the screen.
                if (conditions != null && conditions.size() > 0) {
                    adapter = new FilterItemAdapter(this);
                    adapter.setItems(conditions);
                    adapter.setSelectedId(selectedId);
                    mListView.setAdapter(adapter);
                }
            }
        } catch (Throwable e) {
            LogUtil.logException(e);
        }

        if (adapter == null)
            finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every close, by back button, row tap or missing data, slides the screen out downward.
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar(true);
        setSlidingEnabled(true);
        setContentView(R.layout.activity_filter_item);
        overridePendingTransition(R.anim.push_in_from_bottom, 0);

        // Binding has to come before getNewsId and initData, since both use the bound views.
        ButterKnife.bind(this);

        getNewsId();
        initData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the position is the list index; if no item is found no result
        // is set, and the screen still closes.
        ConditionItem conditionItem = ListUtils.getItem(conditions, position);
        if (conditionItem != null) {
            Intent intent = new Intent();
            intent.putExtra("result", conditionItem);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

}
