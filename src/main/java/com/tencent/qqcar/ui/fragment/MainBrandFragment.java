/*
 * Shows the brand picker, which has three parts. A header holds the hot brands and a find-car
 * entry. Below it is a brand list grouped by letter, with a letter bar. A slide-in panel lists the
 * chosen brand's series, with an optional dealer header. Data comes from the tasks
 * MainBrandFragment$8, posted when the view is created, and MainBrandFragment$9, posted for each
 * opened brand, or from network requests. Every result is turned into a handler message, and only
 * the handler touches views. shopsByBrand is filled from a brand-list response and read when
 * series are shown, under its own lock. serialRequest names the latest series request, so a
 * response for an earlier one is dropped.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.ui.FindCarActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.SearchCarActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.adapter.BrandListAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter;
import com.tencent.qqcar.ui.adapter.CarBrandAdapter2;
import com.tencent.qqcar.ui.view.BaseFragment;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.BrandShopView;
import com.tencent.qqcar.ui.view.LoadingView;
import com.tencent.qqcar.ui.view.OpenCarView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.PullRefreshListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌页（读购车助手缓存的版本）：热门品牌、按字母分组的品牌列表，点品牌从右侧打开车系列表
 */
public class MainBrandFragment extends BaseFragment<MainActivity> implements View.OnClickListener {

    /**
     * Brand messages use 4096 to 4098 and series messages use 8192 to 8194, so the brand loading
     * view and the series loading view are driven independently.
     */
    private static final int MSG_BRAND_LOADING = 4096;
    private static final int MSG_BRAND_SHOW = 4097;
    private static final int MSG_BRAND_FAILED = 4098;
    private static final int MSG_SERIAL_LOADING = 8192;
    private static final int MSG_SERIAL_SHOW = 8193;
    private static final int MSG_SERIAL_FAILED = 8194;

    /** 当前打开的品牌，MainBrandFragment$9 读取它的车系 */
    Brand brand;
    /**
     * Volatile so that a write made on one thread is seen by the thread running onSuccess2.
     * openBrand sets it to null, so no pending response matches until showSerialsFor stores a new
     * request.
     */
    private volatile HttpRequest serialRequest;

    /**
     * new Handler(Callback) binds to the looper of the thread that constructs the fragment. All
     * the view updates below rely on that being the UI thread.
     */
    final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // When isActivityAlive is false, the message is consumed without touching views.
            // onDestroy also removes any messages still queued.
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case MSG_BRAND_LOADING:
                    brandLoadingView.setVisibility(View.VISIBLE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case MSG_BRAND_SHOW:
                    showBrands((BrandModel) msg.obj);
                    break;
                case MSG_BRAND_FAILED:
                    brandLoadingView.setVisibility(View.VISIBLE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case MSG_SERIAL_LOADING:
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case MSG_SERIAL_SHOW:
                    // The series loading view is hidden here, because showSerials itself never
                    // changes it.
                    serialLoadingView.setVisibility(View.GONE);
                    showSerials((List<Manufacture>) msg.obj);
                    break;
                case MSG_SERIAL_FAILED:
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
            }
            return true;
        }
    });

    private LoadingView brandLoadingView;
    private PinnedHeaderListView brandListView;
    private GridView hotGridView;
    private BladeView letterView;
    private TextView signDialog;
    private OpenCarView openSerialView;
    private PullRefreshListView serialListView;
    private LoadingView serialLoadingView;
    private BrandShopView shopView;

    private final List<Brand> hotBrands = new ArrayList<Brand>();
    private final List<Brand> allBrands = new ArrayList<Brand>();
    /**
     * Maps a section letter to its row in brandListView, counting the header row. Sections A with
     * 3 brands and B with 2 give A to 1 and B to 4.
     */
    private final HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();
    /**
     * serialAdapter is built on this very list, so showSerials refills it in place and never
     * replaces it.
     */
    private final List<Car> cars = new ArrayList<Car>();
    private CarBrandAdapter serialAdapter;
    /**
     * Dealers grouped by brand id. Every read and write holds this map's monitor, because
     * fillBrands may run on a background thread.
     */
    private final HashMap<String, List<BrandShop>> shopsByBrand = new HashMap<String, List<BrandShop>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_home_brand, container, false);
        rootView.findViewById(R.id.brand_title_btn_back).setVisibility(View.GONE);
        rootView.findViewById(R.id.brand_title_search).setOnClickListener(this);
        brandLoadingView = (LoadingView) rootView.findViewById(R.id.brand_loading);
        brandListView = (PinnedHeaderListView) rootView.findViewById(R.id.brand_list_plv);
        // The pinned header reuses the brand-row layout, inflated against the list without
        // attaching it.
        brandListView.setPinnedHeaderView(inflater.inflate(R.layout.list_carbrand_brand_item, brandListView, false));
        letterView = (BladeView) rootView.findViewById(R.id.brand_letter_bv);
        signDialog = (TextView) rootView.findViewById(R.id.brand_sign_dialog);
        letterView.setDialog(signDialog);
        openSerialView = (OpenCarView) rootView.findViewById(R.id.brand_openserialview);
        openSerialView.setMaskView((RelativeLayout) rootView.findViewById(R.id.view_mask));
        serialListView = openSerialView.getListView();
        serialLoadingView = openSerialView.getLoadingView();
        // Created once and then added to or removed from the series list as a header each time
        // series are shown.
        shopView = new BrandShopView(activity);

        // Inflated with a null parent, so its root takes no layout params from a parent.
        View headView = inflater.inflate(R.layout.layout_carbrand_head, null);
        headView.findViewById(R.id.item_find_car_rl).setOnClickListener(this);
        hotGridView = (GridView) headView.findViewById(R.id.brand_hot_gv);
        // Not selectable, so it never triggers item clicks. Its presence is why brand taps
        // subtract getHeaderViewsCount. It is added before showBrands sets an adapter, which
        // ListView requires on releases before API 19.
        brandListView.addHeaderView(headView, null, false);

        serialAdapter = new CarBrandAdapter(activity, cars);
        serialListView.setAdapter(serialAdapter);
        bindListeners();

        // The whole view tree is bound above before the task is posted, because its results reach
        // these views through the handler.
        TaskHelper.postTask(new MainBrandFragment$8(this));
        return rootView;
    }

    private void bindListeners() {
        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String s) {
                // Letter taps are ignored until brands have loaded.
                if (allBrands.isEmpty()) {
                    return;
                }
                Integer index = letterPositions.get(s);
                // A letter that has no section scrolls to row 0, which is the header.
                brandListView.setSelection(index != null ? index : 0);
                signDialog.setVisibility(View.VISIBLE);
                signDialog.setText(s);
            }
        });
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBrand(hotBrands.get(position));
            }
        });
        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows come first. With one header, list position 1 is allBrands[0]. The
                // bounds check drops taps on the header itself.
                int index = position - brandListView.getHeaderViewsCount();
                if (index >= 0 && index < allBrands.size()) {
                    openBrand(allBrands.get(index));
                }
            }
        });
        serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the dealer header is present, it shifts series rows down by one, and this
                // subtraction undoes that.
                int index = position - serialListView.getHeaderViewsCount();
                if (index >= 0 && index < cars.size()) {
                    Intent intent = new Intent(activity, SerialDetailActivity.class);
                    intent.putExtra("serial_id", cars.get(index).getSerialId());
                    intent.putExtra("serial_name", cars.get(index).getSerialName());
                    intent.putExtra("serial_from", 1);
                    startActivity(intent);
                }
            }
        });
        brandLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(MSG_BRAND_LOADING);
                // The brand retry always goes to the network request, not to the task used at
                // start.
                requestBrandList();
            }
        });
        serialLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an opened brand there is nothing to reload, so the tap does nothing.
                if (brand != null) {
                    handler.sendEmptyMessage(MSG_SERIAL_LOADING);
                    showSerialsFor(brand);
                }
            }
        });
    }

    private void openBrand(Brand selected) {
        if (selected == null) {
            return;
        }
        if (!openSerialView.shown) {
            openSerialView.show();
        }
        brand = selected;
        // Clearing this first means a series response still in flight for the previous brand no
        // longer matches in onSuccess2, and is dropped.
        serialRequest = null;
        // The task reads the brand field set just above, so that assignment has to come before the
        // post.
        TaskHelper.postTask(new MainBrandFragment$9(this));
    }

    private void requestBrandList() {
        executeRequest(ApiRequests.createBrandListRequest(), this);
    }

    /**
     * 缓存里没有品牌数据：显示加载失败，点重试走网络
     */
    void showLoadFailed() {
        handler.sendEmptyMessage(MSG_BRAND_FAILED);
    }

    /**
     * 本地没有该品牌的车系：从网络取
     */
    void showSerialsFor(Brand target) {
        if (target != null) {
            HttpRequest request = ApiRequests.createSerialListRequest(target.getId());
            // The new request replaces serialRequest before it runs, so only its own response is
            // shown. Responses to earlier requests, even ones for the same brand, are ignored.
            serialRequest = request;
            executeRequest(request, this);
        }
    }

    /**
     * 经销商按品牌分组，没有品牌 id 的丢弃；可在后台线程调用
     */
    void fillBrands(List<BrandShop> shops) {
        // The map is built locally first and swapped in under the lock, so a reader never sees it
        // half-built. Shops with brand ids 7, 7 and 9, plus one with an empty id, give 7 mapped to
        // two shops and 9 to one.
        HashMap<String, List<BrandShop>> grouped = new HashMap<String, List<BrandShop>>();
        if (shops != null) {
            for (BrandShop shop : shops) {
                if (shop != null && !TextUtils.isEmpty(shop.getBrandId())) {
                    List<BrandShop> list = grouped.get(shop.getBrandId());
                    if (list == null) {
                        list = new ArrayList<BrandShop>();
                        grouped.put(shop.getBrandId(), list);
                    }
                    list.add(shop);
                }
            }
        }
        synchronized (shopsByBrand) {
            shopsByBrand.clear();
            shopsByBrand.putAll(grouped);
        }
    }

    private void showBrands(BrandModel model) {
        // Missing or empty grouped data switches the brand loading view to EMPTY without changing
        // its visibility. Hot brands alone are not shown.
        if (model == null || model.getData() == null || model.getData().size() <= 0) {
            brandLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
            return;
        }
        brandLoadingView.setVisibility(View.GONE);
        hotBrands.clear();
        if (model.getHot() != null) {
            hotBrands.addAll(model.getHot());
        }
        allBrands.clear();
        letterPositions.clear();
        List<String> letters = new ArrayList<String>();
        List<String> sectionLetters = new ArrayList<String>();
        List<Integer> sectionCounts = new ArrayList<Integer>();
        // 列表头占第 0 行
        int position = 1;
        // Sections follow the map's iteration order. The letter bar, allBrands and the section
        // indexer are all built in this one pass, so they stay aligned, and empty sections are
        // skipped in all three.
        for (Map.Entry<String, ArrayList<Brand>> entry : model.getData().entrySet()) {
            List<Brand> brands = entry.getValue();
            if (brands == null || brands.size() <= 0) {
                continue;
            }
            // The position recorded is the section's first row. After a section of 3 brands
            // starting at row 1, the next section starts at row 4.
            letterPositions.put(entry.getKey(), position);
            letters.add(entry.getKey());
            sectionLetters.add(entry.getKey());
            sectionCounts.add(brands.size());
            for (Brand b : brands) {
                // Stamps each Brand in the model with its section letter. This changes the
                // response objects themselves.
                b.setFirstLetter(entry.getKey());
            }
            allBrands.addAll(brands);
            position += brands.size();
        }
        letterView.setLetters(letters);
        letterView.invalidate();

        BrandListAdapter hotAdapter = new BrandListAdapter(activity);
        hotAdapter.setBrands(hotBrands);
        hotGridView.setAdapter(hotAdapter);

        // The counts are unboxed into the int array that SectionIndexHelper takes, in the same
        // order as sectionLetters.
        int[] counts = new int[sectionCounts.size()];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = sectionCounts.get(i);
        }
        CarBrandAdapter2 brandAdapter = new CarBrandAdapter2(activity, openSerialView);
        brandAdapter.setBrands(allBrands, new SectionIndexHelper(sectionLetters.toArray(new String[0]), counts));
        brandListView.setAdapter(brandAdapter);
        // The same adapter instance also receives the list's scroll events.
        brandListView.setOnScrollListener(brandAdapter);
    }

    private void showSerials(List<Manufacture> manufactures) {
        // Removed first, so a brand without dealers does not keep the previous brand's header. It
        // is added back only when this brand has shops.
        serialListView.removeHeaderView(shopView);
        List<BrandShop> shops;
        synchronized (shopsByBrand) {
            // This lookup uses the current brand field, which may already have changed if another
            // brand was opened after the request was made.
            shops = brand != null ? shopsByBrand.get(brand.getId()) : null;
        }
        if (shops != null && shops.size() > 0) {
            shopView.setData(shops);
            serialListView.addHeaderView(shopView);
        }
        cars.clear();
        // One section per manufacturer, named by getMenuName, sized by its series count, which may
        // be 0. cars is the series lists joined in the same order.
        String[] sectionLetters = new String[manufactures != null ? manufactures.size() : 0];
        int[] counts = new int[sectionLetters.length];
        for (int i = 0; i < sectionLetters.length; i++) {
            Manufacture mu = manufactures.get(i);
            sectionLetters[i] = mu.getMenuName();
            counts[i] = mu.getSerialList() != null ? mu.getSerialList().size() : 0;
            if (mu.getSerialList() != null) {
                cars.addAll(mu.getSerialList());
            }
        }
        serialAdapter.setSectionIndexer(new SectionIndexHelper(sectionLetters, counts));
        serialAdapter.notifyDataSetChanged();
        // Scrolls back to the top for each newly shown brand.
        serialListView.setSelection(0);
    }

    @Override
    public void onSuccess2(HttpRequest request, Object result) {
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            BrandModel model = (BrandModel) result;
            if (model != null && model.getData() != null) {
                // Dealers are grouped before the show message is posted, so shopsByBrand is ready
                // when a series list is later shown.
                fillBrands(model.getBrandShopList());
            }
            // A null model is still posted, and showBrands turns it into the empty state.
            handler.obtainMessage(MSG_BRAND_SHOW, model).sendToTarget();
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            // The check is by identity. Only the request currently stored in serialRequest is
            // accepted.
            if (request != serialRequest) {
                return;
            }
            List<Manufacture> manufactures = (List<Manufacture>) result;
            // An empty series list is shown as a failure, not as an empty panel.
            if (manufactures != null && manufactures.size() > 0) {
                handler.obtainMessage(MSG_SERIAL_SHOW, manufactures).sendToTarget();
            } else {
                handler.sendEmptyMessage(MSG_SERIAL_FAILED);
            }
        }
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Results with other tags are ignored.
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            handler.sendEmptyMessage(MSG_BRAND_FAILED);
        } else if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            handler.sendEmptyMessage(MSG_SERIAL_FAILED);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brand_title_search:
                startActivity(new Intent(activity, SearchCarActivity.class));
                break;
            case R.id.item_find_car_rl:
                startActivity(new Intent(activity, FindCarActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Drops queued messages before destruction. A task or request that finishes later can
        // still post, and handleMessage filters that through isActivityAlive.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
