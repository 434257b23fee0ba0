/*
 * Lazily decodes one shared Bitmap per default placeholder image from app resources through
 * ImageUtils and hands that same instance to every caller. Each getter follows the same
 * check-then-decode pattern on its own static field.
 */
package com.tencent.qqcar.utils;

import android.graphics.Bitmap;

import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;

public class DefaulImageUtil
{

	/**
	 * Each cached bitmap is decoded again whenever it is null or has been recycled. If a caller
	 * recycles a returned bitmap, the next call gets a freshly decoded one instead of the unusable
	 * instance.
	 */
	private static Bitmap defaultListViewIcon = null;

	private static Bitmap defaultGalleryIcon = null;

	private static Bitmap defaultAppIcon = null;

	private static Bitmap defaultNewsIcon = null;

	private static Bitmap defaultCommentAvatar = null;

	private static Bitmap defaultSettingAvatar = null;

	public static Bitmap getDefaultListViewImage()
	{
		if (defaultListViewIcon == null || defaultListViewIcon.isRecycled())
		{
			defaultListViewIcon = ImageUtils.decodeResource(CarApplication.getInstance()
					.getResources(), R.drawable.small_default_car);
		}
		return defaultListViewIcon;
	}

	public static Bitmap getDefaultGalleryImage()
	{
		if (defaultGalleryIcon == null || defaultGalleryIcon.isRecycled())
		{
			defaultGalleryIcon = ImageUtils.decodeResource(CarApplication.getInstance()
					.getResources(), R.drawable.night_large_default_car);
		}
		return defaultGalleryIcon;
	}
	
	public static Bitmap getDefaultNewsImage()
	{
		if (defaultNewsIcon == null || defaultNewsIcon.isRecycled())
		{
			defaultNewsIcon = ImageUtils.decodeResource(CarApplication.getInstance()
					.getResources(), R.drawable.large_default_car);
		}
		return defaultNewsIcon;
	}

	public static Bitmap getDefaultCommentAvatarImage()
	{
		if (defaultCommentAvatar == null || defaultCommentAvatar.isRecycled())
		{
			defaultCommentAvatar = ImageUtils.decodeResource(CarApplication.getInstance()
					.getResources(), R.drawable.default_avatar);
		}
		return defaultCommentAvatar;
	}

	public static Bitmap getDefaultSettingAvatar()
	{
		if (defaultSettingAvatar == null || defaultSettingAvatar.isRecycled())
		{
			defaultSettingAvatar = ImageUtils.decodeResource(CarApplication.getInstance()
					.getResources(), R.drawable.settings_default_head);
		}
		return defaultSettingAvatar;
	}
}
