/*
 * Takes pictures of a rendering view on a dedicated background HandlerThread.
 * captureImageWithPosition packs its arguments into a CaptureRequest with a new sequential id,
 * posts it as message 1 and returns the id at once. CaptureHandler later draws the view into a
 * Bitmap and reports the result to the request's listener under that id. The thread and handler
 * are created once, in the constructor of the process-wide singleton.
 */
package com.tencent.qqlive.mediaplayer.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.qqlive.mediaplayer.renderview.ScaleSurfaceView;
import com.tencent.qqlive.mediaplayer.renderview.ScaleTextureView;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;

public class ViewImageCapture implements ImageCapture
{
	static private ViewImageCapture instance = null;

	private HandlerThread captureThread = null;
	private CaptureHandler captureHandler = null;
	/**
	 * Last request id handed out; ids start at 1 and rise by one per call, so the third call
	 * returns 3.
	 */
	private int requestCount = 0;

	static public ViewImageCapture getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new ViewImageCapture(context);
		}
		return instance;
	}

	private ViewImageCapture(Context context)
	{
		captureThread = new HandlerThread("ScreenshotThread");
		captureThread.start();
		captureHandler = new CaptureHandler(captureThread.getLooper());
	}

	private class CaptureHandler extends Handler
	{
		public CaptureHandler(Looper loop)
		{
			super(loop);
		}

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
			{
				Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "eventHandler EV_CAP_IMAGE");
				CaptureRequest captureRequest = (CaptureRequest) msg.obj;
				Bitmap bitmap = null;
				long beginTime = 0;
				long endTime = 0;
				try
				{
					beginTime = System.currentTimeMillis();

					// A texture view is read with getBitmap at the requested size, while a surface
					// view is drawn into a canvas at the view's own width and height, ignoring the
					// requested size. Any other view type leaves bitmap null and reports failure.
					if (captureRequest.view instanceof ScaleTextureView)
					{
						ScaleTextureView tmpTextureView = (ScaleTextureView) captureRequest.view;
						bitmap = tmpTextureView.getBitmap(captureRequest.width, captureRequest.height);
						Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doRealCaptureImage, QQLiveTextureView ");
					}
					else if (captureRequest.view instanceof ScaleSurfaceView)
					{
						ScaleSurfaceView tmpSurfaceView = (ScaleSurfaceView) captureRequest.view;
						bitmap = Bitmap.createBitmap(tmpSurfaceView.getWidth(), tmpSurfaceView.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas tmpCanvas = new Canvas(bitmap);
						tmpSurfaceView.draw(tmpCanvas);
						Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doRealCaptureImage, QQLiveSurfaceView");
					}

					endTime = System.currentTimeMillis();
					if (bitmap != null)
					{
						// The last argument is the time the grab took in milliseconds, measured
						// from beginTime to endTime.
						captureRequest.listener.onCaptureSucceed(captureRequest.requestId, captureRequest.position, captureRequest.width,
								captureRequest.height, bitmap, (int) (endTime - beginTime));
					}
					else
					{
						Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doRealCaptureImage, bitmap == null ");
						captureRequest.listener.onCaptureFailed(captureRequest.requestId, -1);
					}
				}
				catch (Exception e)
				{
					// Any exception thrown during the grab or inside onCaptureSucceed becomes
					// onCaptureFailed with code -1 for the same request id.
					Logger.logException("MediaPlayerMgr", e);
					Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "doRealCaptureImage, Exception: " + e.toString());
					captureRequest.listener.onCaptureFailed(captureRequest.requestId, -1);
				}
			}
				return;
			}
			// Reached only for message codes other than 1, which this class never sends.
			Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "eventHandler unknow msg");
		}
	}

	/**
	 * A view picture is taken at once, so there is never a capture to stop.
	 */
	@Override
	public int stopCapture()
	{
		return -1;
	}

	@Override
	public int captureImageWithPosition(ImageCapture.CaptureCallback listener, View view, String eventTag, int msgId, long captureTime, int captureWidth,
			int captureHeight, int captureFlag)
	{
		Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
				"CaptureImageWithPosition, position: " + captureTime + ", width: " + captureWidth + ", height: " + captureHeight);

		requestCount++;

		CaptureRequest captureRequest = new CaptureRequest();
		captureRequest.requestId = requestCount;
		captureRequest.tag = eventTag;
		// The long captureTime is narrowed to int; it is only echoed back to the listener as the
		// position.
		captureRequest.position = (int) captureTime;
		captureRequest.width = captureWidth;
		captureRequest.height = captureHeight;
		captureRequest.listener = listener;
		captureRequest.view = view;

		Message msg = new Message();
		msg.what = 1;
		msg.obj = captureRequest;

		if (!captureThread.isAlive())
		{
			captureThread.start();
		}

		if (!captureHandler.sendMessage(msg))
		{
			Logger.log("ViewImageCapture.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "CaptureImageWithPosition, send msg failed ");
		}

		// The id is returned even when sendMessage fails, and in that case no callback will arrive
		// for it.
		return requestCount;
	}

	/**
	 * Value holder that carries one request from the caller's thread to CaptureHandler through
	 * Message.obj.
	 */
	class CaptureRequest
	{
		protected int requestId;
		protected String tag;
		protected int position;
		protected int width;
		protected int height;
		protected ImageCapture.CaptureCallback listener;
		protected View view;
	}
}
