/*
 * Captures video frames through the shared native player, getting an id for each request from the
 * player and keeping the latest one so stopCapture can cancel it. When bit 0x2 of captureMode is
 * set and the target is a ScaleTextureView, the request goes to the ViewImageCapture singleton
 * instead, and no id is kept here. One instance per process is built from the application context
 * on the first getInstance call.
 */
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.renderview.ScaleTextureView;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

public  class PlayerImageCapture implements ImageCapture
{

	static  private PlayerImageCapture instance = null;


    private PlayerNative player = null;
    private Context context = null;
	/**
	 * Id of the latest native capture, or -1 when none is pending; stopCapture resets it to -1
	 * whether or not the stop succeeds.
	 */
	private int captureId;
	
	static public PlayerImageCapture getInstance(Context context)
	{
		if (instance == null)
			instance = new PlayerImageCapture(context);
		return instance;
	}

	private PlayerImageCapture(Context context)
	{
        // Keeping the application context means the singleton holds no Activity; the context is
        // reused later to fetch the player again and to reach ViewImageCapture.
        this.context = context.getApplicationContext();
		player = PlayerNative.GetPlayerInstance(context);
		captureId = -1;
	}

    @Override
	public int stopCapture()
	{
		int stopCaptureResult = -1;
		if(player != null)
		{
			// Only a pending id is stopped; with no id, this returns -1 without calling the
			// player.
			if (captureId >= 0)
			{
				int stoppedId = captureId;
				stopCaptureResult = player.stopCaptureImageByID(stoppedId);
				captureId = -1;
				if (stopCaptureResult >= 0)
				{
					return stopCaptureResult;
				}
				else
				{
					Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "stopCaptureImage, stopCaptureImage failed, id: " + stoppedId);
				}
			}
		}
		
		return -1;
	}

	@Override
	public int captureImageWithPosition(ImageCapture.CaptureCallback listener, View view, String eventTag, int msgId, long captureTime, int captureWidth, int captureHeight, int captureFlag)
	{
		// TextureView直接截取位图
		if ((view != null) && (view instanceof ScaleTextureView) && ((((MediaPlayerConfig.PlayerConfig.captureMode) & 0x2) > 0)))
		{
			Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "CaptureImageWithPosition, get textureview bitmap ");
			return ViewImageCapture.getInstance(context).captureImageWithPosition(listener, view, eventTag,
                    msgId, captureTime, captureWidth, captureHeight,
                    captureFlag);
		}
		else
		{
			// 通过播放器获取
			if (player == null)
			{
				// The player may have been unavailable at construction, so it is fetched again
				// here; -100 reports that it still is not.
				player = PlayerNative.GetPlayerInstance(context);
				if (player == null)
				{
					Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageWithPosition, get player instance failed");
					return -100;
				}
			}
            Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageWithPosition, position: " + captureTime +
                    ", width: " + captureWidth +
                    ", height: " + captureHeight);

            // Locking the player keeps the init and capture steps of one request together, so
            // another call of this method cannot slip its own init in between.
            synchronized (player)
			{
				// 先初始化截屏
				int initId = player.InitImageCapture(listener, eventTag, msgId);
				if (initId < 0)
				{
					Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageWithPosition, apply id failed");
					return -200;
				}
				captureId = initId;
	
				// 调用播放器的截屏功能
				int ret = player.captureImage(captureId, captureTime, captureWidth, captureHeight, "", captureFlag);
				if (ret < 0)
				{
					Logger.log("SelfPlayerImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageWithPosition, captureImage failed, id: " + captureId);
					return ret;
				}
			}
	
			return captureId;
		}
	}
}
