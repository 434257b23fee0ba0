/*
 * Lays out a set of tappable text tags as a two-block grid and tracks which tags the user has
 * selected. setItems or setItemsWithSelection turn a list of ConditionItem objects into one
 * TextView child per non-null item. A tap toggles a child's selected state, collectSelection
 * rebuilds comma-terminated strings of the selected ids and names, and the TagVisibilityListener
 * is told. In onMeasure the last secondBlockCount children get a wider cell in secondColumnCount
 * columns and the earlier ones get firstColumn columns, all sharing one row height. onLayout then
 * places them using the firstBlockCount, rowHeight and spacing values that measure stored, so it
 * relies on measure having run first.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.TagVisibilityListener;
import com.tencent.qqcar.model.ConditionItem;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.List;

/**
 * Description: 选配车型条件选择器<br> 
 */

public class ConfigConditionLayout extends ViewGroup implements View.OnClickListener, ViewGroup.OnHierarchyChangeListener {

	private int horizontalSpacing;
	private int verticalSpacing;
	private int leftMargin = 0;
	private int rightMargin = 0;

	private int rowHeight = 0;
	private int screenWidth;
	private int screenHeight = 0;
	/**
	 * Width of a first-block cell, recomputed in every onMeasure from contentWidth,
	 * horizontalSpacing and firstColumn.
	 */
	private int cellWidth;
	/**
	 * Number of children in the first block; onMeasure sets it and onLayout reads it.
	 */
	private int firstBlockCount = 0;
	private int firstColumn = 4;
	private int secondBlockCount = 4;
	private int secondColumnCount = 2;
	/**
	 * Width of a second-block cell, recomputed in onMeasure from secondColumnCount.
	 */
	private int lastRowCellWidth;
	private int contentWidth;
	/**
	 * Comma-terminated ids of the selected items, such as "3,7,"; empty when nothing is selected.
	 */
	private String selectedItemIds = "";
	private String selectedItemNames = "";
	private Context context;
	private int itemColorRes = R.color.find_btn_color_selector;// 选择标签的颜色
	private String type;// 标签类别

	private List<ConditionItem> items;
	private int defaultSpacing = 10;// 默认左右，上下间距
	private TagVisibilityListener conditionListener;// 标签选中状态监听器

	public ConfigConditionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		initAttrs(attrs);
	}

	public ConfigConditionLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initAttrs(attrs);
	}

	public ConfigConditionLayout(Context context) {
		super(context);
		this.context = context;
		initAttrs(null);
	}

	/**
	 * Builds one tag with a fixed height from px_66, so measureChildren takes its exact-height
	 * branch. The position and the item are stored as view tags, and the tag starts in the given
	 * selected state. It also writes the layout's current type into the item itself.
	 */
	private View createItemView(int pos, ConditionItem item,boolean isSelect) {
		item.setType(type);// 设置标签的类别

		TextView view = new TextView(context);
		view.setText(item.getName());

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int height = context.getResources().getDimensionPixelOffset(R.dimen.px_66);
		lp.height = height;
		view.setLayoutParams(lp);
		view.setTextAppearance(context, R.style.FindTextStyle);
		view.setBackgroundResource(R.drawable.find_btn_selector);
		view.setGravity(Gravity.CENTER);
		view.setTag(R.string.tag_pos, pos + "");
		view.setTag(R.string.tag_obj, item);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		view.setSingleLine(true);
		view.setMaxEms(7);//换行的字数
		view.setSelected(isSelect);
		view.setTextColor(getResources().getColorStateList(itemColorRes));
		view.setOnClickListener(this);
		return view;
	}

	private void initAttrs(AttributeSet attrs) {

		AppConfig config = AppConfig.getInstance();
		screenWidth = config.getScreenWidth();
		screenHeight = config.getScreenHeight();
		// Spacing defaults to 10 density units in pixels, for example 30 px at density 3.0, and is
		// used unless an attribute overrides it.
		defaultSpacing = (int) (10 * config.getDensity());
		horizontalSpacing = defaultSpacing;
		verticalSpacing = defaultSpacing;
		if (attrs != null) {
			// The AverageGridLayout attributes are read by index, so these numbers must match the
			// order of that styleable.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AverageGridLayout);
			firstColumn = a.getInt(2, 4);
			secondBlockCount = a.getInt(5, 4);
			secondColumnCount = a.getInt(4, 2);
			horizontalSpacing = (int) a.getDimension(1, defaultSpacing);
			verticalSpacing = (int) a.getDimension(6, defaultSpacing);
			itemColorRes = a.getResourceId(3, R.color.find_btn_color_selector);// 设置默认的文字颜色选择器
			a.recycle();

			// layout margin
			a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginRight });
			// -1 marks an absent attribute, and since only values above zero are accepted, a
			// margin of 0 also counts as absent. A specific left or right margin wins over the
			// general layout_margin.
			int vMargin = a.getDimensionPixelOffset(0, -1);
			int lMargin = a.getDimensionPixelOffset(1, -1);
			int rMargin = a.getDimensionPixelOffset(2, -1);
			if (lMargin > 0) {
				leftMargin = lMargin;
			} else if (vMargin > 0) {
				leftMargin = vMargin;
			}
			if (rMargin > 0) {
				rightMargin = rMargin;
			} else if (vMargin > 0) {
				rightMargin = vMargin;
			}
			a.recycle();
		}
		// Fallback content width for when the parent gives no exact width; onMeasure repeats this
		// calculation.
		contentWidth = screenWidth - leftMargin - rightMargin;
		setOnHierarchyChangeListener(this);
	}

	/**
	 * Child i is paired with item i, which holds only when no null item was skipped. If the counts
	 * differ, the previous strings are kept unchanged.
	 */
	private void collectSelection() {
		int itemCount = getChildCount();

		if (items != null && items.size() == itemCount) {
			StringBuilder sbNames = new StringBuilder();
			StringBuilder sbNums = new StringBuilder();

			for (int i = 0; i < itemCount; i++) {
				View childView = getChildAt(i);
				ConditionItem item = items.get(i);
				if (childView != null && childView.isSelected() && item != null) {
					sbNames.append(item.getName() + ",");
					sbNums.append(item.getId() + ",");
				}
			}

			selectedItemNames = sbNames.toString();
			selectedItemIds = sbNums.toString();
		}
	}

	public MarginLayoutParams createMarginLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	/**
	 * 描述：清空所有的已选项
	 */
	public void clearSelection() {
		// Resets only the strings and the children's selected flags; the listener is not called.
		selectedItemIds = "";
		selectedItemNames = "";
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				if (getChildAt(i) != null) {
					getChildAt(i).setSelected(false);
				}
			}
		}
	}

	/**
	 * 描述：添加标签
	 * 
	 * @param items
	 */
	public void setItems(String type, List<ConditionItem> items) {
		// On empty input the view is hidden and the method returns, leaving any earlier children,
		// items and selection strings in place.
		if (TextUtils.isEmpty(type) || items == null || items.size() <= 0) {
			setVisibility(View.GONE);
			return;
		}

		this.type = type;
		this.items = items;
		selectedItemIds = "";
		selectedItemNames = "";
		setVisibility(View.VISIBLE);
		// Old tags are dropped before the new ones are added, so positions restart at 0.
		removeAllViews();

		for (int i = 0; i < items.size(); i++) {
			ConditionItem item = items.get(i);
			// Null items produce no child, so child indices can fall behind item indices;
			// selectItem accounts for this.
			if (item != null) {
				addView(createItemView(i, item,false));
			}

		}
	}

	
	/**描述：选配车型 根据筛选参数进行标签选择
	 * @param selectionIds 筛选的 标签ids
	 * @param selectionTitleTV 筛选的标签对应的标题textview
	 */
	public void setItemsWithSelection(String type, List<ConditionItem> items,String selectionIds,View selectionTitleTV) {
		if (TextUtils.isEmpty(type) || items == null || items.size() <= 0) {
			setVisibility(View.GONE);
		}else{
			this.type = type;
			this.items = items;
			setVisibility(View.VISIBLE);
			removeAllViews();
			// Each item whose id appears in the list parsed from selectionIds starts selected, and
			// collectSelection then fills the id and name strings from those children.
			List<String> selectsIdList =DeviceUtils.splitToList(selectionIds);
			for (int i = 0; i < items.size(); i++) {
				ConditionItem item = items.get(i);
				if (item != null) {
					addView(createItemView(i, item,selectsIdList.contains(item.getId())));
				}
			}
			collectSelection();
		}
		
		// The title view mirrors this layout's visibility, so it is hidden along with it when
		// there are no items.
		if(selectionTitleTV!=null){
			selectionTitleTV.setVisibility(getVisibility());
		}
	}

	/**
	 * 描述：根据id选择指定的选项
	 * 
	 * @param id
	 * @param callback
	 */
	public void selectItem(String id, boolean callback) {
		if (TextUtils.isEmpty(id))
			return;

		// Item indices are mapped to child indices by counting only non-null items, so items [A,
		// null, B] put B at child 1.
		int selectPos = -1;
		int childPos = 0;
		if (items != null && items.size() > 0) {
			for (int n = 0; n < items.size(); n++) {
				ConditionItem item = items.get(n);
				if (item == null) {
					continue;
				}
				if (TextUtils.equals(id, item.getId())) {
					selectPos = childPos;
					break;
				}
				childPos++;
			}
		}

		// This only sets the flag, so an already selected tag stays selected. The listener's
		// onTagShow is called only when callback is true.
		if (selectPos >= 0 && selectPos < getChildCount() && getChildAt(selectPos) != null) {
			View view = getChildAt(selectPos);
			view.setSelected(true);
			collectSelection();
			if (callback && conditionListener != null) {
				conditionListener.onTagShow(type, view, view.isSelected());
			}
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return createMarginLayoutParams(attrs);
	}

	public String getSelectedItemIds() {
		return selectedItemIds;
	}

	public String getSelectedItemNames() {
		return selectedItemNames;
	}

	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {

		int count = getChildCount();
		if (count == 0) {
			return;
		}
		// The first count - secondBlockCount children get the narrow cellWidth. With fewer
		// children than secondBlockCount this loop does nothing, and the second loop starts at a
		// negative index, where getChildAt returns null and the null check skips it.
		for (int i = 0; i < count - secondBlockCount; i++) {
			View child = getChildAt(i);

			if (child != null && child.getVisibility() != View.GONE) {

				LayoutParams lp = child.getLayoutParams();
				if (lp.height >= 0) {
					child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
				} else {
					// 如果子控件的高度宽度为wrap_content,则遵循父控件的高度要求
					child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
				}

				int height = child.getMeasuredHeight();
				// rowHeight only grows here, which is why onMeasure resets it to 0 first; every
				// row then uses the tallest child's height.
				if (height > rowHeight) {
					rowHeight = height;
				}
			}
		}

		for (int i = count - secondBlockCount; i < count; i++) {
			View child = getChildAt(i);

			if (child != null && child.getVisibility() != View.GONE) {

				LayoutParams lp = child.getLayoutParams();
				if (lp.height >= 0) {
					child.measure(MeasureSpec.makeMeasureSpec(lastRowCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
				} else {
					// 如果子控件的高度宽度为wrap_content,则遵循父控件的高度要求
					child.measure(MeasureSpec.makeMeasureSpec(lastRowCellWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
				}

				int height = child.getMeasuredHeight();
				if (height > rowHeight) {
					rowHeight = height;
				}
			}
		}
	}

	@Override
	public void onChildViewAdded(View parent, View child) {
		// Hooks every added child, including ones inflated from XML, into the same toggle handler
		// that createItemView also sets.
		child.setOnClickListener(this);
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

	@Override
	public void onClick(View v) {
		// A tap flips the selection, rebuilds the strings and reports the new state through
		// onTagHide.
		v.setSelected(!v.isSelected());
		collectSelection();
		
		if (conditionListener != null) {
			conditionListener.onTagHide(type, v, v.isSelected());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		if (getChildCount() == 0) {
			return;
		}
		// Placement starts at 0,0 and each child gets its measured size. The x position then moves
		// on by the child's width plus horizontalSpacing.
		int lastX = 0;
		int lastY = 0;
		for (int i = 0; i < firstBlockCount; i++) {
			View child = getChildAt(i);
			if (child != null) {

				int left = lastX;
				int top = lastY;
				int right = lastX + child.getMeasuredWidth();
				int bottom = lastY + child.getMeasuredHeight();
				child.layout(left, top, right, bottom);
				lastX = right + horizontalSpacing;
				// The last child of the first block does not wrap here, because the step after the
				// loop moves down one row before the second block starts.
				if ((i + 1) % firstColumn == 0 && i != firstBlockCount - 1) {// 换行
					lastX = 0;
					lastY = lastY + rowHeight + verticalSpacing;
				}
			}
		}
		lastX = 0;
		// The first block ends without a row break, so one row step is added here; with an empty
		// first block, the second block starts at the top.
		if (firstBlockCount > 0) {
			lastY = lastY + rowHeight + verticalSpacing;
		}
		for (int i = 0; i < secondBlockCount; i++) {
			View child = getChildAt(i + firstBlockCount);
			if (child != null) {

				int left = lastX;
				int top = lastY;
				int right = lastX + child.getMeasuredWidth();
				int bottom = lastY + child.getMeasuredHeight();
				child.layout(left, top, right, bottom);
				lastX = right + horizontalSpacing;
				// The second block wraps every secondColumnCount children, so 4 children in 2
				// columns fill two rows.
				if ((i + 1) % secondColumnCount == 0) {// 换行
					lastX = 0;
					lastY = lastY + rowHeight + verticalSpacing;
				}
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Without children the grid is not used. onLayout also returns early in that case.
		if (getChildCount() == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		// An exact width from the parent wins; otherwise the screen width minus the configured
		// margins is used.
		if (widthSpecMode == MeasureSpec.EXACTLY) {
			contentWidth = widthSpecSize;
		} else {
			contentWidth = screenWidth - leftMargin - rightMargin;
		}

		rowHeight = 0;// 在measureChildren前先将行高设为0
		// With contentWidth 700, spacing 20 and 4 columns, each cell is (700 - 60) / 4 = 160; with
		// 2 columns in the second block, each is (700 - 20) / 2 = 340. Integer division can leave
		// a few pixels unused on the right.
		cellWidth = (contentWidth - horizontalSpacing * (firstColumn - 1)) / firstColumn;
		lastRowCellWidth = (contentWidth - horizontalSpacing * (secondColumnCount - 1)) / secondColumnCount;
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		// The last secondBlockCount children (all of them when there are fewer) form the second
		// block and all earlier children form the first. onLayout reads this count, so it has to
		// be set during measure.
		firstBlockCount = Math.max(getChildCount() - secondBlockCount, 0);
		// firstColumnCount and the local secondColumnCount hold row counts rounded up: 6 children
		// in 4 columns give 2 rows, and 4 children in 2 columns give 2 rows.
		int firstColumnCount = firstBlockCount % firstColumn == 0 ? (firstBlockCount / firstColumn) : (firstBlockCount / firstColumn + 1);
		int secondCount = getChildCount() - firstBlockCount;
		int secondColumnCount = secondCount % this.secondColumnCount == 0 ? (secondCount / this.secondColumnCount) : (secondCount / this.secondColumnCount + 1);

		// Height is rows times rowHeight plus one spacing between each pair of rows; 4 rows of 66
		// px with 30 px spacing give 264 + 90 = 354.
		setMeasuredDimension(contentWidth, rowHeight * (firstColumnCount + secondColumnCount) + verticalSpacing * (firstColumnCount + secondColumnCount - 1));
	}

	/**
	 * 描述：设置第一排view的个数
	 * 
	 * @param firstColumn
	 */
	public void setFirstColumn(int firstColumn) {
		// Read at the next measure and layout pass.
		this.firstColumn = firstColumn;
	}

	public void setOnConditionItemCheckedListener(TagVisibilityListener listener) {
		this.conditionListener = listener;
	}
}
