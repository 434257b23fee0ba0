/*
 * Shows the car-brand screen: a letter-indexed brand list with a hot-brand grid header and a
 * slide-out panel that lists the serials of the chosen brand. Loading runs in posted tasks that
 * try CarDataCache first and fall back to HTTP requests. Results reach the UI only through the
 * handler, whose BrandMessageCallback fills the views. onSuccess2 and onError2 turn request
 * results into handler messages by request tag. Dealer shops are grouped by brand id into
 * shopsByBrand and shown as a header on the serial panel; serialRequest marks the one serial
 * response that may still update the panel.
 */
package com.tencent.qqcar.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.KeyEventListener;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpRequest;
import com.tencent.qqcar.http.HttpTagDispatch;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.model.BrandShop;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.Manufacture;
import com.tencent.qqcar.model.SerialListModel;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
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
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * 品牌页
 */
public class BrandFragment extends BaseFragment<MainActivity> implements View.OnClickListener, KeyEventListener {

    private View rootView;
    /**
     * Built from the activity in onCreateView and used for the pinned header and head view;
     * onCreateView's own inflater parameter shadows it and only inflates the root layout.
     */
    private LayoutInflater inflater;

    private RelativeLayout maskView;
    private PullRefreshListView serialListView;
    private BrandShopView shopView;
    private LoadingView serialLoadingView;
    /**
     * Reassigned by both fillBrandList and fillSerialList, so it holds whichever indexer was built
     * last; each adapter keeps the one passed to it.
     */
    private SectionIndexHelper letterIndexer;

    /**
     * A TreeMap iterates keys in sorted order, which fixes the order of letter sections,
     * letterPositions and allBrands.
     */
    private TreeMap<String, List<Brand>> brandsByLetter;
    private LoadingView brandLoadingView;
    private PinnedHeaderListView brandListView;
    private OpenCarView openSerialView;
    private GridView hotGridView;
    private BladeView letterView;
    private TextView signDialog;
    private View findCarView;
    private TextView findCarCountView;
    private View searchButton;

    /**
     * 主页车品牌索引，<h1>zh-cn:品牌索引&nbsp;<br/> en-us:Index of car brand</h1>
     */
    private HashMap<String, Integer> letterPositions;
    /**
     * Wraps the cars list object itself; fillSerialList refills that same list instead of
     * replacing it, so the adapter sees new rows after notifyDataSetChanged.
     */
    private CarBrandAdapter serialAdapter;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment; every view update from the posted tasks and HTTP callbacks goes through it.
     */
    private Handler handler = new Handler(new BrandMessageCallback());

    /**
     * zh-cn:按品牌分组的经销商列表，<h1>&nbsp;<br/> en-us:Dealer list grouped by brand</h1>
     */
    private HashMap<String, List<BrandShop>> shopsByBrand = new HashMap<String, List<BrandShop>>();

    private List<Manufacture> manufactures;
    private List<Brand> hotBrands;
    private List<Car> cars;
    private Brand currentBrand;
    /**
     * Written by loadSerials and requestSerialList and compared by identity in onSuccess2;
     * volatile makes the latest write visible to whichever thread runs that comparison.
     */
    private volatile HttpRequest serialRequest;
    /**
     * Flat list of brands in the same order as the brand list rows below the header, so a row
     * position minus the header count indexes it.
     */
    private List<Brand> allBrands;

    /**
     * Handler 消息
     */
    private static final class Constants {
        static final int MSG_REQUEST_BRAND_LOAD_LIST = 4096;
        static final int MSG_REQUEST_BRAND_SHOW_LIST = 4097;
        static final int MSG_REQUEST_BRAND_LOAD_LIST_FAILED = 4098;
        static final int MSG_REQUEST_BRAND_LOAD_LIST_NO_CONNECT = 4099;
        static final int MSG_REQUEST_BRAND_LIST_EMPTY = 4100;
        static final int MSG_REQUEST_LOCAL_BRAND_REQUEST = 8192;
        static final int MSG_REQUEST_LOCAL_BRAND_SHOW = 8193;
        static final int MSG_REQUEST_LOCAL_BRAND_LIST_FAILED = 8194;
        static final int MSG_REQUEST_LOCAL_BRAND_NO_CONNECT = 8195;
        static final int MSG_REQUEST_LOCAL_BRAND_LIST_EMPTY = 8196;
        static final int MSG_BRAND_RESET = 12288;
    }

    private class BrandMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Drops messages once the activity is gone, so a task finishing late does not touch
            // detached views.
            if (!isActivityAlive()) {
                return true;
            }
            switch (msg.what) {
                case Constants.MSG_REQUEST_BRAND_LOAD_LIST:
                    brandLoadingView.setVisibility(View.VISIBLE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    break;
                case Constants.MSG_REQUEST_BRAND_SHOW_LIST: {
                    brandLoadingView.setVisibility(View.GONE);
                    brandLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    // Blank when the serial count is zero or negative.
                    findCarCountView.setText(AppConfig.getInstance().getSerialNum() > 0 ?  getString(R.string.brand_count_txt, AppConfig.getInstance().getSerialNum()) : "");
                    BrandModel bm = (BrandModel) msg.obj;
                    if (bm != null) {
                        if (bm.getData() != null && bm.getData().size() > 0) {
                            // 品牌列表
                            brandsByLetter.putAll(bm.getData());
                        }
                        if (bm.getHot() != null && bm.getHot().size() > 0) {
                            // 热门品牌
                            hotBrands.addAll(bm.getHot());
                        }

                        // Runs only when a model came with the message; without one the loading
                        // view is hidden but nothing is filled.
                        fillBrandList();
                    }
                }
                break;
                case Constants.MSG_REQUEST_BRAND_LOAD_LIST_FAILED:
                    brandLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    break;
                case Constants.MSG_REQUEST_BRAND_LOAD_LIST_NO_CONNECT:
                    brandLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    break;
                case Constants.MSG_REQUEST_BRAND_LIST_EMPTY:
                    brandLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    break;
                case Constants.MSG_REQUEST_LOCAL_BRAND_REQUEST: {
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.LOADING);
                    // The serial list is hidden while loading and shown again by the show case.
                    openSerialView.listView.setVisibility(View.GONE);
                }
                break;
                case Constants.MSG_REQUEST_LOCAL_BRAND_SHOW: {
                    // Ends a pull-to-refresh indicator when this result came from a refresh.
                    serialListView.finishRefresh(true);
                    serialLoadingView.setVisibility(View.GONE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.LIST);
                    openSerialView.listView.setVisibility(View.VISIBLE);

                    // A null payload leaves the previous manufacturers and rows in place.
                    if (msg.obj != null) {
                        manufactures.clear();
                        manufactures.addAll((List<Manufacture>) msg.obj);
                        fillSerialList();
                    }
                }
                break;
                case Constants.MSG_REQUEST_LOCAL_BRAND_LIST_FAILED: {
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                    serialListView.setVisibility(View.GONE);
                }
                break;
                case Constants.MSG_REQUEST_LOCAL_BRAND_NO_CONNECT: {
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                    serialListView.setVisibility(View.GONE);
                }
                break;
                case Constants.MSG_REQUEST_LOCAL_BRAND_LIST_EMPTY: {
                    serialLoadingView.setVisibility(View.VISIBLE);
                    serialLoadingView.switchShowType(LoadingView.ShowType.EMPTY);
                    serialListView.setVisibility(View.GONE);
                }
                break;
                case Constants.MSG_BRAND_RESET: {
                    if (signDialog != null)
                        signDialog.setVisibility(View.GONE);
                }
                break;
            }

            return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflater tied to the activity's context, kept for later inflation in initViews.
        this.inflater = LayoutInflater.from(activity);
        // Inflated with a null parent, so it is not attached to the container here.
        rootView = inflater.inflate(R.layout.activity_home_brand, null);

        // Views must be found before listeners are bound, and initData needs serialListView and
        // the handler, so this order is required.
        initViews();
        bindListeners();

        initData();
        return rootView;
    }

    private void initViews(){
        rootView.findViewById(R.id.brand_title_btn_back).setVisibility(View.GONE);

        searchButton = rootView.findViewById(R.id.brand_title_search);

        brandLoadingView = (LoadingView) rootView.findViewById(R.id.brand_loading);
        brandListView = (PinnedHeaderListView) rootView.findViewById(R.id.brand_list_plv);
        // The pinned header reuses the brand row layout so it matches the section header it
        // covers.
        brandListView.setPinnedHeaderView(inflater.inflate(R.layout.list_carbrand_brand_item, brandListView, false));
        letterView = (BladeView) rootView.findViewById(R.id.brand_letter_bv);
        signDialog = (TextView) rootView.findViewById(R.id.brand_sign_dialog);
        // The letter bar shows the touched letter in this dialog view.
        letterView.setDialog(signDialog);

        openSerialView = (OpenCarView) rootView.findViewById(R.id.brand_openserialview);
        maskView = (RelativeLayout) rootView.findViewById(R.id.view_mask);
        openSerialView.setMaskView(maskView);
        // The serial list and its loading view belong to the OpenCarView panel.
        serialListView = openSerialView.getListView();
        // Created once and reused; fillSerialList removes and re-adds it as a list header.
        shopView = new BrandShopView(activity);
        serialLoadingView = openSerialView.getLoadingView();

        View headView = inflater.inflate(R.layout.layout_carbrand_head, null);
        findCarView = headView.findViewById(R.id.item_find_car_rl);
        findCarCountView = (TextView) headView.findViewById(R.id.item_find_cnt_tv);
        hotGridView = (GridView) headView.findViewById(R.id.brand_hot_gv);
        brandListView.setHeaderDividersEnabled(false);
        // The head view takes list position 0, so every brand row is shifted by
        // getHeaderViewsCount.
        brandListView.addHeaderView(headView, null, false);
    }

    private void bindListeners(){
        findCarView.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // The activity forwards key events here; onKeyEvent uses them to close the panel.
        activity.setKeyEventHandler(this);
        letterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String s) {
                // Letter taps do nothing until brand data has been loaded.
                if (brandsByLetter == null || brandsByLetter.size() <= 0) {
                    return;
                }
                // Both markers scroll to the top, where the head view with the hot grid sits.
                if (TextUtils.equals("热", s) || TextUtils.equals("★", s)) {
                    brandListView.setSelection(0);
                } else {
                    // Positions start at 1 to skip the head view; for example letter A with 3
                    // brands and B with 2 give A→1 and B→4.
                    Integer index = letterPositions.get(s);
                    if (index != null) {
                        brandListView.setSelection(index);
                    }
                }
                signDialog.setVisibility(View.VISIBLE);
                signDialog.setText(s);
            }
        });
        // zh-cn:热门品牌的Grid，<h1>热门品牌的Grid&nbsp;<br/> en-us:Hot brand of Grid</h1>
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {

                // The grid has no headers and its adapter was built from hotBrands, so pos indexes
                // that list directly.
                Brand brand = hotBrands.get(pos);
                loadSerials(brand);
                Properties prop = new Properties();
                prop.put("brandName", brand.getName());
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_brandlist_hot_brand_click", prop);
            }
        });

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                int count = brandListView.getHeaderViewsCount();
                // Removes the header offset; with one header, pos 1 maps to allBrands.get(0).
                Brand brand = allBrands.get(pos - count);
                String brandName = brand.getName();
                Properties prop = new Properties();
                prop.put("brandname", brandName);
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_brandlist_selection", prop);
                loadSerials(brand);
            }
        });

        maskView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the mask closes the panel only while it is shown.
                if (openSerialView.shown) {
                    openSerialView.hide();
                }
            }
        });
        serialListView.setOnRefreshListener(new PullRefreshListView.RefreshListener() {
            @Override
            public void onRefresh() {
                Properties prop = new Properties();
                prop.put("type", "brandSerialList");
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_downpull_refresh_action", prop);
                // Refresh always goes to the network and skips the cache, using the brand
                // currently shown.
                requestSerialList(currentBrand);
            }
        });

        serialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent i = new Intent();
                int index = position - serialListView.getHeaderViewsCount();
                // The range check skips header rows; with the shop header present, position 0
                // gives index -1 and is ignored.
                if (index >= 0 && index < cars.size()) {
                    String id_car = cars.get(index).getSerialId();
                    String name = cars.get(index).getSerialName();
                    i.putExtra("serial_id", id_car);
                    i.putExtra("serial_name", name);

                    Properties prop = new Properties();
                    prop.put("serialname", name);
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_carserial_selection", prop);
                    i.setClass(activity, SerialDetailActivity.class);
                    i.putExtra("serial_from", 1);
                    startActivity(i);
                }
            }
        });
        serialLoadingView.setRetryButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is only possible after a brand has been chosen.
                if (currentBrand == null) {
                    return;
                }
                // The network request posts no loading message of its own, so the loading state is
                // set here first.
                handler.obtainMessage(Constants.MSG_REQUEST_LOCAL_BRAND_REQUEST).sendToTarget();
                requestSerialList(currentBrand);
            }
        });
    }

    private void initData(){
        // These collections must exist before the task runs, because the handler cases write into
        // them.
        brandsByLetter = new TreeMap<String, List<Brand>>();
        hotBrands = new ArrayList<Brand>();
        manufactures = new ArrayList<Manufacture>();
        cars = new ArrayList<Car>();
        serialAdapter = new CarBrandAdapter(activity, cars);
        serialListView.setAdapter(serialAdapter);

        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                handler.obtainMessage(Constants.MSG_REQUEST_BRAND_LOAD_LIST).sendToTarget();
                // Pauses the task for 500 ms after posting the loading state and before reading
                // the cache.
                SystemClock.sleep(500);

                BrandModel bm = CarDataCache.loadBrandModel();
                // The cache is used only when both data and hot lists are present; otherwise the
                // task falls back to the network.
                if (bm != null && bm.getData() != null && bm.getHot() != null) {
                    // zh-cn:按品牌分组经销商信息，<h1>按品牌分组经销商信息&nbsp;<br/> en-us:Group the dealer information by brand</h1>
                    groupShopsByBrand(bm.getBrandShopList());
                    handler.obtainMessage(Constants.MSG_REQUEST_BRAND_SHOW_LIST, bm).sendToTarget();
                } else {
                    requestBrandList();
                }
            }

            @Override
            public String getThreadName() {
                return BrandFragment.class.getSimpleName() + ".initData";
            }
        });
    }
    
    /**
     * Measures the first cell with measure(0, 0), which is unspecified in both dimensions, and
     * sizes the grid to two rows of that height at 95% of the screen width; for example a 120 px
     * cell on a 1080 px screen gives 240 × 1026.
     */
    private void adjustGridHeight(GridView gridView) {
        ListAdapter adapter = gridView.getAdapter();
        // With no adapter or no items the grid keeps its current size.
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        // zh-cn:显示2行，<h1>&nbsp;<br/> en-us:Two rows are shown</h1>
        int eachRowHeight = 2;
        int totalHeight = 0;
        int windowWidth = (int) (AppConfig.getInstance().getScreenWidth() * 0.95);
        View listItem = adapter.getView(0, null, gridView);
        listItem.measure(0, 0); // zh-cn:计算子项View的宽高，<h1>计算子项View的宽高&nbsp;<br/> en-us:Calculate the width and height of the sub View</h1>
        totalHeight = listItem.getMeasuredHeight() * eachRowHeight;

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        params.width = windowWidth;
        gridView.setLayoutParams(params);
    }

    /**
     * Opens the panel, then loads the brand's serials from cache or network in a posted task.
     */
    private void loadSerials(Brand brand) {
        if (!openSerialView.shown) {
            openSerialView.show();
        }
        // On a change of brand, clearing serialRequest makes onSuccess2 ignore responses for the
        // previous brand until a new request is recorded; for the same brand the old request is
        // kept.
        if (currentBrand == null || !TextUtils.equals(currentBrand.getId(), brand.getId())) {
            currentBrand = brand;
            serialRequest = null;
        }
        TaskHelper.postTask(new NamedRunnable() {
            @Override
            public void execute() {
                handler.obtainMessage(Constants.MSG_REQUEST_LOCAL_BRAND_REQUEST).sendToTarget();
                SystemClock.sleep(300);

                // Reads currentBrand when the task runs rather than the brand argument, so after
                // two quick taps both tasks load the later brand.
                SerialListModel m = CarDataCache.loadSerialList(currentBrand.getId());
                if (m == null || m.getManufactures() == null || m.getManufactures().size() <= 0) {
                    // A missing or empty cached list falls through to a network request.
                    requestSerialList(currentBrand);
                } else {
                    handler.obtainMessage(Constants.MSG_REQUEST_LOCAL_BRAND_SHOW, m.getManufactures()).sendToTarget();
                }
            }

            @Override
            public String getThreadName() {
                return BrandFragment.class.getSimpleName() + ".fillSerialData";
            }
        });
    }

    /**
     * Groups shops into lists keyed by brand id; for example brand ids a, b, a give {a: [first,
     * third], b: [second]}.
     */
    private void groupShopsByBrand(ArrayList<BrandShop> shops) {
        // The old grouping is cleared only when a non-empty list arrives, so a null or empty list
        // keeps the previous one.
        if (shops != null && shops.size() > 0) {
            shopsByBrand.clear();
            List<BrandShop> temp;
            for (BrandShop shop : shops) {
                // Null shops and shops with an empty brand id are skipped.
                if (shop != null && !TextUtils.isEmpty(shop.getBrandId())) {
                    temp = shopsByBrand.get(shop.getBrandId());
                    if (temp == null) {
                        temp = new ArrayList<BrandShop>();
                        temp.add(shop);
                        shopsByBrand.put(shop.getBrandId(), temp);
                    } else {
                        temp.add(shop);
                    }
                }
            }
        }
    }

    private void requestBrandList() {
        HttpRequest request = ApiRequests.createBrandListRequest();
        request.setEnabled(false);
        executeRequest(request, this);
    }

    private void requestSerialList(Brand brand) {
        HttpRequest request = ApiRequests.createSerialListRequest(brand.getId());
        // Recorded before execution so that onSuccess2 accepts only this latest request.
        serialRequest = request;
        executeRequest(request, this);
    }

    /**
     * Builds the letter positions, the letter bar list starting with the hot marker, the flat
     * allBrands list and the section arrays, then installs the grid and list adapters.
     */
    private void fillBrandList() {
        letterPositions = new HashMap<String, Integer>();
        List<String> letters = new ArrayList<String>();
        letters.add("热");
        allBrands = new ArrayList<Brand>();

        if (brandsByLetter != null && brandsByLetter.size() > 0) {
            allBrands.clear();
            int total = brandsByLetter.size();
            int position = 1;
            // Sized for every map entry; index advances only for non-empty letters, so skipped
            // letters leave trailing null and zero slots.
            String[] sectionLetters = new String[total];
            int[] sectionPositionCounts = new int[total];
            int index = 0;
            Set<Map.Entry<String, List<Brand>>> entrys = brandsByLetter.entrySet();
            for (Map.Entry<String, List<Brand>> entry : entrys) {
                String letter = entry.getKey();
                List<Brand> brands = entry.getValue();

                // Letters with no brands get no section, no letter bar entry and no position.
                if (brands == null || brands.size() <= 0) {
                    continue;
                }

                letterPositions.put(letter, position);
                letters.add(letter);
                sectionLetters[index] = letter;
                sectionPositionCounts[index] = brands.size();
                position = position + brands.size();
                for (int i = 0; i < brands.size(); i++) {
                    // Stamps the section letter on each brand.
                    brands.get(i).setFirstLetter(letter);
                }
                allBrands.addAll(brands);
                index++;
            }

            // zh-cn:多了一个热门品牌，要把【热】单独增加一个位置，<h1>&nbsp;<br/> en-us:Plus a hot brand, to put [hot] add a separate location</h1>
            sectionPositionCounts[0] = sectionPositionCounts[0] + 1;

            letterView.setLetters(letters);
            letterView.invalidate();

            BrandListAdapter hotGridAdapter = new BrandListAdapter(activity);
            hotGridAdapter.setBrands(hotBrands);
            hotGridView.setAdapter(hotGridAdapter);
            // Must follow setAdapter because the height is measured from the adapter's first view.
            adjustGridHeight(hotGridView);

            letterIndexer = new SectionIndexHelper(sectionLetters, sectionPositionCounts);
            CarBrandAdapter2 detailBrandAdapter = new CarBrandAdapter2(activity, openSerialView);
            detailBrandAdapter.setBrands(allBrands, letterIndexer);
            brandListView.setAdapter(detailBrandAdapter);
            // The adapter also listens to scrolling, presumably to update the pinned header.
            brandListView.setOnScrollListener(detailBrandAdapter);
            detailBrandAdapter.notifyDataSetChanged();
        }
    }

    private void fillSerialList() {
        // Removing the old shop header first keeps headers from stacking when switching brands; it
        // is re-added only if the current brand has shops.
        serialListView.removeHeaderView(shopView);
        if (currentBrand != null && shopsByBrand.containsKey(currentBrand.getId())) {
            List<BrandShop> shops = shopsByBrand.get(currentBrand.getId());
            if (shops != null && shops.size() > 0) {
                shopView.setData(shops);
                serialListView.addHeaderView(shopView);
            }
        }
        String[] sectionLetters = null;
        int[] sectionPositionCounts = null;
        // Both show paths deliver a non-empty manufacturer list, so the cars list is rebuilt here.
        if (manufactures != null && manufactures.size() > 0) {
            cars.clear();
            int total = manufactures.size();
            sectionLetters = new String[total];
            sectionPositionCounts = new int[total];
            Manufacture mu;
            for (int i = 0; i < total; i++) {
                mu = manufactures.get(i);
                sectionLetters[i] = mu.getMenuName();
                // One section per manufacturer, sized by its serial count, with cars flattened in
                // the same order; for example makers with 2 and 3 serials give counts [2, 3] and 5
                // cars.
                sectionPositionCounts[i] = mu.getSerialList() != null ? mu.getSerialList().size() : 0;
                if (mu.getSerialList() != null && mu.getSerialList().size() > 0) {
                    cars.addAll(mu.getSerialList());
                }
            }
        }
        letterIndexer = new SectionIndexHelper(sectionLetters, sectionPositionCounts);
        serialAdapter.setSectionIndexer(letterIndexer);
        serialAdapter.notifyDataSetChanged();
        // Each fill scrolls back to the first row.
        serialListView.setSelection(0);
    }

    @Override
    public void onError2(HttpRequest request, HttpCode code, State state) {
        // Requests are routed by tag; no-connection and timeout show the network error view, and
        // every other code, null included, shows the common error view.
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_BRAND_LOAD_LIST_NO_CONNECT);
            } else {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_BRAND_LOAD_LIST_FAILED);
            }
        }

        if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag())) {
            if (code != null && (code == HttpCode.ERROR_NO_CONNECT || code == HttpCode.ERROR_NET_TIMEOUT)) {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_LOCAL_BRAND_NO_CONNECT);
            } else {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_LOCAL_BRAND_LIST_FAILED);
            }
        }
    }

    @Override
    public void onSuccess2(HttpRequest request, Object obj) {
        if (HttpTagDispatch.HttpTag.BRAND_LIST.equals(request.getTag())) {
            BrandModel bm = (BrandModel) obj;
            // A response without data shows the empty state; shops are grouped before the show
            // message is posted so the panel finds them.
            if (bm != null && bm.getData() != null) {
                // zh-cn:按品牌分组经销商信息，<h1>按品牌分组经销商信息&nbsp;<br/> en-us:Group the dealer information by brand</h1>
                groupShopsByBrand(bm.getBrandShopList());
                handler.obtainMessage(Constants.MSG_REQUEST_BRAND_SHOW_LIST, bm).sendToTarget();
            } else {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_BRAND_LIST_EMPTY);
            }
        }

        // Serial responses count only if they are the same object as the latest serialRequest;
        // older ones are dropped.
        if (HttpTagDispatch.HttpTag.SERIAL_LIST.equals(request.getTag()) && request == serialRequest) {
            List<Manufacture> mus = (List<Manufacture>) obj;
            if (mus != null && mus.size() > 0) {
                handler.obtainMessage(Constants.MSG_REQUEST_LOCAL_BRAND_SHOW, mus).sendToTarget();
            } else {
                handler.sendEmptyMessage(Constants.MSG_REQUEST_LOCAL_BRAND_LIST_EMPTY);
            }
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Any key closes a shown panel while the fragment is visible; only ACTION_UP is consumed,
        // and ACTION_DOWN returns false.
        if (openSerialView != null && openSerialView.shown && isVisible()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                openSerialView.hide();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.brand_title_search:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_search_click");
                intent = new Intent(activity, SearchCarActivity.class);
                break;
            case R.id.item_find_car_rl:
                StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_select_click");
                intent = new Intent(activity, FindCarActivity.class);
                break;
            // Other views return without starting anything.
            default:
                return;
        }

        if (intent != null)
            startActivity(intent);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Pending messages are cleared; messages sent later by tasks still running are
            // filtered by the callback's isActivityAlive check.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
