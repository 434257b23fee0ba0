/*
 * Lists the user's saved advisors in a swipe list and refreshes their ratings from the server.
 * loadAdvisors posts a start message, reads the stored list on a pool thread, builds a
 * comma-joined id string and an id-to-index map, and sends a request with this activity as
 * callback. onSuccess2 merges rating, ranking, service number and commented flag into the stored
 * list by that map. It then saves the list on another pool thread and passes it to
 * AdvisorHandlerCallback. On error, the unmerged stored list is passed instead. Opening the
 * comment page needs a login: without one, LoginActivity runs under request 102, and a successful
 * login reopens the same advisor.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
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
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.manager.AdvisorManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.CounselorInfo;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.adapter.AdvisorAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.TitleBar;
import com.tencent.qqcar.ui.view.swipelistview.SwipeListView;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人中心页：设置-我的顾问; 包括删除、清空顾问，查看详情、点评等操作
 */
public class MyAdvisorActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Message codes for AdvisorHandlerCallback; the DONE message carries the advisor list as its
     * obj.
     */
    static final int MSG_TYPE_LOAD_ADVISOR_DONE = 0;
    static final int MSG_TYPE_LOAD_ADVISOR_EMPTY = 1;
    static final int MSG_TYPE_START_LOAD = 3;
    // 打开顾问点评页或详情页
    private static final int REQUEST_CODE_CMT_DETAIL = 101;
    /**
     * Used when login must come first; onActivityResult then opens the comment page for
     * selectedPosition.
     */
    private static final int REQUEST_CODE_CMT_DETAIL_FROM_LOGIN = 102;

    // 标题栏
    TitleBar titleBar;
    // 我的顾问列表
    SwipeListView listView;
    // 我的顾问适配器
    AdvisorAdapter advisorAdapter;
    // 加载及无数据提示
    LoadingView loadingView;
    // 内存中顾问列表
    List<Advisor> advisors = null;
    // 本地保存的顾问列表
    List<Advisor> loadedAdvisors = null;
    // 顾问id与位置的对应关系
    HashMap<String, Integer> idToPosition = new HashMap<String, Integer>();
    // 当前选中顾问的位置
    private int selectedPosition;
    /**
     * Set in initData before loadAdvisors runs, because the background tasks use it.
     */
    AdvisorManager advisorManager;

    Handler handler = new Handler(new AdvisorHandlerCallback(this));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor);
        // initData comes last because it starts loading, and that needs the list and handler
        // ready.
        initViews();
        bindListeners();
        initData();
    }

    /**
     * 持久化存储顾问列表
     * 
     * @param list
     *            顾问列表
     */
    private void persistAdvisors(final List<Advisor> list) {
        // A null or empty list is never passed to saveAdvisors, so an empty result cannot
        // overwrite stored advisors.
        if (list == null || list.size() <= 0) {
            return;
        }
        TaskHelper.postToPool(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return "advisor-save";
            }

            @Override
            public void execute() {
                advisorManager.saveAdvisors(list);
            }
        });
    }

    private void requestAdvisors(String idPlus) {
        // idPlus is the comma-joined id string built in loadAdvisors. The reply comes back to
        // onSuccess2 or onError2.
        HttpRequest httpRequest = ApiRequests.getAdvisorsRequest(idPlus);
        sendRequest(httpRequest, this);
    }

    private void initViews() {
        titleBar = (TitleBar)findViewById(R.id.advisor_title_bar);
        titleBar.setRightButtonText(R.string.clean_all);
        // "Clear all" starts disabled.
        titleBar.setRightButtonEnabled(false);
        listView = (SwipeListView)findViewById(R.id.advisor_listview);
        loadingView = (LoadingView)findViewById(R.id.advisor_loading_view);
        loadingView.setEmptyText(getString(R.string.setting_advisor_none));
        loadingView.setEmptyImage(R.drawable.ic_no_advisor);
        View footerView = new View(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources()
                .getDimensionPixelSize(R.dimen.px_20)));
        footerView.setBackgroundColor(getResources().getColor(R.color.app_gray_bg_color));
        // The footer is a spacer px_20 tall on the gray background. Adding it as not selectable
        // keeps it from producing item clicks.
        listView.addFooterView(footerView, null, false);
    }

    /**
     * 删除某个已保存的顾问
     * 
     * @param id 顾问id
     */
    void removeAdvisor(final String id) {
        // A null or empty id is ignored. Deletion runs on a pool thread and touches storage only;
        // the in-memory lists and id map are not changed here.
        if(!TextUtils.isEmpty(id)){
            TaskHelper.postToPool(new NamedRunnable() {

                @Override
                public String getThreadName() {
                    return "advisor-delete";
                }

                @Override
                public void execute() {
                    advisorManager.deleteAdvisor(id);
                }
            });
        }
       
    }

    private void bindListeners() {
        titleBar.setBackClickListener(new AdvisorBackClickListener(this));
        titleBar.setRightClickListener(new AdvisorRightClickListener(this));
        titleBar.setTopClickListener(new AdvisorRightSecondClickListener(this));

        listView.setOnItemClickListener(this);
        listView.setDefaultSwipeItemCreator(90);

        listView.setSwipeItemClickListener(new AdvisorMenuItemClickListener(this));
        listView.setSwipeStateListener(new AdvisorSwipeListener(this));

        loadingView.setRetryButtonClickedListener(new AdvisorReloadListener(this));
    }

    private void initData() {
        // The adapter is given the advisors list. loadedAdvisors starts empty, so the error path
        // has a non-null list before the first read completes.
        advisors = new ArrayList<Advisor>();
        loadedAdvisors = new ArrayList<Advisor>();
        advisorAdapter = new AdvisorAdapter(this, advisors);
        listView.setAdapter(advisorAdapter);
        advisorManager = AdvisorManager.getInstance();
        loadAdvisors();
    }

    final void loadAdvisors() {
        // The start message is sent before the background task is queued, so the loading state is
        // requested first.
        handler.sendEmptyMessage(MSG_TYPE_START_LOAD);

        TaskHelper.postToPool(new NamedRunnable() {

            @Override
            public String getThreadName() {
                return "advisor-load";
            }

            @Override
            public void execute() {
                // The map is rebuilt on every load, and its values are indexes into
                // loadedAdvisors.
                idToPosition.clear();
                loadedAdvisors = advisorManager.getAdvisors();
                if (loadedAdvisors != null && loadedAdvisors.size() > 0) {

                    StringBuilder sb = new StringBuilder("");
                    int size = loadedAdvisors.size();
                    for (int i = 0; i < size; i++) {
                        // Entries that are null or have no id are skipped, but i still counts over
                        // the whole list, so positions stay aligned. Stored [A, null, C] gives
                        // "A,C," and the map {A:0, C:2}.
                        if (loadedAdvisors.get(i) != null && !TextUtils.isEmpty(loadedAdvisors.get(i).getId())) {

                            sb.append(loadedAdvisors.get(i).getId() + ",");
                            idToPosition.put(loadedAdvisors.get(i).getId(), i);
                        }
                    }
                    if (sb.length() > 0) {
                        // Drops the trailing comma: "A,C," becomes "A,C". If no entry had an id,
                        // the string stays empty and the request is still sent.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    requestAdvisors(sb.toString());
                } else {
                    // With nothing stored, no request is made and the empty message is shown.
                    handler.sendEmptyMessage(MSG_TYPE_LOAD_ADVISOR_EMPTY);
                }
            }
        });

    }

    /**
     * 打开点评页面某位顾问的点评
     * 
     * @param position 顾问在列表中的位置
     */
    public void openAdvisorComment(int position) {
        // Kept so that a return from login can reopen the comment page for the same advisor.
        selectedPosition = position;
        if (ListUtils.getItem(advisors, selectedPosition) != null) {
            if (UserManager.getInstance().isLoggedIn()) {
                Intent intent = new Intent(this, AdvisorCommentActivity.class);
                intent.putExtra("serial_advisor", advisors.get(selectedPosition));
                intent.putExtra("advisor_cmt_position", selectedPosition);
                startActivityForResult(intent, REQUEST_CODE_CMT_DETAIL);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login_from", 4);
                startActivityForResult(intent, REQUEST_CODE_CMT_DETAIL_FROM_LOGIN);
            }
        }
    }

    /**
     * Failure still shows the stored list, with the fields it had before this refresh.
     */
    @Override
    public void onError2(HttpRequest request, HttpCode httpCode, State state) {
        // 请求失败，显示已加载的数据
        handler.obtainMessage(MSG_TYPE_LOAD_ADVISOR_DONE, loadedAdvisors).sendToTarget();
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        // Only the advisor list request is handled; replies with other tags are ignored.
        if (HttpTag.GET_ADVISORS_LIST.equals(request.getTag())) {
            ArrayList<CounselorInfo> list = (ArrayList<CounselorInfo>)result;
            if (list != null && list.size() > 0) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    CounselorInfo info = list.get(i);
                    // Entries whose id is not in the map are skipped. With the map {A:0, C:2} and
                    // a reply [C], only index 2 is updated; A keeps its stored values.
                    if (info != null && idToPosition.containsKey(info.getId())) {
                        int pos = idToPosition.get(info.getId());
                        loadedAdvisors.get(pos).setRating(info.getRating());
                        loadedAdvisors.get(pos).setRanking(info.getRanking());
                        loadedAdvisors.get(pos).setServiceNumber(info.getServiceNumber());
                        loadedAdvisors.get(pos).setCommented(info.isCommented());
                    }
                }
                // The merged list is saved before the same list is sent to the handler.
                persistAdvisors(loadedAdvisors);
                handler.obtainMessage(MSG_TYPE_LOAD_ADVISOR_DONE, loadedAdvisors).sendToTarget();
            } else {
                // An empty reply shows the empty state even when advisors were stored locally.
                handler.sendEmptyMessage(MSG_TYPE_LOAD_ADVISOR_EMPTY);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled comment page or login changes nothing.
        if(resultCode ==  Activity.RESULT_OK){
            if (requestCode == REQUEST_CODE_CMT_DETAIL && data != null) {
                // The position comes back through the same extra that was set when the page was
                // opened, with -1 when the extra is missing.
                int position = data.getIntExtra("advisor_cmt_position", -1);
                if (ListUtils.getItem(advisors, position) != null) {
                    Advisor advisor = advisors.get(position);
                    // The advisor is marked commented in memory and its row is refreshed; nothing
                    // is saved to storage here.
                    advisor.setCommented(true);
                    advisorAdapter.updateItem(advisor, position);
                }
            }
            // 从登录页返回
            if (requestCode == REQUEST_CODE_CMT_DETAIL_FROM_LOGIN && UserManager.getInstance().isLoggedIn()
                    && ListUtils.getItem(advisors, selectedPosition) != null) {
                Intent intent = new Intent(this, AdvisorCommentActivity.class);
                intent.putExtra("serial_advisor", advisors.get(selectedPosition));
                intent.putExtra("advisor_cmt_position", selectedPosition);
                startActivityForResult(intent, REQUEST_CODE_CMT_DETAIL);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(handler != null){
            // Pending handler messages, including results posted by background tasks, are removed
            // so they never reach the destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The detail page is also opened with request 101, so commenting there marks this row in
        // onActivityResult.
        if(ListUtils.getItem(advisors, position) != null){
            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_personal_myadviser_list_click");
            Advisor advisor = advisors.get(position);
            Intent data = new Intent(this, AdvisorDetailsActivity.class);
            data.putExtra("serial_id", advisor.getSids());
            data.putExtra("serial_name", advisor.getSnames());
            data.putExtra("serial_advisor", advisor);
            data.putExtra("advisor_cmt_position", position);
            MyAdvisorActivity.this.startActivityForResult(data, REQUEST_CODE_CMT_DETAIL);
        }
    }
}
