/*
 * Horizontal LinearLayout, vertically centered and px_100 tall, that forwards clicks on views
 * tagged with a ConditionItem to a ConditionListener. initView prepares equal-weight layout params
 * for items and fixed-size params for the dividers between buttons, and keeps both in fields.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ConditionListener;
import com.tencent.qqcar.model.ConditionItem;

/**
*
* class comment: 条件项布局
*/
public class GeneralItemLayout extends LinearLayout implements OnClickListener {

	private Context context;

	private LayoutParams weightParams;
	private LayoutParams dividerParams;

	/**
	 * Receives item clicks; while it is null, onClick does nothing.
	 */
	private ConditionListener conditionListener;

	public GeneralItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GeneralItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context con) {

		context = con;

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		int contentHeight = getResources().getDimensionPixelSize(R.dimen.px_100);
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));

		// --------------添加 weight 布局 -----------------
		weightParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 makes every child using these params share the row width
		// equally.
		weightParams.weight = 1;

		// 按钮之间的分隔符
		int dividerWidth = getResources().getDimensionPixelSize(R.dimen.px_1);
		int dividerHeight = getResources().getDimensionPixelSize(R.dimen.px_28);
		// Dividers are px_1 wide and px_28 tall, centered vertically in the row.
		dividerParams = new LayoutParams(dividerWidth, dividerHeight);
		dividerParams.gravity = Gravity.CENTER_VERTICAL;
	}

	@Override
	public void onClick(View view) {

		// Clicks are ignored without a listener or when the view has no tag under
		// R.string.tag_obj; that tag must be a ConditionItem or the cast below throws.
		if (conditionListener == null || view == null
				|| view.getTag(R.string.tag_obj) == null) {
			return;
		}

		ConditionItem item = (ConditionItem) view.getTag(R.string.tag_obj);
		conditionListener.onItemClick(view, item);
	}
}
