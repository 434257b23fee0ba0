/*
 * Shows a serial's header (name and price) above its on-sale models, and lets each model be
 * checked for comparison. onActivityCreated reads the serial id and the current city id, then
 * posts the first load through postTask. loadCarInfo sends the car-series request, and onSuccess2
 * stores the result in the host activity's carInfo, where the picture page also reads it. It then
 * sends code 0 so that handler renders it. handler uses codes 0 to 3 for show, empty, network
 * error and common error, and code 100 to re-apply selectedModelIds to the adapter. Compare
 * toggles and onPageSettled run their work as named tasks through postTask.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.db.CompareDao;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpResponseListener2;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.listener.ModelCheckListener;
import com.tencent.qqcar.manager.ModelManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CarInfo;
import com.tencent.qqcar.model.Model;
import com.tencent.qqcar.model.ModelGroup;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.ModelAdapter;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.SerialTabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系详情：综述页（车系信息与在售车型，车型可加入对比）
 */
public class CSDOverviewFragment extends SerialTabPage implements HttpResponseListener2, ModelCheckListener {

    /**
     * These fields are package-private, so other code in the same package can reach them.
     */
    CSDFragmentActivity activity;
    /**
     * Both stay empty until onActivityCreated fills them. If loadCarInfo runs earlier, it sends
     * empty ids.
     */
    String serialId = "";
    String cityId = "";
    /**
     * Model ids that the adapter shows as checked. Code 100 pushes them to the adapter again
     * without reloading the models.
     */
    final ArrayList<String> selectedModelIds = new ArrayList<String>();
    final CompareModels compareManager = new CompareModels();

    private LoadingView loadingView;
    private ListView listView;
    private TextView nameText;
    private TextView priceText;
    private ModelAdapter modelAdapter;

    /**
     * Like the other tab pages, this drops messages once the activity is finishing or the fragment
     * is no longer added.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (activity == null || activity.isFinishing() || !isAdded()) {
                return true;
            }
            switch (msg.what) {
                case 0:
                    // Code 0 reads activity.carInfo when the message runs rather than from the
                    // message, so it shows whatever value is stored at that moment.
                    showCarInfo(activity.carInfo);
                    break;
                case 1:
                    loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case 2:
                    loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case 3:
                    loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 100:
                    modelAdapter.setSelectedModelIds(selectedModelIds);
                    modelAdapter.notifyDataSetChanged();
                    break;
            }
            return true;
        }
    });

    /**
     * 对比车型的存取，数据在对比表中
     */
    static class CompareModels {

        /**
         * The ids are read from CompareDao on every call, so contains queries the compare table
         * afresh each time.
         */
        ArrayList<String> getModelIds() {
            return CompareDao.getModelIds();
        }

        /**
         * Writes go through ModelManager, while reads come from CompareDao.
         */
        void add(Model model) {
            ModelManager.getInstance().addModel(model);
        }

        boolean contains(String modelId) {
            ArrayList<String> ids = getModelIds();
            // A null id list counts as not containing the model.
            return ids != null && ids.contains(modelId);
        }

        void remove(String modelId) {
            ModelManager.getInstance().saveModelName(modelId);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (CSDFragmentActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_csd_overview, container, false);
        loadingView = (LoadingView) root.findViewById(R.id.csd_overview_loading);
        listView = (ListView) root.findViewById(R.id.csd_overview_list);
        // The header is inflated against listView only for layout parameters. addHeaderView then
        // adds it as a non-selectable row.
        View header = inflater.inflate(R.layout.layout_csd_overview_header, listView, false);
        nameText = (TextView) header.findViewById(R.id.csd_overview_name);
        priceText = (TextView) header.findViewById(R.id.csd_overview_price);
        listView.addHeaderView(header, null, false);
        // The adapter reports check changes back to onModelChecked through setListener(this).
        modelAdapter = new ModelAdapter(activity);
        modelAdapter.setListener(this);
        listView.setAdapter(modelAdapter);
        loadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry calls loadCarInfo directly on the clicking thread, unlike the first load,
                // which goes through postTask.
                loadingView.switchShowType(LoadingView.ShowType.LOADING);
                loadCarInfo();
            }
        });
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        serialId = activity.getSerialId2();
        cityId = AppConfig.getInstance().getCurrentCityId();
        loadingView.switchShowType(LoadingView.ShowType.LOADING);
        // The task's thread name becomes "CSDOverviewFragment.loadCarInfo".
        postTask(new CSDOverviewFragment$2(this), ".loadCarInfo");
    }

    private void postTask(final Runnable runnable, final String name) {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                runnable.run();
            }

            @Override
            public String getThreadName() {
                return CSDOverviewFragment.class.getSimpleName() + name;
            }
        });
    }

    void loadCarInfo() {
        TaskHelper.sendRequest(ApiRequests.createCarSeriesRequest(serialId, cityId), this);
    }

    private void showCarInfo(CarInfo carInfo) {
        // With no car info, the page shows the EMPTY state and leaves the list untouched.
        if (carInfo == null) {
            loadingView.switchShowType(LoadingView.ShowType.EMPTY);
            return;
        }
        Car car = carInfo.getCar();
        // A null car leaves the header and title unchanged, but sharing is still enabled and the
        // models are still listed.
        if (car != null) {
            nameText.setText(car.getSerialName());
            priceText.setText(car.getSerialPrice());
            activity.setTitle(car.getSerialName());
        }
        activity.setShareEnabled(true);
        List<Model> models = new ArrayList<Model>();
        if (carInfo.getOnsellModels() != null) {
            for (ModelGroup group : carInfo.getOnsellModels()) {
                // A group is skipped whole if it is null, has a null or empty model list, or has a
                // null first model. For example, groups A:[m1, m2] and B:[] give [m1 with title A,
                // m2].
                if (group != null && group.getModels() != null && group.getModels().size() > 0
                        && group.getModels().get(0) != null) {
                    // 分组标题放在组内第一个车型上
                    group.getModels().get(0).setTitle(group.getTitle());
                    models.addAll(group.getModels());
                }
            }
        }
        // Selected ids are set before the models, so rows are drawn with the correct check state.
        modelAdapter.setSelectedModelIds(selectedModelIds);
        modelAdapter.setModels(models, true);
        modelAdapter.notifyDataSetChanged();
        loadingView.switchShowType(LoadingView.ShowType.LIST);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onModelChecked(View compareView, CheckedTextView view, boolean state, Model model) {
        // Check events without a model are ignored; otherwise the state and model go to a task
        // named ".compare".
        if (model == null) {
            return;
        }
        postTask(new CSDOverviewFragment$4(this, state, model), ".compare");
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.CAR_SERIES.equals(request.getTag())) {
            // A null result sends code 1, which shows the EMPTY state.
            if (result != null && activity != null) {
                activity.carInfo = (CarInfo) result;
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode retCode, State state) {
        // No connection or a timeout sends code 2 (network error); any other code sends 3 (common
        // error).
        if (retCode == HttpCode.ERROR_NO_CONNECT || retCode == HttpCode.ERROR_NET_TIMEOUT) {
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onCommonError(State state) {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onPageSettled() {
        // 从其它页回来时对比列表可能已变，重新同步勾选状态
        if (modelAdapter != null) {
            // modelAdapter is non-null only after onCreateView has run, so no sync task is posted
            // before the views exist.
            postTask(new CSDOverviewFragment$5(this), ".syncCompare");
        }
    }

    @Override
    public void onDestroy() {
        // Pending handler messages are removed so that no UI update runs after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
