/*
 * Two-step car picker: a brand list with a letter index and, after a brand is tapped, a slide-in
 * panel listing that brand's serials grouped by manufacturer. onCreateView posts the brand load,
 * and requestHotBrands and requestSerials send requests whose callbacks post codes to handler.
 * Codes 4096 to 4098 drive the brand list (loading, show, error), and codes 8192 to 8194 drive the
 * serial panel the same way. serialRequest holds the latest serial request, so success responses
 * from an earlier brand are dropped. Picking a serial sets RESULT_OK with the serial id, name, car
 * and brand, then finishes the host activity.
 */
package com.tencent.qqcar.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter2;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.OpenCarView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选车：先选品牌再选车系，选中的车系作为结果交回宿主页面（结果里带 car 和 brand）
 */
public class CarBrandFragment extends BaseFragment<Activity> {

    /**
     * Every view update passes through this handler, and messages are dropped when
     * isActivityAlive() is false.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case 4096:
                    // Code 4096 shows the loading state on the brand list.
                    brandLoadingView.setVisibility(View.VISIBLE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 4097:
                    showBrands((BrandModel) msg.obj);
                    break;
                case 4098:
                    brandLoadingView.setVisibility(View.VISIBLE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case 8192:
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case 8193:
                    // Code 8193 hides the panel's loading view before the serial list is refilled.
                    serialLoadingView.setVisibility(View.GONE);
                    showSerials((List<Manufacture>) msg.obj);
                    break;
                case 8194:
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    });

    /** 当前打开的品牌 */
    Brand brand;

    private LoadingView brandLoadingView;
    private PinnedHeaderListView brandListView;
    private BladeView letterView;
    private TextView signDialog;
    private OpenCarView openSerialView;
    private PullRefreshListView serialListView;
    private LoadingView serialLoadingView;

    private final List<Brand> allBrands = new ArrayList<Brand>();
    /**
     * Maps each section letter to the index of that section's first brand in allBrands, for letter
     * jumps.
     */
    private final HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    /**
     * Backing list shared with serialAdapter; showSerials clears and refills it.
     */
    private final List<Car> cars = new ArrayList<Car>();
    private CarBrandAdapter serialAdapter;
    /** 最近一次发出的车系请求 */
    private volatile HttpRequest serialRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_carbrand, container, false);
        TitleBar titleBar = (TitleBar) rootView.findViewById(R.id.brand_title_bar);
        titleBar.setTitleText(getString(R.string.cars_title));
        titleBar.setBackListener(activity);
        brandLoadingView = (LoadingView) rootView.findViewById(R.id.brand_loading);
        brandListView = (PinnedHeaderListView) rootView.findViewById(R.id.brand_list_plv);
        // The pinned header view reuses the brand item layout.
        brandListView.setPinnedHeaderView(inflater.inflate(R.layout.list_carbrand_brand_item, brandListView, false));
        letterView = (BladeView) rootView.findViewById(R.id.brand_letter_bv);
        signDialog = (TextView) rootView.findViewById(R.id.brand_sign_dialog);
        letterView.setDialog(signDialog);
        openSerialView = (OpenCarView) rootView.findViewById(R.id.brand_openserialview);
        // The panel is given the mask view from this layout.
        openSerialView.setMaskView((RelativeLayout) rootView.findViewById(R.id.view_mask));
        serialListView = openSerialView.getListView();
        serialLoadingView = openSerialView.getLoadingView();
        serialAdapter = new CarBrandAdapter(activity, cars);
        serialListView.setAdapter(serialAdapter);
        bindListeners();
        // The task's thread name becomes "CarBrandFragment.loadBrands".
        post(new CarBrandFragment$10(this), ".loadBrands");
        return rootView;
    }

    private void post(final Runnable runnable, final String name) {
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                runnable.run();
            }

            @Override
            public String getThreadName() {
                return CarBrandFragment.class.getSimpleName() + name;
            }
        });
    }

    private void bindListeners() {
        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String s) {
                // For a letter with no entry, the list does not move, but the dialog still shows
                // the letter.
                Integer index = letterPositions.get(s);
                if (index != null) {
                    brandListView.setSelection(index);
                }
                signDialog.setVisibility(View.VISIBLE);
                signDialog.setText(s);
            }
        });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting the header count turns the list position into an allBrands index.
                // Header rows and out-of-range taps are ignored.
                int index = position - brandListView.getHeaderViewsCount();
                if (index >= 0 && index < allBrands.size()) {
                    if (!openSerialView.shown) {
                        openSerialView.show();
                    }
                    brand = allBrands.get(index);
                    // Clearing the field first means a success still in flight for the previous
                    // brand no longer matches serialRequest, so onSuccess2 drops it.
                    serialRequest = null;
                    // Serials load in a task named ".loadSerials".
                    post(new CarBrandFragment$11(CarBrandFragment.this), ".loadSerials");
                }
            }
        });
        serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This uses the same header-offset mapping as the brand list, here into cars.
                int index = position - serialListView.getHeaderViewsCount();
                if (index >= 0 && index < cars.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("serial_id", cars.get(index).getSerialId());
                    intent.putExtra("serial_name", cars.get(index).getSerialName());
                    // The Car is put as a Parcelable, so it must implement Parcelable or this cast
                    // throws.
                    intent.putExtra("car", (Parcelable) cars.get(index));
                    intent.putExtra("brand", brand);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            }
        });
        brandLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Brand retry shows the loading state, then requests again directly.
                handler.sendEmptyMessage(4096);
                requestHotBrands();
            }
        });
        serialLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Serial retry does nothing until a brand has been picked.
                if (brand != null) {
                    handler.sendEmptyMessage(8192);
                    requestSerials(brand);
                }
            }
        });
    }

    /**
     * 本地没有品牌数据时从网络取品牌列表（含热门品牌）
     */
    void requestHotBrands() {
        executeRequest(ApiRequests.createBrandListRequest(), this);
    }

    void requestSerials(Brand target) {
        if (target != null) {
            HttpRequest req = ApiRequests.createSerialListRequest(target.getId());
            // The request is recorded before it is sent, so its response can be matched by
            // identity. For example, if brand A is tapped and then brand B, A's late success fails
            // the check in onSuccess2.
            serialRequest = req;
            executeRequest(req, this);
        }
    }

    private void showBrands(BrandModel model) {
        // A null model, null data or an empty map shows the EMPTY state and leaves the loading
        // view visible.
        if (model == null || model.getData() == null || model.getData().size() <= 0) {
            brandLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
            return;
        }
        brandLoadingView.setVisibility(View.GONE);
        allBrands.clear();
        letterPositions.clear();
        List<String> letters = new ArrayList<String>();
        List<Integer> sectionCounts = new ArrayList<Integer>();
        // Running index of the next brand. For example, A:[a1, a2] followed by B:[b1] gives A→0,
        // B→2 and counts [2, 1]. Sections follow the map's iteration order.
        int position = 0;
        for (Map.Entry<String, ArrayList<Brand>> entry : model.getData().entrySet()) {
            List<Brand> brands = entry.getValue();
            // Letters with no brands are skipped, so they get no index letter and no position
            // entry.
            if (brands == null || brands.size() <= 0) {
                continue;
            }
            letterPositions.put(entry.getKey(), position);
            letters.add(entry.getKey());
            sectionCounts.add(brands.size());
            for (Brand b : brands) {
                // Each brand is tagged with its section key.
                b.setFirstLetter(entry.getKey());
            }
            allBrands.addAll(brands);
            position += brands.size();
        }
        letterView.setLetters(letters);
        letterView.invalidate();
        // The Integer counts are copied into an int array for SectionIndexHelper.
        int[] counts = new int[sectionCounts.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = sectionCounts.get(i);
        }
        // A new brand adapter, given openSerialView, is built on every successful load.
        CarBrandAdapter2 brandAdapter = new CarBrandAdapter2(activity, openSerialView);
        // 这个列表没有列表头
        brandAdapter.setHeaderEnabled(false);
        brandAdapter.setBrands(allBrands, new SectionIndexHelper(letters.toArray(new String[0]), counts));
        brandListView.setAdapter(brandAdapter);
        brandListView.setOnScrollListener(brandAdapter);
    }

    private void showSerials(List<Manufacture> manufactures) {
        cars.clear();
        // A null list gives zero sections and an empty cars list.
        String[] sectionNames = new String[manufactures != null ? manufactures.size() : 0];
        int[] counts = new int[sectionNames.length];
        for (int i = 0; i < sectionNames.length; i++) {
            Manufacture mu = manufactures.get(i);
            sectionNames[i] = mu.getMenuName();
            // A manufacturer with a null serial list counts 0 and adds no cars. For example, M1
            // with 3 serials and M2 with null give counts [3, 0] and 3 cars.
            counts[i] = mu.getSerialList() != null ? mu.getSerialList().size() : 0;
            if (mu.getSerialList() != null) {
                cars.addAll(mu.getSerialList());
            }
        }
        serialAdapter.setSectionIndexer(new SectionIndexHelper(sectionNames, counts));
        serialAdapter.notifyDataSetChanged();
        // The panel jumps to the top, so each brand starts at its first serial.
        serialListView.setSelection(0);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            handler.obtainMessage(4097, result).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            // A response that is not the latest recorded request is dropped, and so is any
            // response while serialRequest is null.
            if (request != serialRequest) {
                return;
            }
            List<Manufacture> manufactures = (List<Manufacture>) result;
            // An empty serial list is shown with the common error state (8194), not the EMPTY
            // state.
            if (manufactures != null && manufactures.size() > 0) {
                handler.obtainMessage(8193, manufactures).sendToTarget();
            } else {
                handler.sendEmptyMessage(8194);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            handler.sendEmptyMessage(4098);
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            // Any failed serial request shows the common error state in the panel.
            handler.sendEmptyMessage(8194);
        }
    }

    @Override
    public void onDestroy() {
        // Queued messages are removed so that none update views after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
