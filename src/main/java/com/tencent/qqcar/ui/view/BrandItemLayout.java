/*
 * Builds a horizontal row of brand shortcuts from the first three brands plus a final "more"
 * entry, with equal-width items and thin vertical dividers. Each item carries a ConditionItem tag
 * describing it, and one shared click handler passes that tag to the ConditionItemListener.
 * setData rebuilds the row from scratch on each call.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionItemListener;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.ConditionItem;

import java.util.List;

/**
 * UCar首页品牌布局（3个热品+更多）
 * 
 */
public class BrandItemLayout extends LinearLayout implements View.OnClickListener {
	private Context context;
	private LayoutInflater inflater;
	//Item布局属性
	private LinearLayout.LayoutParams itemParams;
	//分割线布局属性
	private LinearLayout.LayoutParams dividerParams;
	
	//布局item点击回调
	private ConditionItemListener listener;
	
	public BrandItemLayout(Context context) {
		super(context);
		init(context);
	}

	public BrandItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public BrandItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		//Item
		itemParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		// Width 0 with weight 1 splits the row's width evenly among the items. Dividers have fixed
		// pixel sizes and take no share of that split.
		itemParams.weight = 1;
		
		// 宽度，高度
		int width = getResources().getDimensionPixelSize(R.dimen.px_1);
		int height = getResources().getDimensionPixelSize(R.dimen.px_28);
		
		//分割线
		dividerParams = new LinearLayout.LayoutParams(width, height);
		// Dividers are px_1 wide and px_28 tall, centred vertically in the row.
		dividerParams.gravity = Gravity.CENTER_VERTICAL;
	}

	@Override
	public void onClick(View item) {
		// Every clickable child that setData adds carries a ConditionItem tag, so the cast holds
		// for them.
		if(listener != null && item != null && item.getTag() != null) {
			ConditionItem conditionItem = (ConditionItem)item.getTag();
			listener.onConditionSelected(item, conditionItem);
		}
	}

	/**
	 * 设置热门品牌数据（前3个品牌+更多）
	 */
	public void setData(List<Brand> datas) {
		// 移除所有的子view
		removeAllViews();

		// With null or fewer than three brands, no brand items are added and the row shows only
		// "more". Null entries among the first three are skipped together with their divider.
		// Example: three brands give brand, divider, brand, divider, brand, divider, more, which
		// is 7 children.
		if(datas != null && datas.size() >= 3) {
			//添加3个品牌Item，每个Item后面跟一条分割线
			for(int i = 0; i < 3;i++){
				Brand data = datas.get(i);
				// Each item is inflated without a parent, so the layout's own root params are
				// dropped and addView applies itemParams instead.
				if(data != null){
					//添加Logo+Brand品牌名称
					View item = inflater.inflate(R.layout.layout_uc_hot_brand, null);
					//品牌logo
					AsyncImageView logo = (AsyncImageView)item.findViewById(R.id.uc_brand_hot_logo);
					logo.setImageUrl(data.getPic(), R.drawable.small_default_brand);
					//参数类型
					ConditionItem tag = new ConditionItem();
					tag.setId(data.getId());
					tag.setName(data.getName());
					// For these items the listener receives type "brand" with the brand's id and
					// name. The "more" entry below uses type "param_more" and id "more".
					tag.setType("brand");
					item.setTag(tag); 
					//品牌名称
					TextView brandName = (TextView)item.findViewById(R.id.uc_brand_hot_name);
					brandName.setText(data.getName());
					item.setOnClickListener(this);
					addView(item,itemParams);
					//注意 跟随的是 分割线
					View divider = new View(context);
					divider.setBackgroundColor(getResources().getColor(R.color.common_grey_line_color));
					// Each divider follows its item, so the third brand also gets a divider before
					// "more".
					addView(divider,dividerParams);
				}
			}
		}
		
		//最后添加一个“更多”
		View other = inflater.inflate(R.layout.layout_uc_hot_brand, null);
		AsyncImageView otherImage = (AsyncImageView)other.findViewById(R.id.uc_brand_hot_logo);
		// The "more" entry reuses the brand item layout. Its default image is scaled CENTER_INSIDE
		// and padded by px_10 on every side.
		otherImage.setDefaultImageScaleType(com.facebook.drawee.drawable.ScalingUtils.ScaleType.CENTER_INSIDE);
		otherImage.setImageUrl("", R.drawable.ucar_more);
		int padding = context.getResources().getDimensionPixelSize(R.dimen.px_10);
		otherImage.setPadding(padding,padding, padding,padding);
		
		TextView otherName = (TextView)other.findViewById(R.id.uc_brand_hot_name);
		otherName.setText(R.string.uchome_config_more);
		
		//添加自定义更多
		ConditionItem moreItem = new ConditionItem();
		moreItem.setId("more");
		moreItem.setName(context.getString(R.string.uchome_config_more));
		moreItem.setType("param_more");
		
		//Item点击
		other.setTag(moreItem);
		// "more" is added and clickable however many brands were shown.
		other.setOnClickListener(this);
		//添加
		addView(other, itemParams);
	}

	/**
	 * 设置Item监听事件
	 * @param listener
	 */
	public void setOnConditionItemClickListener(ConditionItemListener listener) {
		this.listener = listener;
	}


}
