/*
 * Hosts three stacked full-size render views, two ScaleTextureViews and a GLTextureView, and
 * routes IVideoViewBase calls to the one picked by displayId. chooseDisplayView makes the other
 * two GONE and the chosen one opaque, so only it shows. Size, surface and readiness queries answer
 * for the chosen view, gated by its ready flag. YUV frames reach only the GL view through
 * drawFrame, while the texture views hand out a Surface built from their SurfaceTexture. Surface
 * events go out to registered IVideoViewCallBack objects.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class TVK_PlayerVideoView_Scroll extends FrameLayout implements IVideoViewBase
{
	/**
	 * Created on first use by addViewCallBack as a CopyOnWriteArrayList, so the notify loops
	 * iterate a snapshot even if callbacks are added or removed meanwhile.
	 */
	List<IVideoViewCallBack> callbacks;
	/**
	 * A random int chosen per instance and returned as text by getSeriableNO.
	 */
	int serialNo = 0;
	private ScaleTextureView primaryView = null;
	private ScaleTextureView secondaryView = null;
	GLTextureView glView = null;
	private Context context;
	
	/**
	 * These flags gate getSurface, the size getters, isSurfaceReady and setFixedSize; this class
	 * only reads them.
	 */
	boolean primaryReady = false;
	boolean secondaryReady = false;
	boolean glReady = false;
	
	boolean autoDisplay = true;
	
	// 4 selects the primary view, 5 the secondary view, 6 the GL view
	int displayId = 4;
	
	/**
	 * Kept in fields so resetView can attach the same listener to a replacement view.
	 */
	private TextureView.SurfaceTextureListener primaryListener = new ScrollTextureCallback(this);
	private TextureView.SurfaceTextureListener secondaryListener = new ScrollHwTextureCallback(this);
	private TextureView.SurfaceTextureListener glListener = new ScrollGlTextureCallback(this);
	
	public TVK_PlayerVideoView_Scroll(Context context)
	{
		super(context);
		this.context = context;
		serialNo = new Random().nextInt();
		// Child views are built only on API 14 and up, where TextureView exists; below that the
		// view fields stay null.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			initViews();
	}
	
	public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public TVK_PlayerVideoView_Scroll(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		serialNo = new Random().nextInt();
		this.context = context;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			initViews();
	}
	
	private void initViews()
	{
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Each child fills the frame and is centred; later children draw on top, so the GL view
		// starts topmost.
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        this.setLayoutParams(layoutParams1);
        
        primaryView = new ScaleTextureView(context);
		primaryView.setSurfaceTextureListener(primaryListener);
		
		secondaryView = new ScaleTextureView(context);
		secondaryView.setSurfaceTextureListener(secondaryListener);
		
		glView = new GLTextureView(context);
		glView.setSurfaceTextureListener(glListener);
		glView.setVisibility(View.VISIBLE);
		
		this.addView(primaryView, layoutParams2);
		this.addView(secondaryView, layoutParams2);
		this.addView(glView, layoutParams2);
	}
	
	// Tells every registered callback that a surface was created
	void notifySurfaceCreated(SurfaceHolder holder)
	{
		if(callbacks != null)
		{
			for(IVideoViewCallBack callBack : callbacks)
			{
				if(callBack != null)
					callBack.onSurfaceCreated(holder);
			}
		}
	}
	
	// Tells every registered callback that a surface was destroyed
	void notifySurfaceDestroyed(SurfaceHolder holder)
	{
		if(callbacks != null)
		{
			for(IVideoViewCallBack callBack : callbacks)
			{
				if(callBack != null)
					callBack.onSurfaceDestory(holder);
			}
		}
	}

	@Override
	public void addViewCallBack(IVideoViewCallBack libCallBack)
	{
		if(callbacks == null)
			callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
		// A callback already in the list is not added twice.
		if(!callbacks.contains(libCallBack))
			callbacks.add(libCallBack);
	}

	@Override
	public void chooseDisplayView(int displayType) throws Exception
	{
		autoDisplay = false;
		
		// displayId is updated before the type is checked, so an unknown type still changes it
		// before the exception. getCurrentDisplayView then returns null and isSurfaceReady returns
		// false.
		displayId = displayType;

		Logger.log("TVK_PlayerVideoView_Scroll.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "chooseDisplayView, viewID: " + displayType);
		if(displayType == 4)
		{
			primaryView.setVisibility(View.VISIBLE);
			primaryView.setOpaque(true);
			primaryView.setAlpha(1.0f);
			secondaryView.setVisibility(View.GONE);
			glView.setVisibility(View.GONE);
		}
		else if(displayType == 5)
		{
			secondaryView.setVisibility(View.VISIBLE);
			secondaryView.setOpaque(true);
			secondaryView.setAlpha(1.0f);
			primaryView.setVisibility(View.GONE);
			glView.setVisibility(View.GONE);
		}
		else if(displayType == 6)
		{
			glView.setVisibility(View.VISIBLE);
			glView.setOpaque(true);
			glView.setAlpha(1.0f);
			
			secondaryView.setVisibility(View.GONE);
			primaryView.setVisibility(View.GONE);
		}
		else
		{
			throw new Exception("chooseView failed, not contain this view");
		}
	}
	
	@Override
	public void drawFrame(byte[] data, byte[] data2, byte[] data3, int width, int height, int yStride, int uvStride, float ratio, boolean mirror)
	{
		// Only the GL view takes YUV data here; for ids 4 and 5 the frame is dropped.
		if(displayId == 4)
		{
		}
		else if(displayId == 5)
		{
		}
		else if(displayId == 6)
		{
			glView.renderFrame(data, data2, data3, width, height, yStride, uvStride, ratio, mirror);
		}
	}

	@Override
	public View getCurrentDisplayView()
	{
		if(displayId == 4)
			return primaryView;
		else if(displayId == 5)
			return secondaryView;
		else if(displayId == 6)
			return glView;
		else
			return null;
	}

	@Override
	public String getSeriableNO()
	{
		return String.valueOf(serialNo);
	}

	@Override
	public Surface getSurface()
	{
		if(displayId == 4)
		{
			// Each call wraps the view's SurfaceTexture in a new Surface; the result is null until
			// the matching ready flag is set.
			return primaryReady ? new Surface(primaryView.getSurfaceTexture()) : null;
		}
		else if(displayId == 5)
		{
			return secondaryReady ? new Surface(secondaryView.getSurfaceTexture()) : null;
		}
		else if(displayId == 6)
		{
			return glReady ? new Surface(glView.getSurfaceTexture()) : null;
		}
		else
			return null;
	}
	
	@Override
	public SurfaceHolder getSurfaceHolder()
	{
		return null;
	}

	@Override
	public int getViewGroupHeith()
	{
		return this.getHeight();
	}

	@Override
	public int getViewGroupWidth()
	{
		return this.getWidth();
	}

	@Override
	public int getViewHeight()
	{
		// Returns 0 when the chosen view is not ready or displayId is unknown.
		if((displayId == 4) && primaryReady)
		{
            return primaryView.getHeight();
		}
		else if((displayId == 5) && secondaryReady)
		{
            return secondaryView.getHeight();
		}
		else if((displayId == 6) && glReady)
		{
			return glView.getHeight();
		}
		else
			return 0;
	}
	
	@Override
	public int getViewWidth()
	{
		if((displayId == 4) && primaryReady)
			return primaryView.getWidth();
		else if((displayId == 5) && secondaryReady)
			return secondaryView.getWidth();
		else if((displayId == 6) && glReady)
			return glView.getWidth();
		else
			return 0;
	}
	
	@Override
	public boolean isSurfaceReady()
	{
		if((displayId == 4) && primaryReady)
			return true;
		else if((displayId == 5) && secondaryReady)
			return true;
		else if((displayId == 6) && glReady)
			return true;
		else
			return false;
	}

	@Override
	public void onPaused()
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void prepareRender()
	{
		if(displayId == 4)
		{
		}
		else if(displayId == 5)
		{
		}
		else if(displayId == 6)
		{
			// Signals both GL workers, so a renderFrame caller or the render thread waiting on
			// them can proceed.
			glView.releaseLocks();
		}
	}

	@Override
	public void removeViewCallBack(IVideoViewCallBack libCallBack)
	{
		if(callbacks != null && callbacks.contains(libCallBack))
			callbacks.remove(libCallBack);
	}

	@Override
	public void resetView()
	{
		android.widget.FrameLayout.LayoutParams layoutParams2 = new android.widget.FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams2.gravity = Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL;
		// The current view is removed and replaced by a new one with the same listener. The new
		// view is added last, so it sits above the other two, and its constructor makes it start
		// transparent. The other two views are made visible again, and the ready flags are left
		// unchanged.
		if(displayId == 4)
		{
			primaryView.setOpaque(false);
			primaryView.setAlpha(0.0f);
            removeView(primaryView);
            primaryView = null;

            primaryView = new ScaleTextureView(context);
            primaryView.setSurfaceTextureListener(primaryListener);
			primaryView.setVisibility(View.VISIBLE);
            addView(primaryView, layoutParams2);
            primaryView.requestLayout();
            
            secondaryView.setVisibility(View.VISIBLE);
            glView.setVisibility(View.VISIBLE);
		}
		else if(displayId == 5)
		{
			secondaryView.setOpaque(false);
			secondaryView.setAlpha(0.0f);
            removeView(secondaryView);
            secondaryView = null;

            secondaryView = new ScaleTextureView(context);
            secondaryView.setSurfaceTextureListener(secondaryListener);
			secondaryView.setVisibility(View.VISIBLE);
            addView(secondaryView, layoutParams2);
            secondaryView.requestLayout();
            
            primaryView.setVisibility(View.VISIBLE);
            glView.setVisibility(View.VISIBLE);
		}
		else if(displayId == 6)
		{
			glView.setOpaque(false);
			glView.setAlpha(0.0f);
            removeView(glView);
            glView = null;

            glView = new GLTextureView(context);
            glView.setSurfaceTextureListener(glListener);
			glView.setVisibility(View.VISIBLE);
            addView(glView, layoutParams2);
            
            primaryView.setVisibility(View.VISIBLE);
            secondaryView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setFixedSize(int width, int height)
	{
		// Non-positive sizes are ignored; otherwise only the chosen view is updated, and only if
		// it is ready.
		if((width <= 0) || (height <= 0))
			return;
		
		if((displayId == 4) && primaryReady)
		{
			primaryView.setVideoSize(width, height);
			primaryView.requestLayout();
			// Sets the SurfaceTexture's buffer size so producers writing into it deliver frames at
			// the video size rather than the view size.
			primaryView.getSurfaceTexture().setDefaultBufferSize(width, height);
		}
		else if((displayId == 5) && secondaryReady)
		{
			secondaryView.setVideoSize(width, height);
			secondaryView.requestLayout();
			secondaryView.getSurfaceTexture().setDefaultBufferSize(width, height);
		}
		else if((displayId == 6) && glReady)
		{
			// The GL view gets only a relayout; its texture buffer size is left alone.
			glView.setVideoSize(width, height);
			glView.requestLayout();
		}
	}
	
	@Override
	public void setScaleParam(int offsetX, int offsetY, float destZoom)
	{
		// Applied to all three views: for a positive destZoom the texture views switch to
		// fit-inside scaled by it, while the GL view clamps zoom to at least 1 and clears
		// rotation.
		primaryView.setScale(offsetX, offsetY, destZoom);
		secondaryView.setScale(offsetX, offsetY, destZoom);
		glView.setOffsetAndZoom(offsetX, offsetY, destZoom);
	}

	@Override
	public void setSubtitleString(String text)
	{
	}

	@Override
	public void setXYaxis(int rotation)
	{
		// The value acts as a scale mode for the texture views and as a rotation for the GL view,
		// which also resets its zoom and pan; only the chosen view is laid out again.
		primaryView.setScaleMode(rotation);
		secondaryView.setScaleMode(rotation);
		glView.setRotation(rotation);
		if(displayId == 4)
			primaryView.requestLayout();
		else if(displayId == 5)
			secondaryView.requestLayout();
		else if(displayId == 6)
			glView.requestLayout();
	}

	@Override
	public void stopRender()
	{
		if(displayId == 4)
		{
		}
		else if(displayId == 5)
		{
		}
		else if((displayId == 6) && (glView != null))
		{
			// Only the GL view has render work to pause; pauseRender signals both of its workers.
			glView.pauseRender();
		}
	}
}
