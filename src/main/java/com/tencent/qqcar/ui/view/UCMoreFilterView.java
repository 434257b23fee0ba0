/*
 * Shows the panel of extra used-car filters and collects the user's choices until confirm.
 * setConditionDatas fills each condition row, and setConditionViewStatus restores earlier choices.
 * The rows call back through onTagShow and onTagHide: single choices go into selectedItems, keyed
 * by type, and tag choices go into the selectedTags list. Confirm copies the tags into
 * selectedTagGroups under "tag" and passes both maps to the ConditionFilterListener. Reset clears
 * the stored choices and every row's UI. The panel measures itself to an exact size.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionFilterListener;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.system.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二手车更多筛选条件布局
 */
public class UCMoreFilterView extends RelativeLayout implements View.OnClickListener, TagVisibilityListener{
	
	// 配置信息
	private AppConfig deviceInfo;
	/**
	 * Cached once in init; onMeasure uses three quarters of it when the parent gives no exact
	 * width.
	 */
	private int screenWidth;
	/**
	 * Height onMeasure falls back to when the parent gives no exact height; it is computed once in
	 * init.
	 */
	private int popHeight;

	// ui控件
	private ConditionItemLayout levelView;
	private TextView levelTv;
	private ConditionItemLayout mileageView;
	private TextView mileageTv;
	private ConditionItemLayout ageView;
	private TextView ageTv;
	private ConditionItemLayout transmissionView;
	private TextView transmissionTv;
	private ConditionItemLayout displaceView;
	private TextView displaceTv;
	private ConditionItemLayout emissionView;
	private TextView emissionTv;
	private ConditionItemLayout colorView;
	private TextView colorTv;
	private MutiConditionItemLayout tagView;
	private TextView tagTv;
	/* 重置按钮 */
	private TextView resetTv;
	/* 确认按钮 */
	private TextView confirmTv;
	
	// 已经选择的内容
	private Map<String, ConditionItem> selectedItems = new HashMap<String, ConditionItem>();
	// 标签的选择状态
	private List<ConditionItem> selectedTags;
	/**
	 * Written only by putTagSelection. It maps "tag" to the selectedTags list object itself, so
	 * later edits to that list show through this map until reset clears it.
	 */
	private Map<String, List<ConditionItem>> selectedTagGroups = new HashMap<String, List<ConditionItem>>();
	
	/* 确认按钮点击监听 */
	private ConditionFilterListener confirmListener;
	
	public UCMoreFilterView(Context context) {
		super(context);
		init(context);
	}
	
	public UCMoreFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public UCMoreFilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		deviceInfo = AppConfig.getInstance();
		selectedTags = new ArrayList<ConditionItem>();
		screenWidth = deviceInfo.getScreenWidth();
		// Screen height minus the status bar, the smart bar and 50dp plus 40dp. With height 1920,
		// status bar 75, smart bar 0 and density 3, this gives 1920 - 75 - 0 - 150 - 120 = 1575.
		popHeight = deviceInfo.getScreenHeight() - deviceInfo.getStatusBarHeight() -
				deviceInfo.getSmartBarHeight() - (int) (50 * deviceInfo.getDensity()) -
				(int) (40 * deviceInfo.getDensity());

		/* 设置背景 */
		setBackgroundResource(R.color.white);
		// Must run before bindListeners, which dereferences the row fields that inflateViews looks
		// up.
		inflateViews(context);
		bindListeners();
	}

	/**
	 * 绑定监听
	 */
	private void bindListeners(){
	    /* 设置各种条件的选择 */
		levelView.setOnConditionItemCheckedListener(this);
		mileageView.setOnConditionItemCheckedListener(this);
		ageView.setOnConditionItemCheckedListener(this);
		transmissionView.setOnConditionItemCheckedListener(this);
		displaceView.setOnConditionItemCheckedListener(this);
		emissionView.setOnConditionItemCheckedListener(this);
		colorView.setOnConditionItemCheckedListener(this);
		tagView.setOnConditionItemCheckedListener(this);
		/* 设置重置确认按钮 */
		resetTv.setOnClickListener(this);
		confirmTv.setOnClickListener(this);
	}

    /**
     * 初始化构建布局
     */
    private void inflateViews(Context context) {
		// Attaches the layout to this view, so the findViewById calls below search the inflated
		// tree.
		LayoutInflater.from(context).inflate(R.layout.view_uc_more_filter, this, true);
		levelView = (ConditionItemLayout) findViewById(R.id.more_level_view);
		mileageView = (ConditionItemLayout) findViewById(R.id.more_mileage_view);
		ageView = (ConditionItemLayout) findViewById(R.id.more_age_view);
		transmissionView = (ConditionItemLayout) findViewById(R.id.more_transmission_view);
		displaceView = (ConditionItemLayout) findViewById(R.id.more_displace_view);
		emissionView = (ConditionItemLayout) findViewById(R.id.more_emission_view);
		colorView = (ConditionItemLayout) findViewById(R.id.more_color_view);
		tagView = (MutiConditionItemLayout) findViewById(R.id.more_tag_view);
		levelTv = (TextView) findViewById(R.id.more_level_tv);
		mileageTv = (TextView) findViewById(R.id.more_mileage_tv);
		ageTv = (TextView) findViewById(R.id.more_age_tv);
		transmissionTv = (TextView) findViewById(R.id.more_transmission_tv);
		displaceTv = (TextView) findViewById(R.id.more_displace_tv);
		emissionTv = (TextView) findViewById(R.id.more_emission_tv);
		colorTv = (TextView) findViewById(R.id.more_color_tv);
		tagTv = (TextView) findViewById(R.id.more_tag_tv);
		resetTv = (TextView) findViewById(R.id.more_filter_reset_tv);
		confirmTv = (TextView) findViewById(R.id.more_filter_confirm_tv);
		/* 设置按钮 */
		View bottomView = findViewById(R.id.more_filter_bottom_ll);
		// Pins the reset/confirm bar to the bottom at the same 50 * density that init subtracts
		// from popHeight.
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * deviceInfo.getDensity()));
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomView.setLayoutParams(buttonParams);
    }

	/**
	 * 将标签字段的选择加入
	 */
	private void putTagSelection(){
		// An empty list adds nothing. A list put earlier stays in the map as the same object.
		if(selectedTags != null && selectedTags.size() > 0){
			selectedTagGroups.put("tag", selectedTags);
		}
	}
	
	/**
	 * 重置
	 */
	public void reset(){
		/* 清空选择 */
		selectedTags.clear();
		// Both the map and the list are cleared, because the map may still point at selectedTags.
		selectedTagGroups.clear();
		selectedItems.clear();
		
		/* 重置UI状态 */
		levelView.clearSelection();
        mileageView.clearSelection();
        ageView.clearSelection();
        transmissionView.clearSelection();
        displaceView.clearSelection();
        emissionView.clearSelection();
        colorView.clearSelection();
        tagView.clearSelection();
	}
	
	/**
	 * Called by every condition row bound in bindListeners. A click puts the row's item as the
	 * only choice for its type, replacing any earlier one, so selectedItems never holds two items
	 * for one type. The view must carry a tag_obj item and a non-empty tag_pos, or the call is
	 * ignored.
	 */
	@Override
	public void onTagShow(String type, View belongView, boolean isClick) {
		ConditionItem item = (ConditionItem) belongView.getTag(R.string.tag_obj);
    	String pos = (String) belongView.getTag(R.string.tag_pos);
    	if(item != null && !TextUtils.isEmpty(pos)){
    		// A non-click show removes the type's choice, if any, instead of replacing it.
    		if(!isClick){
    			selectedItems.remove(type);
    			return;
    		}
    		selectedItems.put(type, item);
    	}
	}
	
    /**
     * Only the multi-select "tag" type changes state here. A click appends the item to
     * selectedTags and a non-click removes it; every other type is ignored.
     */
    @Override
	public void onTagHide(String type, View belongView, boolean isClick) {
		ConditionItem item = (ConditionItem) belongView.getTag(R.string.tag_obj);
    	String pos = (String) belongView.getTag(R.string.tag_pos);
    	if(item != null && !TextUtils.isEmpty(pos)){
    		/* 如果是标签的选择 */
    		if(type.equals("tag")){
    			if(isClick){
    				selectedTags.add(item);
    			}else{
    				selectedTags.remove(item);
    			}
    		}
    	}
	}
	
	/**
	 * On confirm, the listener receives the same map objects this view keeps editing, not
	 * snapshots.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.more_filter_reset_tv){
			reset();
		}else if(v.getId() == R.id.more_filter_confirm_tv){
			putTagSelection();
			if(confirmListener != null){
				confirmListener.onConditionsChanged(selectedItems, selectedTagGroups);
			}
		}
	}
	
	/**
	 * 测量view大小,设置view的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/* 设置固定高度 */
		int width = 0;
		// Without an exact width, a 1080px screen gives a width of (int)(1080 * 0.75) = 810.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.EXACTLY:
			width = widthSize;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
		default:
			width = (int) (screenWidth * 0.75);
			break;
		}
		
		int height = 0;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Both results are passed on as EXACTLY specs, so the children are always measured against
		// a fixed box.
		switch (heightMode) {
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.AT_MOST:
		case MeasureSpec.UNSPECIFIED:
		default:
			height = popHeight;
			break;
		}
		/* 设置View的宽和高 */
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				height, MeasureSpec.EXACTLY));
	}
    
    /**
     * 构建筛选数据
     */
    public void setConditionDatas(UCBaseData baseData){
    	// baseData must be non-null. A null or empty list only hides that row's title. The type
    	// strings given to setItems are the keys that onTagShow and setConditionViewStatus use.
    	if(baseData.getLevel() != null && baseData.getLevel().size() > 0){
    		levelView.setItems("level", baseData.getLevel());
    	}else{
    		/* 如果不存在,则隐藏 */
    		levelTv.setVisibility(View.GONE);
    	}
    	if(baseData.getMileage() != null && baseData.getMileage().size() > 0){
    		mileageView.setItems("mileage", baseData.getMileage());
    	}else{
    		/* 如果不存在,则隐藏 */
    		mileageTv.setVisibility(View.GONE);
    	}
    	if(baseData.getAge() != null && baseData.getAge().size() > 0){
    		ageView.setItems("age", baseData.getAge());
    	}else{
    		/* 如果不存在,则隐藏 */
    		ageTv.setVisibility(View.GONE);
    	}
    	if(baseData.getGearbox() != null && baseData.getGearbox().size() > 0){
    		transmissionView.setItems("transmission", baseData.getGearbox());
    	}else{
    		/* 如果不存在,则隐藏 */
    		transmissionTv.setVisibility(View.GONE);
    	}
    	if(baseData.getDisplace() != null && baseData.getDisplace().size() > 0){
    		displaceView.setItems("displace", baseData.getDisplace());
    	}else{
    		/* 如果不存在,则隐藏 */
    		displaceTv.setVisibility(View.GONE);
    	}
    	if(baseData.getEmission() != null && baseData.getEmission().size() > 0){
    		emissionView.setItems("emission", baseData.getEmission());
    	}else{
    		/* 如果不存在,则隐藏 */
    		emissionTv.setVisibility(View.GONE);
    	}
    	if(baseData.getColor() != null && baseData.getColor().size() > 0){
    		colorView.setItems("color", baseData.getColor());
    	}else{
    		/* 如果不存在,则隐藏 */
    		colorTv.setVisibility(View.GONE);
    	}
    	if(baseData.getTag() != null && baseData.getTag().size() > 0){
    		tagView.setItems("tag", baseData.getTag());
    	}else{
    		/* 如果不存在,则隐藏 */
    		tagTv.setVisibility(View.GONE);
    	}
    }
    
    /**
     * 设置已有条件的按钮选择状态
     */
    public void setConditionViewStatus(List<ConditionItem> conditions){
    	/* 先重置 */
    	reset();
    	// With a null list, the reset above still leaves every choice cleared.
    	if(conditions == null)
    		return;
    	// Each item needs a non-null type, and unknown types are skipped. A later item of the same
    	// type overwrites the earlier one in selectedItems. Tag items reach selectedTagGroups only
    	// when confirm runs.
    	for(ConditionItem item: conditions){
    		if(item.getType().equals("level")){
    			levelView.selectItem(item.getId(), false);
    			selectedItems.put("level", item);
    		}
    		if(item.getType().equals("mileage")){
    			mileageView.selectItem(item.getId(), false);
    			selectedItems.put("mileage", item);
    		}
    		if(item.getType().equals("age")){
    			ageView.selectItem(item.getId(), false);
    			selectedItems.put("age", item);
    		}
    		if(item.getType().equals("transmission")){
    			transmissionView.selectItem(item.getId(), false);
    			selectedItems.put("transmission", item);
    		}
    		if(item.getType().equals("displace")){
    			displaceView.selectItem(item.getId(), false);
    			selectedItems.put("displace", item);
    		}
    		if(item.getType().equals("emission")){
    			emissionView.selectItem(item.getId(), false);
    			selectedItems.put("emission", item);
    		}
    		if(item.getType().equals("color")){
    			colorView.selectItem(item.getId(), false);
    			selectedItems.put("color", item);
    		}
    		if(item.getType().equals("tag")){
    			// The tag row is multi-select, so it is marked through setItemChecked rather than
    			// selectItem.
    			tagView.setItemChecked(item.getId(), false);
    			selectedTags.add(item);
    		}
    	}
    }
    
    /**
     * 设置筛选确定按钮点击监听
     */
    public void setOnConfirmClickListener(ConditionFilterListener listener){
    	// Only one listener is kept, and each call replaces the last. With null, confirm only
    	// merges the tags.
    	this.confirmListener = listener;
    }
}
