/*
 * Builds the price step of the car-filter popup. It inflates the shared filter list layout into
 * itself and adds a footer with a low-price field, a high-price field and a confirm button. It
 * fills the list with preset price ranges through ConditionAdapter2. Tapping a preset hides the
 * soft keyboard and passes its position and the condition id to the ScrollListener. Tapping
 * confirm parses and checks the typed range, then passes it to the ConditionFilterListener. The
 * adapter is built inside setItems from the colour and price id held at that moment, so
 * setItemSelectedColor must come first; setPriceId also refreshes an adapter that already exists.
 */
package com.tencent.qqcar.ui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionFilterListener;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.ConditionAdapter2;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.ToastUtils;

import java.util.List;

/**
 * 找车-筛选-填写价格界面
 */
public class PriceFilterView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Kept from initView. It is used to inflate the footer, build the adapter and read the error
     * string, and to hide the keyboard when it is an Activity.
     */
    private Context context;
    
    private ListViewEx listView;
    private EditText lowPriceEdit;
    private EditText highPriceEdit;
    private TextView confirmButton;
    
    private List<ConditionItem> items;
    private ConditionAdapter2 adapter;
    
    private int conditionId;
    private int selectedColor;

    /**
     * Id of the preset marked selected in the adapter. "0" is the no-limit preset, and setPriceId
     * maps an empty id back to it.
     */
    private String priceId = "0";
    
    // 筛选项被点击的监听器
    private ScrollListener itemClickListener;
    
    
    // 确定按钮被点击的监听器
    private ConditionFilterListener confirmListener;
    
    
    // 筛选框的宽度和高度
    private int screenWidth;
    /**
     * Height used when the parent does not fix one, computed once in initView. For example, a 1920
     * px screen with a 75 px status bar, no SmartBar and density 3 gives 1920 - 75 - 0 - 150 - 120
     * = 1575.
     */
    private int popupHeight;
    private AppConfig screenInfo = AppConfig.getInstance();
    
    /**
     * Subtracted from popupHeight in onMeasure. It is set through setOffSet and defaults to 0, so
     * the full computed height is used.
     */
    private int offset = 0;
    
    public PriceFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PriceFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public PriceFilterView(Context context) {
        super(context);
        initView(context);
    }

    
    

    // 初始化 listView
    private void initListView() {
        
        // 添加 footerView
        View footerView = LayoutInflater.from(context).inflate(R.layout.view_price_filter_footer, null);
        
        // The fields live in the footer, which is not attached yet, so they must be looked up on
        // footerView rather than on this view.
        lowPriceEdit = (EditText) footerView.findViewById(R.id.price_low_editText);
        highPriceEdit = (EditText) footerView.findViewById(R.id.price_high_editText);
        confirmButton =(TextView) footerView.findViewById(R.id.price_confirm_tv);
        
        // Found in the layout inflated by initView, which therefore has to run before this method.
        listView = (ListViewEx) findViewById(R.id.view_filter_list);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        listView.addFooterView(footerView);
    }
    
    
    // 为一些控件绑定监听器
    private void bindListeners() {
        confirmButton.setOnClickListener(this);
    }
    
    /**
     * 给该 view 设置其相应的筛选项,比如品牌、车系。。。
     * @param conditionId
     * @param items
     */
    public void setItems(int conditionId, List<ConditionItem> items) {
        this.items = items; 
        this.conditionId = conditionId;
        if (null != this.items && this.items.size() > 0) {
            // A null or empty list leaves the list's current adapter untouched, although items and
            // conditionId are still replaced.
            adapter = new ConditionAdapter2(context,selectedColor);
            adapter.setItems(items);
            adapter.setSelectedId(priceId);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    
    /**
     * Called by every constructor. Inflation must come before initListView and bindListeners
     * because both look up child views.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_filter_pop, this, true);
        this.context  = context;
        
        // 默认设置不限价格为选中状态
        priceId = "0";
        
        // 默认筛选项选中时为红色
        selectedColor = R.color.common_app_main_color;
        
        // 默认 popupWindow 的宽度占屏幕宽度的 3/4
        this.screenWidth = screenInfo.getScreenWidth();
        
        // 屏幕高度减去状态栏、SmartBar 以及 50dp 和 40dp 两栏的高度
        popupHeight = screenInfo.getScreenHeight() 
                - screenInfo.getStatusBarHeight() 
                - screenInfo.getSmartBarHeight() 
                - (int) (screenInfo.getDensity()* 50)
                - (int) (screenInfo.getDensity()* 40);

        initListView();
        bindListeners();
    }

    
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
        // 确定按钮被点击时
        case R.id.price_confirm_tv:
        	// 点击“确定”，收起输入法
        	if(null != context && context instanceof Activity){
        		DeviceUtils.hideKeyboardIfShowing((Activity) context);
        	}
        	
            // Both fields empty reports (0, 0), the no-limit choice. Only high filled needs a
            // value above 0. Only low filled reports (low, 0). Both filled need low < high, so
            // "10" and "5" show the price error toast and nothing is reported.
            String lowPriceText = lowPriceEdit.getText().toString();
            String highPriceText = highPriceEdit.getText().toString();
            int lowPrice = 0;
            int highPrice = 0;
            if (TextUtils.isEmpty(lowPriceText) && TextUtils.isEmpty(highPriceText)) {
                // 什么都不填时，认为是选择了不限价格
            	// 此时lowPrice 和 highPrice 均为 0
            } else if(TextUtils.isEmpty(lowPriceText) && !TextUtils.isEmpty(highPriceText)) {
                // 输入了右侧的，但是没有输入左侧的
                highPrice = Integer.parseInt(highPriceText, 10);
                // A high of 0 or less with no low is rejected with the error toast instead of
                // being reported.
                if (highPrice <= 0){
                	if(null != context){
                		ToastUtils.getInstance().showToast(context.getString(R.string.find_result_price_error));
                        return;
                	}
                }
            } else if(!TextUtils.isEmpty(lowPriceText) && TextUtils.isEmpty(highPriceText)) {
                // 输入了左侧的，但是没有输入右侧的
                lowPrice = Integer.parseInt(lowPriceText, 10);
            } else if(!TextUtils.isEmpty(lowPriceText) && !TextUtils.isEmpty(highPriceText)){
                // 输入了左侧和右侧的，判断左侧的值是否小于右侧的
                lowPrice = Integer.parseInt(lowPriceText, 10);
                highPrice = Integer.parseInt(highPriceText, 10);
                if (lowPrice >= highPrice){
                	if(null != context){
                		ToastUtils.getInstance().showToast(context.getString(R.string.find_result_price_error));
                        return;
                	}
                }
            }
            
            // Without a listener the checked range is simply dropped.
            if(null != confirmListener){
                confirmListener.onRangeChanged(lowPrice, highPrice);
            }
            break;

        default:
            break;
        }
    }

    // 筛选项被点击
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The footer added in initListView is also a list row, at position items.size(), so this
        // check keeps footer taps from reaching the listener.
        if (position < items.size()) {
        	// 收起输入法
        	if(null != context && context instanceof Activity){
        		DeviceUtils.hideKeyboardIfShowing((Activity) context);
            }
            // Null entries in items are not reported.
            if (itemClickListener != null && null != items.get(position)) {
                itemClickListener.onScrolled(position, conditionId);
            }
        }
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        int measureWidth=MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight=MeasureSpec.getSize(heightMeasureSpec);
        int measureWidthMode= MeasureSpec.getMode(widthMeasureSpec);
        int measureHeightMode=MeasureSpec.getMode(heightMeasureSpec);
        
        // Any spec other than EXACTLY, AT_MOST included, is replaced by three quarters of the
        // screen width; for example, 1080 px gives 810.
        if (measureWidthMode != MeasureSpec.EXACTLY) {
            measureWidth = (int)(screenWidth * 0.75);
        }
        // Height is treated the same way, using popupHeight minus offset. Both values are then
        // forced to EXACTLY so the RelativeLayout lays out at that size.
        if(measureHeightMode!= MeasureSpec.EXACTLY){
            measureHeight=popupHeight - offset;
        }
        
        int width=MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY);
        int height=MeasureSpec.makeMeasureSpec(measureHeight, MeasureSpec.EXACTLY);
        
        super.onMeasure(width, height);
    }

    /**
     * 设置该 view 中筛选项被点击后背景的颜色
     * @param selectedColor 
     */
    public void setItemSelectedColor(int selectedColor) {
        // Only read when setItems builds the adapter, so it has no effect on an adapter that is
        // already set.
        this.selectedColor = selectedColor;
    }
    
    
    /**
     * 设置 listView 当前的偏移量，即比 view 的高度大多少。
     * 当 view 的高度跟随 item 个数的变化而变化时，将相应的高度传进来
     * @param offset
     */
    public void setOffSet(int offset) {
        this.offset = offset;
    }
    
    /**
     * 设置 确定 按钮被点击时的监听器
     * @param listener
     */
    public void setOnConfirmClickListener(ConditionFilterListener listener) {
        this.confirmListener = listener;
    }
    
    /**
     * 设置筛选项被点击时的监听器
     * @param itemClickListener
     */
    public void setOnFilterItemClickListener(ScrollListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPriceId(String priceId) {
        // The stored id is pushed into an existing adapter at once; before setItems it is only
        // kept for when the adapter is built.
        this.priceId = TextUtils.isEmpty(priceId) ? "0" : priceId;
        if(adapter != null){
            adapter.setSelectedId(this.priceId);
            adapter.notifyDataSetChanged();
        }
    }

}
