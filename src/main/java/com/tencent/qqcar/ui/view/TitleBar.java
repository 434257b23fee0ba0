/*
 * Builds a title bar by inflating view_title_bar into itself and keeping references to its back
 * icon, left button, title text, right button, right image and bottom line. Both constructors
 * funnel into initView; the attribute constructor first reads the title, back icon and back
 * visibility so initView can apply them. The right button and right image share one slot: setting
 * text shows the button and hides the image, and setting an image does the opposite. Most setters
 * act directly on the inflated children.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.R;
import com.tencent.qqcar.utils.LogUtil;

public class TitleBar extends LinearLayout {
	private View mTitleBarLayout;
	private ImageView mBackButton;
	private Button mLeftButton;
	private Button mRightButton;
	private ImageView mRightImage;
	private TextView mTitleTv;
	private Drawable mBackIcon;
	private String mTitle;
	private Context mContext;
	private View mBottomLine;
	private boolean mBackVisible;

	/**
	 * No attributes are read here, so mBackVisible stays false and the back button starts
	 * invisible, with an empty title.
	 */
	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Styleable indexes 3, 0 and 1 supply the title, back icon and back visibility (default
		// true); the array is recycled before initView uses the values.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);
		mTitle = a.getString(3);
		mBackIcon = a.getDrawable(0);
		mBackVisible = a.getBoolean(1, true);
		a.recycle();

		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
		
		// Inflates with this as the parent and attaches the result, so the layout's views become
		// children and the findViewById calls below can find them.
		LayoutInflater.from(mContext).inflate(R.layout.view_title_bar, this);
		mTitleBarLayout = findViewById(R.id.title_bar_layout);
		mBottomLine = findViewById(R.id.title_bottom_line);
		mTitleTv = (TextView) findViewById(R.id.title_bar_text);
		mBackButton = (ImageView) findViewById(R.id.title_bar_btn_back);
		mLeftButton = (Button) findViewById(R.id.title_bar_left_btn);
		// A hidden back button uses INVISIBLE, so it keeps its space in the layout.
		setBackButtonVisible(mBackVisible);
		if (null != mBackIcon) {
			mBackButton.setImageDrawable(mBackIcon);
		}
		
		mRightButton = (Button) findViewById(R.id.title_right_btn);
		mRightImage = (ImageView) findViewById(R.id.title_right_img);
		
		// A missing title attribute becomes an empty string, so the text view is given "" rather
		// than null.
		if (mTitle == null) {
			mTitle = "";
		}
		if (null != mTitleTv) {
			mTitleTv.setText(mTitle);
		}
		
		// 底部灰线
		mBottomLine.setVisibility(View.INVISIBLE);
	}



	public void setBackButtonVisible(boolean visible) {
		if(null != mBackButton){
			mBackButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	public void setBottomLineVisible(boolean visible) {
		// The bottom line starts invisible after initView; this switches it between VISIBLE and
		// INVISIBLE.
		mBottomLine.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 返回
	 *
	 * @return
	 */
	public ImageView getBackButton() {
		return mBackButton;
	}

	/**
	 * 左按鈕
	 *
	 * @return
	 */
	public Button getLeftBtn() {
		return mLeftButton;
	}

	/**
	 * 右键
	 *
	 * @return
	 */
	public Button getRightButton() {
		return mRightButton;
	}

	/**
	 * 右键
	 *
	 * @return
	 */
	public View getRightImage() {
		return mRightImage;
	}

	/**
	 * 标题TextView
	 *
	 * @return
	 */
	public TextView getTitleTv() {
		return mTitleTv;
	}

	public void setBackBtnResource(int id) {
		try {
			// A failure to load the drawable, such as an unknown id, is logged through LogUtil and
			// leaves the current icon in place.
			mBackIcon = mContext.getResources().getDrawable(id);
			if (null != mBackIcon) {
				mBackButton.setImageDrawable(mBackIcon);
			}
		} catch (Exception e) {
			LogUtil.handleException(e);
		}
	}

	public void setBackClickListener(OnClickListener listener) {
		mBackButton.setOnClickListener(listener);
	}

	public void setBackListener(final Activity activity) {
		// Replaces any listener set by setBackClickListener; a click finishes the activity unless
		// it is null or already finishing.
		mBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != activity && !activity.isFinishing()){
					activity.finish();
				}
			}
		});
	}

	/**
	 * 设置背景
	 * @param resId
	 */
	@Override
	public void setBackgroundResource(int resId) {
		// Applies the background to the inflated inner layout, not to this LinearLayout itself.
		mTitleBarLayout.setBackgroundResource(resId);
	}

	@TargetApi(11)
	public void setRightButtonEnabled(boolean enable) {
		mRightButton.setEnabled(enable);
		if (enable) {
			// A disabled right button is drawn at 60% opacity.
			mRightButton.setAlpha(1.0f);
		} else {
			mRightButton.setAlpha(0.6f);
		}
	}

	/**
	 * 设置右键文字
	 */
	public void setRightButtonText(int resId) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.GONE);

		mRightButton.setText(mContext.getResources().getString(resId));
	}

	/**
	 * 设置右键文字
	 */
	public void setRightButtonText(String text) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.GONE);
		mRightButton.setText(text);
	}

	/**
	 * 右键点击监听
	 *
	 * @param l
	 */
	public void setRightClickListener(OnClickListener l) {
		mRightButton.setOnClickListener(l);
		// Both right-hand views get the same listener, so whichever one is visible responds.
		mRightImage.setOnClickListener(l);
	}

	/**
	 * 右键图片可用
	 *
	 * @param isEnabled
	 */
	public void setRightImageEnabled(boolean isEnabled) {
		mRightImage.setEnabled(isEnabled);
		// 153 of 255 is the same 60% opacity used for a disabled right button.
		mRightImage.setAlpha(isEnabled ? 255 : 153);
	}

	/**
	 * 右键图片
	 *
	 * @param resId 图片资源id
	 */
	public void setRightImageResource(int resId) {
		mRightButton.setVisibility(View.GONE);
		mRightImage.setVisibility(View.VISIBLE);
		mRightImage.setImageResource(resId);
	}

	/**
	 * 设置标题
	 *
	 * @param resId
	 */
	public void setTitleText(int resId) {
		mTitleTv.setText(mContext.getResources().getString(resId));
	}

	/**
	 * 设置标题
	 *
	 * @param str
	 */
	public void setTitleText(String str) {
		mTitleTv.setText(str);
	}

	public void setTopClickListener(OnClickListener l) {
		// setOnClickListener makes the title clickable, so calling this after
		// setTopClickEnabled(false) makes it respond to clicks again.
		mTitleTv.setOnClickListener(l);
	}

	/**
	 * 标题是否响应点击（如点击回到顶部）
	 */
	public void setTopClickEnabled(boolean enabled) {
		mTitleTv.setClickable(enabled);
	}
}
