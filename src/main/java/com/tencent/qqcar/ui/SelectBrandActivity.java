/*
 * Shows the car brands grouped under letters, with a pinned group header, a letter side index and
 * an extra "all brands" row at the top. The result is the picked brand, or an empty Brand for the
 * top row. loadBrands reads the cached brand model on a background task and flattens the groups
 * into brands. It also records each letter's list position and group sizes, then posts to handler.
 * BrandListHandler then sets up the adapter, index and side bar from those shared fields. Opening
 * and closing slide in from and out to the bottom.
 */
package com.tencent.qqcar.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tencent.qqcar.R;
import com.tencent.qqcar.manager.CarDataCache;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.BrandModel;
import com.tencent.qqcar.ui.adapter.BrandAdapter;
import com.tencent.qqcar.ui.view.BladeView;
import com.tencent.qqcar.ui.view.CarBrandFilterView;
import com.tencent.qqcar.ui.view.PinnedHeaderListView;
import com.tencent.qqcar.ui.view.SectionIndexHelper;
import com.tencent.qqcar.utils.IntentExtrasUtils;
import com.tencent.qqcar.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SelectBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.select_brand_back_btn)
    View mBackView;
    // 字母索引view
    @BindView(R.id.select_brand_letter_bv)
    BladeView mLetterView;
    // 字母索引对应字符view
    @BindView(R.id.select_brand_sign_dialog)
    TextView signDialog;
    @BindView(R.id.select_brand_list_plv)
    PinnedHeaderListView mListView;

    // 品牌字母索引列表map，key:A-Z
    private TreeMap<String, ArrayList<Brand>> brandMap;
    // A-Z实际存在的key
    private String[] letterKeys;
    // 每组数量
    private int[] letterCounts;
    // 品牌listview字母索引，key:A-Z，value:position
    private HashMap<String, Integer> letterIndex;
    /**
     * Letters that have at least one brand, in the map's sorted key order, for the side index.
     */
    private List<String> letters;
    /**
     * Every brand in group order. List position p, after the header row, is brands[p - 1].
     */
    private ArrayList<Brand> brands;
    /**
     * Id from the "brandid" extra, passed to the adapter as the selected brand.
     */
    private String brandId;

    private void getNewsId() {
        // Binding happens here, so every later view access in onCreate depends on this call coming
        // first.
        ButterKnife.bind(this);

        mListView.setDividerHeight(0);
        // 初始化按下索引时字母显示的dialog
        signDialog.setBackgroundResource(R.drawable.brand_dialog_frame);

        // This header takes list position 0, which shifts every brand by one position; letterIndex
        // and onItemClick both allow for that.
        View header = LayoutInflater.from(this).inflate(R.layout.list_car_city_item, null);
        TextView cityNameTv = (TextView) header.findViewById(R.id.list_car_city_name);
        cityNameTv.setVisibility(View.VISIBLE);
        cityNameTv.setText(getString(R.string.car_discount_all));
        cityNameTv.getPaint().setFakeBoldText(true);

        View line = header.findViewById(R.id.list_car_city_line);
        line.setBackgroundColor(getResources().getColor(R.color.common_line_color));
        line.setVisibility(View.VISIBLE);

        header.findViewById(R.id.list_car_city_title).setVisibility(View.GONE);
        mListView.addHeaderView(header);
    }

    private void setListeners() {
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLetterView.setOnItemClickListener(new BladeView.OnLetterSelectedListener() {
            @Override
            public void onLetterSelected(String s) {
                // Ignores letters with no recorded position, including taps before loading has
                // finished.
                if (letterIndex != null && letterIndex.get(s) != null && letterIndex.get(s) >= 0) {
                    mListView.setSelection(letterIndex.get(s));
                    signDialog.setVisibility(View.VISIBLE);
                    signDialog.setText(s);
                }
            }
        });
        mListView.setOnItemClickListener(this);
    }

    private void loadBrands() {
        letterIndex = new HashMap<>();
        letters = new ArrayList<>();
        brands = new ArrayList<>();
        mLetterView.setDialog(signDialog);
        if (getIntent() != null) {
            Bundle extras = getIntent().getExtras();
            brandId = IntentExtrasUtils.getBundleString(extras, "brandid");
        }
        TaskHelper.postTask(new NamedRunnable() {

            @Override
            public void execute() {
                BrandModel brandModel = CarDataCache.loadBrandModel();
                if (brandModel != null) {
                    brandMap = brandModel.getData();
                }
                if(brandMap!=null&&brandMap.size() > 0) {
                    brands.clear();
                    // Removes the "HOT" group before sizing the arrays, so it gets no letter or
                    // rows.
                    brandMap.remove("HOT");
                    int size = brandMap.size();
                    letterKeys = new String[size];
                    letterCounts = new int[size];
                    // Starts at 1 to skip the header row. For example, A with 3 brands maps to 1
                    // and B with 2 maps to 4.
                    int key = 1;
                    int groupId = 0;
                    for (Map.Entry<String, ArrayList<Brand>> entry : brandMap.entrySet()) {
                        String letter = entry.getKey();
                        List<Brand> brandList = entry.getValue();
                        // Groups with a null or empty list are skipped, so they get no letter,
                        // index entry or rows.
                        if (brandList != null && brandList.size() > 0) {
                            letterIndex.put(letter, key);
                            letters.add(letter);
                            letterKeys[groupId] = letter;
                            letterCounts[groupId] = brandList.size();
                            key += brandList.size();
                            for (int i = 0; i <brandList.size();i++) {
                                brandList.get(i).setFirstLetter(letter);
                                brands.add(brandList.get(i));
                            }
                            groupId++;
                        }
                    }
                    // The view work is handed to the handler. If the model is missing or empty,
                    // nothing is posted and the list stays empty.
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public String getThreadName() {
                return CarBrandFilterView.class.getSimpleName();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.push_out_to_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_in_from_bottom, 0);
        setContentView(R.layout.activity_select_brand);
        getNewsId();
        setListeners();
        loadBrands();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Brand brand = new Brand();
        // Position 0 is the "all" header and returns a new empty Brand. If ListUtils.get returns
        // null, no result is set before finishing.
        if (position >= 1) {//position=0为全部品牌
            brand = ListUtils.get(brands, position -1);
        }
        if (brand != null) {
            Intent intent = new Intent();
            intent.putExtra("brand", brand);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending build message so the list is not set up after destroy. The background
        // load itself is not stopped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private class BrandListHandler implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Builds the list and indexes from the fields filled by the background task.
            if (brandMap != null && brandMap.size() > 0) {
                mLetterView.setLetters(letters);
                mLetterView.invalidate();
                SectionIndexHelper sectionIndexer = new SectionIndexHelper(letterKeys, letterCounts);
                BrandAdapter adapter = new BrandAdapter(SelectBrandActivity.this);
                mListView.setAdapter(adapter);
                adapter.setData(brands,sectionIndexer);
                adapter.setSelectedId(brandId);
                // The adapter is also the scroll listener, presumably to keep the pinned header in
                // step with scrolling.
                mListView.setOnScrollListener(adapter);
                mListView.setPinnedHeaderView(LayoutInflater.from(SelectBrandActivity.this).inflate(R.layout.list_carbrand_brand_item, mListView, false));
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    }

    /**
     * The callback runs on the looper of the thread that creates the activity, which is where the
     * posted build message is handled.
     */
    private Handler handler = new Handler(new SelectBrandActivity.BrandListHandler());
}
