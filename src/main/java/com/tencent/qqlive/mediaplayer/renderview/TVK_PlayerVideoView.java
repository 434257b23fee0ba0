/*
 * A FrameLayout that stacks three rendering views: two ScaleSurfaceViews and one
 * VideoGlSurfaceView, with displayViewId choosing which one is active. chooseDisplayView and
 * resetView switch the active view by changing visibility. Most getters return a surface, holder
 * or size only when the active view's ready flag is set, so they give null or 0 until that view's
 * surface is ready. Holder events from each view go through its own SurfaceHolder.Callback, and
 * the static notify helpers forward them to listeners registered with addViewCallBack. Frame
 * drawing, render preparation and render stopping apply only when the GL view is active.
 */
package com.tencent.qqlive.mediaplayer.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qqlive.mediaplayer.opengl.VideoGlSurfaceView;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

public class TVK_PlayerVideoView extends FrameLayout implements IVideoViewBase {
    private ScaleSurfaceView surfaceView1;
    private ScaleSurfaceView surfaceView2;
    VideoGlSurfaceView playerSurfaceView;

    private Context context;
    private TextView subtitleView = null;
    private Handler handler = new Handler();

    /**
     * A random int chosen per instance and returned as text by getSeriableNO; nothing here
     * prevents two views from drawing the same value.
     */
    int seriableId = 0;
    /**
     * Created lazily by addViewCallBack. The copy-on-write list lets listeners be added or removed
     * while a notify loop is iterating.
     */
    List<IVideoViewCallBack> callbacks;
    String subtitle = "";
    /**
     * Also the lock that guards subtitle, so the string written in setSubtitleString is published
     * under the same monitor.
     */
    private Runnable subtitleRunnable = new VideoViewRunnable(this);
    /**
     * Package-visible ready flags, one per view. The getters check only the flag of the view that
     * displayViewId selects.
     */
    boolean surface1Ready = false;
    boolean surface2Ready = false;
    boolean surface3Ready = false;//设置渲染view是否ready

    /**
     * Cleared by chooseDisplayView; resetView does not touch it.
     */
    boolean defaultDisplay = true;
    int displayViewId = 1;//1表示surfaceview1,2表示surfaceview2,3表示openglsurfaceview

    /**
     * One holder callback per view, each built with this instance, so that a surface event can be
     * traced to the view it came from.
     */
    private SurfaceHolder.Callback surfaceCallback1 = new NormalSurfaceCallback(this);
    private SurfaceHolder.Callback surfaceCallback2 = new HwSurfaceCallback(this);
    private SurfaceHolder.Callback surfaceCallback3 = new GlSurfaceCallback(this);

    public TVK_PlayerVideoView(Context context)
    {
        super(context);
        this.context = context;
        seriableId = new Random().nextInt();
        initViews(false, false);
    }

    public TVK_PlayerVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TVK_PlayerVideoView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		seriableId = new Random().nextInt();
        initViews(false, false);
	}

    /**
     * The two flags are passed unchanged to all three rendering views; the other constructors pass
     * false for both.
     */
    public TVK_PlayerVideoView(Context context, boolean notsupporthardware, boolean supportpix)
    {
        super(context);
        this.context = context;
        seriableId = new Random().nextInt();
        initViews(notsupporthardware, supportpix);
    }

    // 按 \N 分行并去掉 {\...} 样式标签，结果未被使用
    static void parseSubtitle(TVK_PlayerVideoView view)
    {
        // Splits on a backslash-N line break, then drops every {\...} tag from each line and joins
        // the lines with newlines, none after the last. For example, a{\b1}b\Nc becomes "ab", a
        // newline, then "c".
        String[] lines = Pattern.compile("\\\\[N|n]").split(view.subtitle);
        String text = "";
        for (int i = 0; i < lines.length; i++)
        {
            String[] parts = Pattern.compile("\\{\\\\[^\\}]+\\}").split(lines[i]);
            for (int j = 0; j < parts.length; j++)
            {
                text = text + parts[j];
            }
            text = i < lines.length - 1 ? text + "\n" : text;
        }
    }

    /**
     * Static so the holder callback classes can reach the listeners. Null entries are skipped, and
     * with no listeners registered nothing happens.
     */
    static void notifySurfaceChanged(TVK_PlayerVideoView view, SurfaceHolder holder)
    {
        if (view.callbacks != null)
        {
            for (IVideoViewCallBack cb : view.callbacks)
            {
                if (cb != null)
                {
                    cb.onSurfaceChanged(holder);
                }
            }
        }
    }

    /**
     * All three views share the same centered, full-size layout params and are stacked in order,
     * with the GL view added last and so on top. None is hidden here; visibility is decided later
     * by chooseDisplayView or resetView.
     */
    private void initViews(boolean notsupporthardware, boolean supportpix)
    {
        FrameLayout.LayoutParams fl_view = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams fl_view1 = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_view1.gravity = Gravity.CENTER;
        surfaceView1  = new ScaleSurfaceView(context, 	notsupporthardware, supportpix);
        surfaceView2  = new ScaleSurfaceView(context, notsupporthardware, supportpix);
		playerSurfaceView = new VideoGlSurfaceView(context, notsupporthardware, supportpix);
        surfaceView1.getHolder().addCallback(surfaceCallback1);
        surfaceView2.getHolder().addCallback(surfaceCallback2);
        playerSurfaceView.getHolder().addCallback(surfaceCallback3);

        setLayoutParams(fl_view);
        addView(surfaceView1, fl_view1);
        addView(surfaceView2, fl_view1);
        addView(playerSurfaceView, fl_view1);

    }

    static void notifySurfaceCreated(TVK_PlayerVideoView view, SurfaceHolder holder)
    {
        if (view.callbacks != null)
        {
            for (IVideoViewCallBack cb : view.callbacks)
            {
                if (cb != null)
                {
                    cb.onSurfaceCreated(holder);
                }
            }
        }
    }

    static void notifySurfaceDestroyed(TVK_PlayerVideoView view, SurfaceHolder holder)
    {
        if (view.callbacks != null)
        {
            for (IVideoViewCallBack cb : view.callbacks)
            {
                if (cb != null)
                {
                    cb.onSurfaceDestory(holder);
                }
            }
        }
    }

    /**
     * Duplicates are ignored through contains, so one listener receives each event once.
     */
    public void addViewCallBack(IVideoViewCallBack cb)
    {
        if(callbacks == null)
        {
            callbacks = new CopyOnWriteArrayList<IVideoViewCallBack>();
        }

        if(!callbacks.contains(cb))
        {
            callbacks.add(cb);
        }
    }

    /**
     * The id is stored before it is validated. An unknown id therefore throws but leaves
     * displayViewId at that value, and afterwards every getter returns null, 0 or false until a
     * valid id is chosen. The chosen view's holder is set to TRANSPARENT before it is shown and
     * the other two are set to GONE.
     */
    public void chooseDisplayView(int viewId) throws Exception
    {
        defaultDisplay = false;
        displayViewId = viewId;
        Logger.print("TVK_PlayerVideoView.java", 0, 40, "MediaPlayerMgr", "chooseDisplayView, viewID: " + viewId);
        if (viewId == 1) {
            if (surfaceView1.getHolder() != null) {
                surfaceView1.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            surfaceView1.setVisibility(View.VISIBLE);
            surfaceView2.setVisibility(View.GONE);
            playerSurfaceView.setVisibility(View.GONE);
        } else if (viewId == 2) {
            if (surfaceView2.getHolder() != null) {
                surfaceView2.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            surfaceView2.setVisibility(View.VISIBLE);
            surfaceView1.setVisibility(View.GONE);
            playerSurfaceView.setVisibility(View.GONE);
        }
		else if (viewId == 3) {
			if (playerSurfaceView.getHolder() != null) {
				playerSurfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
			}
			playerSurfaceView.setVisibility(View.VISIBLE);
			surfaceView2.setVisibility(View.GONE);
			surfaceView1.setVisibility(View.GONE);
		}
        else
        {
            throw new Exception("chooseView failed, not contain this view");
        }
    }

    /**
     * Frames are drawn only by the GL view; when a surface view is active the call does nothing.
     */
    public void drawFrame(byte[] buf_y, byte[] buf_cb, byte[] buf_cr,
                          int video_width, int video_height,int frame_width,int frame_height,
                          float aspect_ratio,boolean neb)
    {
        if(displayViewId == 3)
        {
            playerSurfaceView.drawFrame(buf_y, buf_cb, buf_cr, video_width,
                    video_height,frame_width,frame_height, aspect_ratio,neb);
        }
    }

    /**
     * Unlike getSurface, this ignores the ready flags and returns the active view even before its
     * surface exists; an unknown id gives null.
     */
    public View getCurrentDisplayView()
    {
        View curView;
        if(displayViewId == 1)
        {
            curView = surfaceView1;
        }
        else if(displayViewId == 2)
        {
            curView = surfaceView2;
        }
		else if(displayViewId == 3)
		{
			curView = playerSurfaceView;
		}
        else
        {
            curView = null;
        }
        return curView;
    }

    public String getSeriableNO()
    {
        return String.valueOf(seriableId);
    }

    /**
     * Returns null until the active view's ready flag is set, or when displayViewId is unknown.
     */
    public Surface getSurface()
    {
        Surface surface = null;

        if((displayViewId == 1) && (surface1Ready))
        {
            surface = surfaceView1.getHolder().getSurface();
        }
        else if((displayViewId == 2) && (surface2Ready))
        {
            surface = surfaceView2.getHolder().getSurface();
        }
		else if((displayViewId == 3) && (surface3Ready))
		{
			surface = playerSurfaceView.getHolder().getSurface();
		}
        return surface;
    }
    /**
     * Covers only the two surface views, so it returns null whenever the GL view is active, even
     * when that view is ready.
     */
    public SurfaceHolder getSurfaceHolder()
    {
        SurfaceHolder surfaceHolder = null;
        if((displayViewId == 1) && (surface1Ready))
        {
            surfaceHolder = surfaceView1.getHolder();
        }
        else if((displayViewId == 2) && (surface2Ready))
        {
            surfaceHolder = surfaceView2.getHolder();
        }
        return surfaceHolder;
    }

    /**
     * Size of this container, not of the active rendering view.
     */
    public int getViewGroupHeith()
    {
        return this.getHeight();
    }

    public int getViewGroupWidth()
    {
        return this.getWidth();
    }

    /**
     * The GL branch reads the height directly, while the surface-view branches go through
     * currentView; an unready or unknown view gives 0.
     */
    public int getViewHeight()
    {
        int height = 0;
        ScaleSurfaceView currentView = null;
        if((displayViewId == 1) && (surface1Ready))
        {
            currentView = surfaceView1;
        }
        else if((displayViewId == 2) && (surface2Ready))
        {
            currentView = surfaceView2;
        }
		else if((displayViewId == 3) && (surface3Ready))
		{
			height = playerSurfaceView.getHeight();
		}
        if(currentView != null)
        {
            height = currentView.getHeight();
        }
        return height;
    }

    public int getViewWidth() {
        int width = 0;
        ScaleSurfaceView currentView = null;
        if ((displayViewId == 1) && (surface1Ready)) {
            currentView = surfaceView1;
        } else if ((displayViewId == 2) && (surface2Ready)) {
            currentView = surfaceView2;
        }
		else if((displayViewId == 3) && (surface3Ready))
		{
			width = playerSurfaceView.getWidth();
		}
        if (currentView != null) {
            width = currentView.getWidth();
        }
        return width;
    }

    /**
     * True only when the view selected by displayViewId has reported ready.
     */
    public boolean isSurfaceReady()
    {
        boolean surfaceReady = false;
        if((displayViewId == 1) && (surface1Ready))
        {
            surfaceReady = true;
        }
        else if((displayViewId == 2) && (surface2Ready))
        {
            surfaceReady = true;
        }
		else if((displayViewId == 3) && (surface3Ready))
		{
			surfaceReady = true;
		}
        return surfaceReady;
    }

    /**
     * Forwarded to the GL view whichever view is active, so its pause and resume follow the host's
     * lifecycle even when it is hidden.
     */
    public void onPaused()
    {
		if(playerSurfaceView != null)
		{
			playerSurfaceView.onPause();
		}
    }

    public void onResume()
    {
       if(playerSurfaceView != null)
       {
    	   playerSurfaceView.onResume();
       }
    }

    /**
     * Only the GL view needs a render preparation step; otherwise this does nothing.
     */
    public void prepareRender() {
        if (displayViewId == 3) {
            playerSurfaceView.prepareRender();
        }
    }

    public void removeViewCallBack(IVideoViewCallBack cb)
    {
        if((callbacks != null) && (callbacks.contains(cb)))
        {
            callbacks.remove(cb);
        }
    }

    /**
     * Toggles 1 to 2 and 2 to 1, and moves 3 back to 1. Any other id is left unchanged and no
     * visibility changes. The ready flags are not reset, so the newly shown view counts as ready
     * only once its own flag has been set.
     */
    public void resetView()
    {
        if(displayViewId == 1)
        {
            displayViewId = 2;
            if (surfaceView2.getHolder() != null) {
                surfaceView2.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            surfaceView2.setVisibility(View.VISIBLE);
            surfaceView1.setVisibility(View.GONE);
			playerSurfaceView.setVisibility(View.GONE);
        }
        else if(displayViewId == 2)
        {
            displayViewId = 1;
            if (surfaceView1.getHolder() != null) {
                surfaceView1.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            surfaceView1.setVisibility(View.VISIBLE);
            surfaceView2.setVisibility(View.GONE);
			playerSurfaceView.setVisibility(View.GONE);
        }
        else if(displayViewId == 3)
        {
            displayViewId = 1;
            if (surfaceView1.getHolder() != null) {
                surfaceView1.getHolder().setFormat(PixelFormat.TRANSPARENT);
            }
            surfaceView1.setVisibility(View.VISIBLE);
            playerSurfaceView.setVisibility(View.GONE);
            surfaceView2.setVisibility(View.GONE);
        }

    }

    /**
     * Non-positive sizes are ignored. Only view 1 also fixes its holder's buffer size. The GL view
     * records the size but gets no layout request here.
     */
    public void setFixedSize(int width,int height)
    {
        if((width > 0) && (height > 0))
        {
            ScaleSurfaceView currentView = null;
            if ((displayViewId == 1) && (surface1Ready)) {
                currentView = surfaceView1;
                surfaceView1.setVideoSize(width, height);
                surfaceView1.getHolder().setFixedSize(width, height);
            } else if ((displayViewId == 2) && (surface2Ready)) {
                currentView = surfaceView2;
                surfaceView2.setVideoSize(width, height);
            }
			else if ((displayViewId == 3) && (surface3Ready)) {
				playerSurfaceView.setVideoSize(width, height);
			}
            if (currentView != null) {
                currentView.requestLayout();
            }
        }
    }

    /**
     * All three views get the new scale so that a later switch shows the right proportions, but
     * only the active, ready view is laid out again.
     */
    public void setScaleParam(int video_width, int video_height, float ratio) {
        surfaceView1.setScale(video_width, video_height, ratio);
        surfaceView2.setScale(video_width, video_height, ratio);
		playerSurfaceView.setScale(video_width, video_height,ratio);

        ScaleSurfaceView currentView = null;
        if ((displayViewId == 1) && (surface1Ready)) {
            currentView = surfaceView1;
        } else if ((displayViewId == 2) && (surface2Ready)) {
            currentView = surfaceView2;
        }
		else if ((displayViewId == 3) && (surface3Ready)) {
			//限制屏幕大小
			if(0 == video_width && 0 == video_height){
				// When both video dimensions are 0, the GL view is scaled to half its current size
				// instead; for example, a 1080 by 720 view is given 540 by 360.
				playerSurfaceView.setScale(playerSurfaceView.getWidth()/2, playerSurfaceView.getHeight()/2,ratio);
			}
			playerSurfaceView.requestLayout();
		}
        if (currentView != null) {
            currentView.requestLayout();
        }
    }

    /**
     * The runnable is posted to a Handler created when this view was constructed, so it runs on
     * that thread's looper. Repeated calls before it runs leave only the latest string in place.
     */
    public void setSubtitleString(String str)
    {
        synchronized (subtitleRunnable)
        {
            subtitle = str;
        }
        handler.post(subtitleRunnable);
    }

    /**
     * Applied to all three views, but only the active one is laid out again; unlike the sizing
     * methods, this does not check readiness.
     */
    public void setXYaxis(int widthAngle) {
        surfaceView1.setScaleMode(widthAngle);
        surfaceView2.setScaleMode(widthAngle);
		playerSurfaceView.setScaleMode(widthAngle);

        ScaleSurfaceView currentView = null;
        if (displayViewId == 1) {
            currentView = surfaceView1;
        } else if (displayViewId == 2) {
            currentView = surfaceView2;
        }
		else if(displayViewId == 3)
		{
			currentView = null;
			playerSurfaceView.requestLayout();
		}
        if (currentView != null) {
            currentView.requestLayout();
        }
    }

    /**
     * Only the GL view has a render loop to stop; otherwise this does nothing.
     */
    public void stopRender()
    {
        if(displayViewId == 3)
        {
            playerSurfaceView.stopRender();
        }

    }
}
