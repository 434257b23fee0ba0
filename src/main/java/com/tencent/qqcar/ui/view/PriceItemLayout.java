/*
 * Shows a list of ConditionItems as up to two rows of equal-width text cells, separated by short
 * grey vertical lines. The first four items fill the first row and every later item goes into the
 * second. setConditionItems rebuilds both rows, stamps each item with the given type and stores it
 * on its cell as a tag. onClick reads that tag back and hands the view and the item to the
 * ConditionItemListener. The rows and the line between them come from view_price_layout, inflated
 * once in initView.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionItemListener;
import com.tencent.qqcar.model.ConditionItem;

import java.util.List;

public class PriceItemLayout extends LinearLayout implements View.OnClickListener{

    private Context context;
    
    private LinearLayout firstRow;
    /**
     * The line between the two rows, taken from the layout. The loop locals named divider shadow
     * this field.
     */
    private View divider;
    private LinearLayout secondRow;
    
    /**
     * One instance is shared by every cell. Width 0 with weight 1 makes the cells split the row
     * width equally.
     */
    private LinearLayout.LayoutParams itemParams;
    /**
     * Shared by every separator, which is sized from dimension resources and centred vertically.
     */
    private LinearLayout.LayoutParams dividerParams;
    
    private ConditionItemListener clickListener;
    
    public PriceItemLayout(Context context) {
        super(context);
        initView(context);
    }

    public PriceItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PriceItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    private void initView(Context context){
        
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        
        LayoutInflater.from(context).inflate(R.layout.view_price_layout, this);
        
        firstRow = (LinearLayout) findViewById(R.id.find_car_price_first_layout);
        divider = findViewById(R.id.find_car_price_line);
        secondRow = (LinearLayout) findViewById(R.id.find_car_price_second_layout);
        
        itemParams = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
        itemParams.weight = 1.0f;
        
        int dividerWidth = getResources().getDimensionPixelSize(R.dimen.px_1);
        int dividerHeigt = getResources().getDimensionPixelSize(R.dimen.px_28);
        dividerParams = new LinearLayout.LayoutParams(dividerWidth,dividerHeigt);
        dividerParams.gravity = Gravity.CENTER_VERTICAL;
    }
    
    /**
     * @param items 价格条件列表
     * @param type 标志此条件项是品牌/车系/车型/价格
     */
    public void setConditionItems(List<ConditionItem> items, String type){
        
        // A null or empty list returns without touching the rows, so the previous cells stay on
        // screen.
        if(null != items && items.size() > 0){
            
            // 先显示第一排
            firstRow.setVisibility(View.VISIBLE);
            firstRow.removeAllViews();
            // Capped at four. For example, six items give indices 0 to 3 here and 4 to 5 in the
            // second row.
            int size = items.size() > 4 ? 4 : items.size();
            for(int i = 0; i < size; i++){
                ConditionItem item = items.get(i);
                if(null != item){
                    // Changes the caller's item. The type then travels with it to the listener
                    // through the tag.
                    item.setType(type); //设置此条件项的类型
                    // 添加筛选项条目
                    final TextView itemView = new TextView(context);
                    itemView.setText(item.getName());
                    itemView.setTextAppearance(context, R.style.FindCarTextStyle);
                    itemView.setBackgroundResource(R.drawable.list_selector);
                    itemView.setGravity(Gravity.CENTER);
                    // The position is the index in items, stored as a string. Skipped null entries
                    // leave gaps, so it is not the cell's child index.
                    itemView.setTag(R.string.tag_pos, i+"");
                    itemView.setTag(R.string.tag_obj, item);
                    itemView.setMaxEms(6);
                    itemView.setSingleLine(true);
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                    
                    itemView.setOnClickListener(this);
                    
                    firstRow.addView(itemView, itemParams);
                    
                    // 添加分隔线
                    View divider = new View(context);
                    // This local divider shadows the field of the same name, which is the line
                    // between the rows.
                    divider.setBackgroundColor(getResources().getColor(R.color.common_grey_line_color));
                    firstRow.addView(divider, dividerParams);
                }
            }
            // 去除最后一个分隔线
            if(firstRow.getChildCount() >= 2){
                // Each item adds a cell and then a separator, so the last child is a trailing
                // separator; four items end with 4 cells and 3 separators. With no non-null items
                // the row stays empty and nothing is removed.
                firstRow.removeViewAt(firstRow.getChildCount() - 1);
            }
            
            
            // 再显示第二排
            divider.setVisibility(View.VISIBLE);
            // Cleared before the size check, so a shorter new list keeps no old second-row cells.
            // The line between the rows was already made visible just above, whatever the size.
            secondRow.removeAllViews();
            size = items.size();
            if(size > 4){
                secondRow.setVisibility(View.VISIBLE);
                
                for(int i = 4; i < size; i++){
                    ConditionItem item = items.get(i);
                    if(null != item){
                        item.setType(type); //设置此条件项的类型
                        // 添加筛选项条目
                        final TextView itemView = new TextView(context);
                        itemView.setText(item.getName());
                        itemView.setTextAppearance(context, R.style.FindCarTextStyle);
                        itemView.setBackgroundResource(R.drawable.list_selector);
                        itemView.setGravity(Gravity.CENTER);
                        itemView.setTag(R.string.tag_pos, i+"");
                        itemView.setTag(R.string.tag_obj, item);
                        itemView.setMaxEms(6);
                        itemView.setSingleLine(true);
                        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
                        
                        itemView.setOnClickListener(this);
                        
                        secondRow.addView(itemView, itemParams);
                        
                        // 添加分隔线
                        View divider = new View(context);
                        divider.setBackgroundColor(getResources().getColor(R.color.common_grey_line_color));
                        secondRow.addView(divider, dividerParams);
                    }
                }
                // 去除最后一个分隔线
                if(secondRow.getChildCount() >= 2){
                    secondRow.removeViewAt(secondRow.getChildCount() - 1);
                }
            }else{
                // With four or fewer items the second row is hidden, but the line between the rows
                // stays visible.
                secondRow.setVisibility(View.GONE);
            }
        }
    }
    

    public void setOnConditionItemClickListener(ConditionItemListener l){
        this.clickListener = l;
    }

    @Override
    public void onClick(View v) {
        // Only cells carry the tag_obj tag, so separators and untagged views are ignored.
        if(null != clickListener && null != v && null != v.getTag(R.string.tag_obj)){
            ConditionItem item = (ConditionItem) v.getTag(R.string.tag_obj);
            clickListener.onConditionSelected(v, item);
        }
    }

}
