/*
 * A filter panel that shows eight condition sections and tracks what the user picks in them until
 * the confirm button hands the picks to a listener. Picks arrive through the TagVisibilityListener
 * callbacks. onTagShow keeps at most one item per condition type in checkedItems, while onTagHide
 * adds or removes items in the four per-type lists for country, seatnum, displace and config. On
 * confirm, collectSelected copies the non-empty lists into selectedConditions and both maps go to
 * the ConditionFilterListener. setConditionDatas fills the sections; setConditionViewStatus and
 * reset rebuild or wipe both the view state and the tracked picks.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionFilterListener;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.system.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreFilterView extends RelativeLayout implements View.OnClickListener, TagVisibilityListener{

    private MutiConditionItemLayout countryView;
    private ConditionItemLayout transmissionView;
    private MutiConditionItemLayout seatnumView;
    private MutiConditionItemLayout displaceView;
    private ConditionItemLayout fuelView;
    private ConditionItemLayout inletwayView;
    private ConditionItemLayout driverView;
    private ConfigConditionLayout configView;

    private TextView countryLabel;
    private TextView transmissionLabel;
    private TextView seatnumLabel;
    private TextView displaceLabel;
    private TextView fuelLabel;
    private TextView inletwayLabel;
    private TextView driverLabel;
    private TextView configLabel;
    private TextView resetButton;
    private TextView confirmButton;

    /**
     * These are the fallback sizes onMeasure uses when the parent does not fix the size. Both are
     * read once, during init.
     */
    private int screenWidth;
    private int contentHeight;

    //checked的ConditionItem
    private Map<String, ConditionItem> checkedItems = new HashMap<>();
    //所有勾选的ConditionItem
    private Map<String, List<ConditionItem>> selectedConditions = new HashMap<>();
    //选择的多选筛选项
    private List<ConditionItem> selectedCountries;
    private List<ConditionItem> selectedSeatnums;
    private List<ConditionItem> selectedDisplaces;
    private List<ConditionItem> selectedConfigs;

    private AppConfig displayConfig = AppConfig.getInstance();

    /**
     * This listener receives the live checkedItems and selectedConditions maps on confirm, not
     * copies, so later picks in this panel change what the listener holds.
     */
    private ConditionFilterListener confirmListener;

    /**
     * Only the two attribute-taking constructors exist, and each runs the same init.
     */
    public MoreFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The lists must exist before setListeners, since callbacks from the sections add to them.
        selectedCountries = new ArrayList<>();
        selectedSeatnums = new ArrayList<>();
        selectedDisplaces = new ArrayList<>();
        selectedConfigs = new ArrayList<>();
        screenWidth = displayConfig.getScreenWidth();
        // This is the height available for the panel: screen height minus the status bar, the
        // smart bar, the 50dp button row set in inflateViews, and a further 40dp. With density 2,
        // screen height 1920, a status bar of 50 and no smart bar, it gives 1920 - 50 - 0 - 100 -
        // 80 = 1690 px.
        contentHeight = displayConfig.getScreenHeight() - displayConfig.getStatusBarHeight() - displayConfig.getSmartBarHeight() - (int)(50 * displayConfig.getDensity()) - (int)(40 * displayConfig.getDensity());
        inflateViews(context);
        setListeners();
    }

    private void setListeners() {
        // This view receives every section's pick callbacks. Which of onTagShow or onTagHide a
        // section calls decides whether its picks go to checkedItems or to the per-type lists.
        countryView.setOnConditionItemCheckedListener(this);
        transmissionView.setOnConditionItemCheckedListener(this);
        seatnumView.setOnConditionItemCheckedListener(this);
        displaceView.setOnConditionItemCheckedListener(this);
        fuelView.setOnConditionItemCheckedListener(this);
        inletwayView.setOnConditionItemCheckedListener(this);
        driverView.setOnConditionItemCheckedListener(this);
        configView.setOnConditionItemCheckedListener(this);
        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void inflateViews(Context context) {
        // The layout is inflated with this view as root and attached, so findViewById below
        // searches the panel's own children.
        LayoutInflater.from(context).inflate(R.layout.view_more_filter, this, true);
        countryView = (MutiConditionItemLayout)findViewById(R.id.more_country_view);
        transmissionView = (ConditionItemLayout)findViewById(R.id.more_transmission_view);
        seatnumView = (MutiConditionItemLayout)findViewById(R.id.more_seatnum_view);
        displaceView = (MutiConditionItemLayout)findViewById(R.id.more_displace_view);
        fuelView = (ConditionItemLayout)findViewById(R.id.more_fuel_view);
        inletwayView = (ConditionItemLayout)findViewById(R.id.more_inletway_view);
        driverView = (ConditionItemLayout)findViewById(R.id.more_driver_view);
        configView = (ConfigConditionLayout) findViewById(R.id.more_config_view);

        countryLabel = (TextView) findViewById(R.id.more_country_tv);
        transmissionLabel = (TextView) findViewById(R.id.more_transmission_tv);
        seatnumLabel = (TextView) findViewById(R.id.more_seatnum_tv);
        displaceLabel = (TextView) findViewById(R.id.more_displace_tv);
        fuelLabel = (TextView) findViewById(R.id.more_fuel_tv);
        inletwayLabel = (TextView) findViewById(R.id.more_inletway_tv);
        driverLabel = (TextView) findViewById(R.id.more_driver_tv);
        configLabel = (TextView) findViewById(R.id.more_config_tv);

        resetButton = (TextView) findViewById(R.id.more_filter_reset_tv);
        confirmButton = (TextView) findViewById(R.id.more_filter_confirm_tv);

        // The bottom button row is pinned to the parent's bottom at a fixed 50dp height, the same
        // 50dp that init subtracts from contentHeight.
        View buttonContainer = findViewById(R.id.more_filter_bottom_ll);
        LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(50 * displayConfig.getDensity()));
        buttonLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        buttonContainer.setLayoutParams(buttonLayoutParams);
    }

    /**
     * Copies each non-empty list into selectedConditions under its type key. Keys are never
     * removed here: the map holds the same list objects, so a type put on an earlier confirm stays
     * present and mirrors later changes, even after its list empties. Only reset clears the keys.
     */
    private void collectSelected() {
        if (selectedCountries != null && selectedCountries.size() > 0) {
            selectedConditions.put("country", selectedCountries);
        }
        if (selectedSeatnums != null && selectedSeatnums.size() > 0) {
            selectedConditions.put("seatnum", selectedSeatnums);
        }
        if (selectedDisplaces != null && selectedDisplaces.size() > 0) {
            selectedConditions.put("displace", selectedDisplaces);
        }
        if (selectedConfigs != null && selectedConfigs.size() > 0) {
            selectedConditions.put("config", selectedConfigs);
        }
    }

    //重置所有操作
    public void reset() {
        // Tracked data is cleared before the views. MutiConditionItemLayout.clearSelection fires
        // no callback, so the country, seatnum and displace sections add nothing back while they
        // are cleared.
        selectedCountries.clear();
        selectedSeatnums.clear();
        selectedDisplaces.clear();
        selectedConfigs.clear();
        selectedConditions.clear();
        checkedItems.clear();
        countryView.clearSelection();
        configView.clearSelection();
        seatnumView.clearSelection();
        displaceView.clearSelection();
        transmissionView.clearSelection();
        fuelView.clearSelection();
        inletwayView.clearSelection();
        driverView.clearSelection();
    }

    @Override
    public void onTagShow(String name, View view, boolean isChecked) {
        // Both tags are set on each item view by its section, as in
        // MutiConditionItemLayout.createItemView, and a view lacking either tag is ignored. The
        // position tag is only checked for presence here.
        ConditionItem item = (ConditionItem) view.getTag(R.string.tag_obj);
        String position = (String) view.getTag(R.string.tag_pos);
        if (item == null || TextUtils.isEmpty(position)) {
            return;
        }
        // Unchecking drops the type's entry, if any; checking replaces any earlier item of the
        // same type, keeping one per type.
        if(!isChecked) {
            checkedItems.remove(name);
            return;
        }
        checkedItems.put(name, item);
    }

    @Override
    public void onTagHide(String name, View view, boolean isChecked) {
        ConditionItem item = (ConditionItem) view.getTag(R.string.tag_obj);
        String position = (String) view.getTag(R.string.tag_pos);
        if (item == null || TextUtils.isEmpty(position)) {
            return;
        }
        // Only the four multi-pick types are handled; any other name leaves all state unchanged.
        // remove drops the first element equal to item, so ConditionItem's equals decides what
        // matches, and add does not check for an existing copy.
        if (name.equals("config")) {
            if (isChecked)
                selectedConfigs.add(item);
            else
                selectedConfigs.remove(item);
        }
        if (name.equals("country")) {
            if (isChecked)
                selectedCountries.add(item);
            else
                selectedCountries.remove(item);
        }
        if (name.equals("seatnum")) {
            if (isChecked)
                selectedSeatnums.add(item);
            else
                selectedSeatnums.remove(item);
        }
        if (name.equals("displace")) {
            if (isChecked)
                selectedDisplaces.add(item);
            else
                selectedDisplaces.remove(item);
        }
    }

    @Override
    public void onClick(View view) {
        // 重置
        if (view.getId() == R.id.more_filter_reset_tv) {
            // The listener is not called here, though the maps it received on an earlier confirm
            // are the same ones reset empties.
            reset();
            return;
        }
        // 确定
        if (view.getId() == R.id.more_filter_confirm_tv) {
            // The lists are merged into selectedConditions only at confirm, so that map lags
            // behind picks made since the last confirm.
            collectSelected();
            if (confirmListener != null) {
                confirmListener.onConditionsChanged(checkedItems, selectedConditions);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The panel is always measured with EXACTLY specs. An unspecified or at-most width becomes
        // three quarters of the screen width, so 1080 px gives 810. An unspecified or at-most
        // height becomes the precomputed contentHeight, ignoring the parent's limit.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int contentWidth = 0;
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                contentWidth = (int)(screenWidth * 0.75);
                break;
            case MeasureSpec.EXACTLY:
            default:
                contentWidth = widthSize;
                break;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // This local shadows the field of the same name; the field is read through this.
        int contentHeight = 0;
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                contentHeight = this.contentHeight;
                break;
            case MeasureSpec.EXACTLY:
            default:
                contentHeight = heightSize;
                break;
        }
        int widthMeasureSpecNew = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpecNew, heightMeasureSpecNew);
    }

    //新增车型筛选项时需要添加控件并在此为其设定筛选项的值
    public void setConditionDatas(SearchConfig searchConfig) {
        // For each of the eight types, a null or empty list only hides that type's label. The
        // section view is not touched here, and no label is made visible again on a later call.
        // searchConfig itself must not be null.
        if (searchConfig.getCountry() != null && searchConfig.getCountry().size() > 0) {
            // The type string passed here is the name the section reports back in callbacks; in
            // MutiConditionItemLayout it is also written into each item's type. It must match the
            // names checked in onTagHide and setConditionViewStatus.
            countryView.setItems("country", searchConfig.getCountry());
        } else {
            countryLabel.setVisibility(GONE);
        }
        if (searchConfig.getTransmission() != null && searchConfig.getTransmission().size() > 0) {
            transmissionView.setItems("transmission", searchConfig.getTransmission());
        } else {
            transmissionLabel.setVisibility(GONE);
        }
        if (searchConfig.getSeatnum() != null && searchConfig.getSeatnum().size() > 0) {
            seatnumView.setItems("seatnum", searchConfig.getSeatnum());
        } else {
            seatnumLabel.setVisibility(GONE);
        }
        if (searchConfig.getDisplace() != null && searchConfig.getDisplace().size() > 0) {
            displaceView.setItems("displace", searchConfig.getDisplace());
        } else {
            displaceLabel.setVisibility(GONE);
        }
        if (searchConfig.getFuel() != null && searchConfig.getFuel().size() > 0) {
            fuelView.setItems("fuel", searchConfig.getFuel());
        } else {
            fuelLabel.setVisibility(GONE);
        }
        if (searchConfig.getInletway() != null && searchConfig.getInletway().size() > 0) {
            inletwayView.setItems("inletway", searchConfig.getInletway());
        } else {
            inletwayLabel.setVisibility(GONE);
        }
        if (searchConfig.getDriver() != null && searchConfig.getDriver().size() > 0) {
            driverView.setItems("driver", searchConfig.getDriver());
        } else {
            driverLabel.setVisibility(GONE);
        }
        if (searchConfig.getConfig() != null && searchConfig.getConfig().size() > 0) {
            configView.setItems("config", searchConfig.getConfig());
        } else {
            configLabel.setVisibility(GONE);
        }
    }

    //设置各选择项选中状态
    public void setConditionViewStatus(List<ConditionItem> selectedItems) {
        // Starts from a full reset, so the given items replace the current picks rather than
        // adding to them. Each item's type must be non-null, and no entry may be null.
        reset();
        if (selectedItems != null) {
            for (ConditionItem item : selectedItems) {
                // For single-pick types the item is stored in checkedItems directly, and a later
                // item of the same type overwrites an earlier one.
                if (item.getType().equals("transmission")) {
                    transmissionView.selectItem(item.getId(), false);
                    checkedItems.put("transmission", item);
                }
                if (item.getType().equals("fuel")) {
                    fuelView.selectItem(item.getId(), false);
                    checkedItems.put("fuel", item);
                }
                if (item.getType().equals("inletway")) {
                    inletwayView.selectItem(item.getId(), false);
                    checkedItems.put("inletway", item);
                }
                if (item.getType().equals("driver")) {
                    driverView.selectItem(item.getId(), false);
                    checkedItems.put("driver", item);
                }
                // setItemChecked with refresh false calls no listener, so the item is added to the
                // list here. It is added even when the section finds no matching id.
                if (item.getType().equals("country")) {
                    countryView.setItemChecked(item.getId(), false);
                    selectedCountries.add(item);
                }
                if (item.getType().equals("seatnum")) {
                    seatnumView.setItemChecked(item.getId(), false);
                    selectedSeatnums.add(item);
                }
                if (item.getType().equals("displace")) {
                    displaceView.setItemChecked(item.getId(), false);
                    selectedDisplaces.add(item);
                }
                // Config is set through selectItem on its own layout but is tracked as a
                // multi-pick list, like country.
                if (item.getType().equals("config")) {
                    configView.selectItem(item.getId(), false);
                    selectedConfigs.add(item);
                }
            }
        }
    }

    public void setOnConfirmClickListener(ConditionFilterListener listener) {
        this.confirmListener = listener;
    }
}
