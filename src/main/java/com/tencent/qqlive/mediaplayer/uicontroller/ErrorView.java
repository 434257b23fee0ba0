/*
 * Builds the error screen: a back icon at the top left and a centered column with the error text,
 * its code pair and an orange feedback link. Clicks go to BackClickListener and
 * FeedbackClickListener, which read context and listener from this view. Text sizes, icon scale
 * and back-icon visibility are chosen from the screen orientation once, at construction.
 */
package com.tencent.qqlive.mediaplayer.uicontroller;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.config.UIconfig;

/**
 * 播放出错时显示的ErrorView
 */

public class ErrorView extends FrameLayout
{
	Context context;
	/**
	 * May be null; both click listeners check it before calling.
	 */
	UIControllerListener listener;
	private int errorCode;//错误码
	private int detailCode;//详细错误码
	/**
	 * 显示ErrorView，包括返回按钮、错误提示和反馈入口
	 * 
	 * @param context 展现的环境
	 */
	public ErrorView(Context context, int errorcode, int detailcode, int errortype, String details, Object obj, UIControllerListener listener)
	{
		super(context);
		errorCode = errorcode;
		detailCode = detailcode;
		this.context = context;
		this.listener = listener;
		LinearLayout errorLayout = new LinearLayout(this.context);
		errorLayout.setGravity(Gravity.CENTER);
		// One params object is passed for both the tips and the feedback views.
		LinearLayout.LayoutParams tParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tParam.gravity = Gravity.CENTER;
		errorLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView tips = new TextView(this.context);// 错误提示
		tips.setTextColor(Color.WHITE);
		ImageView backbutton = new ImageView(this.context);
		// 16 dp in pixels, with 65% of that as top padding: density 2 gives 32 px left and 20 px
		// top.
		int dMargin = (int)(Utils.density * 16.0f);
		int heightOfHeaderBack = (int)(0.65 * dMargin);
		backbutton.setPadding(dMargin, heightOfHeaderBack, 0, 0);
		backbutton.setImageDrawable(createStateDrawable("ic_back_bg_player.png", "ic_back_bg_player_s.png", Utils.DIRECTORY.COMMON));
		LinearLayout.LayoutParams layoutParaForBack = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParaForBack.gravity = Gravity.TOP | Gravity.LEFT;
		backbutton.setScaleType(ImageView.ScaleType.CENTER);
		// Whether it shows is then chosen from the UIconfig portrait or landscape flag for the
		// current orientation.
		addView(backbutton, layoutParaForBack);
		// 按当前屏幕方向的配置决定是否显示返回按钮
		if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT ? UIconfig.DisplaySettings.showBackButtonPortrait : UIconfig.DisplaySettings.showBackButtonLandscape)
		{
			backbutton.setVisibility(View.VISIBLE);
		}
		else
		{
			backbutton.setVisibility(View.GONE);
		}
		// backClickListener already exists here because field initializers run before the
		// constructor body.
		backbutton.setOnClickListener(backClickListener);

		String showMessage = "";
		// 101 and any unknown code get the generic load-failure text, 102 the not-available text;
		// both codes follow, so 102 and 5 give "...(102,5)".
		if (errorCode == 101)
		{
			showMessage = "视频加载失败,请稍后重试";
		}
		else if( errorCode == 102)
		{
			showMessage = "节目暂时不提供播放";
		}else{showMessage = "视频加载失败,请稍后重试";}
		showMessage = showMessage+ "(" + errorCode +","+detailCode +")";
		tips.setText(showMessage);
		errorLayout.addView(tips, tParam);
		TextView feedback = new TextView(this.context);
		feedback.setTextColor(Color.rgb(255, 112, 0));
		feedback.setText("反馈问题");
		feedback.setOnClickListener(feedbackClickListener);
		// Portrait uses 14 dip for feedback and 13 for tips, landscape 15 and 14.
		if (Utils.getScreenOrientation(this.context) == Configuration.ORIENTATION_PORTRAIT)
		{
			feedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		}
		else
		{
			feedback.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		// 5 dp gap above the feedback link, which is 10 px at density 2.
		tParam.topMargin = (int)(Utils.density * 5.0f);
		errorLayout.addView(feedback, tParam);
		LinearLayout.LayoutParams tParam2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tParam2.gravity = Gravity.CENTER;
		addView(errorLayout, tParam2);
	}
	/**
	 * 点击反馈的回调
	 */
	OnClickListener feedbackClickListener = new FeedbackClickListener(this);
	/**
	 * 点击返回的回调
	 */
	OnClickListener backClickListener = new BackClickListener(this);
	/**
	 * 加载资源图并组合成StateListDrawable
	 * 
	 * @param fileName 普通状态的图片文件名
	 * @param downloadFileName 按下和聚焦状态的图片文件名
	 * @param dir 目录
	 * @return Drawable
	 */
	public StateListDrawable createStateDrawable(String fileName, String downloadFileName, Utils.DIRECTORY dir)
	{
		StateListDrawable drawable = new StateListDrawable();
		float scaleRatio = 1;
		if (Utils.getScreenOrientation(context) == Configuration.ORIENTATION_PORTRAIT)
		{
			// Portrait scales by 0.4 × density, landscape by 0.45 × density; density 3 gives 1.2
			// and 1.35.
			scaleRatio = 2f * Utils.density / 5.0f;
		}
		else
		{
			scaleRatio = 9.0f * Utils.density / 20.0f;
		}
		Drawable deactivatedDrawable = Utils.loadDrawable(fileName, dir, context, scaleRatio);
		// Pressed and focused use separate Drawables loaded from the same file.
		Drawable focusedDrawable = Utils.loadDrawable(downloadFileName, dir, context, scaleRatio);
		Drawable pressedDrawable = Utils.loadDrawable(downloadFileName, dir, context, scaleRatio);
		// StateListDrawable uses the first matching state set, so order matters: pressed beats
		// focused, enabled but unfocused shows the normal image, and the empty set catches the
		// rest.
		drawable.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, pressedDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled, android.R.attr.state_focused }, focusedDrawable);
		drawable.addState(new int[] { android.R.attr.state_enabled }, deactivatedDrawable);
		drawable.addState(new int[] { android.R.attr.state_focused }, focusedDrawable);
		drawable.addState(new int[] {}, deactivatedDrawable);
		return drawable;
	}
}
