/*
 * A half-transparent overlay shows a description, either prefixed with a "current/total" page
 * label or as plain text, inside a scroll view whose height is chosen from precomputed values.
 * measureTextHeights lays out a long multi-line sample in throwaway TextViews to get a compact and
 * a full height for each of the two text styles. It runs at init and again when the orientation
 * flag flips. setDescription and setText install the text and, unless the same body repeats in the
 * same mode, go through saveTextAndRefresh to adjustScrollHeight. adjustScrollHeight measures the
 * real TextView to pick the compact or the full height. setHaveInputView toggles a bottom padding
 * view.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.StringUtils;

/**
 * 图文混排界面说明文本展示类.
 */
public class ImageTextDescriptionView extends RelativeLayout {

	/**
	 * Shared by every instance and created lazily by getSpaceBitmap; it replaces the single space
	 * after the page label in buildSpannedText.
	 */
	private static Bitmap spaceBitmap;
	
	/**
	 * 上下文对象,用来加载layout/resource
	 */
	private Context context;
	
	/**
	 * 分页文本, 紧凑模式文本高度.
	 */
	private int compactHeightWithInput = 0;
	
	/**
	 * 普通文本, 紧凑模式文本高度.
	 */
	private int compactHeight = 0;
	
	/**
	 * 分页文本, 全展开模式文本高度.
	 */
	private int fullHeightWithInput = 0;
	
	/**
	 * 普通文本, 全展开模式文本高度.
	 */
	private int fullHeight = 0;
	
	/**
	 * 可变文字展示控件
	 */
	private ScrollViewExForImageDescription scrollView;
	
	/**
	 * 文字控件
	 */
	private TextView descriptionTextView;
	
	/**
	 * 底部padding控件
	 */
	private View bottomPaddingView;
	
	/**
	 * 行间距,4dp.
	 */
	private int lineSpacing = DeviceUtils.dpToPx(4);
	
	/**
	 * 显示宽度: 屏幕宽度 -34 dp
	 */
	private int widthSpec = MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(34), MeasureSpec.EXACTLY);
	/**
	 * 这个值肯定也够大.
	 */
	private int heightSpec = MeasureSpec.makeMeasureSpec(1200, MeasureSpec.AT_MOST);
	
	/**
	 * Chooses the line limits in measureTextHeights: 1 compact and 2 full when true, 2 and 4
	 * otherwise; it changes only through setOrientation.
	 */
	private boolean landscape = false;
	/**
	 * Drives bottomPaddingView's visibility through updateBottomPadding.
	 */
	private boolean haveInputView = false;
	
	/**
	 * 当前文字是否为分页span文本
	 */
	private boolean isSpannedText = false;
	
	/**
	 * 上次设置的文本是什么
	 */
	private String lastText = null;
	
	/**
	 * Every constructor ends in initView, so the layout is inflated and the heights are measured
	 * before any setter can run.
	 */
	public ImageTextDescriptionView(Context context) {
		super(context);
		initView(context);
	}

	public ImageTextDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ImageTextDescriptionView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * 生成分页文本span
	 * @param currentPage
	 * @param totalPage
	 * @param originalText
	 * @return
	 */
	private SpannableStringBuilder buildSpannedText(int currentPage, int totalPage, String originalText) {
		// 拼接文档,在头部
		String currentPagePart = String.valueOf(currentPage);
		// The page label is bare decimal numbers; the body goes through StringUtils.formatText,
		// and its formatted length decides whether a body size span is applied.
		String totalPagePart = String.valueOf(totalPage);
		String textPart = StringUtils.formatText(originalText);
		SpannableStringBuilder described = new SpannableStringBuilder();
		String pageSplitText = String.format("%s/%s %s", currentPagePart,totalPagePart,textPart);
		described.append(pageSplitText);
		// Counts "current/total" without the space. For page 2 of 10 with body "abc", the text is
		// "2/10 abc" and pageLength is 1+1+2 = 4, so the label spans cover [0,4), the space at
		// index 4 takes the image span, and the body covers [5,8).
		int pageLength = currentPagePart.length() + 1 + totalPagePart.length();
		// With dip=false the size span takes raw pixels, which matches getDimensionPixelSize.
		described.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.textsize_34), false), 0, 
				pageLength, 0);
		
		//white
		described.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0, pageLength, 0);
		
		// 空白图片占位
		ImageSpan spaceSpan = new ImageSpan(context, getSpaceBitmap());
		// The image span covers exactly the space inserted by the format string, so the gap is the
		// bitmap's fixed 12dp width, whatever the label's font size.
		described.setSpan(spaceSpan, pageLength, pageLength + 1, 0);
		
		// 正文文本
		if (textPart.length() > 0) {
			described.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.textsize_24), false), 
					pageLength + 1, pageSplitText.length(), 0);
		}
		return described;
	}
	
	private void updateBottomPadding() {
		// VISIBLE while an input view is present, GONE otherwise, so a hidden pad takes no layout
		// space.
		bottomPaddingView.setVisibility(haveInputView? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 初始化视图.
	 * @param context
	 */
	private void initView(Context context) {
		// Context is stored first because inflation and measureTextHeights both read the field;
		// field initializers such as widthSpec have already run by now.
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(
				R.layout.image_description_view_layout, this, true);

		this.setBackgroundColor(getResources()
				.getColor(R.color.half_transparent));

		// These lookups need the inflate above to have added the layout as children of this view.
		scrollView = (ScrollViewExForImageDescription) findViewById(R.id.description_scroll_view);
		descriptionTextView = (TextView) findViewById(R.id.description_tx_view);
		bottomPaddingView = findViewById(R.id.padding_bottom_view);
		measureTextHeights();
	}
	
	/**
	 * lastText is what the setters compare against to skip a re-layout; the height is then
	 * adjusted and the view redrawn.
	 */
	private void saveTextAndRefresh(String originalText) {
		this.lastText = originalText;
		adjustScrollHeight();
		invalidate();
	}
	
	@SuppressWarnings("deprecation")
	private void measureTextHeights() {
		// Measures a 9-line sample that is always longer than any line limit, so each measured
		// height is the height of exactly maxLines lines at this width.
		TextView textView = new TextView(context);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setLineSpacing(lineSpacing, 1);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView.setText(buildSpannedText(2, 10, "设置\n"
				+ "足够\n"
				+ "长的\n"
				+ "字符\n"
				+ "串看\n"
				+ "看最\n"
				+ "大4行\n"
				+ "是多\n"
				+ "高。宽度要小，高度要大"));
		// The first pass gives the compact height and the second the full height, both for text
		// with the page prefix.
		textView.setMaxLines(landscape? 1 : 2);
		textView.measure(widthSpec, heightSpec);
		compactHeightWithInput = textView.getMeasuredHeight();
		
		textView.setMaxLines(landscape? 2 : 4);
		textView.measure(widthSpec, heightSpec);
		fullHeightWithInput = textView.getMeasuredHeight();
		
		// Plain-text heights use a second TextView without the prefix, so the larger label font
		// does not enlarge them.
		TextView textView2 = new TextView(context);
		textView2.setEllipsize(TextUtils.TruncateAt.END);
		textView2.setLineSpacing(lineSpacing, 1);
		textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		textView2.setText("设置\n"
				+ "足够\n"
				+ "长的\n"
				+ "字符\n"
				+ "串看\n"
				+ "看最\n"
				+ "大4行\n"
				+ "是多\n"
				+ "高。宽度要小，高度要大");
		textView2.setMaxLines(landscape? 1 : 2);
		textView2.measure(widthSpec, heightSpec);
		compactHeight = textView2.getMeasuredHeight();
		
		textView2.setMaxLines(landscape? 2 : 4);
		textView2.measure(widthSpec, heightSpec);
		fullHeight = textView2.getMeasuredHeight();
	}
	
	private void adjustScrollHeight() {
		int textHeight = 0;
		// The local fullHeight shadows the field and leaves it unchanged.
		textHeight = isSpannedText? this.compactHeightWithInput : this.compactHeight;
		int fullHeight = isSpannedText? this.fullHeightWithInput : this.fullHeight;
		//这里长宽应该是固定的!不用传
		descriptionTextView.measure(widthSpec, heightSpec);
		int measureFullTextHeight = descriptionTextView.getMeasuredHeight();
		ViewGroup.LayoutParams param = scrollView.getLayoutParams();
		// The scroll view is always set to 2px above the chosen height. With compact 60 and full
		// 120, measured text of 90 is more than 62, so the height becomes 122; measured text of 50
		// gives 62.
		textHeight += 2;
		if(measureFullTextHeight > textHeight) {
			fullHeight += 2;
			param.height = fullHeight;
		} else {
			param.height = textHeight;
		}
		scrollView.setLayoutParams(param);
		// After a resize or new text, the view starts at the top with its scroll bars updated.
		scrollView.scrollTo(0, 0);
		scrollView.refreshScrollBars();
	}
	
	/**
	 * 获取文字span占位空白图
	 * @return
	 */
	private static Bitmap getSpaceBitmap() {
		// Created once per process: 12dp wide, 1px high, and fully transparent, since drawARGB
		// fills it with zero alpha.
		if (spaceBitmap == null) {
			Bitmap bitmap = Bitmap.createBitmap(DeviceUtils.dpToPx(12),
					1, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawARGB(0, 0, 0, 0);
			spaceBitmap = bitmap;
		}
		return spaceBitmap;
	}
	
	/**
	 * 设置分页文字说明.
	 * @param currentPage
	 * @param totalPage
	 * @param originalText
	 */
	public void setDescription(int currentPage, int totalPage, String originalText) {
		// Null is treated as an empty body, so the page label still shows.
		if (originalText == null) {
			originalText = "";
		}
		// The previous mode is captured before the flag changes so the check below knows whether
		// the last text was also paged.
		boolean wasSpanned = this.isSpannedText;
		this.isSpannedText = true;
		// The spanned text is set on both paths, so the page numbers always update even when the
		// body repeats.
		descriptionTextView.setText(buildSpannedText(currentPage, totalPage,originalText));
		
		// Only the body and the mode are compared, so a page change with the same body keeps the current height.
		if (wasSpanned && lastText != null && lastText.equals(originalText)) {
			// 文本相同,直接滚动到0,0点
			scrollView.scrollTo(0, 0);
			scrollView.refreshScrollBars();
		} else {
			// This path also runs on a mode switch from plain text, so the height is recomputed
			// from the paged heights.
			saveTextAndRefresh(originalText);
		}
	}
	
	public final void setHaveInputView(boolean haveInputView) {
		// Only a real change touches the padding view.
		if (this.haveInputView != haveInputView) {
			this.haveInputView = haveInputView;
			updateBottomPadding();
		}
	}

	public void setOrientation(final boolean landscape) {
		// widthSpec is recomputed on every call, using getScreenHeight in landscape and
		// getScreenWidth otherwise, minus 34dp; the heights are redone only when the flag changes.
		widthSpec = MeasureSpec.makeMeasureSpec((landscape? DeviceUtils.getScreenHeight() : DeviceUtils.getScreenWidth()) - DeviceUtils.dpToPx(34), MeasureSpec.EXACTLY);
		if (this.landscape != landscape) {
			this.landscape = landscape;
			// The heights must be re-measured before adjustScrollHeight, which reads them.
			measureTextHeights();
			adjustScrollHeight();
			updateBottomPadding();
		}
	}
	
	/**
	 * 设置普通文本
	 * @param originalText
	 */
	public void setText(String originalText) {
		// Null is treated as an empty string.
		if (originalText == null) {
			originalText = "";
		}
		boolean wasSpanned = this.isSpannedText;
		this.isSpannedText = false;
		// Same plain text only scrolls back to the top; size, text and height stay as they are.
		if (!wasSpanned && lastText != null && lastText.equals(originalText)) {
			// 文本相同,直接滚动到0,0点
			scrollView.scrollTo(0, 0);
			scrollView.refreshScrollBars();
		} else {
			// The plain text size is set in raw pixels from textsize_24; it is applied only when
			// the text or mode changes.
			descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_24));
			descriptionTextView.setText(originalText);
			saveTextAndRefresh(originalText);
		}
	}
	
}
