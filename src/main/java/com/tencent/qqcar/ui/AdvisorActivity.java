/*
 * AdvisorActivity lists the locally stored purchase advisors and refreshes them from the server.
 * loadAdvisors reads the local list on a pool thread and sends a request with the joined ids;
 * onSuccess2 merges the returned ratings into loadedAdvisors and posts them. Every state is sent
 * as a numeric message to a Handler whose callback is AdvisorListHandlerCallback: 0 to show the
 * list, 1 for no data, 2 for failure and 3 for loading. Tapping a row opens the details screen
 * with request code 101, and onActivityResult uses the returned position to mark that row as
 * commented.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.CounselorInfo;
import com.tencent.qqcar.ui.adapter.AdvisorAdapter;
import com.tencent.qqcar.ui.view.CommonAlertDialog;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class AdvisorActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    SwipeListView listView;
    AdvisorAdapter adapter;
    TitleBar titleBar;
    LoadingView loadingView;

    /**
     * advisors backs the adapter; loadedAdvisors is filled on a pool thread and read again in
     * onSuccess2, so it is shared between the worker and the response callback.
     */
    List<Advisor> advisors = null;
    List<Advisor> loadedAdvisors = null;
    AdvisorManager dataManager;

    Handler handler = new Handler(new AdvisorListHandlerCallback(this));

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.advisor_title_bar);
        // The right button starts disabled with the clear-all label.
        titleBar.setRightButtonText(R.string.clean_all);
        titleBar.setRightButtonEnabled(false);

        listView = (SwipeListView) findViewById(R.id.advisor_listview);
        loadingView = (LoadingView) findViewById(R.id.advisor_loading_view);

        loadingView.setEmptyText(getString(R.string.setting_advisor_none));
        loadingView.setEmptyImage(R.drawable.ic_no_advisor);
        // A gray spacer the height of R.dimen.px_20, added as a non-selectable footer below the
        // last row.
        View footer = new View(this);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.px_20)));
        footer.setBackgroundColor(getResources().getColor(R.color.app_gray_bg_color));
        listView.addFooterView(footer, null, false);
    }

    /**
     * 显示拨打电话的对话框
     * 
     * @param advisor
     */
    private void showCallDialog(Advisor advisor) {

        // Returns without a dialog if there is no advisor, no phone number, or the activity is
        // finishing, since showing a dialog from a finishing activity is not allowed.
        if (advisor == null || TextUtils.isEmpty(advisor.getPhone()) || isFinishing()) {
            return;
        }

        CommonAlertDialog confirmDialog = new CommonAlertDialog(this);
        confirmDialog.setTitle(getString(R.string.confirm_call_title));
        confirmDialog.setMessage(advisor.getPhone());
        confirmDialog.setConfirmButton(getString(R.string.dial_confirm), new AdvisorCallConfirmListener(this,
                confirmDialog, advisor));
        confirmDialog.setCancelButton(getString(R.string.btn_cancel), new AdvisorCallCancelListener(this,
                confirmDialog));
        confirmDialog.show();
    }

    /**
     * Sends the request built by ApiRequests.getAdvisorsRequest for the given comma-joined ids;
     * the result comes back through onSuccess2 or onError2.
     */
    private void deleteAdvisors(String ids) {
        TaskHelper.sendRequest(ApiRequests.getAdvisorsRequest(ids), this);
    }

    private void bindListeners() {
        titleBar.setBackClickListener(new AdvisorTitleBarBackListener(this));
        titleBar.setRightClickListener(new AdvisorTitleBarRightListener(this));
        titleBar.setTopClickListener(new AdvisorTitleBarExtraListener(this));

        listView.setOnItemClickListener(this);
        listView.setDefaultSwipeItemCreator(80);
        listView.setSwipeItemClickListener(new AdvisorSwipeDeleteListener(this));
        loadingView.setRetryButtonClickedListener(new AdvisorLoadingRetryListener(this));
    }

    /**
     * 移除被删除的Advisor
     * 
     * @param id
     */
    final void removeAdvisor(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return "advisor-delete";
            }

            @Override
            public void execute() {
                dataManager.deleteAdvisor(id);
            }
        });
    }

    /**
     * Creates both lists before the adapter, because the adapter is bound to the advisors list
     * itself.
     */
    private void initData() {
        advisors = new ArrayList<Advisor>();
        loadedAdvisors = new ArrayList<Advisor>();
        adapter = new AdvisorAdapter(this, this, advisors);
        listView.setAdapter(adapter);
        dataManager = AdvisorManager.getInstance();
        loadAdvisors();
    }

    /**
     * 加载本地购车顾问列表
     */
    final void loadAdvisors() {
        // 3: 加载中
        handler.sendEmptyMessage(3);
        TaskHelper.postToPool(new NamedRunnable() {
            @Override
            public String getThreadName() {
                return "advisor-load";
            }

            @Override
            public void execute() {
                // A null or empty local list ends the load with message 1, and no request is sent.
                loadedAdvisors = dataManager.getAdvisors();
                if (loadedAdvisors == null || loadedAdvisors.size() <= 0) {
                    // 1: 无数据
                    handler.sendEmptyMessage(1);
                } else {
                    // Joins the ids with commas and drops the trailing one; for example, ids a and
                    // b give "a,b," and then "a,b".
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < loadedAdvisors.size(); i++) {
                        ids.append(loadedAdvisors.get(i).getId() + ",");
                    }
                    ids.deleteCharAt(ids.length() - 1);
                    deleteAdvisors(ids.toString());
                }
            }
        });
    }

    final void close() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code used in onItemClick, and position is the row index that was
        // passed to the details screen; -1 means the extra is missing.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                if (position != -1) {
                    // Only that row is updated and redrawn, not the whole list.
                    Advisor advisor = advisors.get(position);
                    advisor.setCommented(true); // 已评价
                    adapter.refreshItem(advisor, position);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor);
        initViews();
        bindListeners();
        initData();
    }

    /**
     * Every failure shows message 2, whatever the tag.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode errCode, State state) {
        // 2: 请求失败
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object parser) {
        // Server entries are matched to local advisors by index, and the stats are copied only
        // when the ids at the same index are equal; otherwise the local advisor keeps its old
        // values.
        if (HttpTag.GET_ADVISORS_LIST.equals(request.getTag())) {
            ArrayList<CounselorInfo> serviceList = (ArrayList<CounselorInfo>) parser;

            if (serviceList != null && serviceList.size() > 0) {
                for (int i = 0; i < serviceList.size(); i++) {
                    CounselorInfo service = serviceList.get(i);
                    if (loadedAdvisors.get(i).getId().equals(service.getId())) {
                        loadedAdvisors.get(i).setRating(service.getRating());
                        loadedAdvisors.get(i).setRanking(service.getRanking());
                        loadedAdvisors.get(i).setServiceNumber(service.getServiceNumber());
                        loadedAdvisors.get(i).setCommented(service.isCommented());
                    }
                }
                // 0: 显示列表
                handler.obtainMessage(0, loadedAdvisors).sendToTarget();
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check rejects positions outside advisors, such as the footer's, and null
        // rows.
        if (advisors != null && position >= 0 && position < advisors.size() && advisors.get(position) != null) {
            Advisor advisor = advisors.get(position);
            Intent intent = new Intent(this, AdvisorDetailsActivity.class);
            intent.putExtra("serial_id", advisor.getSids());
            intent.putExtra("serial_name", advisor.getSnames());
            intent.putExtra("serial_advisor", advisor);
            intent.putExtra("position", position);
            startActivityForResult(intent, 101);
        }
    }
}
