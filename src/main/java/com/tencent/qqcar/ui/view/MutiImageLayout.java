/*
 * Lays out a titled grid of up to six remote car images: a header row, one large image with a
 * column of three small cells to its right, and an optional row of two images below. Construction
 * inflates view_muti_image into this group, finds the seven views and derives density-scaled
 * margins and gaps. setData then fills the image views from an ImageGroup. onMeasure recomputes
 * contentWidth and cellWidth before measuring each child by its index, and onLayout reads those
 * measured sizes, so the two must stay in step. Taps on the header or any image go to an
 * OnMutiImageClickListener with the group and a slot position.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.model.Image;
import com.tencent.qqcar.model.ImageGroup;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class MutiImageLayout extends ViewGroup implements View.OnClickListener {
	private Context context;
	
	private RelativeLayout titleLayout;
	private TextView titleText;
	private TextView numText;
	private AsyncImageView leftImage;
	private AsyncImageView right1Image;
	private AsyncImageView right2Image;
	private AsyncImageView right3Image;
	private AsyncImageView bottom1Image;
	private AsyncImageView bottom2Image;
	
	/**
	 * Screen width from AppConfig; it sets contentWidth whenever the parent does not give an exact
	 * width.
	 */
	private int screenWidth;
	private int defaultHeight;
	
	/**
	 * These defaults are replaced in initView by density-scaled values (10, 5 and 5 dp); in
	 * layout-editor mode they stay at 10 pixels.
	 */
	private int horizontalMargin = 10;
	private int horizontalGap = 10;
	private int verticalGap = 10;
	
	/**
	 * Width available to the grid; set in initView and overwritten on each onMeasure.
	 */
	private int contentWidth;
	/**
	 * Width of each of the three small right-hand cells, recomputed in onMeasure.
	 */
	private int cellWidth;
	
	private ImageGroup imageGroup;
	/**
	 * setData clears this and refills it with six entries, one per image slot.
	 */
	private List<Image> images = new ArrayList<Image>();
	private boolean showLarge = false;
	private OnMutiImageClickListener clickListener;
	/**
	 * Number of real images used, capped at 6; when it is above 4, onMeasure reserves the bottom
	 * row.
	 */
	private int imageCount;
	
	public MutiImageLayout(Context context) {
		super(context);
		
		this.context = context;
		initView(null);
	}
	
	public MutiImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		initView(attrs);
	}
	
	public MutiImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.context = context;
		initView(attrs);
	}
	
	private void bindClickListeners() {
		titleLayout.setOnClickListener(this);
		leftImage.setOnClickListener(this);
		right1Image.setOnClickListener(this);
		right2Image.setOnClickListener(this);
		right3Image.setOnClickListener(this);
		bottom1Image.setOnClickListener(this);
		bottom2Image.setOnClickListener(this);
	}
	
	private void initView(AttributeSet attrs) {
		// In the layout editor nothing is inflated and the view fields stay null.
		if (isInEditMode())
			return;
		
		LayoutInflater.from(context).inflate(R.layout.view_muti_image, this, true);
		titleLayout = (RelativeLayout) findViewById(R.id.muti_image_title_layout);
		titleText = (TextView) findViewById(R.id.muti_image_title);
		numText = (TextView) findViewById(R.id.muti_image_num);
		
		leftImage = (AsyncImageView) findViewById(R.id.muti_image_left);
		right1Image = (AsyncImageView) findViewById(R.id.muti_image_right1);
		right2Image = (AsyncImageView) findViewById(R.id.muti_image_right2);
		right3Image = (AsyncImageView) findViewById(R.id.muti_image_right3);
		bottom1Image = (AsyncImageView) findViewById(R.id.muti_image_bottom1);
		bottom2Image = (AsyncImageView) findViewById(R.id.muti_image_bottom2);
		
		AppConfig appConfig = AppConfig.getInstance();
		screenWidth = appConfig.getScreenWidth();
		
		horizontalMargin = (int) (10 * appConfig.getDensity());
		horizontalGap = (int) (5 * appConfig.getDensity());
		verticalGap = (int) (5 * appConfig.getDensity());
		defaultHeight = (int) (30 * appConfig.getDensity());
		
		if (attrs != null) {
			TypedArray arr = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.layout_margin,
				android.R.attr.layout_marginLeft,
				android.R.attr.layout_marginRight
			});
			// The default -1 marks an absent attribute. The first positive value, taken in the
			// order layout_margin, layout_marginLeft, layout_marginRight, replaces the density
			// default, so a margin of zero keeps that default.
			int margin = arr.getDimensionPixelOffset(0, -1);
			int marginLeft = arr.getDimensionPixelOffset(1, -1);
			int marginRight = arr.getDimensionPixelOffset(2, -1);
			
			if (margin > 0)
				horizontalMargin = margin;
			else if (marginLeft > 0)
				horizontalMargin = marginLeft;
			else if (marginRight > 0)
				horizontalMargin = marginRight;
			
			arr.recycle();
		}
		
		// Provisional width until the first measure pass; for example, screenWidth 720 at density
		// 2 gives 720 - 2*20 = 680.
		contentWidth = screenWidth - 2 * horizontalMargin;
		
		bindClickListeners();
	}
	
	/**
	 * An image with no URL hides its slot and disables its clicks. Otherwise DeviceUtils resizes
	 * the URL for the slot type and the showLarge flag. measureChildren skips slots hidden here.
	 */
	private void loadImage(AsyncImageView imageView, Image img, int wholeImageType) {
		if (imageView != null) {
			if (img == null || TextUtils.isEmpty(img.getUrl())) {
				imageView.setImageUrl("", R.drawable.small_default_car);
				imageView.setEnabled(false);
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setImageUrl(DeviceUtils.resizeImageUrl(img.getUrl(), wholeImageType, showLarge), R.drawable.small_default_car);
				imageView.setEnabled(true);
				imageView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Sizes a child by its position, not by the incoming specs. With contentWidth 680, both gaps
	 * 10 and cellWidth 160: index 0 is 680 wide and at most defaultHeight tall, index 1 is
	 * (680-10+10)*3/4 = 510 by 340, indices 2-4 are 160 by 106, and indices 5 and 6 are (680-10)/2
	 * = 335 by 670*2/6 = 223.
	 */
	protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec, int childIndex) {
		int width = 0;
		int height = 0;
		
		if (childIndex == 0) {
			width = MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
			height = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.AT_MOST);
		} else if (childIndex == 1) {
			width = MeasureSpec.makeMeasureSpec((contentWidth - horizontalGap + verticalGap) * 3 / 4, MeasureSpec.EXACTLY);
			height = MeasureSpec.makeMeasureSpec((contentWidth - horizontalGap + verticalGap) / 2, MeasureSpec.EXACTLY);
		} else if (childIndex == 5 || childIndex == 6) {
			width = MeasureSpec.makeMeasureSpec((contentWidth - horizontalGap) / 2, MeasureSpec.EXACTLY);
			height = MeasureSpec.makeMeasureSpec((contentWidth - horizontalGap) * 2 / 6, MeasureSpec.EXACTLY);
		} else if (childIndex >= 2 && childIndex <= 4) {
			width = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
			height = MeasureSpec.makeMeasureSpec(cellWidth * 2 / 3, MeasureSpec.EXACTLY);
		}
		
		child.measure(width, height);
	}
	
	/**
	 * The group and the large-image flag are stored even when the group is then rejected. A null
	 * or invalid group returns early and leaves the previous title, count and images on screen.
	 */
	public void setData(ImageGroup imageGroup, boolean loadLarge) {
		this.imageGroup = imageGroup;
		this.showLarge = loadLarge;
		if (this.imageGroup == null || !this.imageGroup.isValid())
			return;
		
		images.clear();

		titleText.setText(this.imageGroup.getName());
		numText.setText(context.getString(R.string.serial_pic_unit, this.imageGroup.getTotal()));
		
		// Six placeholders give every slot an entry. Null entries and slots past the real image
		// count keep their placeholder, which still goes through loadImage's empty-URL check.
		for (int i = 0; i < 6; i++)
			images.add(new Image());
		
		imageCount = this.imageGroup.getImageList().size() > 6 ? 6 : this.imageGroup.getImageList().size();
		for (int i = 0; i < imageCount; i++) {
			Image img = this.imageGroup.getImageList().get(i);
			if (img != null)
				images.set(i, img);
		}
		
		if (images.size() == 6) {
			// Each slot passes its own type code to DeviceUtils.resizeImageUrl: 2 for the large
			// image, 0 for the right column, 1 for the bottom row.
			loadImage(leftImage, images.get(0), 2);
			loadImage(right1Image, images.get(1), 0);
			loadImage(right2Image, images.get(2), 0);
			loadImage(right3Image, images.get(3), 0);
			loadImage(bottom1Image, images.get(4), 1);
			loadImage(bottom2Image, images.get(5), 1);
			
			// Makes the large image visible even if loadImage hid it for lacking a URL.
			leftImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Children inflated from XML get MarginLayoutParams, which onLayout casts to.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = getChildCount();
		if (count > 0) {
			// The first child is measured even when GONE, because onMeasure and onLayout read its
			// height as the header offset.
			measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec, 0);
			
			for (int i = 1; i < count; i++) {
				final View child = getChildAt(i);
				if (child != null && child.getVisibility() != View.GONE)
					measureChild(child, widthMeasureSpec, heightMeasureSpec, i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The header reports the whole group and returns; only image views go on to get a
		// position.
		if (v.getId() == R.id.muti_image_title_layout) {
			if (clickListener != null)
				clickListener.onTitleClick(imageGroup, v);
			
			return;
		}
		
		int pos = 0;
		switch (v.getId()) {
		case R.id.muti_image_left:
			pos = 0;
			break;
		case R.id.muti_image_right1:
			pos = 1;
			break;
		case R.id.muti_image_right2:
			pos = 2;
			break;
		case R.id.muti_image_right3:
			pos = 3;
			break;
		case R.id.muti_image_bottom1:
			pos = 4;
			break;
		case R.id.muti_image_bottom2:
			pos = 5;
			break;
		// An unknown view id falls back to position 0.
		default:
			break;
		}
		
		if (clickListener != null)
			clickListener.onImageClick(imageGroup, v, pos);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		// The placement below handles exactly seven children; with any other count nothing is
		// positioned.
		if (childCount != 7)
			return;
		
		View v = getChildAt(0);
		int h0 = v.getMeasuredHeight();
		v.layout(0, 0, contentWidth, h0);
		
		for (int i = 1; i < childCount; i++) {
			View child = getChildAt(i);
			int layoutLeft = 0;
			int layoutTop = 0;
			int layoutRight = 0;
			int layoutBottom = 0;
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			// Every child below the header is shifted down by the header's measured height, which
			// is written into its params on each layout pass.
			lp.topMargin = h0;
			
			switch (i) {
			case 1:
				layoutLeft = lp.leftMargin;
				layoutTop = lp.topMargin;
				break;
				
			case 2:
				// The right column starts one horizontal gap after the large image: with
				// contentWidth 680 and gaps 10, (2040+10+30)/4 = 520, which is 510 + 10.
				layoutLeft = lp.leftMargin + (contentWidth * 3 + horizontalGap + verticalGap * 3) / 4;
				layoutTop = lp.topMargin;
				break;
				
			case 3:
				layoutLeft = lp.leftMargin + (contentWidth * 3 + horizontalGap + verticalGap * 3) / 4;
				// Cells stack with one vertical gap between them: with header height h0 and cell
				// height 106, the tops are h0, h0+116 and h0+232.
				layoutTop = lp.topMargin + verticalGap + childHeight;
				break;
				
			case 4:
				layoutLeft = lp.leftMargin + (contentWidth * 3 + horizontalGap + verticalGap * 3) / 4;
				layoutTop = lp.topMargin + verticalGap * 2 + childHeight * 2;
				break;
				
			case 5:
				layoutLeft = lp.leftMargin;
				// The bottom row begins one vertical gap below the large image: h0 + 10 + 680/2 =
				// h0 + 350 with the example numbers.
				layoutTop = lp.topMargin + verticalGap + (contentWidth - horizontalGap + verticalGap) / 2;
				break;
				
			case 6:
				// The second bottom image sits one horizontal gap right of the first: 335 + 10 =
				// 345, ending at 680.
				layoutLeft = lp.leftMargin + childWidth + horizontalGap;
				layoutTop = lp.topMargin + verticalGap + (contentWidth - horizontalGap + verticalGap) / 2;
				break;
			}
			
			layoutRight = layoutLeft + childWidth;
			layoutBottom = layoutTop + childHeight;
			
			child.layout(layoutLeft,
					layoutTop,
					layoutRight,
					layoutBottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		
		// An exact width from the parent replaces the screen-based width, so all sizes follow the
		// space actually given.
		if (widthMode == MeasureSpec.EXACTLY)
			contentWidth = widthSize;
		else
			contentWidth = screenWidth - 2 * horizontalMargin;
		
		// cellWidth is chosen so the large image, one gap and one cell fill the row: (680-10-30)/4
		// = 160, and 510 + 10 + 160 = 680.
		cellWidth = (contentWidth - horizontalGap - 3 * verticalGap) / 4;
		
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		View v = getChildAt(0);
		if (v != null) {
			int contentWidth = 0;
			int contentHeight = 0;
			
			// Above four images the height includes the bottom row: (680-10)*5/6 + 3*10/2 = 558 +
			// 15 = 573, which ends where the second row ends (350 + 223). Otherwise the height
			// covers the large image plus a gap: 670/2 + 10 = 345.
			if (imageCount > 4) {
				contentWidth = this.contentWidth;				
				contentHeight = (this.contentWidth - horizontalGap) * 5 / 6 + 3 * verticalGap / 2;
			} else {
				contentWidth = this.contentWidth;				
				contentHeight = (this.contentWidth - horizontalGap) / 2 + verticalGap;
			}
			
			contentHeight += v.getMeasuredHeight();
			setMeasuredDimension(contentWidth, contentHeight);
		} else {
			// Without children the full two-row height is reported, with no header.
			setMeasuredDimension(this.contentWidth, (this.contentWidth - horizontalGap) * 5 / 6 + 3 * verticalGap / 2); 
		}
	}
	
	public void setOnMutiImageClickListener(OnMutiImageClickListener listener) {
		this.clickListener = listener;
	}
	
	/**
	 * pos is the image slot from 0 to 5, in the order left, right1, right2, right3, bottom1,
	 * bottom2.
	 */
	public interface OnMutiImageClickListener {
		void onTitleClick(ImageGroup imageGroup, View v);
		void onImageClick(ImageGroup imageGroup, View v, int pos);
	}
}
