/*
 * A filter panel that inflates a layout holding a LoadingView and a ListViewEx. It shows
 * ConditionItem rows through ConditionAdapter2 with the row for sortId highlighted, and passes row
 * taps, together with the stored paramType, to a ScrollListener. Every constructor calls
 * initialize, which inflates the layout before initViews looks up the children. setData builds a
 * fresh adapter from selectedColor and sortId as they are at that moment, so setItemSelectedColor
 * only affects later setData calls, while setSortId also updates an adapter that already exists.
 * onMeasure fixes the panel size from screen metrics whenever the parent gives no exact size.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ScrollListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.ui.adapter.ConditionAdapter2;

import java.util.List;

/**
 * 筛选条目页面
 */
public class FilterView extends RelativeLayout implements AdapterView.OnItemClickListener
{
    /**
     * 当前页面的宽度
     */
    private int contentWidth;

    /**
     * 当前页面高度
     */
    private int contentHeight;

    /**
     * 底部导航栏的高度
     */
    private int navigationBarHeight = 0;

    /**
     * 上下文
     */
    private Context context;

    /**
     * loading视图
     */
    private LoadingView loadingView;

    /**
     * 当前条件列表
     */
    private ListViewEx listView;

    /**
     * 条件列表项适配器
     */
    private ConditionAdapter2 adapter;

    /**
     * 选中的项目id值
     */
    private String sortId;

    /**
     * 被选中状态下的颜色
     */
    private int selectedColor;

    /**
     * 获取应用程序的相关信息
     */
    private AppConfig displayInfo = AppConfig.getInstance();

    /**
     * 筛选条件集合
     */
    private List<ConditionItem> conditionItems;

    /**
     * 点击条目的监听
     */
    private ScrollListener filterItemClickListener;

    /**筛选类型*/
    private int paramType;

    /**
     * 构造方法
     *
     * @param context
     */
    public FilterView(Context context)
    {
        super(context);
        initialize(context);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public FilterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public FilterView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initViews()
    {
        loadingView = (LoadingView) findViewById(R.id.view_filter_loading);
        listView = (ListViewEx) findViewById(R.id.view_filter_list);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
    }

    /**
     * 设置排序数据集合
     *
     * @param conditionItems
     */
    public void setData(int paramType, List<ConditionItem> conditionItems)
    {
        this.conditionItems = conditionItems;
        this.paramType = paramType;
        // A null or empty list still replaces conditionItems and paramType but keeps the previous
        // adapter and rows, so onItemClick checks taps against the new list.
        if (this.conditionItems != null && this.conditionItems.size() > 0)
        {
            // A new adapter is made on every non-empty call.
            adapter = new ConditionAdapter2(context, selectedColor);
            adapter.setItems(conditionItems);
            adapter.setSelectedId(sortId);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化方法
     *
     * @param context
     */
    public void initialize(Context context)
    {
        // With attachToRoot set to true, the layout's children are added to this view, so
        // findViewById in initViews can find them.
        LayoutInflater.from(context).inflate(R.layout.view_filter_pop, this, true);
        this.context = context;
        // "0" is the default selected id, and setSortId falls back to it for a null or empty id.
        sortId = "0";
        // This stores a color resource id, not a color value; setItemSelectedColor replaces it
        // with whatever int it is given.
        selectedColor = R.color.common_app_main_color;
        // For example, density 3 gives 162 px; setNavigationBarHeight overwrites this value.
        navigationBarHeight = (int) (displayInfo.getDensity() * 54);
        contentWidth = displayInfo.getScreenWidth();
        // For example, screen height 1920, status bar 72 and density 3 give 1920 - 72 - 150 - 120
        // = 1578.
        contentHeight = displayInfo.getScreenHeight() - displayInfo.getStatusBarHeight() - (int) (displayInfo.getDensity() * 50) - (int) (displayInfo.getDensity() * 40);
        initViews();
    }

    public int getParamType() {
        return paramType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position must be inside the stored list and its item must be non-null; the listener
        // gets only the position and paramType, not the item.
        if (filterItemClickListener != null && conditionItems != null && position < conditionItems.size() && conditionItems.get(position) != null)
        {
            filterItemClickListener.onScrolled(position, paramType);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Any mode other than EXACTLY falls back to 75% of the screen width, for example 1080
        // gives 810.
        int realWidth = measureWidth == MeasureSpec.EXACTLY ? sizeWidth : (int) (contentWidth * 0.75);
        int measurHeight = MeasureSpec.getMode(heightMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The fallback height is contentHeight minus navigationBarHeight, for example 1578 - 162 =
        // 1416. Both sizes are then passed to the superclass as EXACTLY, so the children are laid
        // out within this fixed box.
        int realHeight = measurHeight == MeasureSpec.EXACTLY ? sizeHeight : contentHeight - navigationBarHeight;
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
    }

    /**
     * 点击重试触发
     *
     * @param onClickListener 点击监听事件
     */
    public void setErrorClickedListener(OnClickListener onClickListener)
    {
        loadingView.setRetryButtonClickedListener(onClickListener);
    }

    /**
     * 设置被选中项的颜色
     */
    public void setItemSelectedColor(int selectedColor)
    {
        this.selectedColor = selectedColor;
    }

    /**
     * 设置加载视图的当前状态
     *
     * @param state 页面加载的状态
     */
    public void setLoadingViewState(int state)
    {
        // Only states 1, 2, 0, 6 and 3 switch the loading view; any other value leaves it
        // unchanged.
        switch (state)
        {
            case 1:
                loadingView.switchShowType(LoadingView.ShowType.EMPTY);
                break;
            case 2:
                loadingView.switchShowType(LoadingView.ShowType.NETWORK_ERROR);
                break;

            case 0:
                loadingView.switchShowType(LoadingView.ShowType.LIST);
                break;
            case 6:
                loadingView.switchShowType(LoadingView.ShowType.COMMON_ERROR);
                break;
            case 3:
                loadingView.switchShowType(LoadingView.ShowType.LOADING);
                break;
            default:
                break;
        }
    }

    /**
     * 设置控件底部导航栏的高度
     */
    public void setNavigationBarHeight(int navigationBarHeight)
    {
        this.navigationBarHeight = navigationBarHeight;
    }

    public void setOnFilterItemClickListener(ScrollListener filterItemClickListener)
    {
        this.filterItemClickListener = filterItemClickListener;
    }

    /**
     * 设置被选中的数据的id值
     *
     * @param sortId
     */
    public void setSortId(String sortId)
    {
        // If setData has not run yet, the id is only stored here and is applied when setData
        // creates the adapter.
        this.sortId = TextUtils.isEmpty(sortId) ? "0" : sortId;
        if (adapter != null)
        {
            adapter.setSelectedId(this.sortId);
            adapter.notifyDataSetChanged();
        }
    }
}
